/*
 * Declares an empty final class that carries no fields, constructors or methods whatsoever.
 */
package com.netease.uurouter.utils;

public final class ErrorCodes {
}
