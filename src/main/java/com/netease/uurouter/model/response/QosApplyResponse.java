/*
 * Immutable result of a QoS application, read through getters. result selects the case: "ok",
 * "no_needed", "phone_needed" or "failed", and the is* methods test for these. isValid always
 * requires a public IP, then checks only the fields that the result case needs. The second
 * constructor lets a caller omit arguments by setting mask bits.
 */
package com.netease.uurouter.model.response;

import android.annotation.SuppressLint;

import androidx.core.util.PatternsCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;

import java.util.List;

import app.codec.StringUtils2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QosApplyResponse extends RNNetworkResponse {

	@Expose
	@SerializedName("qos_id")
	private final String qosId;

	@Expose
	@SerializedName("server_ips")
	private final List<String> serverIps;

	@Expose
	@SerializedName("result")
	private final String result;

	@Expose
	@SerializedName("public_ip")
	private final String publicIp;

	@Expose
	@SerializedName("available_duration")
	private final long availableDuration;

	@Expose
	@SerializedName("speed_test_delay")
	private final long speedTestDelay;

	@Expose
	@SerializedName("speed_test_interval")
	private final long speedTestInterval;

	@Expose
	@SerializedName("token_url")
	private final String tokenUrl;

	/**
	 * Any result value outside these four passes isValid with just a public IP.
	 */
	public static final String RESULT_OK = "ok";

	public static final String RESULT_NO_NEEDED = "no_needed";

	public static final String RESULT_PHONE_NEEDED = "phone_needed";

	public static final String RESULT_FAILED = "failed";

	public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

	/**
	 * Intrinsics.checkNotNullParameter throws on a null result before any field is assigned.
	 */
	public QosApplyResponse(String result, String publicIp, String qosId, long availableDuration, List<String> serverIps, long speedTestDelay, long speedTestInterval, String tokenUrl) {
		super();
		Intrinsics.checkNotNullParameter(result, "result");
		this.result = result;
		this.publicIp = publicIp;
		this.qosId = qosId;
		this.availableDuration = availableDuration;
		this.serverIps = serverIps;
		this.speedTestDelay = speedTestDelay;
		this.speedTestInterval = speedTestInterval;
		this.tokenUrl = tokenUrl;

	}

	public final long getAvailableDuration() {
		return availableDuration;
	}

	public final String getPublicIp() {
		return publicIp;
	}

	public final String getQosId() {
		return qosId;
	}

	public final String getResult() {
		return result;
	}

	public final List<String> getServerIps() {
		return serverIps;
	}

	public final long getSpeedTestDelay() {
		return speedTestDelay;
	}

	public final long getSpeedTestInterval() {
		return speedTestInterval;
	}

	public final String getTokenUrl() {
		return tokenUrl;
	}

	/**
	 * These compare against literals that equal the RESULT_ constants, so a change to one must be
	 * mirrored in the other.
	 */
	public final boolean isFailed() {
		return Intrinsics.areEqual(result, "failed");
	}

	public final boolean isNoNeeded() {
		return Intrinsics.areEqual(result, "no_needed");
	}

	public final boolean isPhoneNeeded() {
		return Intrinsics.areEqual(result, "phone_needed");
	}

	public final boolean isSuccess() {
		return Intrinsics.areEqual(result, "ok");
	}

	@SuppressLint("RestrictedApi")
	public final boolean isValid() {
		CharSequence publicIp = this.publicIp;
		// find only needs an IP address to occur somewhere in publicIp, not to match the whole
		// string.
		if (publicIp == null || publicIp.length() == 0 || !PatternsCompat.IP_ADDRESS.matcher(this.publicIp).find()) {
			return false;
		}
		if (Intrinsics.areEqual(this.result, "ok")) {
			CharSequence qosId = this.qosId;
			// The ok case needs at least one server IP, a non-empty qosId and a positive duration;
			// availableDuration 0 fails.
			return StringUtils2.isNotEmpty(this.serverIps) && qosId != null && qosId.length() != 0 && this.availableDuration > 0;
		} else if (Intrinsics.areEqual(this.result, "phone_needed")) {
			String tokenUrl = this.tokenUrl;
			// phone_needed needs a tokenUrl containing a web URL.
			return tokenUrl != null && PatternsCompat.WEB_URL.matcher(tokenUrl).find();
		} else {
			return true;
		}
	}

	public static final class Companion {

		private Companion() {
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}


	}

	/**
	 * Bits 2, 4, 8, 16, 32, 64 and 128 replace publicIp, qosId, availableDuration, serverIps,
	 * speedTestDelay, speedTestInterval and tokenUrl with null or 0L. Example: mask 136 (8|128)
	 * zeroes the duration and nulls tokenUrl. result has no bit.
	 */
	public QosApplyResponse(String result, String publicIp, String qosId, long availableDuration, List list, long speedTestDelay, long speedTestInterval, String tokenUrl, int mask, DefaultConstructorMarker defaultConstructorMarker) {
		this(result, (mask & 2) != 0 ? null : publicIp, (mask & 4) != 0 ? null : qosId, (mask & 8) != 0 ? 0L : availableDuration, (mask & 16) != 0 ? null : list, (mask & 32) != 0 ? 0L : speedTestDelay, (mask & 64) != 0 ? 0L : speedTestInterval, (mask & 128) != 0 ? null : tokenUrl);
	}
}
