/*
 * Holds four raw resource ids in non-final static int fields, with consecutive values 2131755008
 * through 2131755011.
 */
package com.netease.uurouter;

/**
 * Raw resource ids.
 */
public final class RawRes {
    public static int qrcode_guide = 2131755008;
    public static int src_resource_videos_mapintro = 2131755009;
    public static int src_resource_videos_tutorialwifi = 2131755010;
    public static int welrotix_loop = 2131755011;
}
