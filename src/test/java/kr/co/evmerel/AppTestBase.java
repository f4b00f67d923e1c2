package kr.co.evmerel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import kr.co.evmerel.activity.LoginActivity;
import kr.co.evmerel.activity.MainActivity;
import kr.co.evmerel.activity.MainFragment;
import kr.co.evmerel.common.ScreenReceiver;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.common.ConstantsHttp;
import kr.co.evmerel.common.HttpRequest;
import kr.co.evmerel.stub.AttendServer;

/** Points the app at a port on this machine and starts it as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final Path DATA = Paths.get("stubs/attend-data.json");
	protected AttendServer server;

	@Before
	public void resetApp() throws Exception {
		MainFragment.display_state = 0;
		MainActivity.showloadingprogress = false;
		ScreenReceiver.screen_off = false;
		PreferenceUtil.PREF_NAME_SORT_SETTING = false;
		PreferenceUtil.PREF_LOGIN_BELL_SETTING = true;
		// the app keeps its request queue in statics; each test starts as a fresh process would
		for (String f : new String[] {"instance", "context"}) {
			Field field = HttpRequest.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
		LoginActivity.retry_alert = false;
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** A copy of the sample data with texts replaced: from, to, from, to... */
	protected static Path dataWith(String... fromTo) throws Exception {
		String text = new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8);
		for (int i = 0; i < fromTo.length; i += 2) {
			if (!text.contains(fromTo[i])) throw new AssertionError(fromTo[i]);
			text = text.replace(fromTo[i], fromTo[i + 1]);
		}
		Path copy = Files.createTempFile("attend-data", ".json");
		copy.toFile().deleteOnExit();
		Files.write(copy, text.getBytes(StandardCharsets.UTF_8));
		return copy;
	}

	/** The sample data with a newer version (APPVER 2) whose APPURL is given. */
	protected static Path newerVersion(String appurl) throws Exception {
		return dataWith("\"APPVER\": \"1\"", "\"APPVER\": \"2\"",
				"\"CONTENTS\": \"스마트 출석부 1.0\"", "\"CONTENTS\": \"새 버전 2.0\"",
				"http://127.0.0.1/smart-attend-1.0.apk", appurl);
	}

	/** Another kiosk checks a student in, straight at the server. */
	protected void checkInElsewhere(String id, String pwd) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/api/Attend/SetAttend?USERID=" + id + "&PWD=" + pwd).openConnection();
		c.setRequestMethod("POST");
		if (c.getResponseCode() != 200) throw new AssertionError(c.getResponseCode());
		c.disconnect();
	}

	/** LoginActivity from the launcher once its version check is answered. */
	protected static LoginActivity launchAnswered() throws Exception {
		LoginActivity login = (LoginActivity) launch().get();
		waitFor(() -> PreferenceUtil.getIntSharedData(login, "app_version", -1) != -1 || latestDialog() != null);
		return login;
	}

	protected static void type(LoginActivity a, String id, String pw) {
		((EditText) a.findViewById(R.id.et_id)).setText(id);
		((EditText) a.findViewById(R.id.et_pw)).setText(pw);
	}

	/** The kiosk account logs in; MainActivity starts with the intent LoginActivity sent. */
	protected ActivityController<MainActivity> openMain() throws Exception {
		if (server == null) startServer(DATA);
		LoginActivity login = launchAnswered();
		type(login, "hanbit", "1234");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		waitFor(() -> grid(main.get()).getAdapter() != null);
		return main;
	}

	protected static GridView grid(Activity main) {
		return (GridView) main.findViewById(R.id.attent_check_list);
	}

	/** Names in the check grid, in its order. */
	protected static String gridNames(Activity main) {
		StringBuilder sb = new StringBuilder();
		Adapter a = grid(main).getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			TextView name = a.getView(i, null, grid(main)).findViewById(R.id.txt_username);
			sb.append(i == 0 ? "" : ",").append(name.getText());
		}
		return sb.toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Presses back on the activity (key down). */
	protected static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	protected static void enter(View v) {
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** The stand-in server on a free port, and the app pointed at it. */
	protected void startServer(Path data) throws Exception {
		server = AttendServer.start(0, data);
		pointAt(server.port());
	}

	protected static void pointAt(int port) {
		ConstantsHttp.IS_LOCAL_TEST = true;
		ConstantsHttp.REQUEST_SERVER_IP = "http://127.0.0.1:" + port + "/";
		ConstantsHttp.REQUEST_DOMAIN_IP = ConstantsHttp.REQUEST_SERVER_IP;
	}

	/** Neither mobile nor Wi-Fi is connected. */
	protected static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
	}

	protected static int closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** LoginActivity through the manifest's launcher intent. */
	protected static ActivityController<? extends Activity> launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("kr.co.evmerel");
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, launcher).setup();
	}

	/** Idles the main looper, where Volley answers, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** All texts shown under a view. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			sb.append(t.getText().length() == 0 && t.getHint() != null ? "[" + t.getHint() + "]" : t.getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
		}
		return sb.toString();
	}
}
