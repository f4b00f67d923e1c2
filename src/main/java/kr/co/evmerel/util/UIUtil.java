/*
 * Reads the app's own version code and name from the package manager, and the screen's width and
 * height in pixels from the current display metrics.
 */
package kr.co.evmerel.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 앱 버전과 화면 크기
 */
public class UIUtil {

	/** 매니페스트의 versionCode */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing own package gives 0 here instead of an exception.
			return 0;
		}
	}

	/** 매니페스트의 versionName */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The same failure gives an empty name.
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		// Pixel values depend on the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
