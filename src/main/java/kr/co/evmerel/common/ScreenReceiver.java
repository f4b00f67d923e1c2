/*
 * Pauses and resumes the app's periodic refresh as the screen turns off and on. It records the
 * state in screen_off and acts through the activity stored in MainActivity.context, which must be
 * a MainActivity for the casts to succeed.
 */
package kr.co.evmerel.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import kr.co.evmerel.R;
import kr.co.evmerel.activity.MainActivity;
import kr.co.evmerel.activity.MainFragment;

public class ScreenReceiver extends BroadcastReceiver {
	public static boolean screen_off = false;

	private SharedPreferences settings;
	private SharedPreferences pref;

	@Override
	public void onReceive(final Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			screen_off = true;

			((MainActivity) MainActivity.context).alarm_cancel(0, AutoRefresh.class);
			Log.e("dsu", "SCREEN TURNED OFF");

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			screen_off = false;
			Log.e("dsu", "SCREEN TURNED ON");


			pref = context.getSharedPreferences(context.getString(R.string.txt_pref), Context.MODE_PRIVATE);
			// A saved value takes priority, and the current static value is only the fallback when
			// nothing is stored.
			MainFragment.display_state = pref.getInt("display_state", MainFragment.display_state);

			// Only display_state 0 restarts the alarm, at 60 * 1000 = 60000 ms. refresh_data runs
			// in either case.
			if (MainFragment.display_state == 0 ){
				((MainActivity) MainActivity.context).alarm(60 * 1000, AutoRefresh.class);
			}

			((MainActivity) MainActivity.context).refresh_data();

		}
	}
}
