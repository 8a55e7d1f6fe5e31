package listener;

/**
 * Hears how a firmware upload to the box ends: the box's SN on success.
 */
public abstract class UpgradeListener implements ResultListener {
}
