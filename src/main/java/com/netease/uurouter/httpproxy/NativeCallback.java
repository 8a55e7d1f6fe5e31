/*
 * Declares no methods; an instance only serves as the callback argument to HttpProxy.startProxy.
 */
package com.netease.uurouter.httpproxy;

public interface NativeCallback {
}
