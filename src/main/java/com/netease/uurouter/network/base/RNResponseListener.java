/*
 * Restricts NetworkResponseListener to RNNetworkResponse payloads and adds no behavior.
 */
package com.netease.uurouter.network.base;

import com.netease.uurouter.model.response.rn.RNNetworkResponse;

public abstract class RNResponseListener<T extends RNNetworkResponse> extends NetworkResponseListener<T> {
}
