/*
 * Drives ReportDetailActivity against the test server. A logged-in user with a paid package buys a
 * report, and the page opens with that order. The test checks the loaded URL, then calls the
 * page's delegate bridge for share, phone call, tab switch, image saving and payment, in that
 * order. Each step reads the latest dialog, toast or started intent of the same activity, so the
 * order matters: for example, the save step waits for a dialog that differs from the share dialog.
 */
package com.alvitix.cjd.report;

import static com.alvitix.cjd.TestSupport.idleUntil;
import static com.alvitix.cjd.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.alvitix.cjd.R;
import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.report.ReportDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import backend.BackendStandIn;

/** The report page: its URL and the page's `delegate` actions. */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailActivityTest {

	private static final String MOBILE = "13900001002";

	/** calls the page's bridge the way the page's script does */
	private static void js(Object delegate, String method, String arg) throws Exception {
		// The lookup is a public one-String method on the bridge object's runtime class.
		// setAccessible lets the call go through even when that class itself is not public.
		Method m = delegate.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(delegate, arg);
	}

	@Test
	public void reportPageAndItsActions() throws Exception {
		BackendStandIn server = TestSupport.server();
		UserInfo user = TestSupport.loggedIn(MOBILE, "abc123");
		TestSupport.paidPackage(user, 1);
		// The buy response's data.reportOrderId becomes the orderId extra that the page is opened
		// with.
		String id = post("buy", "vin", "LSVAB2183F2123456", "userId", user.getUserId(), "token", user.getToken(), "license", "",
				"engine", "").getJSONObject("data").getString("reportOrderId");
		// 报告列表打开已生成的报告
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class)
				.putExtra("orderId", id).putExtra("barHidden", "0").putExtra("barStyle", "11");
		// setup() runs create, start and resume, so the WebView has already been given its URL
		// when the next lines read it.
		ReportDetailActivity page = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL must carry the order id, token, deviceType 2 and user id, followed by the client
		// parameters. appVs is matched only up to its "=" because its value comes from the
		// installed package.
		assertTrue(url, url.contains("/app/2_2/reportInfo/viewReportDetails?orderId=" + id + "&token=" + user.getToken()
				+ "&deviceType=2&userId=" + user.getUserId()));
		assertTrue(url, url.contains("&appId=com.alvitix.cjd&appVs=") && url.contains("&platformType=2&userType=1"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_right).getVisibility());
		// This is the bridge object the activity registered under the name the page script calls,
		// "delegate".
		Object delegate = shadowOf(web).getJavascriptInterface("delegate");

		// 分享：平台列表，复制链接
		js(delegate, "deviceWebViewCallMenuActionWithJSON", "{\"shareInfo\":{\"title\":\"车况报告\",\"desc\":\"LSV\",\"imgUrl\":\"\","
				+ "\"link\":{\"WechatFriendsLink\":\"" + server.base + "/r/1\",\"WechatMomentsLink\":\"\",\"shortLink\":\"" + server.base
				+ "/s/1\"},\"callbackUrl\":\"" + server.base + "/app/2_2/callback/share?orderId=" + id + "\"}}");
		// The share action shows a list dialog. Item 1 copies shortLink, so the clipboard must
		// then hold server.base + "/s/1".
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("微信", share.getListView().getAdapter().getItem(0));
		assertEquals("复制链接", share.getListView().getAdapter().getItem(1));
		shadowOf(share).clickOnItem(1);
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(server.base + "/s/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		// 打电话
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// With CALL_PHONE granted the bridge places the call directly, and the dashes are
		// stripped: 400-800-1234 becomes tel:4008001234.
		js(delegate, "deviceWebViewMakePhoneCallWithNumber", "400-800-1234");
		// The call intent can arrive after the bridge call returns, so the test idles until it is
		// queued before taking it.
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());

		// 切换到报告tab
		js(delegate, "deviceWebViewLoadAppResourceWithJSON", "{\"url\":\"Report\"}");
		Intent tab = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
		assertEquals("report", tab.getStringExtra("tag"));

		// 保存图片
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The bridge is called from a separate thread, as a page script would call it. The confirm
		// dialog must then be posted back to the UI thread, which is why the test waits for a new
		// dialog instead of reading it at once.
		Thread bridge = new Thread(() -> { // 页面的脚本在 WebView 的 JavaBridge 线程上调用
			try {
				js(delegate, "deviceSaveImageWithURL", server.base + "/app/img/LSV.png");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		bridge.start();
		// join makes sure the bridge call has returned before the test starts polling for its
		// dialog.
		bridge.join();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != share);
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要保存图片？", shadowOf(save).getMessage().toString());
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// 支付：页面下单买一份报告，支付宝付款后余额到账
		PayTask.setPaidForTest(true);
		js(delegate, "deviceWebViewLoadAppResourceWithJSON", "{\"url\":\"pay\",\"addition\":\"{\\\"payMode\\\":12,"
				+ "\\\"feesetId\\\":\\\"F0001\\\",\\\"feesetQty\\\":1,\\\"price\\\":\\\"39\\\",\\\"integral\\\":\\\"0\\\"}\"}");
		// A successful payment finishes the activity. The test server must then show a balance of
		// 1 for this mobile number.
		idleUntil(page::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.balance(MOBILE));
	}
}
