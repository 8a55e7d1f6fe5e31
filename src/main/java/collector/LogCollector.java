/*
 * Single-method interface that sends an error text as one log report.
 */
package collector;

public interface LogCollector {
    // Sends one log report; true when it was taken
    boolean logCollect(String errorInfo);
}
