/*
 * Logging interface with four severity levels, each taking a tag and a message.
 */
package com.ps.hybrid;

public interface Logger {

    void error(String tag, String message);
    void warn(String tag, String message);
    void debug(String tag, String message);
    void info(String tag, String message);

}
