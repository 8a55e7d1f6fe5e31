/*
 * Receives an operation's outcome: onSuccess, or onError with an integer code.
 */
package app.brabelor;

public interface ResultCallback {

    void onSuccess();

    void onError(int code);
}
