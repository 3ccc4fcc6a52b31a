package com.alvitix.cjd.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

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

/** The start: auto-login with the saved account, the splash ad, then the main screen on its 查询 tab. */
@RunWith(RobolectricTestRunner.class)
public class StartAppActivityTest {

	@Before
	public void setUp() {
		// Starts the backend for each test; the result is not needed here.
		TestSupport.server();
	}

	@Test
	public void noSavedUserReachesTheSearchTab() throws Exception {
		// With no saved account, startApp's intent opens the main screen on 查询 with its fragment
		// visible.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.startApp()).setup().get();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_search)).isChecked());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("searchFragment").isVisible());
	}

	@Test
	public void savedUserLogsInAndWrongPasswordIsCleared() throws Exception {
		UserInfo user = TestSupport.loggedIn("13900000701", "secret7");
		// A saved account is logged in again at start; the stored token stays the same and the
		// server still accepts it.
		TestSupport.startApp();
		UserInfo kept = SharedPreferencesUtil.getUser(RuntimeEnvironment.getApplication());
		assertEquals(user.getToken(), kept.getToken());
		assertEquals("200", TestSupport.post("information", "userId", kept.getUserId(), "token", kept.getToken())
				.getJSONObject("info").getString("response_code"));

		// With a wrong saved password the login at start fails and the stored token is cleared to
		// "".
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
		// The ad's link comes from the "splash" preferences, and the origin is recorded as
		// "Splash".
		assertEquals(SharedPreferencesUtil.readSharedPreferences("splash", splash).get("jumpUrl"), page.getStringExtra("url"));
		assertEquals("Splash", SharedPreferencesUtil.getLoginFrom(splash));
	}
}
