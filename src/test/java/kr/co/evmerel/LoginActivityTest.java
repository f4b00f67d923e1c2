/*
 * Drives LoginActivity end to end against a local server: the start-up version check and
 * home-screen shortcut, manual and automatic login, the update dialog with its download and store
 * paths, missing network, an unreachable server, and the double-back exit. Helpers count shortcut
 * broadcasts, seed a saved login in shared preferences, detect AppDownload's polling thread from
 * live stack traces, and assert the hand-off to MainActivity. AppTestBase resets the app's statics
 * before each test.
 */
package kr.co.evmerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.co.evmerel.activity.LoginActivity;
import kr.co.evmerel.activity.MainActivity;
import kr.co.evmerel.common.ConstantsHttp;
import kr.co.evmerel.util.NetworkState;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.widget.dialog.AppDownload;
import kr.co.evmerel.widget.dialog.DialogLoding;
import kr.co.evmerel.widget.dialog.ExtDialog;
import kr.co.evmerel.widget.dialog.ExtUpdateDialog;

public class LoginActivityTest extends AppTestBase {

	/**
	 * Counts the launcher INSTALL_SHORTCUT broadcasts the application has sent so far.
	 */
	private static int shortcutBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) n++;
		}
		return n;
	}

	/** A stored login, as an earlier run leaves it. */
	private static void storeLogin() {
		// Written to the application's preferences before launch, so LoginActivity finds them on
		// start.
		Context app = RuntimeEnvironment.getApplication();
		PreferenceUtil.setBooleanSharedData(app, "auto_login", true);
		PreferenceUtil.setStringSharedData(app, "id", "hanbit");
		PreferenceUtil.setStringSharedData(app, "pwd", "1234");
	}

	/** A thread of AppDownload's is still polling the download. */
	private static boolean downloadPolling() {
		// Every live thread's stack is scanned; the prefix match on the class name also catches
		// nested and anonymous classes such as AppDownload$1.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(AppDownload.class.getName())) return true;
			}
		}
		return false;
	}

	/** LoginActivity finishes and MainActivity is started. */
	private static void assertOpensMain(LoginActivity a) throws Exception {
		waitFor(a::isFinishing);
		// getNextStartedActivity consumes the recorded intent, so each start can be read only
		// once.
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The version check is answered, the form shows; the shortcut goes out once. */
	@Test
	public void startShowsLoginFormAfterVersionCheck() throws Exception {
		startServer(DATA);
		LoginActivity a = launchAnswered();
		// The sample data's APPVER of 1 is what the version check stores under app_version.
		assertEquals(1, PreferenceUtil.getIntSharedData(a, "app_version", -1));
		for (int id : new int[] {R.id.et_id, R.id.et_pw, R.id.btn_login}) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		assertNull(latestDialog());
		// The first start sends exactly one shortcut broadcast and records app_addshortcut.
		assertEquals(1, shortcutBroadcasts());
		assertTrue(PreferenceUtil.getBooleanSharedData(a, "app_addshortcut", false));
		// A second launch, with app_addshortcut already true, must leave the broadcast count at
		// one.
		launchAnswered();
		assertEquals(1, shortcutBroadcasts());
	}

	/** The button logs in, stores the login and opens the main screen. */
	@Test
	public void loginOpensMainAndStoresLogin() throws Exception {
		startServer(DATA);
		LoginActivity a = launchAnswered();
		type(a, "hanbit", "1234");
		a.findViewById(R.id.btn_login).performClick();
		assertOpensMain(a);
		assertTrue(PreferenceUtil.getBooleanSharedData(a, "auto_login", false));
		assertEquals("hanbit", PreferenceUtil.getStringSharedData(a, "id", null));
		assertEquals("1234", PreferenceUtil.getStringSharedData(a, "pwd", null));
		// The center code and name come from the login answer, not from the typed fields.
		assertEquals("C001", PreferenceUtil.getStringSharedData(a, "compcode", null));
		assertEquals("한빛 학원", PreferenceUtil.getStringSharedData(a, "compname", null));
		// today must look like two-digit month, two-digit day and a weekday, in the app's Korean
		// format.
		assertTrue(PreferenceUtil.getStringSharedData(a, "today", "").matches("\\d\\d월 \\d\\d일 .요일"));

		ConstantsHttp.IS_LOCAL_TEST = false; // the production addresses carry the login over TLS
		for (String url : new String[] {ConstantsHttp.getUrl("Attend/", "GetLogin"), ConstantsHttp.getServerUrl("Admin/", "GetMaxAppVer"), ConstantsHttp.PAYMENY_URL}) {
			assertTrue(url, url.startsWith("https://"));
		}
		// Restored so code running after this point keeps building local addresses.
		ConstantsHttp.IS_LOCAL_TEST = true;
	}

	/** Empty fields toast and send nothing; a wrong password (Enter) shows the server's message. */
	@Test
	public void emptyFieldsAndWrongPassword() throws Exception {
		startServer(DATA);
		LoginActivity a = launchAnswered();
		// With both fields empty the id message comes first; after an id is typed, the empty
		// password gives the password message.
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(a.getString(R.string.str_login_confm_id), toast());
		type(a, "hanbit", "");
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(a.getString(R.string.str_login_confm_pw), toast());
		assertNull(latestDialog());

		// auto_login is set true first so that the failed login can be seen clearing it.
		PreferenceUtil.setBooleanSharedData(a, "auto_login", true);
		type(a, "hanbit", "9999");
		// Enter on the password field submits just as the button does.
		enter(a.findViewById(R.id.et_pw));
		waitFor(() -> latestDialog() instanceof ExtDialog);
		assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("아이디 또는 비밀번호가 일치하지 않습니다."));
		assertFalse(PreferenceUtil.getBooleanSharedData(a, "auto_login", true));
		// No started activity means the failed login stays on this screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A stored login hides the form, shows the loading dialog and logs in by itself. */
	@Test
	public void autoLogin() throws Exception {
		startServer(DATA);
		storeLogin();
		LoginActivity a = (LoginActivity) launch().get();
		// Checked right after launch, before waitFor idles the looper for the login answer.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_login).getVisibility());
		// The first dialog ever shown, not the latest, must be the loading dialog.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof DialogLoding);
		assertOpensMain(a);
	}

	/**
	 * Serves data announcing version 2 whose download link is appurl, and returns the activity
	 * once the update dialog with the new contents is showing.
	 */
	private LoginActivity updateShown(String appurl) throws Exception {
		startServer(newerVersion(appurl));
		LoginActivity a = launchAnswered();
		assertTrue(latestDialog() instanceof ExtUpdateDialog);
		assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("새 버전 2.0"));
		return a;
	}

	/** A newer APPVER shows the update dialog; cancel closes the app. */
	@Test
	public void updateCancelClosesApp() throws Exception {
		LoginActivity a = updateShown("http://127.0.0.1/smart-attend-2.0.apk");
		// The right button cancels the update, which finishes the activity.
		latestDialog().findViewById(R.id.btn_alt_right).performClick();
		assertTrue(a.isFinishing());

		// Built without a message, the dialog shows its default text.
		ExtUpdateDialog plain = new ExtUpdateDialog(a);
		plain.show();
		assertTrue(texts(plain.getWindow().getDecorView()).contains("내용없음"));
	}

	/** An .apk is downloaded with DownloadManager; on completion the installer opens on it. */
	@Test
	public void updateDownloadsApkAndOpensInstaller() throws Exception {
		LoginActivity a = updateShown("http://127.0.0.1/smart-attend-2.0.apk");
		// The left button accepts; with an .apk link it starts a download and a progress dialog.
		latestDialog().findViewById(R.id.btn_alt_left).performClick();
		Dialog progress = latestDialog();
		assertTrue(texts(progress.getWindow().getDecorView()).contains("파일을 다운로드 중입니다."));
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = null;
		// Request ids are not known to the test, so ids 0 to 99 are probed until one is found.
		for (long id = 0; request == null && id < 100; id++) request = shadowOf(dm).getRequest(id);
		assertEquals("http://127.0.0.1/smart-attend-2.0.apk", shadowOf(request).getUri().toString());
		// The request is marked successful before the completion broadcast, which is what makes
		// the receiver open the installer.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Thread.sleep(200);
		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(a.getMainLooper()).idle();
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer must be opened on the download's destination URI.
		assertEquals(shadowOf(request).getDestination(), install.getData());
		// Completion also closes the progress dialog.
		assertFalse(progress.isShowing());

		// a download that fails stops the progress polling
		new AppDownload(a, "http://127.0.0.1/smart-attend-2.0.apk");
		// The second download is the request present whose object differs from the first one.
		DownloadManager.Request failing = null;
		for (long id = 0; id < 100; id++) {
			if (shadowOf(dm).getRequest(id) != null && shadowOf(dm).getRequest(id) != request) failing = shadowOf(dm).getRequest(id);
		}
		// A polling thread must first be seen; once its request reports failure, every such thread
		// must end.
		waitFor(LoginActivityTest::downloadPolling);
		shadowOf(failing).setStatus(DownloadManager.STATUS_FAILED);
		waitFor(() -> !downloadPolling());
	}

	/** Another URL opens with ACTION_VIEW; back closes the dialog and the login goes on. */
	@Test
	public void updateStoreUrlAndBackKey() throws Exception {
		// With a saved login, leaving the update dialog by back lets the automatic login go on.
		storeLogin();
		LoginActivity a = updateShown("http://127.0.0.1/store/smart-attend");
		Dialog update = latestDialog();
		update.findViewById(R.id.btn_alt_left).performClick();
		// A link that does not end the download path opens in a viewer through ACTION_VIEW
		// instead.
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/store/smart-attend", view.getDataString());
		update.onBackPressed();
		assertFalse(update.isShowing());
		assertOpensMain(a);
	}

	/** No network: the network dialog; confirm opens Wi-Fi settings, cancel closes the app. */
	@Test
	public void noNetworkDialog() throws Exception {
		startServer(DATA);
		// Both mobile and Wi-Fi are cleared after the server starts, so launch meets no network.
		noNetwork();
		LoginActivity a = (LoginActivity) launch().get();
		// NetworkState reads the same ConnectivityManager state that was cleared.
		assertFalse(new NetworkState().isNetworkConnected());
		Dialog d = latestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains(a.getString(R.string.str_alt_network_error)));
		// Confirm opens the Wi-Fi settings and closes the dialog.
		d.findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		assertFalse(d.isShowing());
		// The same ExtDialog is shown again to check that it can hide its cancel button and take a
		// new message.
		ExtDialog shownAgain = (ExtDialog) d;
		shownAgain.show();
		shownAgain.hideConfirmCancelButton();
		shownAgain.setDefaultMsg("x");
		assertEquals(View.GONE, d.findViewById(R.id.btn_dialog_no).getVisibility());
		assertEquals("x", ((TextView) d.findViewById(R.id.tv_message_dialog)).getText().toString());
		// A second launch covers the cancel path; its network dialog is now the latest.
		LoginActivity again = (LoginActivity) launch().get();
		latestDialog().findViewById(R.id.btn_dialog_no).performClick();
		assertTrue(again.isFinishing());
	}

	/** The server is down: the exception dialog, whose confirm tries the login again. */
	@Test
	public void serverDownShowsExceptionDialog() throws Exception {
		// The port was opened and closed again, so connections to it are refused.
		pointAt(closedPort());
		LoginActivity login = (LoginActivity) launch().get();
		waitFor(() -> latestDialog() != null && latestDialog().isShowing());
		Dialog d = latestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains(login.getString(R.string.str_alt_exception_error)));
		// Credentials are typed before confirming so the retry has a login to send; the server is
		// still unreachable.
		type(login, "hanbit", "1234");
		d.findViewById(R.id.btn_dialog_ok).performClick();
		assertFalse(d.isShowing());
		// Comparing against d proves a second, new exception dialog appeared after the retry.
		waitFor(() -> latestDialog() != d && latestDialog() instanceof ExtDialog);
		assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(login.getString(R.string.str_alt_exception_error)));
	}

	/** Back twice within 2 s leaves; the first press shows str_cmm_terminate. */
	@Test
	public void backTwiceLeaves() throws Exception {
		startServer(DATA);
		LoginActivity a = launchAnswered();
		// The first press only shows the toast.
		back(a);
		assertEquals(a.getString(R.string.str_cmm_terminate), toast());
		assertFalse(a.isFinishing());
		// After 2.1 seconds of idled time the window has passed, so the next press counts as a
		// first press again and only the third, straight after it, finishes.
		ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
		back(a);
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}
}
