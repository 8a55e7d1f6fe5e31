/*
 * Holds the preference key under which UserManager saves the tab configuration JSON.
 */
package com.netease.uurouter.utils;

public final class PrefKeys {

    public static final String MY_TAB_CONFIG_RSP = "my_tab_config_rsp";

}
