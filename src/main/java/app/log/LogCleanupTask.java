/*
 * Runs a log manager's cleanup on whichever thread executes it, and records any exception through
 * the crash logger instead of letting it escape.
 */
package app.log;

public final class LogCleanupTask implements Runnable {
    public final LogFileManager manager;

    public LogCleanupTask(LogFileManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            LogFileManager.runCleanup(manager);
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }
}
