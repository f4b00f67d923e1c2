/*
 * Static wrappers that send info, debug, error and throwable-warning messages to Android's Log
 * under one shared tag.
 */
package kr.co.evmerel.util;

import android.util.Log;

/**
 * 로그 출력 (정보, 디버그, 오류, 예외)
 */
public class LogTraceMin {

	private static final String TAG = "evmerel";

	public static void I(String msg) {
		Log.i(TAG, msg);
	}

	public static void D(String msg) {
		Log.d(TAG, msg);
	}

	public static void E(String msg) {
		Log.e(TAG, msg);
	}

	public static void EW(Throwable e) {
		Log.w(TAG, e);
	}
}
