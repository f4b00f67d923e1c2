/*
 * Exercises pieces of the app against the local server that startServer(DATA) brings up before
 * each network test: image loading through ExtImageView and ImageUtil, HttpRequest's listener
 * callbacks, and the date helpers of BaseActivity. The network tests take URLs from
 * ConstantsHttp.getUrl, and asynchronous results are awaited with waitFor before they are
 * asserted.
 */
package kr.co.evmerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kr.co.evmerel.common.BaseActivity;
import kr.co.evmerel.common.ConstantsHttp;
import kr.co.evmerel.common.HttpRequest;
import kr.co.evmerel.util.ImageUtil;
import kr.co.evmerel.widget.ExtImageView;

public class PartsTest extends AppTestBase {

	private String picture() {
		// Shared by both image tests; the extra and full tests append a query so their cache keys
		// differ from this plain URL.
		return ConstantsHttp.getUrl("Attend/", "profile.png");
	}

	/** ExtImageView loads through Universal Image Loader, or through ImageUtil with true. */
	@Test
	public void extImageView() throws Exception {
		startServer(DATA);
		ExtImageView uil = new ExtImageView(RuntimeEnvironment.getApplication());
		// The two-argument call takes the Universal Image Loader path, so the first drawable is
		// the User placeholder, checked by its resource id.
		uil.setImageURL(picture(), ExtImageView.DefaultLoadingImage.User);
		Drawable placeholder = uil.getDrawable();
		assertEquals(R.drawable.ic_profile, shadowOf(placeholder).getCreatedFromResId());
		// Waiting for a drawable other than the placeholder proves the network image arrived; the
		// null cache lookup after it shows this path skips ImageUtil's cache.
		waitFor(() -> uil.getDrawable() != null && uil.getDrawable() != placeholder);
		assertNull(ImageUtil.getCacheImg(picture()));

		String viaUtil = picture() + "?extra";
		ExtImageView extra = new ExtImageView(RuntimeEnvironment.getApplication());
		// The trailing true routes the load through ImageUtil, which the cache entry for viaUtil
		// confirms.
		extra.setImageURL(viaUtil, ExtImageView.DefaultLoadingImage.Default, true);
		waitFor(() -> extra.getDrawable() != null);
		assertNotNull(ImageUtil.getCacheImg(viaUtil));
	}

	/** ImageUtil from a full URL or a path under api/Attend/, its cache, EXIF rotation. */
	@Test
	public void imageUtil() throws Exception {
		startServer(DATA);
		Bitmap byPath = ImageUtil.getImageBitmapFromPath("profile.png");
		assertNotNull(byPath);
		// assertSame checks identity, so the cache must hold the very bitmap returned, keyed by
		// the bare path it was asked for.
		assertSame(byPath, ImageUtil.getCacheImg("profile.png"));
		String full = picture() + "?full";
		// With false the bitmap is still fetched but not cached, as the next line shows.
		assertNotNull(ImageUtil.getImageBitmapFromURL(full, false));
		assertNull(ImageUtil.getCacheImg(full));
		// A name the server does not serve yields null even with caching on.
		assertNull(ImageUtil.getImageBitmapFromURL(ConstantsHttp.getUrl("Attend/", "missing.png"), true));

		assertEquals(90, ImageUtil.exifOrientationToDegrees(ExifInterface.ORIENTATION_ROTATE_90));
		assertEquals(180, ImageUtil.exifOrientationToDegrees(ExifInterface.ORIENTATION_ROTATE_180));
		assertEquals(270, ImageUtil.exifOrientationToDegrees(ExifInterface.ORIENTATION_ROTATE_270));
		assertEquals(0, ImageUtil.exifOrientationToDegrees(ExifInterface.ORIENTATION_NORMAL));
		// A 4x2 bitmap turned 90 degrees comes back 2 wide and 4 high.
		Bitmap turned = ImageUtil.rotate(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888), 90);
		assertEquals(2, turned.getWidth());
		assertEquals(4, turned.getHeight());
		Bitmap kept = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		// When the file cannot be read for EXIF data, the same bitmap instance is returned
		// unrotated.
		assertSame(kept, ImageUtil.rotateSetting(kept, "/nonexistent.jpg"));
	}

	/** Answers of HttpRequest's listeners, as "kind:detail". */
	private static class Answers implements HttpRequest.ListenerHttpStringResponse, HttpRequest.SrchListenerHttpResponse {
		/**
		 * Every callback appends here in arrival order, and all requests share one instance, so
		 * each request is followed by next() before the next is sent.
		 */
		final List<String> got = new ArrayList<>();
		public void networkerror() { got.add("networkerror"); }
		public void success(String result) { got.add("success:" + result); }
		public void success(JSONObject response) { got.add("success:" + response); }
		public void exception(VolleyError error) { got.add("exception"); }
		public void fail(String str) { got.add("fail:" + str); }
		public void fail(JSONObject str) { got.add("fail:" + str.optString("RES_MSG")); }

		/**
		 * Blocks until an answer exists, then removes the oldest, so answers pair with requests in
		 * order.
		 */
		String next() throws InterruptedException {
			waitFor(() -> !got.isEmpty());
			return got.remove(0);
		}
	}

	/** StringRequest and SrchJsonObjectRequest answer through their listeners, failure included. */
	@Test
	public void httpRequests() throws Exception {
		startServer(DATA);
		HttpRequest req = HttpRequest.getInstance(RuntimeEnvironment.getApplication());
		Answers a = new Answers();
		HashMap<String, String> form = new HashMap<>();
		form.put("USERID", "S001");
		req.StringRequest("t", true, Request.Method.POST, ConstantsHttp.getUrl("Attend/", "SetAttend?USERID=S001&PWD=1111"), form, a);
		assertTrue(a.next().startsWith("success:{\"RES_CODE\":0"));

		req.SrchJsonObjectRequest("t", true, Request.Method.GET, ConstantsHttp.getUrl("Attend/", "GetLogin?USERID=hanbit&PWD=1234"), null, a);
		assertTrue(a.next().contains("\"COMPCODE\":\"C001\""));
		// A wrong password answers through fail(JSONObject), which records only RES_MSG.
		req.SrchJsonObjectRequest("t", true, Request.Method.GET, ConstantsHttp.getUrl("Attend/", "GetLogin?USERID=hanbit&PWD=0"), null, a);
		assertEquals("fail:아이디 또는 비밀번호가 일치하지 않습니다.", a.next());

		// Later requests go to a port with no listener; both request kinds then report through
		// exception, not networkerror.
		pointAt(closedPort());
		req.StringRequest("t", true, Request.Method.GET, ConstantsHttp.getUrl("Attend/", "GetAttend"), null, a);
		assertEquals("exception", a.next());
		req.SrchJsonObjectRequest("t", true, Request.Method.GET, ConstantsHttp.getUrl("Attend/", "GetAttend"), null, a);
		assertEquals("exception", a.next());
	}

	/** The weekday in Korean and English, and stringtoDate. */
	@Test
	public void dateHelpers() {
		BaseActivity base = Robolectric.buildActivity(BaseActivity.class).get();
		Calendar c = Calendar.getInstance();
		String[][] week = {{"일요일", "Sun"}, {"월요일", "Mon"}, {"화요일", "Tue"}, {"수요일", "Wed"}, {"목요일", "Thu"}, {"금요일", "Fri"}, {"토요일", "Sat"}};
		for (int day = 0; day < 7; day++) {
			// The loop begins on a Sunday, so index day lines up with the Sunday-first rows of
			// week.
			c.set(2026, Calendar.DECEMBER, 13 + day);
			assertEquals(week[day][0], base.getDayofWeek(c.getTime(), true));
			assertEquals(week[day][1], base.getDayofWeek(c.getTime(), false));
		}
		c.setTime(base.stringtoDate("2026-12-16", "yyyy-MM-dd"));
		assertEquals(16, c.get(Calendar.DAY_OF_MONTH));
		// Text that does not match the pattern gives null rather than an exception.
		assertNull(base.stringtoDate("16 December", "yyyy-MM-dd"));
	}
}
