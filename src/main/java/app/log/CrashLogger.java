/*
 * Appends comma-joined lines to a single log file set through configure. Both a plain message and
 * a throwable's stack trace are wrapped in a one-element list before writing. Every method
 * synchronizes on the class, so lines written from several threads do not interleave. Nothing is
 * written until the file name and header are both non-empty.
 */
package app.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import app.codec.StringUtils2;

public final class CrashLogger {
    public static String logDirectory = "";
    public static String logFileName = "";
    public static String logHeader = "";

    public static synchronized void log(final String msg) {
        final List<String> msgList = new ArrayList<>();
        msgList.add(msg);
        writeLog(msgList);
    }

    public static synchronized void configure(final String path, final String filename, final String header) {
        logDirectory = path;
        logFileName = filename;
        logHeader = header;
    }

    public static synchronized void logException(final Throwable t) {
        final List<String> exceptionMsgList = new ArrayList<>();
        String exceptionMsg = "";
        // A null throwable still writes a line, with an empty message after the header.
        if (t != null) {
            StringWriter sw = new StringWriter();
            PrintWriter printWriter = new PrintWriter(sw);
            t.printStackTrace(printWriter);
            exceptionMsg = sw.toString();
        }
        exceptionMsgList.add(exceptionMsg);
        writeLog(exceptionMsgList);
    }

    public static synchronized void writeLog(final List<String> msgList) {
        Writer fw;
        // Only the name and header are checked; the directory value is used as it stands.
        if (!StringUtils2.isEmpty(logFileName) && !StringUtils2.isEmpty(logHeader)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(logHeader);

            for (String msg : msgList) {
                // Each message gets a comma and space before it, so header H with messages a and b
                // gives "H, a, b" followed by a newline.
                buffer.append(", " + msg);
            }

            buffer.append("\n");

            try {
                File dir = new File(logDirectory);
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the directory is still missing,
                    // creating the file below throws and the catch absorbs it.
                    dir.mkdirs();
                }

                File logFile = new File(logDirectory, logFileName);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                // Append while the file stays within 50 KB, otherwise start it over
                boolean append = (long) buffer.length() + logFile.length() <= 51200L;
                // With 50000 bytes on file and a 2000-character line, the sum 52000 exceeds 51200,
                // so the writer opens in overwrite mode.
                if (append) {
                    fw = new FileWriter(logFile, true);
                } else {
                    // Overwriting drops every earlier line, leaving only this entry in the file.
                    fw = new FileWriter(logFile);
                }

                fw.write(buffer.toString());
                fw.flush();
                fw.close();
            } catch (Exception exception) {
            }
        }
    }
}
