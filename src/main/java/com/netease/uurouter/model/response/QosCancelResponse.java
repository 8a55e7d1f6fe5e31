/*
 * Result of a QoS cancel; isSuccess holds when the inherited status equals "ok".
 */
package com.netease.uurouter.model.response;

import com.netease.uurouter.model.response.rn.RNNetworkResponse;

import kotlin.jvm.internal.Intrinsics;

public final class QosCancelResponse extends RNNetworkResponse {

	public final boolean isSuccess() {
		return Intrinsics.areEqual(status, "ok");
	}
}
