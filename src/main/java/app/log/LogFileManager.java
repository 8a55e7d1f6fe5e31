/*
 * Prunes a log directory on a background thread. It sorts the file names, reads one older log,
 * hands it to the collector wrapped in JSON, then deletes older files. Name order is taken as age
 * order, which holds for names in the yyyyMMdd.log form that the today check compares against.
 */
package app.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import collector.LogCollector;
import util.LogContent;

public final class LogFileManager {

  public LogCollector collector;

  public File logDir;

  public LogFileManager(String path, LogCollector collector) {
    this.logDir = null;
    this.collector = null;
    this.logDir = new File(path);
    this.collector = collector;
  }

  public final void startCleanup() {
    (new Thread(new LogCleanupTask(this))).start();
  }

  /**
   * Synchronized on the manager, so two cleanups started together cannot read and delete the same
   * files at once.
   */
  private synchronized void cleanupOldLogs() throws JSONException {
    if (this.logDir != null) {
      if (this.logDir.exists() && this.logDir.isDirectory()) {
        if (this.logDir.list().length != 0) {
          List<String> fileNames = new ArrayList<>();
          for (String name : this.logDir.list()) {
            fileNames.add(name);
          }

          Collections.sort(fileNames);
          // After the sort, the last name is the newest.
          String sendName = fileNames.get(fileNames.size() - 1);
          int deleteCount = fileNames.size();
          Date now = Calendar.getInstance().getTime();
          SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
          // Today's log is kept; the newest older one is sent instead
          if (sendName.equals(dayFormat.format(now) + ".log")) {
            // Only today's file exists, so nothing is sent or deleted.
            if (fileNames.size() < 2) {
              return;
            }

            sendName = fileNames.get(fileNames.size() - 2);
            --deleteCount;
          }

          String errorInfo = buildErrorJson(LogContent.read(this.logDir.getAbsolutePath(), sendName));
          // The sent file is kept when collecting it failed
          if (!this.collector.logCollect(errorInfo)) {
            --deleteCount;
          }

          // With a.log, b.log and today's log, deleteCount drops from 3 to 2 and b.log is sent; on
          // success a.log and b.log are deleted, while on failure only a.log is.
          for (String name : fileNames.subList(0, deleteCount)) {
            (new File(this.logDir, name)).delete();
          }

        }
      }
    }
  }

  public static String buildErrorJson(String msg) {
    JSONObject json = new JSONObject();

    try {
      json.put("type", "id");
      json.put("error", msg);
    } catch (Exception exception) {
      // Yields an empty string if building the JSON fails.
      return "";
    }
    return json.toString();
  }

  public static void runCleanup(LogFileManager logFileManager) throws JSONException {
    logFileManager.cleanupOldLogs();
  }
}
