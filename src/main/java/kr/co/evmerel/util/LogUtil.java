package kr.co.evmerel.util;

/**
 * 다이얼로그 로그 출력 (LogTraceMin 과 같은 태그)
 */
public class LogUtil {

	public static void d(String msg) {
		LogTraceMin.D(msg);
	}

	public static void i(String msg) {
		LogTraceMin.I(msg);
	}
}
