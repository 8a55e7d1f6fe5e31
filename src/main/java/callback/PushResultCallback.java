/*
 * Two outcomes: onResult with success flag and message, or onPermissionDenied.
 */
package callback;

/**
 * Result of switching push on or off.
 */
public interface PushResultCallback {
    void onResult(boolean success, String message);

    void onPermissionDenied();
}
