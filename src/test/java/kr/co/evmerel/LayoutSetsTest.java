/*
 * Verifies that the app picks the tablet or phone layout set and that every screen, list row and
 * dialog uses that set's text sizes. Each test may set a tablet user agent, then walk logs in
 * against a local server, opens the status tab, and compares named text views and newly built
 * dialogs against one text size and one larger title size.
 */
package kr.co.evmerel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboWebSettings;

import kr.co.evmerel.activity.MainActivity;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.widget.dialog.DialogAttend;
import kr.co.evmerel.widget.dialog.DialogLoding;
import kr.co.evmerel.widget.dialog.DialogLogout;
import kr.co.evmerel.widget.dialog.ExtAlertDialogCnfm;
import kr.co.evmerel.widget.dialog.ExtDialog;
import kr.co.evmerel.widget.dialog.ExtUpdateDialog;

/** Every screen, list row and dialog opens in the tablet (*1) and the phone (*2) set. */
public class LayoutSetsTest extends AppTestBase {

	@After
	public void phoneAgain() {
		// Clears the tablet user agent so tests that run afterwards see the phone set.
		RoboWebSettings.setDefaultUserAgentOverride(null);
	}

	private static float size(View root, int id) {
		return ((TextView) root.findViewById(id)).getTextSize();
	}

	/**
	 * Each dialog is measured while shown and then dismissed, so it is closed before the next one
	 * is built.
	 */
	private static float size(Dialog d, int id) {
		d.show();
		float s = size(d.getWindow().getDecorView(), id);
		d.dismiss();
		return s;
	}

	/** The text sizes of each layout of the set in use: text, then titles (larger). */
	private void walk(boolean tablet, float text, float title) throws Exception {
		startServer(DATA);
		// One check-in gives the status list a first row to measure further on.
		checkInElsewhere("S001", "1111");
		Activity login = launchAnswered();
		// The default passed is the opposite of the expected flag, so a missing check_tablet value
		// also fails.
		assertEquals(tablet, PreferenceUtil.getBooleanSharedData(login, "check_tablet", !tablet));
		assertEquals(text, size(login.getWindow().getDecorView(), R.id.et_id), 0);
		MainActivity main = openMain().get();
		View root = main.getWindow().getDecorView();
		assertEquals(text, size(root, R.id.txt_compname), 0);
		assertEquals(title, size(root, R.id.txt_nodata), 0);
		// Row views are built by the adapter with a null convertView, so the row layout itself is
		// measured.
		assertEquals(text, size(grid(main).getAdapter().getView(0, null, grid(main)), R.id.txt_userid), 0);
		ListView menu = main.findViewById(R.id.listview_slidingdrawer);
		assertEquals(text, size(menu.getAdapter().getView(0, null, menu), R.id.txt_menu_title), 0);
		main.findViewById(R.id.btn_attend_current).performClick();
		ListView status = main.findViewById(R.id.attent_current_list);
		// The status list loads through a request, so its adapter appears only after the looper is
		// idled.
		waitFor(() -> status.getAdapter() != null);
		assertEquals(text, size(status.getAdapter().getView(0, null, status), R.id.txt_username), 0);

		assertEquals(text, size(new DialogAttend(main, "이서연", "S002", 0, null), R.id.et_attendpopup_password), 0);
		assertEquals(text, size(new DialogLogout(main), R.id.et_logoutpopup_password), 0);
		assertEquals(text, size(new ExtDialog(main), R.id.tv_message_dialog), 0);
		assertEquals(text, size(new ExtUpdateDialog(main, "새 버전", null, null), R.id.tv_alt_msg), 0);
		assertEquals(text, size(new ExtAlertDialogCnfm(main, "확인"), R.id.tv_alt_msg), 0);
		assertEquals(text, size(new DialogLoding(main), R.id.tv_loding_text), 0);
	}

	@Test
	public void tabletSet() throws Exception {
		RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 15; Tablet) Safari/537.36");
		// The tablet set expects getTextSize values of 22 for text and 28 for titles; phoneSet,
		// with no override, expects 15 and 18.
		walk(true, 22, 28);
	}

	@Test
	public void phoneSet() throws Exception {
		walk(false, 15, 18);
	}
}
