/*
 * Runs the login screen: it picks a tablet or phone layout, asks the server for the newest app
 * version, and then either shows an update dialog or moves on to the automatic login. versionCheck
 * runs asynchronously, and login_check is only called from its success and fail callbacks and from
 * the update dialog's back listener, so the automatic login always waits for the version result.
 * login_check puts the saved id and password into the fields and calls login. login checks both
 * fields and hands them to DoLogin, whose loginListener callbacks hide the progress indicator and
 * either open MainActivity or clear auto_login. While resumed, the screen also passes
 * DownloadManager completions to AppDownload, and it needs two back presses within two seconds to
 * exit.
 */
package kr.co.evmerel.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import kr.co.evmerel.R;
import kr.co.evmerel.common.BaseActivity;
import kr.co.evmerel.common.Const;
import kr.co.evmerel.common.ConstantsHttp;
import kr.co.evmerel.common.HttpRequest;
import kr.co.evmerel.login.DoLogin;
import kr.co.evmerel.util.LogTraceMin;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.util.StringUtil;
import kr.co.evmerel.util.UIUtil;
import kr.co.evmerel.vo.VoVersionApk;
import kr.co.evmerel.widget.dialog.AppDownload;
import kr.co.evmerel.widget.dialog.ExtUpdateDialog;

import org.json.JSONObject;

/**
 * 로그인을 처리하는 액티비티. 먼저 앱 버전을 확인하고, 자동 로그인이 체크되어있다면 자동 로그인 처리가
 * 되도록 합니다. 최종적으로 로그인이 되면 메인페이지로 이동합니다.
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener {
	/**
	 * Static reference to the current instance, set in onCreate; the listeners pass it to DoLogin,
	 * the dialogs and PreferenceUtil.
	 */
	public static Context context;
	private Button btn_login;// 로그인 버튼
	private EditText et_id;// 사번
	private EditText et_pw;// 비밀번호
	/**
	 * True after a first back press until the handler gets message 0 two seconds later; while
	 * true, a second back press closes the screen.
	 */
	private boolean flag;// 종료 핸들러플레그
	private Handler handler = new Handler();
	/**
	 * In this file it is only written: true from onCreate and onRestart, false once the user
	 * leaves or the activity is destroyed.
	 */
	public static boolean retry_alert = false;
	/**
	 * The login task that is currently running; it is cancelled on onDestroy and on a network
	 * error.
	 */
	public DoLogin dologin_async = null;// 자동로그인 시 로그인의 핸들러
	/**
	 * Defaults to true; a caller can pass the "show_loading" extra as false to skip the progress
	 * indicator during automatic login.
	 */
	private boolean start_loading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		retry_alert = true;
		// 태블릿, 모바일을 체크하여, 해당 로그인화면을 세팅하여 보여줌
		if(checkTabletDeviceWithUserAgent()) {
			PreferenceUtil.setBooleanSharedData(this, "check_tablet", true);
			setContentView(R.layout.activity_login1);
		}else {
			PreferenceUtil.setBooleanSharedData(this, "check_tablet", false);
			setContentView(R.layout.activity_login2);
		}
		// Lets the screen appear over the lock screen, dismiss the keyguard and stay on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;

		// Must run before layout_login_invisible or layout_login_visible, because both use the
		// views that are found here.
		initUI();
		// 자동로그인이 되어있다면 , 로그인을 안보여주기위해서 세팅해주고, progress dialog를 보여준다.
		if (PreferenceUtil.getBooleanSharedData(context, "auto_login", false)) {
			layout_login_invisible();
			start_loading = getIntent().getBooleanExtra("show_loading", start_loading);
			if (start_loading) {
				showLoadingProgress();
			}
		} else {
			layout_login_visible();
		}
		// Runs asynchronously; the automatic login only continues from its callbacks.
		versionCheck();
		// Replaces the plain Handler from the field initializer with one that clears flag.
		exit_handler();
		// The "app_addshortcut" preference makes the shortcut broadcast happen only once.
		if (!PreferenceUtil.getBooleanSharedData(this, "app_addshortcut", false)) {
			addShortcut();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		retry_alert = false;
		if (dologin_async != null) {
			// Cancels a login still in progress when the activity is destroyed.
			dologin_async.cancel(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On every return from the stopped state, the version is checked again, which can reopen
		// the update dialog or rerun the automatic login.
		retry_alert = true;
		hideProgress();
		versionCheck();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		retry_alert = false;
	}

	/**
	 * 홈 화면에 이 액티비티를 실행하는 바로가기를 추가함
	 */
	private void addShortcut() {
		// Adding shortcut for this activity on Home screen
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClassName(this, getClass().getName());
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.attend_ico);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// The "duplicate" extra set to false asks the launcher not to add a second icon when it
		// handles the install-shortcut broadcast.
		addIntent.putExtra("duplicate", false);
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(addIntent);
		PreferenceUtil.setBooleanSharedData(this, "app_addshortcut", true);
	}

	/**
	 * UI의 입력창 및 버튼 객체를 만들고 리스너를 등록함
	 */
	private void initUI() {
		// 아이디, 비밀번호 입력창 및 로그인 버튼
		et_id = (EditText) findViewById(R.id.et_id);
		et_pw = (EditText) findViewById(R.id.et_pw);
		// The password field's key listener lets Enter submit the form through onKey.
		et_pw.setOnKeyListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	/**
	 * 로그인 입력 부분이 자동로그인 시, 화면에서 보이지 않도록 세팅한다.
	 */
	public void layout_login_invisible() {
		et_id.setVisibility(View.INVISIBLE);
		et_pw.setVisibility(View.INVISIBLE);
		btn_login.setVisibility(View.INVISIBLE);
	}

	/**
	 * 로그인 입력 부분이 화면에서 보이도록 세팅한다.
	 */
	public void layout_login_visible() {
		et_id.setVisibility(View.VISIBLE);
		et_pw.setVisibility(View.VISIBLE);
		btn_login.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		if (view == btn_login) {
			// 로그인 버튼 클릭
			login();
		}
	}

	/**
	 * 입력된 아이디, 비밀번호를 확인하고 로그인을 처리하는 메소드
	 */
	public void login() {
		// Reads the values straight from the fields, so login_check works by writing the saved
		// credentials into them first.
		String idStr = et_id.getText().toString();
		String pwdStr = et_pw.getText().toString();

		// 아이디 패스워드 입력 없을 시 오류처리
		if (StringUtil.isEmpty(idStr)) {
			Toast.makeText(this, getResources().getString(R.string.str_login_confm_id), Toast.LENGTH_SHORT).show();
			et_id.requestFocus();
		} else if (StringUtil.isEmpty(pwdStr)) {
			Toast.makeText(this, getResources().getString(R.string.str_login_confm_pw), Toast.LENGTH_SHORT).show();
			et_pw.requestFocus();
		} else {
			// 실제 로그인 처리는 DoLogin에서 진행된다.
			showLoadingProgress();
			// The result comes back through loginListener rather than as a return value.
			dologin_async = new DoLogin(context, idStr, pwdStr, loginListener);
			dologin_async.execute();
		}
	}

	/**
	 * Each callback hides the progress indicator first. A network error also cancels the task, and
	 * an exception both shows the error and turns off automatic login through failLogin.
	 */
	DoLogin.ListenerLogin loginListener = new DoLogin.ListenerLogin() {

		@Override
		public void success() {
			hideProgress();
			successLogin();
		}

		@Override
		public void networkerror() {
			if (dologin_async != null) {
				dologin_async.cancel(true);
			}
			hideProgress();
			showNetworkError();
		}

		@Override
		public void fail() {
			hideProgress();
			failLogin();
		}

		@Override
		public void exception() {
			hideProgress();
			showExceptionError();
			failLogin();
		}
	};

	public void activityFinish() {
		finish();
	}

	/**
	 * 자동로그인이 설정되어 있고 저장된 아이디, 비밀번호가 있으면 로그인을 진행시킴. 최초 로그인 시에는 login
	 * 버튼을 눌러야 하므로 진행되지 않음.
	 */
	public void login_check() {
		// 자동로그인 값이 체크되어있다면 자동로그인처리를 진행한다.
		if (PreferenceUtil.getBooleanSharedData(this, "auto_login", false)) {
			// Both the stored id and the stored password must be non-empty; if either is missing,
			// nothing is submitted.
			if (!StringUtil.isEmpty(PreferenceUtil.getStringSharedData(this, "id", null))
					&& !StringUtil.isEmpty(PreferenceUtil.getStringSharedData(this, "pwd", null))) {
				et_id.setText(PreferenceUtil.getStringSharedData(this, "id", null));
				et_pw.setText(PreferenceUtil.getStringSharedData(this, "pwd", null));
				showLoadingProgress();
				login();
			}
		}
	}

	/**
	 * 로그인 성공시 호출되는 메소드
	 */
	private void successLogin() {
		LogTraceMin.I("successLogin() --------------------------------------------------------");
		// finish() removes this screen, so back from MainActivity does not return to login.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 로그인 실패시 호출되는 메소드
	 */
	private void failLogin() {
		LogTraceMin.I("failLogin() --------------------------------------------------------");
		// Turning off auto_login makes the next launch show the input form instead of logging in
		// again with the same values.
		PreferenceUtil.setBooleanSharedData(this, "auto_login", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter complete_filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Completion broadcasts are received only while the screen is resumed; each one goes to
		// completeReceiver.
		registerReceiver(completeReceiver, complete_filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(completeReceiver);
	}

	// 새 버전이 있을 때 보여주는 업데이트 팝업
	ExtUpdateDialog uploadDialog;

	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Refusing the update closes the login screen instead of continuing to log in.
			uploadDialog.dismiss();
			hideProgress();
			activityFinish();
		}
	};

	ExtUpdateDialog.DialogOnBackListener uploadBackListener = new ExtUpdateDialog.DialogOnBackListener() {
		@Override
		public void onBackPress() {
			// Pressing back on the update dialog skips the update and continues with the automatic
			// login.
			uploadDialog.dismiss();
			// 업데이트 팝업을 닫고 자동로그인을 진행
			login_check();
		}
	};

	AppDownload appUpdate = null;
	View.OnClickListener downloadApkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The AppDownload instance is kept in appUpdate so that completeReceiver can pass it
			// the completion intent.
			appUpdate = new AppDownload(context, downloadUrl);
		}
	};

	View.OnClickListener gotoMarketListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// downloadUrl is set only when versionCheck finds a newer version; the URL is opened
			// in whatever app handles it.
			if (downloadUrl != null) {
				Uri uri = Uri.parse(downloadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	};

	/**
	 * 다운로드 매니저의 다운로드가 완료되면, appUpdate에 전달하도록 리시버 구성
	 */
	private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Completion broadcasts are ignored until an AppDownload has been created.
			if (appUpdate != null) {
				appUpdate.setCompleteReceiver(intent);
			}
		}
	};
	HttpRequest m_req = null;
	String downloadUrl = null;

	/**
	 * 버전체크를 하는 메소드 volley라는 라이브러리를 이용하여 서버와 통신하도록 구성 서버에 등록한 버전과 비교하여
	 * show_newversion 값을 조정함
	 */
	private void versionCheck() {
		// The HttpRequest instance is fetched once and reused each time versionCheck is called
		// again.
		if (m_req == null)
			m_req = HttpRequest.getInstance(this);

		String url = ConstantsHttp.getServerUrl("Admin/", "GetMaxAppVer");
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// The request asks for the highest version registered for this app's system code.
		builder.appendQueryParameter("sysgb", Const.APP_SYSGB);

		m_req.JsonObjectRequest("tagMaxAppVer", true, Request.Method.GET, builder.toString(), null,
				new HttpRequest.ListenerHttpResponse() {

					@Override
					public void success(JSONObject response) {
						// A null response is treated as "no update" and goes straight to the
						// automatic login.
						if (response == null) {
							login_check();
						} else {
							VoVersionApk dataObj = new Gson().fromJson(response.toString(), VoVersionApk.class);

							Log.i("dsu","앱버전체크 : "+ response.toString());
							// APPVER is parsed as an integer version code; for example, a server
							// value of 15 against an installed 14 shows the dialog, while 14
							// against 14 goes to login_check.
							int newAppVersion = Integer.parseInt(dataObj.getAPPVER());
							// The server's version values and download URL are stored in
							// preferences for later use.
							PreferenceUtil.setIntSharedData(context, "app_version", newAppVersion);
							PreferenceUtil.setStringSharedData(context, "app_version_name", dataObj.getVER_NAME());
							PreferenceUtil.setStringSharedData(context, "app_download_url", dataObj.getAPPURL());

							LogTraceMin.I("newAppName : " + dataObj.getVER_NAME());
							LogTraceMin.I("newAppVersion : " + newAppVersion);
							LogTraceMin.I("getAppVersion : " + UIUtil.getAppVersion(context));
							LogTraceMin.I("getAppVersionName : " + UIUtil.getAppVersionName(context));

							if (newAppVersion > UIUtil.getAppVersion(context)) {
								downloadUrl = dataObj.getAPPURL();
								PreferenceUtil.setBooleanSharedData(context, "app_show_newversion", true);
								// A dialog left open from an earlier check, such as one started in
								// onRestart, is closed before a new one is built.
								if (uploadDialog != null) {
									uploadDialog.dismiss();
								}

								// A URL containing ".apk", such as a path ending in "app.apk", is
								// downloaded inside the app; any other URL is opened externally
								// through gotoMarketListener.
								if (downloadUrl.contains(".apk")) {
									uploadDialog = new ExtUpdateDialog(context, dataObj.getCONTENTS(),
											downloadApkListener, cancelListener);
								} else {
									uploadDialog = new ExtUpdateDialog(context, dataObj.getCONTENTS(),
											gotoMarketListener, cancelListener);
								}

								uploadDialog.show();
								uploadDialog.setBackListener(uploadBackListener);
								// 배경화면을 클릭해도 팝업이 꺼지지 않음
								uploadDialog.setCancelable(false);
								uploadDialog.setMessage(dataObj.getCONTENTS());
								uploadDialog.setTitle(R.string.str_cmm_download_title);
							} else {
								PreferenceUtil.setBooleanSharedData(context, "app_show_newversion", false);
								login_check();
							}
						}
					}

					@Override
					public void fail(String str) {
						Log.i("dsu","fail"+str);
						// The fail callback resets the form's visibility and still tries the
						// automatic login.
						if (PreferenceUtil.getBooleanSharedData(context, "auto_login", false)) {
							layout_login_invisible();
						} else {
							layout_login_visible();
						}
						hideProgress();
						login_check();
					}

					@Override
					public void exception(VolleyError error) {
						Log.i("dsu","VolleyError");
						// 자동로그인 여부에 따라 로그인 입력 부분 표시를 설정
						if (PreferenceUtil.getBooleanSharedData(context, "auto_login", false)) {
							layout_login_invisible();
						} else {
							layout_login_visible();
						}
						showExceptionError();
						hideProgress();
					}

					@Override
					public void networkerror() {
						Log.i("dsu","networkerror");
						// 자동로그인 여부에 따라 로그인 입력 부분 표시를 설정
						if (PreferenceUtil.getBooleanSharedData(context, "auto_login", false)) {
							layout_login_invisible();
						} else {
							layout_login_visible();
						}
						hideProgress();
						showNetworkError();
					}

				});
	}

	/**
	 * 종료 핸들러
	 */
	public void exit_handler() {
		// Message 0, which onKeyDown posts with a 2000 ms delay, closes the double-press window.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0)
					flag = false;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// The back key never reaches super; the first press shows a toast and arms flag, and a
		// second press within two seconds finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!flag) {
				Toast.makeText(context, context.getString(R.string.str_cmm_terminate), Toast.LENGTH_SHORT).show();
				flag = true;
				handler.sendEmptyMessageDelayed(0, 2000);
			} else {
				activityFinish();
			}
		} else
			ret = super.onKeyDown(keyCode, event);

		return ret;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		// Reacting only to ACTION_DOWN keeps the matching key-up from starting a second login;
		// returning true marks the key as handled.
		if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// 엔터 입력 시 , login 호출
			login();
			result = true;
		}
		return result;
	}
}
