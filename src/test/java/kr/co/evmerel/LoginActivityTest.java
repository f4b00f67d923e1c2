package kr.co.evmerel;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;

import kr.co.evmerel.activity.LoginActivity;

public class LoginActivityTest extends AppTestBase {

	/** Job 5: the server is down: the exception dialog. */
	@Test
	public void serverDownShowsExceptionDialog() throws Exception {
		pointAt(closedPort());
		LoginActivity login = (LoginActivity) launch().get();
		waitFor(() -> latestDialog() != null && latestDialog().isShowing());
		Dialog d = latestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains(login.getString(R.string.str_alt_exception_error)));
	}
}
