/*
 * Holds three mipmap ids in non-final static ints, consecutive from 2131623936 to 2131623938.
 */
package com.netease.uurouter;

/**
 * Mipmap resource ids.
 */
public final class MipmapRes {
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_app = 2131623937;
    public static int ic_launcher_app_round = 2131623938;
}
