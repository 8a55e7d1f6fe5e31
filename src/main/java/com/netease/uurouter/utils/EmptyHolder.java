/*
 * Declares an empty final class with no fields or methods.
 */
package com.netease.uurouter.utils;

public final class EmptyHolder {
}
