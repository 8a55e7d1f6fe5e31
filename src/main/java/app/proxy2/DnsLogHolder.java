/*
 * Shared static logger; every caller skips logging while it is null.
 */
package app.proxy2;

import com.ps.hybrid.Logger;

public final class DnsLogHolder {
  public static Logger logger;
}
