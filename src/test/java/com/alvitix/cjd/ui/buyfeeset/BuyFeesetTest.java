/*
 * Robolectric tests for report packages, checking both the screens' text and the backend's report
 * balance. openBuy and openRecords wait for a screen's network answer by polling a text that only
 * appears once data arrives, pay waits out the pay button's click guard, refund drives the refund
 * dialog, and payAction calls a web page's JavaScript bridge. PayTask.setPaidForTest(true) makes
 * Alipay report success; the Alipay part of buyingRefusedOrUnpaid runs without that call and gets
 * a failed payment. Every test uses the one account MOBILE, logged in or registered by the test
 * itself.
 */
package com.alvitix.cjd.ui.buyfeeset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alvitix.cjd.R;
import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.carsource.CarsourceDetailActivity;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.feesetdetail.FeesetDetailActivity;
import com.alvitix.cjd.ui.feesetdetail.FeesetListActivity;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendStandIn;

/** Report packages: buying (Alipay, WeChat), paying one report order, account records and refunds, pay from a web page. */
@RunWith(RobolectricTestRunner.class)
public class BuyFeesetTest {

	/**
	 * One account for all tests; each test logs it in or registers it itself.
	 */
	private static final String MOBILE = "13900001101";
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendStandIn server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The buy screen opened by the intent its caller builds, once the packages have arrived. */
	private BuyFeesetActivity openBuy(Intent intent) {
		BuyFeesetActivity buy = TestSupport.open(BuyFeesetActivity.class, intent);
		// ¥39 is the single-report price, shown only after the package list has loaded.
		TestSupport.idleUntil(() -> text(buy, R.id.tv_buyprice).equals("¥39"));
		return buy;
	}

	/** 立即支付; the screen ignores a second click within 800 ms. */
	private static void pay(Activity a) throws InterruptedException {
		// The real sleep and the looper's idleFor both move 850 ms, past the 800 ms guard, so a
		// click right after an earlier one is not dropped.
		Thread.sleep(850);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
		a.findViewById(R.id.btn_pay).performClick();
	}

	/** 账户明细 opened by the intent AccountFragment builds, once the records have arrived. */
	private FeesetListActivity openRecords(String balance) {
		return openRecords(new Intent(app, FeesetListActivity.class), balance);
	}

	private FeesetListActivity openRecords(Intent intent, String balance) {
		FeesetListActivity list = Robolectric.buildActivity(FeesetListActivity.class, intent).setup().get();
		// The title carries the balance, for example 剩余报告数 2, and appears only once records have
		// loaded; a wrong balance makes the wait time out.
		TestSupport.idleUntil(() -> text(list, R.id.tv_feesetNum).equals("剩余报告数 " + balance));
		return list;
	}

	private static View row(FeesetListActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.lv_feeset);
		// A fresh row view from the adapter with a null convertView, so assertions read what the
		// adapter binds for that position.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String state(FeesetListActivity list) {
		return ((TextView) row(list, 0).findViewById(R.id.tv_feesetuseState)).getText().toString();
	}

	/** The row's 退款 button, a reason, 申请退款. */
	private static void refund(FeesetListActivity list) {
		row(list, 0).findViewById(R.id.btn_feesetRefund).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cb_price).performClick();
		// Each step reads the latest dialog again, since the 退款 click is what opens it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_refund).performClick();
	}

	/** The page's 购买 button: the bridge's `pay` action for the 5-report package by Alipay, login needed. */
	private static void payAction(Activity page, int webId) throws Exception {
		Object delegate = shadowOf((WebView) page.findViewById(webId)).getJavascriptInterface("delegate");
		Method action = delegate.getClass().getMethod("deviceWebViewLoadAppResourceWithJSON", String.class);
		action.setAccessible(true);
		// addition is itself a JSON string inside the outer JSON, hence the doubled escaping;
		// feesetQty 1 of the package priced 168.
		action.invoke(delegate, "{\"url\":\"pay\",\"needLogin\":\"1\",\"addition\":\"{\\\"payMode\\\":12,\\\"feesetId\\\":"
				+ "\\\"F0005\\\",\\\"feesetQty\\\":1,\\\"price\\\":\\\"168\\\",\\\"integral\\\":\\\"0\\\"}\"}");
	}

	@Test
	public void packageBoughtFromTheAccountTabRaisesBalanceAndShowsInRecords() throws Exception {
		TestSupport.loggedIn(MOBILE, "secret11");
		PayTask.setPaidForTest(true);
		// 我 → 立即购买
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.rb_account).performClick();
		// Both texts must match: balance 0 and the buy prompt, which shows only while nothing is
		// left.
		TestSupport.idleUntil(() -> "剩余0份".equals(text(main, R.id.tv_actbalnum)) && "立即购买".equals(text(main, R.id.tv_actfeeset)));
		main.findViewById(R.id.rl_feeset).performClick();
		BuyFeesetActivity buy = openBuy(shadowOf(main).getNextStartedActivity());
		assertEquals("1份车况报告，一年内有效", text(buy, R.id.tv_buydes));
		buy.findViewById(R.id.btn_add).performClick();
		// One tap on the plus button moves the count from 1 to 2, so the order is 2 × ¥39 =
		// ¥78.00, as the record row shows.
		assertEquals("2", text(buy, R.id.et_num));
		buy.findViewById(R.id.rl_alipay).performClick();
		pay(buy);
		TestSupport.idleUntil(buy::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.balance(MOBILE));

		// 回到我：新的余额；→ 账户明细
		controller.pause().resume();
		TestSupport.idleUntil(() -> "剩余2份".equals(text(main, R.id.tv_actbalnum)));
		// With a positive balance the buy prompt is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.tv_actfeeset).getVisibility());
		main.findViewById(R.id.rl_rptId).performClick();
		FeesetListActivity list = openRecords(shadowOf(main).getNextStartedActivity(), "2");
		assertEquals("单次报告", ((TextView) row(list, 0).findViewById(R.id.tv_feesetName)).getText().toString());
		assertEquals("¥78.00", ((TextView) row(list, 0).findViewById(R.id.tv_feesetPrice)).getText().toString());
		assertEquals("未使用", state(list));
		// A click on the first record opens its detail screen, built from the intent the list
		// started.
		shadowOf((ListView) list.findViewById(R.id.lv_feeset)).performItemClick(0);
		Activity detail = Robolectric.buildActivity(FeesetDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("支付宝", text(detail, R.id.tv_payMode));
		assertEquals("2", text(detail, R.id.tv_totalNum));
		detail.findViewById(R.id.img_faq).performClick();
		Intent help = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowHTML.class.getName(), help.getComponent().getClassName());
		// The FAQ address is built from the backend's base URL plus a fixed path.
		assertEquals(server.base + "/app/2_2/account/getFAQPage", help.getStringExtra("url"));
	}

	@Test
	public void unusedPackageRefunded() throws Exception {
		TestSupport.paidPackage(TestSupport.loggedIn(MOBILE, "secret11"), 1);
		FeesetListActivity list = openRecords("1");
		refund(list);
		// The refund amount is one report's price, ¥39.00, for a package of one.
		assertEquals("退款金额 ¥39.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_refundPrice)).getText().toString());
		TestSupport.idleUntil(() -> state(list).equals("退款中"));
		// Once the refund is pending, the row hides its refund button and the backend has taken
		// the report off the balance.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_feesetRefund).getVisibility());
		assertEquals(0, server.balance(MOBILE));

		// 使用状态 → 已退款: the list is fetched again with the filter
		list.findViewById(R.id.cb_useState).performClick();
		ListView states = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_state);
		// The state filter popup lists states in a ListView; position 4 is the entry the next
		// check shows as 已退款, and choosing it fetches the list again filtered.
		shadowOf(states).performItemClick(4);
		TestSupport.idleUntil(() -> state(list).equals("已退款"));
		assertEquals("已退款", text(list, R.id.cb_useState));
	}

	@Test
	public void usedPackageRefundRefused() throws Exception {
		UserInfo user = TestSupport.loggedIn(MOBILE, "secret11");
		TestSupport.paidPackage(user, 1);
		FeesetListActivity list = openRecords("1");
		// meanwhile the report is used for a query
		TestSupport.post("buy", "userId", user.getUserId(), "token", user.getToken(), "vin", "LSVAB2183F2123456");
		refund(list);
		TestSupport.idleUntil(() -> "该套餐已使用，不能退款".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未使用", state(list));
		assertEquals(0, server.balance(MOBILE));
		// Reopening the records fetches fresh data: balance 0 and the row now 已使用.
		assertEquals("已使用", state(openRecords("0")));
	}

	@Test
	public void reportOrderPaidFromBalance() throws Exception {
		UserInfo user = TestSupport.loggedIn(MOBILE, "secret11");
		TestSupport.paidPackage(user, 1);
		// save creates an unpaid report order for the VIN; its orderId is what the balance pay
		// screen settles.
		String orderId = TestSupport.post("save", "userId", user.getUserId(), "token", user.getToken(), "vin", "LSVAB2183F2123456")
				.getJSONObject("data").getString("orderId");
		Intent intent = new Intent(app, BuyFeesetBalanceActivity.class);
		// All extras are strings, matching what the pay screen reads; the rule list is passed
		// separately as an ArrayList.
		for (String[] kv : new String[][]{{"num", "1"}, {"title", "单次报告"}, {"content", "朗逸 2016款 1.6L 自动舒适版"}, {"price", "39"},
				{"feesetId", "F0001"}, {"orderId", orderId}, {"vin", "LSVAB2183F2123456"}, {"canUseIntegral", "0"},
				{"integralRate", "0.1"}, {"isShowIntegral", "1"}, {"rulesTitle", "积分规则"}}) {
			intent.putExtra(kv[0], kv[1]);
		}
		intent.putExtra("ruleList", new ArrayList<>(Arrays.asList("100积分可抵扣1元")));
		BuyFeesetBalanceActivity pay = Robolectric.buildActivity(BuyFeesetBalanceActivity.class, intent).setup().get();
		assertEquals("1份", text(pay, R.id.tv_buynum));
		// Paid from the balance, so the total due is ¥0.
		assertEquals("¥0", text(pay, R.id.tv_total));
		pay(pay);
		TestSupport.idleUntil(pay::isFinishing);
		assertEquals(0, server.balance(MOBILE));
		JSONObject report = TestSupport.post("list", "pageIndex", "0", "userId", user.getUserId(), "search", "")
				.getJSONObject("data").getJSONArray("reports").getJSONObject(0);
		// orderFlag "0" marks an order still awaiting payment, so any other value means the pay
		// went through.
		assertNotEquals("0", report.getString("orderFlag")); // no longer 待支付
	}

	@Test
	public void buyingRefusedOrUnpaid() throws Exception {
		TestSupport.loggedIn(MOBILE, "secret11");
		BuyFeesetActivity buy = openBuy(new Intent(app, BuyFeesetActivity.class)); // as QueryConfirmActivity opens it
		// no package chosen
		((TextView) buy.findViewById(R.id.et_num)).setText("");
		pay(buy);
		assertEquals("请输入有效的套参数", ShadowToast.getTextOfLatestToast());
		((TextView) buy.findViewById(R.id.et_num)).setText("1");

		// Alipay answers unpaid
		buy.findViewById(R.id.rl_alipay).performClick();
		pay(buy);
		TestSupport.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(buy.isFinishing());
		assertEquals(0, server.balance(MOBILE));

		// WeChat: no WeChat app here, the SDK refuses
		buy.findViewById(R.id.rl_wx).performClick();
		// With WeChat chosen, the SDK cannot open a WeChat app, and the screen shows a toast and
		// stays open.
		pay(buy);
		TestSupport.idleUntil(() -> "无法调起微信支付，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(buy.isFinishing());
		assertEquals(0, server.balance(MOBILE));
	}

	@Test
	public void webPagePayAfterLoginResumesOnHome() throws Exception {
		// Registered but not logged in, so the page's pay action, which needs login, goes to the
		// login screen first.
		TestSupport.register(MOBILE, "secret11");
		PayTask.setPaidForTest(true);
		Intent page = new Intent(app, ShowHTML.class).putExtra("url", server.base + "/app/2_2/feeset").putExtra("barHidden", "0")
				.putExtra("barStyle", "10");
		ShowHTML html = Robolectric.buildActivity(ShowHTML.class, page).setup().get();
		payAction(html, R.id.web_dealerId);
		// The login screen is started after the bridge call is handled, so the test polls for it.
		TestSupport.idleUntil(() -> shadowOf(html).peekNextStartedActivity() != null);
		LoginChooseActivity choose = Robolectric.buildActivity(LoginChooseActivity.class, shadowOf(html).getNextStartedActivity()).setup().get();
		choose.findViewById(R.id.tv_commonLogin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View login = choose.getSupportFragmentManager().findFragmentByTag("commonLogin").getView();
		((TextView) login.findViewById(R.id.et_telephone)).setText(MOBILE);
		shadowOf(choose).setCurrentFocus(login.findViewById(R.id.et_password));
		((TextView) login.findViewById(R.id.et_password)).setText("secret11");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.idleUntil(() -> shadowOf(choose).peekNextStartedActivity() != null);

		// After login the app reopens MainActivity on the find tab and finishes the pending pay
		// there: the 5-report package puts the balance at 5.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_find)).isChecked());
		TestSupport.idleUntil(() -> server.balance(MOBILE) == 5 && "支付成功".equals(ShadowToast.getTextOfLatestToast()));

		// logged in now: a car page's pay goes straight to Alipay
		Activity car = Robolectric.buildActivity(CarsourceDetailActivity.class, new Intent(app, CarsourceDetailActivity.class)
				.putExtra("url", server.base + "/app/2_2/carSource/detail").putExtra("barHidden", "1").putExtra("barStyle", "11")).setup().get();
		payAction(car, R.id.web_dealerId);
		// Now logged in, a second pay of the same package goes straight through: the balance
		// reaches 10 and the car page finishes.
		TestSupport.idleUntil(() -> server.balance(MOBILE) == 10 && car.isFinishing());
	}
}
