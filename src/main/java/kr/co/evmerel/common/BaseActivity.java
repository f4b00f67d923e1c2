/*
 * Base activity that keeps the screen on, stores itself in a static context field and loads a beep
 * into a SoundPool when created. Subclasses get helpers to show toasts from any thread, show and
 * hide one loading dialog, and show exception or network error dialogs whose buttons retry login,
 * open Wi-Fi settings or finish the login screen. The loading and error dialogs appear only while
 * LoginActivity.retry_alert is true. Further helpers detect a tablet from screen size, density, a
 * system property and the WebView user agent, and convert dates.
 */
package kr.co.evmerel.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.evmerel.R;
import kr.co.evmerel.activity.LoginActivity;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.widget.dialog.DialogLoding;
import kr.co.evmerel.widget.dialog.ExtDialog;

public class BaseActivity extends Activity
{
	
	/**
	 * Holds the most recently created subclass instance; initSound, the auto_login lookup in
	 * exceptionlistener and checkTabletDeviceWithUserAgent all work through it.
	 */
	public static Context context;

	/** Progress */
	private  DialogLoding progress;
	
	/**sound*/
	private SoundPool soundpool;
	/**
	 * Sample id returned by SoundPool.load and played by playSound.
	 */
	private int soundbeep;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The flag is added before super.onCreate, so it is already on the window when the
		// subclass builds its content.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		
		// This must come before initSound, which loads the sample through this static field.
		context = this;
		
		initSound();
	}

	/**
	 * @param msg
	 */
	public void showToast(final String msg)
	{
		// Posting through runOnUiThread lets background threads call this; on the UI thread the
		// toast is shown at once.
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * @param msgID
	 */
	public void showToast(final int msgID)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				Toast.makeText(BaseActivity.this, msgID, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void activityFinish()
	{
		finish();
	}

	public void showLoadingProgress()
	{
		// When retry_alert is false, this call does nothing.
		if (LoginActivity.retry_alert)
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				// A new dialog is built only when none is showing, so repeated calls keep a single
				// dialog; cancelling it calls hideProgress.
				if (progress == null || !progress.isShowing())
				{
					progress = new DialogLoding(BaseActivity.this,true, new DialogInterface.OnCancelListener() {
						
						public void onCancel(DialogInterface dialog)
						{
							hideProgress();
						}
					});
					progress.show();
				}
			}
		});
	}

	public void hideProgress()
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				if (progress != null && progress.isShowing())
				{
					progress.dismiss();
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Dismissing here keeps the loading dialog from outliving the activity's window.
		hideProgress();		
		super.onDestroy();
	}

	/**
	 * Precondition: a non-null background must be a BitmapDrawable, or the cast throws.
	 */
	public void recycleView(View v)
	{
		if (v == null)
			return;
		
		Drawable d = v.getBackground();
		
		if(d == null){
			return;
		}
		
		if (d != null)
		{
			if(((BitmapDrawable)d).getBitmap() != null){
				// The callback is cleared before the bitmap is recycled, so the drawable no longer
				// points back at the view.
				d.setCallback(null);
				((BitmapDrawable) d).getBitmap().recycle();
			}
			v.setBackgroundDrawable(null);
		}
	}
	
	public void gotoSettingNetwork()
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		// NEW_TASK with CLEAR_TOP opens the settings screen as its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The confirm button retries login, and the cancel button finishes the activity held in
	 * LoginActivity.context.
	 */
	public void showExceptionError()
	{
		if (LoginActivity.retry_alert)
		{
			ExtDialog m_exceptionDialog = new ExtDialog(this);
			m_exceptionDialog.setCancelable(false);
			m_exceptionDialog.setCanceledOnTouchOutside(false);
			if(LoginActivity.retry_alert)
			m_exceptionDialog.show();
			m_exceptionDialog.setButtonMsg(getString(R.string.txt_confirm), getString(R.string.txt_cancel));
			m_exceptionDialog.setMessage(getString(R.string.str_alt_exception_error));
			m_exceptionDialog.setListener(exceptionlistener);
		}
	}
	public void showNetworkError()
	{
		if (LoginActivity.retry_alert)
		{
			ExtDialog m_networkDialog = new ExtDialog(this);
			m_networkDialog.setCancelable(false);
			m_networkDialog.setCanceledOnTouchOutside(false);
			m_networkDialog.show();
			m_networkDialog.setButtonMsg(getString(R.string.txt_confirm), getString(R.string.txt_cancel));
			m_networkDialog.setMessage(getString(R.string.str_alt_network_error));
			m_networkDialog.setListener(listener);
		}
	}

	ExtDialog.ListenerDialogButton exceptionlistener = new ExtDialog.ListenerDialogButton() {

		@Override
		public void onClick(Dialog dialog, int iResultBtn)
		{
			// DIALOG_BTN_OK is the first label passed to setButtonMsg (confirm), and DIALOG_BTN_NO
			// the second (cancel).
			if (DIALOG_BTN_OK == iResultBtn)
			{
				// auto_login defaults to false, so if it was never saved the manual login path
				// runs.
				dialog.dismiss();
				// 자동로그인 여부에 따라 재로그인
				if (PreferenceUtil.getBooleanSharedData(context, "auto_login", false)){
					((LoginActivity) LoginActivity.context).login_check();
				}
				else {
					((LoginActivity) LoginActivity.context).login();
				}
			}
			else if (DIALOG_BTN_NO == iResultBtn)
			{
				((LoginActivity) LoginActivity.context).finish();
				dialog.dismiss();
			}
		}
	};
	
	/**
	 * The confirm button opens Wi-Fi settings, and the cancel button finishes the login activity.
	 */
	ExtDialog.ListenerDialogButton listener = new ExtDialog.ListenerDialogButton() {

		@Override
		public void onClick(Dialog dialog, int iResultBtn)
		{
			if (DIALOG_BTN_OK == iResultBtn)
			{
				dialog.dismiss();
				gotoSettingNetwork();
			}
			else if (DIALOG_BTN_NO == iResultBtn)
			{
				((LoginActivity) LoginActivity.context).finish();
				dialog.dismiss();

			}
		}
	};
	/*sound*/
	private void initSound()
	{
		//사운드를 5개까지 재생하도록...
		soundpool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		soundbeep = soundpool.load(context, R.raw.attend_sound, 1);
	}
	
	public void playSound()
	{
		// Plays at full left and right volume with priority 0, no loop and normal rate.
		soundpool.play(soundbeep, 1, 1, 0, 0, 1);
	}
	
	/**
	 * Every check must pass, with && stopping at the first failure: screen size and density first,
	 * then the build property, and on KitKat and later also the WebView user agent.
	 */
	public boolean isTabletDevice(Context activityContext) {
		// KitKat 이상은 UserAgent까지 확인
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return checkTabletDeviceWithScreenSize(activityContext) && checkTabletDeviceWithProperties()
					&& checkTabletDeviceWithUserAgent();
		}
		return checkTabletDeviceWithScreenSize(activityContext) && checkTabletDeviceWithProperties();
	}
	
	/**
	 * 화면 크기가 LARGE 이상이고 지정된 Density 인지 판별
	 * @param context
	 * @return
	 */
	private static boolean checkTabletDeviceWithScreenSize(Context context) {
		// Masking screenLayout gives the size class; LARGE and XLARGE both pass the >= test.
		boolean device_large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		if (device_large) {
			DisplayMetrics metrics = new DisplayMetrics();
			// Precondition: context must be an Activity, or this cast throws.
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// DENSITY_DEFAULT=160, DENSITY_HIGH=240, DENSITY_MEDIUM=160
			// DENSITY_TV=213, DENSITY_XHIGH=320
			if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				return true;
			}
		}
		return false;
	}

	public boolean checkTabletDeviceWithProperties() {
		Process process = null;
		try {
			// Reads at most 1024 bytes of the getprop output in one read; output such as "tablet"
			// matches, while "default" or "nosdcard" does not.
			process = Runtime.getRuntime().exec("getprop ro.build.characteristics");
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[1024];
			in.read(buffer);
			in.close();

			String value = new String(buffer).toLowerCase();

			return value.contains("tablet");
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			if (process != null)
				process.destroy();
		}

		return false;
	}

	public boolean checkTabletDeviceWithUserAgent() {
		// Uses the static context, not the argument given to isTabletDevice.
		WebView webview = new WebView(context);
		String userAgent = webview.getSettings().getUserAgentString();
		webview.destroy();

		// A user agent without "Mobile Safari" counts as a tablet.
		return !userAgent.contains("Mobile Safari");	
		

	}

	/**
	 * @param date
	 * @param bKorean
	 * @return
	 */
	public String getDayofWeek(Date date, boolean bKorean) {
		// Rows follow Calendar.DAY_OF_WEEK, where SUNDAY is 1, so subtracting 1 gives the index;
		// for example, Wednesday is 4, which gives row 3, "Wed" or "수요일".
		String[][] week = { { "일요일", "Sun" }, { "월요일", "Mon" }, { "화요일", "Tue" }, { "수요일", "Wed" }, { "목요일", "Thu" }, { "금요일", "Fri" }, { "토요일", "Sat" } };

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		return bKorean ? week[cal.get(Calendar.DAY_OF_WEEK) - 1][0] : week[cal.get(Calendar.DAY_OF_WEEK) - 1][1];
	}

	/**
	 * @param strDate
	 * @param strMode
	 * @return
	 */
	public Date stringtoDate(String strDate, String strMode) {
		// Returns null when strDate does not match the strMode pattern; parsing uses the default
		// locale and time zone.
		Date date = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(strMode);
			date = formatter.parse(strDate);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
}
