/*
 * Package-private holder with one mutable field that callers set and read directly.
 */
package com.netease.uurouter.vpn;

/**
 * One entry of ProxyEntryList, matched by its name, the gid of a stopped game.
 */
class ProxyEntry {
    String name;
}
