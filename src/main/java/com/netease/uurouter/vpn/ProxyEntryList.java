/*
 * Holds ProxyEntry items behind synchronized methods, so clearing and removal by name both run
 * under the instance lock.
 */
package com.netease.uurouter.vpn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProxyEntryList {
  private final List<ProxyEntry> entries = new ArrayList<>();

  ProxyEntryList() {
  }

  public synchronized void clear() {
    entries.clear();
  }

  /**
   * Removes every entry whose name equals the argument; a null argument throws because equals is
   * called on it.
   */
  public synchronized void removeMatching(String name) {
    Iterator<ProxyEntry> iterator = entries.iterator();
    while (iterator.hasNext()) {
      ProxyEntry entry = iterator.next();
      if (name.equals(entry.name)) {
        iterator.remove();
      }
    }
  }
}
