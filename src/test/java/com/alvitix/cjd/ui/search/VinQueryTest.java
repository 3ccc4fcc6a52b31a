/*
 * Robolectric tests of the search tab in MainActivity. A VIN is entered key by key through the
 * custom keyboard's listener, or captured as a camera photo, and then searched. Each following
 * screen is built from the intent the previous one queued, and the backend is queried afterwards
 * for the created order and the remaining balance. Every step clicks, waits with
 * TestSupport.idleUntil until a start is queued, and then consumes it, so asynchronous requests
 * finish before the assertions. The helpers type and search use the main field, so openSearchTab
 * must run before them.
 */
package com.alvitix.cjd.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvitix.cjd.R;
import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.buyfeeset.BuyFeesetActivity;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.ui.report.ReportDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import backend.BackendStandIn;

/** 查询 tab: a VIN typed on the VIN keyboard → QueryConfirmActivity (or FengtianActivity) → order → report; a VIN photo → OSS → order. */
@RunWith(RobolectricTestRunner.class)
public class VinQueryTest {

	/**
	 * Set in setUp; balance and object read back balances and stored uploads.
	 */
	private BackendStandIn server;
	/**
	 * Set by openSearchTab; calling it again replaces the tab with a new MainActivity, which is
	 * how the pending-order notice is checked.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	private void openSearchTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Later clicks rely on the tab's startup data, so this waits for the first response that
		// fills the VIN box.
		TestSupport.idleUntil(() -> ((EditText) main.findViewById(R.id.et_vin)).getHint() != null); // OCR settings arrived
	}

	/** Touches the VIN box (the VIN keyboard opens) and presses the keyboard's keys. */
	private void type(String vin) throws Exception {
		EditText etVin = (EditText) main.findViewById(R.id.et_vin);
		// A touch, not focus, is what opens the custom keyboard; the point (1,1) lies inside the
		// box.
		etVin.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		KeyboardView keyboard = (KeyboardView) main.findViewById(R.id.keyboard_view);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		// KeyboardView has no public getter for its listener, so reflection reads the one the
		// screen installed, and keys are fed through it as if pressed.
		Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		m.setAccessible(true);
		KeyboardView.OnKeyboardActionListener listener = (KeyboardView.OnKeyboardActionListener) m.invoke(keyboard);
		for (char c : vin.toCharArray()) {
			// Each character must equal some key's primary code; get() throws
			// NoSuchElementException when no such key exists, which is why I, O and Q cannot be
			// typed.
			Keyboard.Key key = keyboard.getKeyboard().getKeys().stream().filter(k -> k.codes[0] == c).findFirst().get();
			listener.onKey(key.codes[0], key.codes);
		}
	}

	/** Clicks 查询 and returns the screen it opens. */
	private Intent search() {
		main.findViewById(R.id.btn_search).performClick();
		// peek leaves the intent queued for the getNextStartedActivity below; the wait covers the
		// lookup request made before the start.
		TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	/** On QueryConfirmActivity, clicks 确认查询 and returns the screen it opens. */
	private Intent confirm(Activity confirm) {
		confirm.findViewById(R.id.btn_next).performClick();
		TestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		return shadowOf(confirm).getNextStartedActivity();
	}

	private static JSONObject firstReport(UserInfo user) {
		// Page 0 with an empty search term; each test logs in its own user, so report 0 is the
		// order that test created.
		return TestSupport.post("list", "pageIndex", "0", "userId", user.getUserId(), "search", "")
				.getJSONObject("data").getJSONArray("reports").getJSONObject(0);
	}

	@Test
	public void knownBrandWithBalanceReachesTheReport() throws Exception {
		UserInfo user = TestSupport.loggedIn("13900009001", "pass91");
		// One prepaid report, so confirming can pay from the balance, taking it from 1 to 0.
		TestSupport.paidPackage(user, 1);
		openSearchTab();
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.dotLayout);
		// Two banners produce two indicator dots; waiting covers the banner request.
		TestSupport.idleUntil(() -> dots.getChildCount() == 2); // 两张 banner
		main.findViewById(R.id.img_example).performClick();
		// Each link click queues a page intent that is consumed right away, leaving the queue
		// empty for search().
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/share/viewReportExample"));
		main.findViewById(R.id.tv_vinDesc).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/vinDetail"));
		// Seventeen characters, which passes the local length check.
		type("LSVAB2183F2123456");
		assertEquals("LSVAB2183F2123456", ((EditText) main.findViewById(R.id.et_vin)).getText().toString());
		Intent next = search();
		// This VIN's brand goes straight to the confirm screen; plateBrandGoesThroughFengtian
		// covers the brand that needs a plate first.
		assertEquals(QueryConfirmActivity.class.getName(), next.getComponent().getClassName());

		Activity confirm = Robolectric.buildActivity(QueryConfirmActivity.class, next).setup().get();
		assertEquals("大众", ((TextView) confirm.findViewById(R.id.tv_brand)).getText().toString());
		assertEquals("朗逸 2016款 1.6L 自动舒适版", ((TextView) confirm.findViewById(R.id.tv_model)).getText().toString());
		LinearLayout rows = (LinearLayout) confirm.findViewById(R.id.ll_brandList);
		// The manufacturer line is the second child of the brand rows.
		assertEquals("厂商：上汽大众", ((TextView) rows.getChildAt(1)).getText().toString());
		assertEquals("报告价格：39元", ((TextView) confirm.findViewById(R.id.tv_price)).getText().toString());
		// The one prepaid report from paidPackage.
		assertEquals("剩余报告：1份", ((TextView) confirm.findViewById(R.id.tv_balance)).getText().toString());

		Intent report = confirm(confirm);
		assertEquals(ReportDetailActivity.class.getName(), report.getComponent().getClassName());
		JSONObject order = firstReport(user);
		// The report screen opens on the order that was just created.
		assertEquals(order.getString("reportOrderId"), report.getStringExtra("orderId"));
		assertEquals("LSVAB2183F2123456", order.getString("vin"));
		assertEquals(0, server.balance("13900009001")); // 用报告余额付了
	}

	@Test
	public void plateBrandGoesThroughFengtian() throws Exception {
		UserInfo user = TestSupport.loggedIn("13900009002", "pass92");
		TestSupport.paidPackage(user, 1);
		openSearchTab();
		// This VIN's brand requires a plate, so search opens FengtianActivity instead of the
		// confirm screen.
		type("LVGBE40K8GG123456");
		Intent next = search();
		assertEquals(FengtianActivity.class.getName(), next.getComponent().getClassName());

		FengtianActivity fengtian = Robolectric.buildActivity(FengtianActivity.class, next).setup().get();
		// FengtianActivity's page submits the plate form through its own delegate, called here
		// with vin, license and an empty engine field.
		Object delegate = shadowOf((WebView) fengtian.findViewById(R.id.webView)).getJavascriptInterface("delegate");
		Method query = delegate.getClass().getMethod("deviceWebViewCallQueryActionWithJSON", String.class);
		query.setAccessible(true);
		query.invoke(delegate, "{\"vin\":\"LVGBE40K8GG123456\",\"license\":\"粤A12345\",\"engine\":\"\"}");
		TestSupport.idleUntil(() -> shadowOf(fengtian).peekNextStartedActivity() != null);
		next = shadowOf(fengtian).getNextStartedActivity();
		assertEquals(QueryConfirmActivity.class.getName(), next.getComponent().getClassName());
		// After submitting, the form screen finishes itself while starting the confirm screen.
		assertTrue(fengtian.isFinishing());

		Activity confirm = Robolectric.buildActivity(QueryConfirmActivity.class, next).setup().get();
		assertEquals("丰田", ((TextView) confirm.findViewById(R.id.tv_brand)).getText().toString());
		assertEquals(ReportDetailActivity.class.getName(), confirm(confirm).getComponent().getClassName());
		JSONObject order = firstReport(user);
		// The order keeps the plate entered on the web form.
		assertEquals("粤A12345", order.getString("license"));
		assertEquals(0, server.balance("13900009002"));
	}

	@Test
	public void photoUploadStoresTheImageAndCreatesTheOrder() throws Exception {
		UserInfo user = TestSupport.loggedIn("13900009004", "pass94");
		TestSupport.paidPackage(user, 1);
		// Granted up front, so no runtime permission prompt comes between the click and the camera
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		openSearchTab();
		main.findViewById(R.id.imgbtn_drlicenseId).performClick();
		// The camera choice is a button inside the dialog's own content view.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_carmer).performClick();
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app chooses the output file through EXTRA_OUTPUT; the test writes an image there as
		// a camera would.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(TestSupport.http(server.base + "/app/img/LSVAB2183F2123456.png", null)); // 相机拍下的照片
		}
		// RESULT_OK with an empty intent stands for a camera that saved to EXTRA_OUTPUT and
		// returned no data; the app then opens PhotoSearchActivity with that file's path.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoSearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(photo.getPath(), next.getStringExtra("picturePath"));

		Activity photoSearch = Robolectric.buildActivity(PhotoSearchActivity.class, next).setup().get();
		assertEquals("重拍", ((TextView) photoSearch.findViewById(R.id.tv_reSelect)).getText().toString());
		// Searching first uploads the photo and then creates the order; the wait covers both
		// requests.
		photoSearch.findViewById(R.id.tv_search).performClick();
		TestSupport.idleUntil(() -> shadowOf(photoSearch).peekNextStartedActivity() != null);
		Intent report = shadowOf(photoSearch).getNextStartedActivity();
		assertEquals(ReportDetailActivity.class.getName(), report.getComponent().getClassName());
		JSONObject order = firstReport(user);
		assertEquals(order.getString("reportOrderId"), report.getStringExtra("orderId"));
		assertEquals(0, server.balance("13900009004"));
		// pvin is the uploaded image URL; stripping base plus "/cjdbucket/" leaves the storage
		// key, which must lie under vin_img/<userId>/ and hold a non-empty object.
		String key = order.getString("pvin").substring((server.base + "/cjdbucket/").length());
		assertTrue(key.startsWith("vin_img/" + user.getUserId() + "/"));
		assertTrue(server.object(key).length > 0);
		// showedToast checks every recorded toast, not only the latest one.
		assertTrue(ShadowToast.showedToast("上传成功"));// 上传完成的回调不在主线程
		// 相册应用给的图片，查询没有结果（游标为 null）
		((PhotoSearchActivity) photoSearch).onActivityResult(32773, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.gallery3d.provider/picasa/item/7")));
		// With no path resolved from the gallery result, the screen asks the user to choose again.
		assertEquals("请重新选择", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongVinsNoBalanceAndNoLogin() throws Exception {
		// 未登录：去登录
		openSearchTab();
		type("LSVAB2183F2123456");
		// Without a session, search stops at the login chooser before any lookup screen.
		assertEquals(LoginChooseActivity.class.getName(), search().getComponent().getClassName());

		UserInfo user = TestSupport.loggedIn("13900009003", "pass93");
		openSearchTab();
		// An empty box and a 16-character VIN are both rejected at once, with no wait, by the same
		// toast.
		main.findViewById(R.id.btn_search).performClick(); // 空VIN
		assertEquals("请输入正确的VIN码", ShadowToast.getTextOfLatestToast());
		// Clears the recorded toasts so the next check cannot see the previous message.
		ShadowToast.reset();
		type("LSVAB2183F212345"); // 16位
		main.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入正确的VIN码", ShadowToast.getTextOfLatestToast());

		// 键盘上没有 I、O、Q；粘贴进来的由后台拒绝
		Keyboard keys = ((KeyboardView) main.findViewById(R.id.keyboard_view)).getKeyboard();
		// No key has I, O or Q as its primary code.
		assertTrue(keys.getKeys().stream().noneMatch(k -> "IOQ".indexOf(k.codes[0]) >= 0));
		ShadowToast.reset();
		((EditText) main.findViewById(R.id.et_vin)).setText("LSVAB2183F212345O");
		main.findViewById(R.id.btn_search).performClick();
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("VIN码有误，请核对后重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).peekNextStartedActivity());

		// 余额不足：订单待支付，去买套餐
		((EditText) main.findViewById(R.id.et_vin)).setText("LSVAB2183F2123456");
		// This user bought no package, so the balance shows zero, and confirming leads to buying a
		// package instead of to the report.
		Activity confirm = Robolectric.buildActivity(QueryConfirmActivity.class, search()).setup().get();
		assertEquals("剩余报告：0份", ((TextView) confirm.findViewById(R.id.tv_balance)).getText().toString());
		assertEquals(BuyFeesetActivity.class.getName(), confirm(confirm).getComponent().getClassName());
		// The order is still created, with orderFlag "0" meaning it is unpaid.
		assertEquals("0", firstReport(user).getString("orderFlag"));
		openSearchTab(); // 待支付提醒
		// The fresh tab reports the one unpaid order in tv_notice once its request returns.
		TestSupport.idleUntil(() -> "您有1个报告订单待支付".equals(((TextView) main.findViewById(R.id.tv_notice)).getText().toString()));
	}
}
