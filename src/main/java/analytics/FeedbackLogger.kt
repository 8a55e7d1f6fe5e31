package analytics

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import com.netease.uurouter.utils.DebugUtils
import com.netease.uurouter.utils.UUUtils
import com.netease.uurouter.utils.context
import io.sentry.instrumentation.file.SentryFileWriter
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.netease.uurouter.utils.FileUtils

/**
 * Each instance owns one background thread and one append writer over a rotating set of
 * timestamped files in the feedbacks directory. The boost flag picks both the thread name and the
 * file name prefix, and that prefix keeps the two instances' files apart when they are listed and
 * deleted.
 */
class FeedbackLogger private constructor(private val boost: Boolean) {

    /**
     * Null until initHandler runs; log() takes a null here to mean the thread has not started yet.
     */
    private var handlerThread: HandlerThread? = null

    private var handler: Handler? = null

    private var writer: SentryFileWriter? = null

    /**
     * Bytes written to the open file, seeded from the file's length when it is opened and raised
     * on the handler thread before each write.
     */
    private var currentFileSize: Long = 0

    init {
        // The main instance starts its thread at construction; the boost instance waits for its
        // first log() call.
        if (!boost) {
            initHandler()
        }
    }

    /**
     * The trailing space in the pattern separates the timestamp from the message text.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.ENGLISH)

    /**
     * Synchronized so that concurrent first calls to log() create only one thread; the null check
     * makes later calls return at once.
     */
    @Synchronized
    private fun initHandler() {
        if (handlerThread != null) {
            return
        }

        // The file is opened before the thread starts, so the first message normally finds a
        // writer ready.
        openLogFile()
        handlerThread = HandlerThread(if (boost) "boost-feedback" else "app-feedback").apply {
            start()

            handler = object : Handler(looper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // 0 is the only message kind that log() sends, and the message object carries
                    // the unformatted line.
                    if (msg.what == 0) {
                        val log = formatLog(msg.obj as String)
                        // The size is counted before writing. openLogFile reuses the last file
                        // while its real length is under maxFileSize, so a new file only begins
                        // once that limit is reached. For example, if 5242800 bytes are on disk
                        // and the line is 100 bytes, the total of 5242900 triggers a reopen, but
                        // the same file comes back.
                        currentFileSize += log.toByteArray().size
                        // A null writer also covers an earlier write failure, which closed and
                        // cleared the writer, so the next message retries opening a file.
                        if (writer == null || currentFileSize > maxFileSize) {
                            openLogFile()
                        }
                        writer?.run {
                            try {
                                // The writer is flushed after every line, so everything written so
                                // far is on disk even if the process dies.
                                append(log).append("\n")
                                flush()
                            } catch (e: IOException) {
                                e.printStackTrace()
                                // On a write error the writer is dropped so the next message
                                // reopens a file; the line that failed is not retried.
                                writer?.run {
                                    try {
                                        flush()
                                        close()
                                        writer = null
                                    } catch (ignored: IOException) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * 5242880 equals 5 × 1024 × 1024 bytes, the per-file limit used for rotation; the getter
         * is public, but only this class can change the value.
         */
        var maxFileSize = 5242880
            private set

        /**
         * The number of newest log files each instance keeps in deleteOldFiles and offers in
         * pickFilesToUpload.
         */
        private var maxFileCount = 3

        /**
         * Eager, so the main logger's thread starts when the companion object is first used; the
         * boost logger is built on first use, including by deleteOldPcapFiles and getBoostLogFile.
         */
        private val instance = FeedbackLogger(false)

        private val boostLogger by lazy { FeedbackLogger(true) }

        /**
         * Builds the "[level][tag]" head placed before every message; any level other than ERROR
         * and WARN, DEBUG included, gets the info mark.
         */
        private fun prefix(logLevel: Int, tag: String): String {
            val levelText = when (logLevel) {
                Log.ERROR -> "\uD83D\uDD34"
                Log.WARN -> "⚠️"
                else -> "ℹ️"
            }

            return "[$levelText][$tag]"
        }

        /**
         * Matches by name only, without checking that the timestamp parses.
         */
        private fun listPcapFiles(): List<File>? {
            return context.filesDir.listFiles()?.filter {
                it.name.startsWith("usbwifi_") && it.name.endsWith(".pcap")
            }
        }

        /**
         * 给pcap文件自带的时间戳用
         */
        private fun createPcapDateFormat(): SimpleDateFormat {
            // The quoted literals make format() produce a complete file name and let parse() read
            // the timestamp back out of one.
            return SimpleDateFormat("'usbwifi_'yyyy-MM-dd_HHmmss'.pcap'", Locale.ENGLISH)
        }

        /**
         * 是否为1个小时之前的
         */
        private fun isOldPcap(file: File, dateFormat: SimpleDateFormat): Boolean {
            // The name check comes first, so other files never reach the parser.
            if (!file.name.startsWith("usbwifi_") || !file.name.endsWith(".pcap")) {
                return false
            }

            try {
                val fd = dateFormat.parse(file.name)
                // 3600000 ms is one hour, so a capture named for a time more than an hour ago is
                // old; a name that does not parse counts as not old and is kept.
                return fd != null && fd.time + 3600000 < System.currentTimeMillis()
            } catch (ignored: ParseException) {
            }
            return false
        }

        /**
         * Only the exact tag "BOOST" goes to the boost logger; every other tag, "BASE" included,
         * shares the main logger's files.
         */
        private fun dispatch(fbTag: String, log: String) {
            if ("BOOST" == fbTag) {
                boostLogger.log(log)
            } else {
                instance.log(log)
            }
        }

        @JvmStatic
        fun info(fbTag: String, log: String) {
            val prefix = prefix(Log.INFO, fbTag)
            // In non-release builds the line also goes to the debug output; the log files get it
            // in every build.
            if (!UUUtils.isRelease()) {
                DebugUtils.wrapperInfo("FeedbackLogger", prefix, log, 1)
            }
            dispatch(fbTag, prefix + log)
        }

        // Debug lines go only to the debug output, never to the log files.
        @JvmStatic
        fun debug(fbTag: String, log: String) {
            if (!UUUtils.isRelease()) {
                DebugUtils.wrapperDebug("FeedbackLogger", prefix(Log.DEBUG, fbTag) + log, 1)
            }
        }

        @JvmStatic
        fun warn(fbTag: String, log: String) {
            val prefix = prefix(Log.WARN, fbTag)
            if (!UUUtils.isRelease()) {
                DebugUtils.wrapperWarn("FeedbackLogger", prefix, log, 1)
            }
            dispatch(fbTag, prefix + log)
        }

        @JvmStatic
        fun error(fbTag: String, log: String) {
            val prefix = prefix(Log.ERROR, fbTag)
            if (!UUUtils.isRelease()) {
                DebugUtils.wrapperError("FeedbackLogger", prefix, log, 1)
            }
            dispatch(fbTag, prefix + log)
        }

        @JvmStatic
        fun deleteOldPcapFiles() {
            // Both loggers also trim their log files here, each keeping only its newest
            // maxFileCount files.
            instance.deleteOldFiles()
            boostLogger.deleteOldFiles()

            val dateFormat = createPcapDateFormat()
            context.filesDir.listFiles()?.filter {
                isOldPcap(it, dateFormat)
            }?.forEach {
                // This line is logged through the main logger before the file is deleted.
                info("BASE", "删除pcap文件:${it.name}")
                it.delete()
            }
        }

        fun getFeedbackLogFile(): File? {
            // Passing true stops a new file from being created, so the result is null when there
            // are no log files or the newest is already at the size limit.
            return instance.getLogFile(true)
        }

        fun getBoostLogFile(): File? {
            return boostLogger.getLogFile(true)
        }

        fun getPcapFile(): File {
            // Fixed name of the live capture; getPcapFileForUpload renames it to a timestamped
            // name.
            return File(context.filesDir, "usbwifi.pcap")
        }

        fun getFeedbackDirPath(): String {
            return context.filesDir.absolutePath + File.separator + "feedbacks"
        }

        fun getPcapFileForUpload(): File? {
            val pcapFile = getPcapFile()
            // A non-empty live capture is renamed to the current timestamp and returned; if the
            // rename fails, the live file itself is returned.
            if (pcapFile.exists() && pcapFile.length() > 0) {
                val targetName = createPcapDateFormat().format(Date())
                val newFile = File(pcapFile.parentFile, targetName)
                return if (pcapFile.renameTo(newFile)) newFile else pcapFile
            }

            // Otherwise the latest renamed capture is chosen: comparing f2 against f1 sorts newest
            // first, so index 0 holds the latest date.
            val dateFormat = createPcapDateFormat()
            return listPcapFiles()?.let {
                if (it.isEmpty()) {
                    null
                } else it.sortedWith(Comparator { o1, o2 ->
                    val f1 = dateFormat.parse(o1.name)
                    val f2 = dateFormat.parse(o2.name)
                    compareValues(f2, f1)
                })[0]
            }
        }

        fun getUploadFiles(): List<File>? {
            // Only names starting with driver.log or plugin.log are included; the timestamped logs
            // are not.
            return instance.listPlainLogFiles()
        }

        /**
         * The result holds the driver and plugin files first, then the main logger's newest files,
         * then the boost logger's. Each Boolean is true for a file other than the current one.
         */
        fun getAllUploadFiles(): List<Pair<File, Boolean>> {
            val files: MutableList<Pair<File, Boolean>> = ArrayList()
            if (instance.pickFilesToUpload().isNotEmpty()) {
                files.addAll(instance.pickFilesToUpload())
            }
            if (instance.collectFlaggedFiles().isNotEmpty()) {
                files.addAll(0, instance.collectFlaggedFiles())
            }
            if (boostLogger.pickFilesToUpload().isNotEmpty()) {
                files.addAll(boostLogger.pickFilesToUpload())
            }
            return files
        }
    }

    /**
     * Walks back from the newest file and inserts at the front, so the result stays oldest first
     * with at most maxFileCount entries. With five files, indices 2, 3 and 4 are taken, flagged
     * true, true and false.
     */
    private fun pickFilesToUpload(): List<Pair<File, Boolean>> {
        val result = mutableListOf<Pair<File, Boolean>>()
        listLogFiles()?.let {
            var i = it.size - 1
            while (result.size < maxFileCount && i >= 0) {
                DebugUtils.i("add upload file: ${it[i].name}")
                result.add(0, Pair(it[i], i + 1 < it.size))
                i -= 1
            }
        }

        return result
    }

    private fun listPlainLogFiles(): List<File>? {
        return getFeedbackDir().listFiles()?.filter {
            it.name.startsWith("driver.log") || it.name.startsWith("plugin.log")
        }
    }

    /**
     * A plain substring test, so a name containing both words lands in both lists.
     */
    private fun isDriverLog(name: String): Boolean {
        return name.contains("driver")
    }

    private fun isPluginLog(name: String): Boolean {
        return name.contains("plugin")
    }

    private fun collectFlaggedFiles(): List<Pair<File, Boolean>> {
        val driverFiles = mutableListOf<Pair<File, Boolean>>()
        val pluginFiles = mutableListOf<Pair<File, Boolean>>()

        getFeedbackDir().listFiles()?.filter {
            isDriverLog(it.name)
        }?.forEach {
            // The flag is false only for the exact base name.
            driverFiles.add(Pair(it, it.name != "driver.log"))
        }

        getFeedbackDir().listFiles()?.filter {
            isPluginLog(it.name)
        }?.forEach {
            pluginFiles.add(Pair(it, it.name != "plugin.log"))
        }

        return driverFiles + pluginFiles
    }

    /**
     * Closes any previous writer, then opens the chosen file in append mode and resets
     * currentFileSize to that file's real length.
     */
    private fun openLogFile() {
        try {
            val file = getLogFile(false)
            if (file != null) {
                currentFileSize = file.length()
                try {
                    writer?.close()
                } catch (ignored: IOException) {
                }
                writer = SentryFileWriter(file, true)
            } else {
                // The name falls back to the one the thread would get, because this can run before
                // the thread exists.
                val e: Throwable = Exception("${handlerThread?.name ?: if (boost) "boost-feedback" else "app-feedback"} logFile is null")
                e.printStackTrace()
                // The main logger has no file to log this to, and logging it there would reopen again.
                if (boost) {
                    error("BASE", e.toString())
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Prefixes the current time using this instance's formatter.
     */
    fun formatLog(log: String): String {
        return this.dateFormat.format(Date()) + log
    }

    private fun getFeedbackDir(): File {
        val path =
            context.filesDir.absolutePath + File.separator + "feedbacks"
        val dir = File(path)
        // A plain file with the directory's name is deleted so getLogFile can create the
        // directory; the returned File may not exist.
        if (dir.isFile) {
            Exception("FeedbackDir is a file").printStackTrace()
            FileUtils.delete(dir)
        }
        return dir
    }

    /**
     * listLogFiles sorts oldest first, so the first size − maxFileCount entries are the oldest;
     * with five files and a limit of 3, indices 0 and 1 are deleted.
     */
    private fun deleteOldFiles() {
        listLogFiles()?.let {
            val deleteCount = it.size - maxFileCount
            if (deleteCount > 0) {
                for (idx in 0 until deleteCount) {
                    FileUtils.delete(it[idx])
                    DebugUtils.i("delete old log file:" + it[idx].name)
                }
            }
        }
    }

    /**
     * The pattern matches the one in parseLogDate, so every created name is recognised by
     * listLogFiles.
     */
    private fun createNewLogFile(dir: File): File {
        val dateFormat = SimpleDateFormat(
            if (boost) "'boost'-yyyy-MM-dd_HHmmss.'log'" else "'op'-yyyy-MM-dd_HHmmss.'log'",
            Locale.ENGLISH
        )

        // The start time is one millisecond after the date of the first sorted file when that date
        // is not in the past; a missing, empty or unparsable listing falls back to the current
        // time.
        var time = if (null == listLogFiles()) {
            -1L
        } else {
            listLogFiles()?.let {
                if (it.isEmpty()) -1L else run {
                    val newestFile = it[0]
                    var fd: Date? = null
                    try {
                        fd = dateFormat.parse(newestFile.name)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                    fd?.run {
                        if (this.time >= System.currentTimeMillis()) this.time + 1 else -1L
                    } ?: -1L
                }
            } ?: -1L
        }
        if (time == -1L) {
            time = System.currentTimeMillis()
        }

        var newFile: File
        // Names have one-second resolution, so each one-millisecond step keeps the same name until
        // the next second; a taken name is passed after at most 1000 steps.
        while (true) {
            newFile = File(dir, dateFormat.format(time))
            if (!newFile.exists()) {
                break
            }

            time += 1
        }
        return newFile
    }

    private fun listLogFiles(): Array<File>? {
        // Null when the directory is missing or unreadable, and callers treat null as no files.
        val files = getFeedbackDir().listFiles { pathname -> isLogFile(pathname) }
        sortByDate(files)
        return files
    }

    private fun sortByDate(files: Array<File>?) {
        if (files == null) {
            return
        }

        // Sorts the array in place, oldest first.
        files.sortWith { o1: File, o2: File -> compareFileDates(o1, o2) }
    }

    /**
     * Only regular files whose names parse with this instance's pattern count as log files.
     */
    private fun isLogFile(pathname: File): Boolean {
        return (pathname.isFile
                && (parseLogDate(pathname.name) ?: return false).time != -1L
                && parseLogDate(pathname.name) != null)
    }

    private fun parseLogDate(fileName: String): Date? {
        return try {
            val pattern = if (boost) "'boost'-yyyy-MM-dd_HHmmss.'log'" else "'op'-yyyy-MM-dd_HHmmss.'log'"
            // DateFormat.parse(String) may stop before the end of the text, so a name with extra
            // characters after the pattern still parses.
            SimpleDateFormat(pattern, Locale.ENGLISH).parse(fileName)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Two names that both parse are compared by the date in their names; otherwise the files are
     * compared by modification time.
     */
    private fun compareFileDates(file1: File, file2: File): Int {
        val date1 = parseLogDate(file1.name)
        val date2 = parseLogDate(file2.name)

        if (null != date1 && null != date2) {
            return date1.time.compareTo(date2.time)
        }

        return file1.lastModified().compareTo(file2.lastModified())
    }

    /**
     * Returns the latest log file while it is below the size limit; otherwise a new file
     * is created, unless only an existing file is wanted.
     */
    fun getLogFile(existingOnly: Boolean): File? {
        val dir = getFeedbackDir()
        // A missing directory is created and a new file made even when existingOnly is true; if
        // mkdirs fails, the result is null.
        if (!dir.exists()) {
            return if (dir.mkdirs()) createNewLogFile(dir) else null
        }

        var file: File? = null
        listLogFiles()?.let {
            val lastFile = it.lastOrNull()
            // Only the newest file is reused, and only while it is under maxFileSize: at 5242879
            // bytes it is kept, and at 5242880 a new file is made.
            if (lastFile != null && lastFile.length() < maxFileSize) {
                file = lastFile
            }
        }
        if (file == null && !existingOnly) {
            return createNewLogFile(dir)
        }
        return file
    }

    fun log(msg: String) {
        // This check is not locked; initHandler repeats it under the lock.
        if (handlerThread == null) {
            initHandler()
        }

        // The message is queued and this call returns at once; lines are written in order on the
        // background thread.
        handler?.run {
            sendMessage(obtainMessage(0, msg))
        }
    }
}
