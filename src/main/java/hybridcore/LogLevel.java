/*
 * Four levels, with ordinals running from DEBUG at 0 to ERROR at 3.
 */
package hybridcore;

/**
 * Log levels of the hybrid proxy's native log callback, in the order of their codes.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
