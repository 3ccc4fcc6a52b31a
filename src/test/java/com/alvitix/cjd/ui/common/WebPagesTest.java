/*
 * Robolectric tests that act as a web page: they take the object ShowHTML and HotEventsActivity
 * register on their web views as "delegate" and invoke its methods reflectively with JSON strings.
 * After each call they check which activity was started, what toast appeared, and what the backend
 * object recorded, such as balances and share callbacks. setUp obtains the backend before every
 * test. Tests that need a session log in through TestSupport first, because the page link's userTk
 * and the pay flow use the stored token. Started intents are consumed one by one with
 * getNextStartedActivity, so assertions must follow the calls in order.
 */
package com.alvitix.cjd.ui.common;

import static com.alvitix.cjd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.alvitix.cjd.R;
import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.hotEvents.HotEventsActivity;
import com.alvitix.cjd.ui.hotEvents.InviteActivity;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * Set in setUp; base is the URL prefix for page links, and balance and shareCallbacks read
	 * back what the app's requests did.
	 */
	private BackendStandIn server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/** ShowHTML as HomeFragment opens a page link. */
	private ShowHTML page() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowHTML.class);
		intent.putExtra("title", "活动");
		intent.putExtra("url", server.base + "/app/2_2/account/newActivityList");
		intent.putExtra("barStyle", "11");
		intent.putExtra("barHidden", "0");
		// setup() runs create, start and resume, so the web view has loaded its URL and registered
		// its interface before the activity is returned.
		return Robolectric.buildActivity(ShowHTML.class, intent).setup().get();
	}

	/** The page calls delegate.method(json) on the screen's web view. */
	private static void call(Activity screen, int webViewId, String method, String json) throws Throwable {
		// Robolectric's web view shadow keeps the objects added with addJavascriptInterface, so
		// this is the same object a page reaches under that name.
		Object delegate = shadowOf((WebView) screen.findViewById(webViewId)).getJavascriptInterface("delegate");
		Method m = delegate.getClass().getMethod(method, String.class);
		// Lets the call go through even when the delegate's class is not public, such as an
		// anonymous inner class.
		m.setAccessible(true);
		try {
			m.invoke(delegate, json);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so callers see the delegate's own exception, as
			// badJsonAndLoginFirst expects with JSONException.
			throw e.getCause();
		}
		// Runs tasks posted to the main looper, so any activity start or UI change the delegate
		// posted has happened before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static Intent next(Activity screen, Class<?> expected) {
		// Consumes the queued intent, so each call checks a newer start; with nothing queued this
		// fails with a NullPointerException rather than an assertion message.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void delegateActions() throws Throwable {
		// The session lets later needLogin pages open directly, and the pay order needs the token.
		UserInfo user = TestSupport.loggedIn("13900140011", "abc12345");
		ShowHTML page = page();
		String link = server.base + "/app/2_2/share/viewReportExample";
		call(page, R.id.web_dealerId, "deviceWebViewLoadWebResourceWithJSON",
				"{\"title\":\"样例\",\"url\":\"" + link + "\",\"barStyle\":\"0\",\"barHidden\":\"0\",\"needLogin\":\"1\"}");
		// With a session present, needLogin "1" opens another ShowHTML with the requested URL
		// instead of the login screen.
		assertEquals(link, next(page, ShowHTML.class).getStringExtra("url"));

		// App resource names map to screens: "Me" opens MainActivity on its account tab and
		// "Share" opens InviteActivity.
		call(page, R.id.web_dealerId, "deviceWebViewLoadAppResourceWithJSON", "{\"url\":\"Me\"}");
		assertEquals("account", next(page, MainActivity.class).getStringExtra("tag"));
		call(page, R.id.web_dealerId, "deviceWebViewLoadAppResourceWithJSON", "{\"url\":\"Share\"}");
		next(page, InviteActivity.class);
		// 活动页(HotEventsActivity)里的“去查询”回到主页面的查询页
		HotEventsActivity events = Robolectric.buildActivity(HotEventsActivity.class).setup().get();
		// HotEventsActivity uses a different web view id but exposes the same delegate methods.
		call(events, R.id.wb_actcttId, "deviceWebViewLoadAppResourceWithJSON", "{\"url\":\"Explore\"}");
		assertEquals("search", next(events, MainActivity.class).getStringExtra("tag"));

		// 付费：下单后交给支付宝，支付成功后余额到账
		String feesetId = TestSupport.post("feesetIntegral", "userId", user.getUserId(), "token", user.getToken())
				.getJSONObject("data").getJSONArray("feesetList").getJSONObject(0).getString("id");
		// addition is a JSON string nested inside the outer JSON, hence the doubled escaping;
		// feesetId is the first package the backend lists.
		String pay = "{\"url\":\"pay\",\"needLogin\":\"1\",\"addition\":\"{\\\"payMode\\\":12,\\\"feesetId\\\":\\\"" + feesetId
				+ "\\\",\\\"feesetQty\\\":1,\\\"price\\\":\\\"0\\\",\\\"integral\\\":\\\"0\\\"}\"}";
		// Makes PayTask report success, so the order completes and the backend credits one report.
		PayTask.setPaidForTest(true);
		call(page, R.id.web_dealerId, "deviceWebViewLoadAppResourceWithJSON", pay);
		// The screen finishes itself after paying; waiting for that puts the toast and balance in
		// place before the checks.
		idleUntil(page::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.balance("13900140011"));
		// The same request from HotEventsActivity credits a second report, taking the balance from
		// 1 to 2.
		call(events, R.id.wb_actcttId, "deviceWebViewLoadAppResourceWithJSON", pay);
		idleUntil(events::isFinishing);
		assertEquals(2, server.balance("13900140011"));
	}

	@Test
	public void outsidePagesGetNoUserAndNoDelegate() throws Throwable {
		UserInfo user = TestSupport.loggedIn("13900140013", "abc12345");
		String outside = "https://www.example.org/news?id=1";
		// 网页让客户端用新页面打开别的网站：不带用户信息
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowHTML.class).putExtra("url", outside);
		ShowHTML news = Robolectric.buildActivity(ShowHTML.class, intent).setup().get();
		// The outside URL is loaded unchanged, with no user token appended.
		assertEquals(outside, shadowOf((WebView) news.findViewById(R.id.web_dealerId)).getLastLoadedUrl());
		ShowHTML page = page();
		WebView web = page.findViewById(R.id.web_dealerId);
		// An app page link gets "&userTk=" plus the session token appended.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&userTk=" + user.getToken()));
		// 页面里点到别的网站的链接：交给系统浏览器，不在带 delegate 的页面里打开
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, outside));
		assertEquals(outside, shadowOf(page).getNextStartedActivity().getDataString());
		HotEventsActivity events = Robolectric.buildActivity(HotEventsActivity.class).setup().get();
		WebView list = events.findViewById(R.id.wb_actcttId);
		assertTrue(shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, outside));
		assertEquals(Intent.ACTION_VIEW, shadowOf(events).getNextStartedActivity().getAction());
		// A link on the app's page path returns false, so the web view opens it in place.
		assertFalse(shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, "https://app.example/app/2_2/account/a1"));
	}

	@Test
	public void inviteLinkSharedToWechat() throws Throwable {
		TestSupport.loggedIn("13900140012", "abc12345");
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class)).setup().get();
		// The invite text arrives asynchronously; clicking before it is set would test an unloaded
		// screen.
		idleUntil(() -> ((TextView) invite.findViewById(R.id.tv_invited1Id)).getText().toString().equals("车鉴定"));
		invite.findViewById(R.id.btn_invitedId).performClick();
		assertEquals(Arrays.asList("微信", "微信朋友圈"), items(ShadowAlertDialog.getLatestAlertDialog()));

		// 网页里的分享：选微信后回调网页给的callbackUrl
		ShowHTML page = page();
		String callback = server.base + "/app/2_2/callback/share?shareId=s14";
		// shareInfo carries one link per target; the moments link is empty here, and the sheet
		// then lists only the first target and the copy option.
		call(page, R.id.web_dealerId, "deviceWebViewCallMenuActionWithJSON", "{\"shareInfo\":{\"title\":\"车鉴定\",\"desc\":\"查车况\","
				+ "\"imgUrl\":\"\",\"link\":{\"WechatFriendsLink\":\"" + server.base + "/app/2_2/share/invite?f=1\","
				+ "\"WechatMomentsLink\":\"\",\"shortLink\":\"" + server.base + "/s/14\"},\"callbackUrl\":\"" + callback + "\"}}");
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("微信", "复制链接"), items(sheet));
		// Choosing the first item makes the app request callbackUrl in the background.
		shadowOf(sheet).clickOnItem(0);
		// The callback request is asynchronous, so the test waits until the backend holds exactly
		// one.
		idleUntil(() -> server.shareCallbacks().size() == 1);
		// shareSource "1" matches item 0, and shareId echoes the s14 query value of callbackUrl.
		assertEquals("1", server.shareCallbacks().get(0).getString("shareSource"));
		assertEquals("s14", server.shareCallbacks().get(0).getString("shareId"));
	}

	private static List<String> items(AlertDialog dialog) {
		// getItems returns CharSequences; String.valueOf turns each one into a String so the list
		// compares equal to string lists.
		return Arrays.stream(shadowOf(dialog).getItems()).map(String::valueOf).collect(Collectors.toList());
	}

	@Test
	public void badJsonAndLoginFirst() throws Throwable {
		ShowHTML page = page();
		// Truncated JSON makes the delegate throw fastjson's JSONException, which call rethrows,
		// and no screen is started.
		assertThrows(JSONException.class, () -> call(page, R.id.web_dealerId, "deviceWebViewLoadAppResourceWithJSON", "{url:"));
		assertNull(shadowOf(page).getNextStartedActivity());

		String link = server.base + "/app/2_2/auth/authIndex";
		// This test never logs in, so needLogin "1" diverts to the login chooser.
		call(page, R.id.web_dealerId, "deviceWebViewLoadAppResourceWithJSON",
				"{\"title\":\"认证\",\"url\":\"" + link + "\",\"barStyle\":\"11\",\"barHidden\":\"0\",\"needLogin\":\"1\"}");
		// The login intent carries the target url and barStyle, so the page can be reopened after
		// logging in.
		Intent login = next(page, LoginChooseActivity.class);
		assertEquals(link, login.getStringExtra("url"));
		assertEquals("11", login.getStringExtra("barStyle"));
		// The login origin is stored as "HTML" in shared preferences.
		assertEquals("HTML", SharedPreferencesUtil.getLoginFrom(page));
	}
}
