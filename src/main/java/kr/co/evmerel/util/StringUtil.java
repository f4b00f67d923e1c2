package kr.co.evmerel.util;

/**
 * 문자열 도구
 */
public class StringUtil {

	/** null 이거나 빈 문자열이면 true */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null 이면 빈 문자열 */
	public static String nvl(String str) {
		return str == null ? "" : str;
	}
}
