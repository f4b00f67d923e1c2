/*
 * Reports whether the device has a connected Wi-Fi, mobile or dummy network by asking
 * ConnectivityManager.getNetworkInfo about each type. getInstance lazily creates one shared
 * instance. getNetType checks Wi-Fi, then mobile, then dummy, and returns the first connected type
 * as a NET_TYPE constant, or NET_TYPE_NONE. isNetworkConnected stores the last context passed to
 * it in that instance and falls back to BaseActivity.context when none was ever given.
 */
package kr.co.evmerel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kr.co.evmerel.common.BaseActivity;

public class NetworkState {

	public static final int NET_TYPE_NONE = 0;
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_MOBILE = 2;
	public static final int NET_TYPE_DUMMY = 3;
	/**
	 * Set only by isNetworkConnected(Context), so later calls without arguments reuse the last
	 * context given.
	 */
	private Context context;
	private static NetworkState current = null;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static NetworkState getInstance() {
		if (current == null) {
			current = new NetworkState();
		}
		return current;
	}

	/**
	 * WIFI 상태 확인
	 * @param context
	 * @return
	 */
	private boolean getWifiState(Context context) {
		ConnectivityManager connectivity_mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivity_mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return ni != null && ni.isConnected();
	}

	/**
	 * DUMMY 상태 확인
	 * @param context
	 * @return
	 */
	private boolean getDummyState(Context context) {
		ConnectivityManager connectivity_mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivity_mgr.getNetworkInfo(ConnectivityManager.TYPE_DUMMY);
		return ni != null && ni.isConnected();
	}

	/**
	 * 3G 상태 확인
	 * @param context
	 * @return
	 */
	private boolean get3GState(Context context) {
		ConnectivityManager connectivity_mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivity_mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return ni != null && ni.isConnected();
	}

	/**
	 * 네트워크 타입을 가져온다.
	 * WIFI, DUMMY, 3G
	 * @param context
	 * @return
	 */
	public int getNetType(Context context) {
		int netType = NET_TYPE_NONE;
		// The order sets the priority: with both Wi-Fi and mobile connected the result is
		// NET_TYPE_WIFI (1), never NET_TYPE_MOBILE.
		if (getWifiState(context)) {
			netType = NET_TYPE_WIFI;
		} else if (get3GState(context)) {
			netType = NET_TYPE_MOBILE;
		} else if (getDummyState(context)) {
			netType = NET_TYPE_DUMMY;
		}
		return netType;
	}

    /**
     * 네트워크 상태 확인 (WIFI, 3G, DUMMY)
     * @param context
     * @return
     */
    public boolean isNetworkConnected(Context context) {
        this.context = context;
        return isNetworkConnected();
    }

    /**
     * 네트워크 상태 확인 (WIFI, 3G, DUMMY)
     * @return
     */
	public boolean isNetworkConnected(){
		if (context == null) context = BaseActivity.context; // no context given yet: the current screen's
		// By this point context comes from a caller or from BaseActivity.context, and that must be
		// non-null for getSystemService.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); //MOBILE NETWORK
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); //WIFI NETWORK
		NetworkInfo dummy = manager.getNetworkInfo(ConnectivityManager.TYPE_DUMMY);
		// Starts true and turns false only when none of the three types reports connected; a type
		// the device lacks returns null info and counts as not connected.
		boolean isConnected = true;
		if(!(wifi != null && wifi.isConnected()) && !(mobile != null && mobile.isConnected()) && !(dummy != null && dummy.isConnected())) {
			isConnected = false;
		}
		return isConnected;
	}
}
