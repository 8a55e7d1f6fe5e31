/*
 * Every value other than NONE names a failure cause, so any other status means the upgrade failed.
 */
package upgrade

/**
 * Where a firmware upgrade stopped; NONE while it has not failed.
 */
enum class UpgradeStatus {
    NONE,
    DOWNLOAD_FAILED,
    INSTALL_FAILED,
    TIMEOUT
}
