package com.obdera.yucaischoolphone.phone.util;

import android.os.SystemClock;

/**
 * Tells repeated taps apart: a tap within the interval after the last accepted one is "fast".
 */
public final class ClickThrottle {

	private static long lastClickTime;

	private ClickThrottle() {
	}

	public static boolean isFastClick() {
		return isFastClick(1000);
	}

	/** True within intervalMillis of the last accepted tap; otherwise this tap is accepted. */
	public static synchronized boolean isFastClick(long intervalMillis) {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
