/*
 * Declares an empty public class with no fields or methods.
 */
package com.netease.uurouter.utils;

public class FirmwareChecker {
}
