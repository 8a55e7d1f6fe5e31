/*
 * Each accelerator state carries its integer code in the code property.
 */
package app.welrotix.plugin

/**
 * The accelerator's state as the RN side reads it: only DEVICE_ONLINE means the service runs.
 */
enum class OfflineReason(val code: Int) {
    DEVICE_ONLINE(0),
    DEVICE_NOT_PLUGGED(1),
    DEVICE_PLUGGED(2)
}
