package kr.co.evmerel;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;

import java.nio.file.Paths;

import kr.co.evmerel.stub.AttendServer;
import kr.co.evmerel.util.PreferenceUtil;

/**
 * The start (README): the stand-in server, then LoginActivity through the manifest's launcher
 * intent under Robolectric; waits for the version check to be answered and prints the screen.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		server = AttendServer.start(Integer.getInteger("stub.port", 0),
				Paths.get(System.getProperty("stub.data", DATA.toString())));
		pointAt(server.port());
		System.out.println("stand-in attendance server on " + server.port());
		Activity login = launchAnswered();
		System.out.println("version check answered: APPVER " + PreferenceUtil.getIntSharedData(login, "app_version", -1));
		System.out.println("== " + login.getClass().getName());
		System.out.print(texts(login.getWindow().getDecorView()));
		Dialog d = latestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("== dialog");
			System.out.print(texts(d.getWindow().getDecorView()));
		}
	}
}
