/*
 * Each broadcast this receiver gets calls heart_refresh on the activity held in
 * MainActivity.context.
 */
package kr.co.evmerel.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.evmerel.activity.MainActivity;

public class AutoRefresh extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		((MainActivity) MainActivity.context).heart_refresh();
	}
}
