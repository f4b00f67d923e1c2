package kr.co.evmerel.util;

import android.util.Log;

/**
 * 다이얼로그 로그 출력
 */
public class LogUtil {

	private static final String TAG = "evmerel";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
