/*
 * Installs React Native bundle updates delivered as zip files into the app's private rn directory,
 * and wipes app data when the saved channel differs. applyHotfixZip unzips a full bundle into a
 * staging directory and replaces rn with the contents of rn_whole. mergePatch unzips a text diff
 * and applies it to the current bundle, taken from rn or from the APK assets. It assembles the
 * result in rn_temp before replacing rn. Both paths write the new content fully to staging before
 * deleting rn, and they catch IOException and report failure by logging and returning false.
 */
package app.syretor

import android.content.Context
import analytics.FeedbackLogger
import com.netease.uurouter.core.UUApplication
import com.netease.uurouter.utils.DebugUtils
import com.netease.uurouter.utils.PrefUtils
import com.netease.uurouter.utils.context
import com.sksamuel.diffpatch.DiffMatchPatch as diff_match_patch
import io.sentry.instrumentation.file.SentryFileInputStream
import io.sentry.instrumentation.file.SentryFileOutputStream
import io.sentry.instrumentation.file.SentryFileReader
import io.sentry.instrumentation.file.SentryFileWriter
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.LinkedList
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object RnHotfixManager {
    /**
     * Does nothing when the saved channel equals the hard-coded one. A different non-empty saved
     * channel deletes every entry in the app data directory, the parent of cacheDir. A missing or
     * empty value deletes nothing, and the hard-coded channel is saved in both cases, so the wipe
     * happens once per change.
     */
    @JvmStatic
    fun cleanOldChannelFiles() {
        val ch = PrefUtils.getLastChannel()
        if ("vivo" != ch) {
            if (!ch.isNullOrEmpty()) {
                // 渠道变更，清除应用数据目录下的所有文件
                context.cacheDir?.parentFile?.listFiles()?.forEach {
                    DebugUtils.i("channel changed, and delete file: " + it.name)
                    it.deleteRecursively()
                }
            }
            PrefUtils.saveLastChannel("vivo")
        }
    }

    @JvmStatic
    fun applyHotfixZip(zipFile: File): Boolean {
        try {
            // unzipPatch deletes the zip only on success, so after this failure the file is still
            // present.
            if (!unzipPatch(zipFile, BundlePaths.getWholeDir())) {
                FeedbackLogger.error("RN", "copy热更文件($zipFile)解压失败")
                return false
            }
            // A null directory returns false. rn is emptied before the copy so no file from the
            // old bundle remains beside the new ones; the staging directory is then removed.
            getOrCreateDir("rn")?.let { rnDir ->
                getOrCreateDir("rn_whole")?.let { wholeDir ->
                    rnDir.deleteRecursively()

                    // copy whole dir content to rn dir
                    wholeDir.copyRecursively(rnDir, true)

                    // delete whole dir content
                    wholeDir.deleteRecursively()
                } ?: return false
            } ?: return false
        } catch (e: IOException) {
            e.printStackTrace()
            FeedbackLogger.error("RN", "复制RN热更文件失败:" + e.message)
            return false
        }
        FeedbackLogger.info("RN", "热更文件解压到rn目录成功")
        return true
    }

    /**
     * Extracts every entry under targetFolderPath. An entry whose canonical path falls outside the
     * target folder, such as a name containing ../, throws and makes the whole unzip return false;
     * entries already written stay on disk. The zip file is deleted only after a fully successful
     * extraction.
     */
    private fun unzipPatch(zipPatchFile: File, targetFolderPath: String): Boolean {
        var succ = false
        try {
            val targetFolder = File(targetFolderPath)
            // mkdir creates only the last path level, so the target folder's parent must already
            // exist.
            if (!targetFolder.exists()) targetFolder.mkdir()
            val targetFolderCanonical = targetFolder.canonicalPath
            ZipInputStream(SentryFileInputStream.Factory.create(FileInputStream(zipPatchFile), zipPatchFile)).use { inputStream ->
                var entry: ZipEntry?
                while (inputStream.nextEntry.also { entry = it } != null) {
                    val targetFilePath = targetFolderPath + File.separator + entry!!.name
                    val entryCanonical = File(targetFilePath).canonicalPath
                    // Appending the separator to the prefix keeps a sibling folder like target_x
                    // from passing the check against target.
                    if (entryCanonical != targetFolderCanonical &&
                        !entryCanonical.startsWith(targetFolderCanonical + File.separator)) {
                        throw IOException("zip entry outside target folder: ${entry!!.name}")
                    }
                    if (!entry!!.isDirectory) {
                        val parent = File(targetFilePath).parentFile
                        // Parent directories are created here because an archive may list a file
                        // before its directory entry, or with no directory entry at all.
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs()
                        }
                        copyEntry(inputStream, targetFilePath)
                    } else {
                        DebugUtils.i("创建目录:$targetFilePath")
                        File(targetFilePath).mkdir()
                    }
                    inputStream.closeEntry()
                }
            }
            succ = true
        } catch (e: IOException) {
            e.printStackTrace()
            succ = false
            FeedbackLogger.error("RN", "热更文件解压失败:" + e.message)
        }
        //delete patch file
        if (succ && !zipPatchFile.delete()) {
            FeedbackLogger.error("RN", "删除热更文件(${zipPatchFile.absolutePath})失败")
        }
        return succ
    }

    private fun deleteFile(path: String) {
        val file = File(path)
        if (file.exists()) {
            if (!file.delete()) {
                DebugUtils.e("deleteFile failed")
            }
        }
    }

    /**
     * ZipInputStream.read returns -1 at the end of the current entry, so each call writes exactly
     * one file. The caller owns and closes the zip stream.
     */
    @Throws(IOException::class)
    private fun copyEntry(inputStream: ZipInputStream, targetFilePath: String) {
        val outputStream = BufferedOutputStream(SentryFileOutputStream.Factory.create(FileOutputStream(targetFilePath), targetFilePath))
        val buffer = ByteArray(1024)
        var len: Int
        while (inputStream.read(buffer).also { len = it } != -1) {
            outputStream.write(buffer, 0, len)
        }
        outputStream.close()
    }

    /**
     * Context.getDir creates app_<path> under the app data directory when it is missing, so this
     * normally returns a directory. A null result is logged and passed to the caller.
     */
    private fun getOrCreateDir(path: String): File? {
        val dir = UUApplication.getInstance().applicationContext.getDir(path, Context.MODE_PRIVATE)
        if (dir == null) {
            FeedbackLogger.error("RN", "文件夹为null $path")
        }
        return dir
    }

    /**
     * Reads the whole asset in a single read sized by available(), and logs when fewer bytes come
     * back. An IOException yields an empty string.
     */
    private fun readBundleFromAssets(context: Context): String {
        try {
            val stream = context.assets.open("index.android.bundle")
            val size = stream.available()
            val buffer = ByteArray(size)
            val ret = stream.read(buffer)
            if (size != ret) {
                DebugUtils.e("read error size $size ret $ret")
            }
            stream.close()
            return String(buffer, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Reads one character at a time into a StringBuilder. An IOException yields an empty string,
     * which mergePatch then uses as the base bundle or the patch text.
     */
    private fun readTextFile(path: String): String {
        try {
            val reader = SentryFileReader(path)
            var c = reader.read()
            val sb = StringBuilder()
            while (c != -1) {
                sb.append(c.toChar())
                c = reader.read()
            }
            reader.close()
            return sb.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
    }

    @JvmStatic
    fun mergePatch(context: Context, zipPatchFile: File, fromAssets: Boolean): Boolean {
        try {
            if (!unzipPatch(zipPatchFile, BundlePaths.getPatchDir())) {
                FeedbackLogger.error("RN", "merge热更文件($zipPatchFile)解压失败")
                return false
            }

            // rn_temp is emptied first so no file from an earlier merge is carried into the new
            // bundle.
            getOrCreateDir("rn_temp")?.let { tempDir ->
                getOrCreateDir("rn")?.let { rnDir ->
                    getOrCreateDir("rn_patch")?.let { patchDir ->
                        // delete temp dir content
                        tempDir.listFiles()?.forEach { it.deleteRecursively() }

                        // read old bundle, copying rn dir to temp dir first unless it comes from assets
                        val oldBundle = if (fromAssets) {
                            readBundleFromAssets(context)
                        } else {
                            // Taking the base from assets skips this copy, so rn_temp then holds
                            // only the patched bundle and the files copied from rn_patch.
                            rnDir.copyRecursively(tempDir, true)
                            readTextFile(BundlePaths.getTempBundleFile())
                        }
                        val patch = readTextFile(BundlePaths.getPatchBundleFile())
                        val patchCls = diff_match_patch()
                        // Parses the diff text into patch objects; the cast below is needed
                        // because patch_apply takes a LinkedList.
                        val list = patchCls.patch_fromText(patch)
                        // patch_apply returns the patched text in element 0 and per-patch success
                        // flags in element 1. Any failed patch aborts the merge.
                        val resultList = patchCls.patch_apply(list as LinkedList<diff_match_patch.Patch>, oldBundle)
                        if (!(resultList[1] as BooleanArray).all { it }) {
                            FeedbackLogger.error("RN", "合并文件失败 patch_apply")
                            return false
                        }
                        val newBundleText = resultList[0] as String
                        // The patched text overwrites the temp bundle file in rn_temp.
                        val writer = SentryFileWriter(BundlePaths.getTempBundleFile())
                        writer.write(newBundleText)
                        writer.close()

                        deleteFile(BundlePaths.getPatchBundleFile())
                        // Files from rn_patch are copied over rn_temp with overwrite on, replacing
                        // any file with the same relative path.
                        patchDir.copyRecursively(tempDir, true)

                        // The rest follows the order in applyHotfixZip: rn is emptied, filled from
                        // rn_temp, and then both staging directories are removed so the next merge
                        // starts empty.
                        rnDir.deleteRecursively()

                        // copy temp dir content to rn dir
                        tempDir.copyRecursively(rnDir, true)

                        // delete temp dir content
                        tempDir.deleteRecursively()

                        // delete patch dir content
                        patchDir.deleteRecursively()
                        // Returns false when unzipping or a patch fails, a directory is null or an IOException is thrown.
                        return true
                    } ?: return false
                } ?: return false
            } ?: return false
        } catch (e: IOException) {
            e.printStackTrace()
            FeedbackLogger.error("RN", "合并文件失败 ${e.message}")
            return false
        }
    }
}
