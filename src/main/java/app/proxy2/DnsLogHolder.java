package app.proxy2;

import app.logging.Logger;

/**
 * Shared logger for this package. While it is null, every log call is skipped.
 */
public final class DnsLogHolder {
  public static Logger logger;
}
