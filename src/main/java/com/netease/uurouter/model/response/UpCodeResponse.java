/*
 * Carries a code and a to value; isValid passes only when both are non-empty.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.codec.StringUtils2;

public class UpCodeResponse extends UUNetworkResponse {

	@Expose
	@SerializedName("code")
	public String code;

	@Expose
	@SerializedName("to")
	public String to;

	@Override
	public boolean isValid() {
		return StringUtils2.isNotEmpty(code) && StringUtils2.isNotEmpty(to);
	}
}
