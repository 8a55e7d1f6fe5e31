package com.netease.uurouter.event;

/**
 * Posted when every screen is closed on leaving minor mode.
 */
public class SpeedTester {
}
