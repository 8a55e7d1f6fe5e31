package com.ps.httpproxy;

/**
 * Receives the proxy's log lines, one method per level.
 */
public interface LogCallback {
    void logError(String content);

    void logWarn(String content);

    void logInfo(String content);

    void logDebug(String content);
}
