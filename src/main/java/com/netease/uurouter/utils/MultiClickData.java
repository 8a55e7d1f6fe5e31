/*
 * Holds a mutable click count and last click time; reset sets both to zero, and callers decide
 * what the values mean.
 */
package com.netease.uurouter.utils;

final class MultiClickData {
	private int clickCount;
	private long lastClickTime;

	public MultiClickData() {
	}

	public final int getClickCount() {
		return clickCount;
	}

	public final long getLastClickTime() {
		return lastClickTime;
	}

	public final void reset() {
		clickCount = 0;
		lastClickTime = 0L;
	}

	public final void setClickCount(int cc) {
		clickCount = cc;
	}

	public final void setLastClickTime(long t) {
		lastClickTime = t;
	}
}
