package com.alvitix.cjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.guide.StartAppActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/** Shared test steps: the backend stand-in, waiting for answers, and a user set up through the stand-in's API. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The running backend stand-in, back at its seed state; Alipay answers unpaid again. */
	public static BackendStandIn server() {
		// start() is called on every use below, so it returns the one running instance. reset
		// gives each test the seed data, without users from earlier tests.
		BackendStandIn s = BackendStandIn.start();
		s.reset();
		PayTask.setPaidForTest(false);
		return s;
	}

	/**
	 * Runs the main looper, its clock advancing with real time, until the condition holds (network answers arrive on
	 * the main looper), or fails after 10 s.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// idleFor advances the looper clock by 100 ms and runs what came due. The real sleep
			// gives the network threads time to post their answers. The condition is checked only
			// after a step, so at least 100 ms of looper time always passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in 10 s");
	}

	/**
	 * The app's start: the launcher, then each screen it opens (the splash ad when the stand-in shows one), until the
	 * intent that opens MainActivity.
	 */
	public static Intent startApp() throws Exception {
		Activity screen = Robolectric.buildActivity(StartAppActivity.class).setup().get();
		while (true) {
			Activity current = screen;
			// peek waits without consuming; getNextStartedActivity then takes the intent.
			idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next.getComponent().getClassName().equals(MainActivity.class.getName())) {
				return next;
			}
			// Each screen is built from the intent it received, so extras carry over. MainActivity
			// is returned as an intent, not built. A screen that starts nothing fails after 10 s.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
		}
	}

	/** Opens the screen that an intent of the app names, as the system would. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** One call to the stand-in's API, as the app sends it; returns the answer's JSON. */
	public static JSONObject post(String method, String... nameValues) {
		StringBuilder body = new StringBuilder("platformType=2");
		try {
			// nameValues holds name, value pairs. Only the values are URL-encoded; names go as
			// written. An odd count throws.
			for (int i = 0; i < nameValues.length; i += 2) {
				body.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			return JSON.parseObject(new String(http(BackendStandIn.start().base + "/app/2_2/u/" + method, body.toString()), "UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** GET (body null) or POST to the stand-in. */
	public static byte[] http(String url, String body) throws Exception {
		// A null body means a GET. Reading the input stream throws for HTTP error statuses, so
		// callers only ever get successful bodies.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// transferTo needs Java 9 or later.
			in.transferTo(bytes);
			return bytes.toByteArray();
		}
	}

	/** The image captcha dialog's code: the image fetched from the address the app loaded into its WebView. */
	public static String captcha(Dialog dialog) throws Exception {
		String url = shadowOf((WebView) dialog.findViewById(R.id.wb_picCode)).getLastLoadedUrl();
		// The image is fetched first, as the WebView would, before the code is read for the URL's
		// requestToken.
		http(url, null);
		return BackendStandIn.start().captchaCode(Uri.parse(url).getQueryParameter("requestToken"));
	}

	/** Registers a mobile the way CheckPhoneActivity and ConfirmPwdActivity do: captcha, SMS code, password. */
	public static void register(String mobile, String password) throws Exception {
		BackendStandIn s = BackendStandIn.start();
		// One requestToken per mobile. The same token goes with the captcha fetch and with the SMS
		// request.
		String requestToken = "t" + mobile;
		http(s.base + "/app/captcha?requestToken=" + requestToken + "&mobileId=test", null);
		post("getSmsCode", "mobile", mobile, "type", "1", "smsType", "1", "imgCode", s.captchaCode(requestToken),
				"requestToken", requestToken);
		// The same SMS code serves verifyCode and then registerNew, in that order.
		post("verifyCode", "mobile", mobile, "code", s.lastSmsCode(mobile), "type", "1");
		post("registerNew", "mobile", mobile, "pwd", password, "verifyCode", s.lastSmsCode(mobile), "type", "1");
	}

	/** A registered user, logged in and saved as CommonLoginFragment saves it. */
	public static UserInfo loggedIn(String mobile, String password) throws Exception {
		register(mobile, password);
		JSONObject data = post("loginVolley", "account", mobile, "password", password).getJSONObject("data");
		UserInfo user = new UserInfo();
		user.setAccount(mobile);
		user.setPassword(password);
		user.setToken(data.getString("token"));
		user.setUserId(data.getString("userId"));
		user.setUserType(data.getString("userType"));
		SharedPreferencesUtil.saveUser(RuntimeEnvironment.getApplication(), user);
		// The user is returned as read back from preferences, so tests use exactly what the app
		// reads.
		return SharedPreferencesUtil.getUser(RuntimeEnvironment.getApplication());
	}

	/** Buys the first report package by Alipay, paid: the order, then Alipay's notify call. */
	public static void paidPackage(UserInfo user, int qty) throws Exception {
		JSONObject feeset = post("feesetIntegral", "userId", user.getUserId(), "token", user.getToken())
				.getJSONObject("data").getJSONArray("feesetList").getJSONObject(0);
		// payMode 12 with no points. The price is sent exactly as the server listed it.
		JSONObject order = post("buyFeesetOrder", "userId", user.getUserId(), "payMode", "12", "feesetId",
				feeset.getString("id"), "price", feeset.getString("price"), "integral", "0", "feesetQty", "" + qty,
				"token", user.getToken()).getJSONObject("data");
		// Calling notify_url with TRADE_SUCCESS is what settles the order.
		http(order.getString("notify_url") + "?out_trade_no=" + order.getString("out_trade_no")
				+ "&trade_status=TRADE_SUCCESS", null);
	}
}
