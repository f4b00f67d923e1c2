/*
 * Exercises MainActivity after a real login against a local server: header, check-in grid,
 * check-ins and their refusals, the status tab, sorting, sync, missing network, side menu, logout,
 * the 60-second refresh alarm, version checks on refresh, and the double-back exit. Students are
 * checked in from outside through checkInElsewhere, so the app must reload to see them, and
 * assertions compare the grid's names in order. Helpers read view texts from an activity or
 * dialog, open a student's check-in dialog by grid position, and read the bell SoundPool on
 * BaseActivity through reflection.
 */
package kr.co.evmerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.SoundPool;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.evmerel.activity.LoginActivity;
import kr.co.evmerel.activity.MainActivity;
import kr.co.evmerel.activity.MainLayout;
import kr.co.evmerel.adapter.Tab1FragmentAdapter;
import kr.co.evmerel.common.AutoRefresh;
import kr.co.evmerel.common.BaseActivity;
import kr.co.evmerel.common.ConstantsHttp;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.vo.VoAttnedCheck;
import kr.co.evmerel.widget.dialog.DialogAttend;
import kr.co.evmerel.widget.dialog.DialogLoding;
import kr.co.evmerel.widget.dialog.DialogLogout;
import kr.co.evmerel.widget.dialog.ExtDialog;
import kr.co.evmerel.widget.dialog.ExtUpdateDialog;

public class MainActivityTest extends AppTestBase {

	/**
	 * The five sample students in class-time order and in name order; a check-in removes one name
	 * and the rest keep their order.
	 */
	private static final String BY_TIME = "최하은,이서연,김민준,정도윤,박지호";
	private static final String BY_NAME = "김민준,박지호,이서연,정도윤,최하은";

	private static String text(Object holder, int id) {
		// Dialogs and activities both expose their content through the window's decor view.
		View root = holder instanceof Dialog ? ((Dialog) holder).getWindow().getDecorView() : ((Activity) holder).getWindow().getDecorView();
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The check-in dialog of the grid cell of the given student. */
	private static DialogAttend openAttend(MainActivity main, String name) {
		// The student's position is taken from the rendered names, then the button of a newly
		// built cell at that position is clicked and the dialog it shows is returned as the latest
		// one.
		String[] names = gridNames(main).split(",");
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				grid(main).getAdapter().getView(i, null, grid(main)).findViewById(R.id.btn_attend).performClick();
				return (DialogAttend) latestDialog();
			}
		}
		// A name missing from the grid fails the test.
		throw new AssertionError(name);
	}

	private static ListView statusList(MainActivity main) {
		return (ListView) main.findViewById(R.id.attent_current_list);
	}

	private static ShadowAlarmManager alarms() {
		// Alarms are read from the application's AlarmManager shadow, where the app schedules its
		// refresh.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static boolean bellPlayed(MainActivity main) throws Exception {
		// soundpool is private to BaseActivity and is read from the shared BaseActivity.context,
		// so the shadow can report whether attend_sound was played.
		java.lang.reflect.Field f = BaseActivity.class.getDeclaredField("soundpool");
		f.setAccessible(true);
		return ((ShadowSoundPool) org.robolectric.shadow.api.Shadow.extract((SoundPool) f.get(BaseActivity.context)))
				.wasResourcePlayed(R.raw.attend_sound);
	}

	/** The header shows the server's TODAY, else the local date, the center and the user id. */
	@Test
	public void header() throws Exception {
		MainActivity main = openMain().get();
		// The header shows the today value stored at login.
		assertEquals(PreferenceUtil.getStringSharedData(main, "today", null), text(main, R.id.txt_today));
		assertEquals("한빛 학원", text(main, R.id.txt_compname));
		assertEquals("hanbit", text(main, R.id.txt_userid));
		// Clearing today and calling set_date makes the header fall back to the local date: month
		// and day in the shown format, a space, and getDayofWeek(now, true).
		PreferenceUtil.setStringSharedData(main, "today", null);
		main.set_date();
		Date now = new Date();
		assertEquals(new SimpleDateFormat("MM월 dd일").format(now) + " " + ((BaseActivity) BaseActivity.context).getDayofWeek(now, true),
				text(main, R.id.txt_today));
	}

	/** The grid of students not yet in, in class-time order, with placeholder pictures. */
	@Test
	public void checkGrid() throws Exception {
		MainActivity main = openMain().get();
		// The grid starts in class-time order.
		assertEquals(BY_TIME, gridNames(main));
		View cell = grid(main).getAdapter().getView(0, null, grid(main));
		// The first cell is S004, whose class starts at 13:00.
		assertEquals("S004", ((TextView) cell.findViewById(R.id.txt_userid)).getText().toString());
		assertEquals("13:00", ((TextView) cell.findViewById(R.id.txt_start_tm)).getText().toString());
		android.widget.ImageView img = cell.findViewById(R.id.iv_usr_img);
		// A cell without a picture keeps the ic_profile placeholder.
		assertEquals(R.drawable.ic_profile, shadowOf(img.getDrawable()).getCreatedFromResId());
		// With rows present the empty-state layout stays gone.
		assertEquals(View.GONE, main.findViewById(R.id.layout_nodata).getVisibility());
	}

	/** Jobs 8 and 10: no rows: the empty texts, and the count line with zero. */
	@Test
	public void noRows() throws Exception {
		// replace swaps every occurrence of C001 directly followed by STRT_TM for C002, so none of
		// those rows belong to the logged-in center any more.
		startServer(dataWith("\"COMPCODE\": \"C001\", \"STRT_TM\"", "\"COMPCODE\": \"C002\", \"STRT_TM\""));
		MainActivity main = openMain().get();
		assertEquals("", gridNames(main));
		assertEquals(main.getString(R.string.txt_attend_no_list), text(main, R.id.txt_nodata));
		main.findViewById(R.id.btn_attend_current).performClick();
		waitFor(() -> statusList(main).getAdapter() != null);
		// The status tab shows its own empty text in the same view.
		assertEquals(main.getString(R.string.txt_attendlog_no_list), text(main, R.id.txt_nodata));
		// The count line shows zero students in total and zero present.
		assertEquals("전체 0명 중  0명 출석", text(main, R.id.txt_attend_cnt));
	}

	/** A student checks in with the password (Enter): toast, off the grid, the bell. */
	@Test
	public void checkIn() throws Exception {
		MainActivity main = openMain().get();
		DialogAttend dialog = openAttend(main, "이서연");
		// The dialog title begins with the student's name and a space.
		assertTrue(text(dialog, R.id.txt_attendpopup_title).startsWith("이서연 "));
		((EditText) dialog.findViewById(R.id.et_attendpopup_password)).setText("2222");
		enter(dialog.findViewById(R.id.et_attendpopup_password));
		// The answer arrives on the main looper, so the success toast is awaited rather than
		// checked at once.
		waitFor(() -> main.getString(R.string.txt_attend_success).equals(toast()));
		assertEquals("최하은,김민준,정도윤,박지호", gridNames(main));
		assertFalse(dialog.isShowing());
		// The bell setting is on after AppTestBase's reset, so a check-in plays the sound.
		assertTrue(bellPlayed(main));
	}

	/** Empty and wrong passwords, the "이미" dialog that takes the student off, close. */
	@Test
	public void checkInRefusals() throws Exception {
		MainActivity main = openMain().get();
		DialogAttend dialog = openAttend(main, "최하은");
		// An empty password gives a toast without a request.
		dialog.findViewById(R.id.btn_attend).performClick();
		assertEquals(main.getString(R.string.str_login_confm_pw), toast());
		((EditText) dialog.findViewById(R.id.et_attendpopup_password)).setText("0000");
		dialog.findViewById(R.id.btn_attend).performClick();
		// A wrong password shows the server's message as a toast and leaves the grid unchanged.
		waitFor(() -> "비밀번호가 일치하지 않습니다.".equals(toast()));
		assertEquals(BY_TIME, gridNames(main));

		// After S004 is checked in from outside, this attempt is answered as already done;
		// confirming that dialog closes both dialogs and drops the student from the grid.
		checkInElsewhere("S004", "4444");
		((EditText) dialog.findViewById(R.id.et_attendpopup_password)).setText("4444");
		dialog.findViewById(R.id.btn_attend).performClick();
		waitFor(() -> latestDialog() instanceof ExtDialog);
		Dialog already = latestDialog();
		assertTrue(texts(already.getWindow().getDecorView()).contains("(최하은)님은 이미 출석 처리되었습니다."));
		already.findViewById(R.id.btn_dialog_ok).performClick();
		assertFalse(already.isShowing());
		assertFalse(dialog.isShowing());
		assertEquals("이서연,김민준,정도윤,박지호", gridNames(main));

		DialogAttend other = openAttend(main, "김민준");
		// btn_close closes the dialog without a check-in.
		other.findViewById(R.id.btn_close).performClick();
		assertFalse(other.isShowing());
	}

	/** The status tab lists today's check-ins with times and the count line. */
	@Test
	public void statusTab() throws Exception {
		MainActivity main = openMain().get();
		checkInElsewhere("S003", "3333");
		checkInElsewhere("S001", "1111");
		main.findViewById(R.id.btn_attend_current).performClick();
		waitFor(() -> statusList(main).getAdapter() != null);
		ListView list = statusList(main);
		// Two outside check-ins give two rows.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("박지호", ((TextView) row.findViewById(R.id.txt_username)).getText().toString());
		// Row 0 has a start time as HH:mm and an empty end time.
		assertTrue(((TextView) row.findViewById(R.id.txt_start_tm)).getText().toString().matches("\\d\\d:\\d\\d"));
		assertEquals("", ((TextView) row.findViewById(R.id.txt_end_tm)).getText().toString());
		// The count line: 5 students in total, 2 present.
		assertEquals("전체 5명 중  2명 출석", text(main, R.id.txt_attend_cnt));
		// The sort controls are hidden on the status tab.
		for (int id : new int[] {R.id.imgbutton_sort_name, R.id.imgbutton_sort_time, R.id.txt_sort_name, R.id.txt_sort_time}) {
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		}
		assertTrue(main.findViewById(R.id.btn_attend_current).isSelected());
	}

	/** The status list keeps its scroll place across reloads. */
	@Test
	public void statusListKeepsScrollPlace() throws Exception {
		MainActivity main = openMain().get();
		// All five students are checked in so the list is long enough to scroll.
		for (String[] s : new String[][] {{"S001", "1111"}, {"S002", "2222"}, {"S003", "3333"}, {"S004", "4444"}, {"S005", "5555"}}) {
			checkInElsewhere(s[0], s[1]);
		}
		main.findViewById(R.id.btn_attend_current).performClick();
		waitFor(() -> statusList(main).getAdapter() != null);
		// After setSelection(3) the looper is idled so the layout applies; a first visible
		// position above 0 proves the list moved.
		statusList(main).setSelection(3);
		shadowOf(main.getMainLooper()).idle();
		int place = statusList(main).getFirstVisiblePosition();
		assertTrue(place > 0);
		Object before = statusList(main).getAdapter();
		main.findViewById(R.id.btn_sync).performClick();
		// A reload is recognised by a new adapter object; the first visible position must then
		// match the saved place.
		waitFor(() -> statusList(main).getAdapter() != before);
		shadowOf(main.getMainLooper()).idle();
		assertEquals(place, statusList(main).getFirstVisiblePosition());
	}

	/** Sorting by name and by time; the choice persists and the grid reloads. */
	@Test
	public void sortGrid() throws Exception {
		MainActivity main = openMain().get();
		// Each sort control stores name_sorting at once; the grid order only changes after the
		// reload.
		main.findViewById(R.id.txt_sort_name).performClick();
		assertTrue(PreferenceUtil.getBooleanSharedData(main, "name_sorting", false));
		waitFor(() -> BY_NAME.equals(gridNames(main)));
		main.findViewById(R.id.imgbutton_sort_time).performClick();
		assertFalse(PreferenceUtil.getBooleanSharedData(main, "name_sorting", true));
		waitFor(() -> BY_TIME.equals(gridNames(main)));
		// The name image button sorts by name just as the name text does.
		main.findViewById(R.id.imgbutton_sort_name).performClick();
		waitFor(() -> BY_NAME.equals(gridNames(main)));

		// a cell's picture follows the sorted order; an empty IMG_PATH keeps the placeholder
		List<VoAttnedCheck> byTime = new ArrayList<>();
		// Two rows are built by hand: one with an empty IMG_PATH, one with a profile.png address
		// on the server.
		for (String[] s : new String[][] {{"최하은", ""}, {"김민준", ConstantsHttp.getUrl("Attend/", "profile.png")}}) {
			VoAttnedCheck v = new VoAttnedCheck();
			v.setUSERNAME(s[0]);
			v.setIMG_PATH(s[1]);
			byTime.add(v);
		}
		// Name sorting is still on from above, and row 1 must show the student given first in the
		// list.
		Tab1FragmentAdapter adapter = new Tab1FragmentAdapter(main, byTime, grid(main));
		ImageView picture = adapter.getView(0, null, grid(main)).findViewById(R.id.iv_usr_img);
		View last = adapter.getView(1, null, grid(main));
		assertEquals("최하은", ((TextView) last.findViewById(R.id.txt_username)).getText().toString());
		// Row 0's picture must end up as a drawable not made from the placeholder, which shows it
		// was loaded from the address.
		waitFor(() -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_profile);
	}

	/** The sync button reloads the tab in view with the loading dialog. */
	@Test
	public void syncReloads() throws Exception {
		MainActivity main = openMain().get();
		checkInElsewhere("S005", "5555");
		main.findViewById(R.id.btn_sync).performClick();
		// The loading dialog is showing right after the click, before the answer.
		assertTrue(latestDialog() instanceof DialogLoding && latestDialog().isShowing());
		// The reload drops S005, whom the outside check-in marked present.
		waitFor(() -> "최하은,이서연,김민준,박지호".equals(gridNames(main)));
		assertFalse(latestDialog().isShowing());
	}

	/** Jobs 9 and 12 without a network: the network dialogs open the Wi-Fi settings. */
	@Test
	public void noNetworkOpensWifiSettings() throws Exception {
		MainActivity main = openMain().get();
		DialogAttend dialog = openAttend(main, "이서연");
		((EditText) dialog.findViewById(R.id.et_attendpopup_password)).setText("2222");
		// The network is cut after the password is typed, so both the check-in button and sync
		// meet no network.
		noNetwork();
		for (View button : new View[] {dialog.findViewById(R.id.btn_attend), main.findViewById(R.id.btn_sync)}) {
			button.performClick();
			Dialog network = latestDialog();
			assertTrue(texts(network.getWindow().getDecorView()).contains(main.getString(R.string.str_alt_network_error)));
			network.findViewById(R.id.btn_dialog_ok).performClick();
			assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
			assertFalse(network.isShowing());
		}
	}

	/** The side menu opens and closes, back closes it first; the bell row persists. */
	@Test
	public void sideMenu() throws Exception {
		MainActivity main = openMain().get();
		// mainlayout is a static field of MainActivity holding the layout that toggles the menu.
		MainLayout layout = MainActivity.mainlayout;
		main.findViewById(R.id.btn_menu).performClick();
		assertTrue(layout.isMenuShown());
		main.findViewById(R.id.btn_menu).performClick();
		assertFalse(layout.isMenuShown());
		main.findViewById(R.id.btn_menu).performClick();
		// With the menu open, back closes it first: the activity does not finish and no exit toast
		// appears.
		back(main);
		assertFalse(layout.isMenuShown());
		assertFalse(main.isFinishing());
		assertNull(toast());

		ListView menu = main.findViewById(R.id.listview_slidingdrawer);
		View bell = menu.getAdapter().getView(0, null, menu);
		assertEquals(main.getString(R.string.txt_menu1), ((TextView) bell.findViewById(R.id.txt_menu_title)).getText().toString());
		// The toggle in the bell row turns login_bell off, and the check-in after it must not play
		// the sound.
		bell.findViewById(R.id.tooglebutton_souond).performClick();
		assertFalse(PreferenceUtil.getBooleanSharedData(main, "login_bell", true));
		DialogAttend dialog = openAttend(main, "정도윤");
		((EditText) dialog.findViewById(R.id.et_attendpopup_password)).setText("5555");
		dialog.findViewById(R.id.btn_attend).performClick();
		waitFor(() -> !dialog.isShowing());
		assertFalse(bellPlayed(main));

		// Menu item 1 opens the logout dialog.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		assertTrue(latestDialog() instanceof DialogLogout);
	}

	/** Logout with the stored password; another or none is refused. */
	@Test
	public void logout() throws Exception {
		MainActivity main = openMain().get();
		// Built directly, as the menu would build it.
		DialogLogout dialog = new DialogLogout(main);
		dialog.show();
		// An empty password is refused with a toast, and a wrong one with the failure toast.
		dialog.findViewById(R.id.btn_logout).performClick();
		assertEquals(main.getString(R.string.str_login_confm_pw), toast());
		((EditText) dialog.findViewById(R.id.et_logoutpopup_password)).setText("9999");
		dialog.findViewById(R.id.btn_logout).performClick();
		assertEquals(main.getString(R.string.txt_logout_fail), toast());
		assertFalse(main.isFinishing());
		((EditText) dialog.findViewById(R.id.et_logoutpopup_password)).setText("1234");
		// Enter with the stored password 1234 logs out and finishes the activity.
		enter(dialog.findViewById(R.id.et_logoutpopup_password));
		assertTrue(main.isFinishing());
		// Logout clears auto_login, the password and the center code.
		assertFalse(PreferenceUtil.getBooleanSharedData(main, "auto_login", true));
		assertNull(PreferenceUtil.getStringSharedData(main, "pwd", null));
		assertNull(PreferenceUtil.getStringSharedData(main, "compcode", null));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Reset so that only dialogs of the new LoginActivity are counted.
		ShadowDialog.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.et_id).getVisibility());
		// With the saved login cleared the form shows and no dialog is opened.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	/** The alarm reloads every 60 s on the check tab; status tab, leaving, screen off cancel it. */
	@Test
	public void autoRefresh() throws Exception {
		ActivityController<MainActivity> c = openMain();
		MainActivity main = c.get();
		// Opening the check tab schedules an alarm whose intent targets AutoRefresh.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(AutoRefresh.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		checkInElsewhere("S004", "4444");
		// Firing it reloads the grid without S004 and schedules the next alarm.
		alarms().fireAlarm(alarm);
		shadowOf(main.getMainLooper()).idle();
		waitFor(() -> "이서연,김민준,정도윤,박지호".equals(gridNames(main)));
		assertNotNull(alarms().peekNextScheduledAlarm());

		main.findViewById(R.id.btn_attend_current).performClick();
		// Switching to the status tab cancels the alarm, and screen on does not bring it back
		// while that tab is shown.
		assertNull(alarms().peekNextScheduledAlarm());
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(main.getMainLooper()).idle();
		assertNull(alarms().peekNextScheduledAlarm());
		main.findViewById(R.id.btn_attend_check).performClick();
		// Returning to the check tab schedules it again.
		assertNotNull(alarms().peekNextScheduledAlarm());

		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(main.getMainLooper()).idle();
		// Screen off cancels the alarm; a check-in made meanwhile appears once screen on
		// reschedules and reloads.
		assertNull(alarms().peekNextScheduledAlarm());
		checkInElsewhere("S002", "2222");
		main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(main.getMainLooper()).idle();
		assertNotNull(alarms().peekNextScheduledAlarm());
		waitFor(() -> "김민준,정도윤,박지호".equals(gridNames(main)));

		c.userLeaving();
		// userLeaving cancels the alarm too.
		assertNull(alarms().peekNextScheduledAlarm());
	}

	/** Every refresh also checks the version and shows the update dialog when newer. */
	@Test
	public void refreshesCheckVersion() throws Exception {
		ActivityController<MainActivity> c = openMain();
		MainActivity main = c.get();
		// The server is replaced by one announcing version 2; startServer points the app at its
		// new port.
		server.stop();
		startServer(newerVersion("http://127.0.0.1/smart-attend-2.0.apk"));
		// Six triggers, each of which must lead to a version check: the alarm, both tab buttons,
		// name sorting, screen on and a rotation to landscape.
		Runnable[] triggers = {
				() -> alarms().fireAlarm(alarms().peekNextScheduledAlarm()),
				() -> main.findViewById(R.id.btn_attend_current).performClick(),
				() -> main.findViewById(R.id.btn_attend_check).performClick(),
				() -> main.findViewById(R.id.txt_sort_name).performClick(),
				() -> main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON)),
				() -> {
					Configuration land = new Configuration(main.getResources().getConfiguration());
					land.orientation = Configuration.ORIENTATION_LANDSCAPE;
					c.configurationChange(land);
				},
		};
		for (Runnable trigger : triggers) {
			// Reset so latestDialog can only be a dialog the trigger caused.
			ShadowDialog.reset();
			trigger.run();
			waitFor(() -> latestDialog() instanceof ExtUpdateDialog);
			Dialog update = latestDialog();
			assertTrue(texts(update.getWindow().getDecorView()).contains("새 버전 2.0"));
			// Back dismisses the update dialog without finishing the activity.
			update.onBackPressed();
			assertFalse(update.isShowing());
		}
		assertFalse(main.isFinishing());
		ShadowDialog.reset();
		main.findViewById(R.id.btn_sync).performClick();
		// After a sync, the alarm still leads to the update dialog, and its right button finishes
		// the activity.
		triggers[0].run();
		waitFor(() -> latestDialog() instanceof ExtUpdateDialog);
		latestDialog().findViewById(R.id.btn_alt_right).performClick();
		assertTrue(main.isFinishing());
	}

	/** On the main screen too, back twice leaves, the first press shows str_cmm_terminate. */
	@Test
	public void backTwiceLeaves() throws Exception {
		MainActivity main = openMain().get();
		back(main);
		assertEquals(main.getString(R.string.str_cmm_terminate), toast());
		assertFalse(main.isFinishing());
		// A second press straight after the first finishes the activity.
		back(main);
		assertTrue(main.isFinishing());
	}
}
