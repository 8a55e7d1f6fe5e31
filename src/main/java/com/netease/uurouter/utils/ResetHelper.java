/*
 * Offers a static reset() whose body is empty, so calling it changes nothing.
 */
package com.netease.uurouter.utils;

public final class ResetHelper {

    public static void reset() {
    }

}
