/*
 * Robolectric tests that start the app against the server that TestSupport.server() brings up
 * before each test, then check the first tab shown, the saved account's token and where the splash
 * ad leads. The layout test walks every bottom tab twice, signed out and then signed in. For each
 * tab, walkTheTabs gathers the clickable views and clickable lists with controls(), then touches
 * each reachable one with touch(), which fails unless the touch produced a click. Any activity or
 * dialog a touch opens is checked the same way and then closed, so the next control is touched on
 * the main screen again.
 */
package com.alvitix.cjd.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start: auto-login with the saved account, the splash ad, then the main screen on its 查询 tab. */
@RunWith(RobolectricTestRunner.class)
public class StartAppActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void noSavedUserReachesTheSearchTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.startApp()).setup().get();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_search)).isChecked());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("searchFragment").isVisible());
	}

	@Test
	public void savedUserLogsInAndWrongPasswordIsCleared() throws Exception {
		UserInfo user = TestSupport.loggedIn("13900000701", "secret7");
		TestSupport.startApp();
		UserInfo kept = SharedPreferencesUtil.getUser(RuntimeEnvironment.getApplication());
		assertEquals(user.getToken(), kept.getToken());
		// The token the start-up login saved must be one the server accepts, so a later
		// authenticated call answers response_code "200".
		assertEquals("200", TestSupport.post("information", "userId", kept.getUserId(), "token", kept.getToken())
				.getJSONObject("info").getString("response_code"));

		// Only the stored password changes, so the next start-up login with it is refused, and the
		// saved token is expected to come back as the empty string.
		kept.setPassword("wrong7");
		SharedPreferencesUtil.saveUser(RuntimeEnvironment.getApplication(), kept);
		TestSupport.startApp();
		assertEquals("", SharedPreferencesUtil.getUser(RuntimeEnvironment.getApplication()).getToken());
	}

	@Test
	public void tappingTheSplashAdOpensItsPage() throws Exception {
		TestSupport.startApp();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.img_splash).performClick();
		Intent page = shadowOf(splash).getNextStartedActivity();
		assertEquals(ShowHTML.class.getName(), page.getComponent().getClassName());
		// The ad page's url must be the jumpUrl that start-up stored in the "splash" preferences,
		// not a fixed address.
		assertEquals(SharedPreferencesUtil.readSharedPreferences("splash", splash).get("jumpUrl"), page.getStringExtra("url"));
		assertEquals("Splash", SharedPreferencesUtil.getLoginFrom(splash));
	}

	/**
	 * A phone of 360 x 740 dp, signed out and signed in: each tab, and each screen or dialog that a touch on a tab
	 * opens, shows every control with a size and inside its window, and a touch at a tab's control reaches it.
	 */
	@Test
	@Config(qualifiers = "w360dp-h740dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void everyControlOnTheWayInIsOnScreenAndReachedByATouch() throws Exception {
		walkTheTabs();
		TestSupport.paidPackage(TestSupport.loggedIn("13900000702", "secret7"), 1);
		walkTheTabs();
	}

	private static void walkTheTabs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.startApp()).setup().get();
		// Each tab is touched through the same touch() check as every other control, so a tab
		// button hidden behind another view fails the test.
		for (int tab : new int[] {R.id.rb_find, R.id.rb_search, R.id.rb_reporter, R.id.rb_carsource, R.id.rb_account}) {
			touch(main.findViewById(tab));
			for (View control : controls(main.findViewById(R.id.framelayout), new ArrayList<View>())) {
				// A list is touched on a row, because AdapterView.performItemClick sends
				// TYPE_VIEW_CLICKED from the row view, which is where touch() listens.
				View target = control instanceof AdapterView ? firstRow(control) : control;
				if (target == null || !target.isShown() || middle(target) == null || target.getParent() instanceof ViewPager) {
					continue; // 前一次点击换了页面，列表中滚出的一行，或自动翻页的轮播图
				}
				touch(target);
				Intent next = shadowOf(main).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					// asSubclass throws ClassCastException if the started component is not an
					// Activity; the intent is passed on so the screen gets its extras.
					Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get();
					// The returned list is dropped; the call is made only for the size and
					// on-screen assertions it runs.
					controls(screen.getWindow().getDecorView(), new ArrayList<View>());
					screen.finish();
				}
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					controls(dialog.getWindow().getDecorView(), new ArrayList<View>());
					dialog.dismiss();
				}
			}
		}
		// Each call removes one recorded intent, so this loop empties what is left without
		// checking it.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// 拨号、应用市场等页面外的跳转
		}
	}

	/** The shown controls under view, each with a size and, outside a list or scroll view, wholly in its window. */
	private static List<View> controls(View view, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		// Views are checked only if they can be clicked, or are lists with an item click listener
		// (firstRow is non-null only then).
		if (view.hasOnClickListeners() || firstRow(view) != null) {
			String name = name(view);
			assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			boolean scrolls = false;
			for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
				// Inside a list, scroll view or any class whose name ends in "Pager", a control
				// may rightly lie past the window edge, so the bounds check is skipped.
				scrolls |= p instanceof AdapterView || p instanceof ScrollView || p.getClass().getSimpleName().endsWith("Pager");
			}
			assertTrue(name + " is off the screen", scrolls || at[0] >= 0 && at[1] >= 0
					&& at[0] + view.getWidth() <= view.getRootView().getWidth() && at[1] + view.getHeight() <= view.getRootView().getHeight());
			found.add(view);
		}
		// Lists are not entered; their rows are reached through firstRow instead.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				controls(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** The view's id name, or the view itself when it has no id. */
	private static String name(View view) {
		// getId() > 0 leaves out View.NO_ID (-1), which has no resource entry name.
		return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
	}

	/** The first shown row of a list that opens its rows, or null. */
	private static View firstRow(View view) {
		if (!(view instanceof AdapterView) || ((AdapterView<?>) view).getOnItemClickListener() == null) {
			return null;
		}
		AdapterView<?> list = (AdapterView<?>) view;
		int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int end = list.getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
		// Children are numbered from the first visible position. With one header and
		// getFirstVisiblePosition() 0, child 1 is the first data row. Once scrolled past the
		// header, first - position is negative, so it is clamped to child 0. getChildAt gives null
		// when no child is laid out there.
		return first < end ? list.getChildAt(Math.max(first - list.getFirstVisiblePosition(), 0)) : null;
	}

	/** The middle of the view in its window, or null when a list, pager or scroll view holds it out of sight. */
	private static float[] middle(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
			((View) p).getLocationInWindow(at);
			// The same array is reused for each ancestor. Example: a view at y 700 and 80 px tall
			// has its middle at y 740, and a 740 px parent starting at 0 rejects it, since 740 >=
			// 740.
			if (x < at[0] || y < at[1] || x >= at[0] + ((View) p).getWidth() || y >= at[1] + ((View) p).getHeight()) {
				return null;
			}
		}
		return new float[] {x, y};
	}

	/** A finger down and up at the middle of the control's shown part; fails unless the control takes the click. */
	private static void touch(View control) {
		final boolean[] clicked = {false};
		// performClick reports TYPE_VIEW_CLICKED through sendAccessibilityEvent, and with a
		// delegate set that call reaches the delegate, so clicked[0] records whether the click
		// happened.
		control.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public void sendAccessibilityEvent(View host, int eventType) {
				clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
			}
		});
		float[] middle = middle(control);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, middle[0], middle[1], 0);
			// The events are sent from the root, not to the control, so a view lying over the
			// control or a parent that intercepts the touch makes the check fail.
			control.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		// The click and pressed-state changes are posted to the main looper on ACTION_UP, so they
		// run only when the looper advances.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		control.setAccessibilityDelegate(null);
		if (!clicked[0]) {
			fail(name(control) + " is not reached by a touch");
		}
	}
}
