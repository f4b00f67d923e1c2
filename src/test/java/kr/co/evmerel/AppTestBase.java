package kr.co.evmerel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import kr.co.evmerel.activity.LoginActivity;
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
