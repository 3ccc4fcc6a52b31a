/*
 * Exercises the report tab of MainActivity, with orders created directly on the server through
 * TestSupport.post. "buy" spends the paid balance on a report, while "save" leaves an unpaid
 * order. Each test logs in, creates its orders, opens the tab and waits with idleUntil for the
 * expected row count, since loading is asynchronous. The helpers read rows from the XListView
 * adapter, which puts a header at position 0 and a footer after the rows. Several checks go back
 * to the server's "list" call to confirm what the UI changed.
 */
package com.alvitix.cjd.report;

import static com.alvitix.cjd.TestSupport.idleUntil;
import static com.alvitix.cjd.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alvitix.cjd.R;
import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.ui.report.ReportDetailActivity;
import com.alvitix.cjd.ui.report.ReportRemark;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/** 报告 tab: the list of report orders, search, delete, remark, quick pay. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

	/**
	 * The two VINs differ from their first letters, so the search keyword "LSVAB" matches only one
	 * of them.
	 */
	private static final String MOBILE = "13900001001", LSV = "LSVAB2183F2123456", LFV = "LFV2A21K5G4012345";
	private BackendStandIn server;
	private UserInfo user;
	/**
	 * Kept so a test can reach the activity after open() and drive its lifecycle with pause and
	 * resume.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/**
	 * "save" answers with the id under orderId and "buy" under reportOrderId; either way the
	 * created order's id is returned. The user field must be set first, since its id and token go
	 * into the request.
	 */
	private String order(String method, String vin) {
		return post(method, "vin", vin, "userId", user.getUserId(), "token", user.getToken(), "license", "", "engine", "")
				.getJSONObject("data").getString(method.equals("save") ? "orderId" : "reportOrderId");
	}

	/** MainActivity started on the 报告 tab, as other screens start it */
	private XListView open() {
		// The "report" tag extra selects the report tab at start-up; setup() runs the lifecycle so
		// the fragment's view exists below.
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tag", "report")).setup();
		return (XListView) main.get().getSupportFragmentManager().findFragmentByTag("reportFragment").getView()
				.findViewById(R.id.xlv_report_list);
	}

	/** the i-th report row (after the pull-to-refresh header) */
	private static View row(XListView list, int i) {
		// Position i + 1 skips the header. getView with a null convertView builds a fresh row from
		// the adapter's current data rather than returning the one on screen, so it reflects
		// updates without a layout pass.
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** the footer's 查看更多 under a full first page */
	private static TextView more(XListView list) {
		// Position 11 is the footer only when exactly ten rows follow the header, as on a full
		// first page.
		return (TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.xlistview_footer_hint_textview);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int rows(XListView list) {
		// Subtracts the header and footer; an empty list has a count of 2 and gives 0.
		return list.getAdapter().getCount() - 2;
	}

	private JSONObject serverOrders() {
		// Reads page 0 unfiltered straight from the server, independent of what the list shows.
		return post("list", "pageIndex", "0", "userId", user.getUserId(), "search", "");
	}

	@Test
	public void listShowsGeneratedAndUnpaidOrders() throws Exception {
		user = TestSupport.loggedIn(MOBILE, "abc123");
		TestSupport.paidPackage(user, 1);
		// With one paid report, the buy produces a generated report, while the later save stays
		// unpaid. The newer order is listed first, so row 0 is LFV and row 1 is LSV.
		String generated = order("buy", LSV);
		order("save", LFV);
		XListView list = open();
		idleUntil(() -> rows(list) == 2);
		View unpaid = row(list, 0), done = row(list, 1);
		assertEquals(LFV, text(unpaid, R.id.tv_reportVin));
		assertEquals("待支付", text(unpaid, R.id.tv_reportState));
		assertEquals(View.GONE, unpaid.findViewById(R.id.btn_reportShare).getVisibility());
		assertEquals(LSV, text(done, R.id.tv_reportVin));
		assertEquals("报告已生成", text(done, R.id.tv_reportState));
		assertEquals(View.VISIBLE, done.findViewById(R.id.btn_reportShare).getVisibility());
		// Position 2 is header plus one, the second row. Opening a generated report passes its id
		// and barStyle "11" to ReportDetailActivity.
		list.performItemClick(done, 2, 2);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ReportDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(generated, next.getStringExtra("orderId"));
		assertEquals("11", next.getStringExtra("barStyle"));
	}

	@Test
	public void timeoutNoticeOfAReportInProgress() throws Exception {
		user = TestSupport.loggedIn(MOBILE, "abc123");
		TestSupport.paidPackage(user, 1);
		// This order is listed as in progress. Its expectTime is read from the server rather than
		// hard-coded, because the row text and the notice both embed it.
		post("buy", "vin", "LBV8V3100HMA12345", "userId", user.getUserId(), "token", user.getToken(), "license", "沪A12345", "engine", "N46B20");
		XListView list = open();
		idleUntil(() -> rows(list) == 1);
		View row = row(list, 0);
		String expectTime = serverOrders().getJSONObject("data").getJSONArray("reports").getJSONObject(0).getString("expectTime");
		assertEquals("查询中", text(row, R.id.tv_reportState));
		assertEquals("预计" + expectTime + "出报告", text(row, R.id.tv_reportTimeOut));
		// Tapping the time text opens a notice dialog; its positive button opens ShowHTML on the
		// server's auth index page.
		row.findViewById(R.id.tv_reportTimeOut).performClick();
		View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("报告生成中", text(notice, R.id.tv_title));
		assertEquals("报告预计" + expectTime + "完成，请耐心等待", text(notice, R.id.tv_msg));
		notice.findViewById(R.id.btn_positive).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ShowHTML.class.getName(), next.getComponent().getClassName());
		assertEquals(server.base + "/app/2_2/auth/authIndex", next.getStringExtra("url"));
	}

	@Test
	public void searchByKeyword() throws Exception {
		user = TestSupport.loggedIn(MOBILE, "abc123");
		order("save", LSV);
		order("save", LFV);
		XListView list = open();
		idleUntil(() -> rows(list) == 2);
		View fragment = main.get().getSupportFragmentManager().findFragmentByTag("reportFragment").getView();
		TextView search = (TextView) fragment.findViewById(R.id.et_report_search);
		search.requestFocus();
		shadowOf(main.get()).setCurrentFocus(search); // Robolectric keeps the activity's focus apart
		search.setText("LSVAB");
		// Enter submits the keyword typed in the search box, and the list reloads with only the
		// LSV row.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idleUntil(() -> rows(list) == 1);
		assertEquals(LSV, text(row(list, 0), R.id.tv_reportVin));
		// The clear icon drops the keyword and reloads both orders.
		fragment.findViewById(R.id.img_cancleallId).performClick();
		idleUntil(() -> rows(list) == 2);
	}

	@Test
	public void deleteAnOrder() throws Exception {
		user = TestSupport.loggedIn(MOBILE, "abc123");
		String kept = order("save", LSV);
		order("save", LFV);
		XListView list = open();
		idleUntil(() -> rows(list) == 2);
		// Row 0 is the newer LFV order, so the LSV order is the one kept.
		row(list, 0).findViewById(R.id.btn_reportDelete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("报告删除后不可恢复", text(dialog.getWindow().getDecorView(), R.id.tv_title));
		dialog.getWindow().findViewById(R.id.btn_buynow).performClick();
		// The row is removed from the list at once, before the server confirms, so this check does
		// not wait; the server side is then polled.
		assertEquals(1, rows(list));
		idleUntil(() -> serverOrders().getJSONObject("data").getJSONArray("reports").size() == 1);
		assertEquals(kept, serverOrders().getJSONObject("data").getJSONArray("reports").getJSONObject(0).getString("reportOrderId"));
	}

	/** opens ReportRemark from row 0 as the list does, types the remark and saves it */
	private ReportRemark remark(XListView list, String remark) {
		// Robolectric only records the started intent, so the remark screen is built from it by
		// hand before typing and saving.
		row(list, 0).findViewById(R.id.btn_reportRemark).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		ReportRemark screen = Robolectric.buildActivity(ReportRemark.class, intent).setup().get();
		((TextView) screen.findViewById(R.id.et_report_reamrk)).setText(remark);
		screen.findViewById(R.id.btn_actNameId).performClick();
		return screen;
	}

	@Test
	public void remarkIsSavedAndShown() throws Exception {
		user = TestSupport.loggedIn(MOBILE, "abc123");
		// Thirteen orders fill page one with 10 and leave 3 for page two. The list reads 13 before
		// the remark and 10 after the reload, which shows that resume restarts from page one.
		for (int i = 0; i < 13; i++) {
			order("save", LSV);
		}
		XListView list = open();
		idleUntil(() -> rows(list) == 10);
		more(list).performClick();
		idleUntil(() -> rows(list) == 13);
		// A row without a remark hides its remark text.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_reportRemark).getVisibility());
		Activity screen = remark(list, "车况不错");
		idleUntil(screen::isFinishing);
		assertEquals("备注已保存", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the activity makes the tab reload, which brings in the saved
		// remark.
		main.pause().resume();
		idleUntil(() -> "备注：车况不错".equals(text(row(list, 0), R.id.tv_reportRemark)));
		assertEquals(10, rows(list)); // 回到报告页：从第一页重新加载
	}

	@Test
	public void remarkErrors() throws Exception {
		user = TestSupport.loggedIn(MOBILE, "abc123");
		String id = order("save", LSV);
		post("saveRemark", "orderId", id, "userId", user.getUserId(), "remark", "旧备注", "token", user.getToken());
		XListView list = open();
		idleUntil(() -> rows(list) == 1 && "备注：旧备注".equals(text(row(list, 0), R.id.tv_reportRemark)));
		// 表情不能保存
		Activity screen = remark(list, "好车\uD83D\uDE00");
		// The surrogate pair in the typed remark is an emoji; saving is refused with a toast and
		// the screen stays open.
		assertEquals("请输入正确的文字信息", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// 空备注：清除原备注
		screen = remark(list, "");
		// A second remark screen saves an empty text, which clears the server's remark instead of
		// being refused, and the row's remark hides after reload.
		idleUntil(screen::isFinishing);
		assertEquals("", serverOrders().getJSONObject("data").getJSONArray("reports").getJSONObject(0).getString("remark"));
		main.pause().resume();
		idleUntil(() -> row(list, 0).findViewById(R.id.tv_reportRemark).getVisibility() == View.GONE);
	}

	@Test
	public void quickPayOfAnUnpaidOrder() throws Exception {
		user = TestSupport.loggedIn(MOBILE, "abc123");
		order("save", LSV);
		XListView list = open();
		idleUntil(() -> rows(list) == 1);
		View unpaid = row(list, 0);
		// 支付宝未付款：订单仍待支付
		list.performItemClick(unpaid, 1, 1);
		// Clicking an unpaid row opens a quick-pay dialog with its price. Without the paid flag
		// the payment fails and the order's orderFlag stays "0".
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("需支付 ¥39元", text(dialog.getWindow().getDecorView(), R.id.tv_balance));
		dialog.getWindow().findViewById(R.id.rl_alipay).performClick();
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", serverOrders().getJSONObject("data").getJSONArray("reports").getJSONObject(0).getString("orderFlag"));
		// 支付宝付款：买到的一份报告余额支付该订单
		PayTask.setPaidForTest(true);
		// The flag stays set for the rest of the test, and a fresh dialog is opened for the second
		// attempt.
		list.performItemClick(unpaid, 1, 1);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.rl_alipay).performClick();
		idleUntil(() -> "报告已生成".equals(text(row(list, 0), R.id.tv_reportState)));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The report bought through the payment is spent on this order at once, so the balance
		// ends at 0 and the row reads as generated.
		assertEquals(0, server.balance(MOBILE));
	}

	@Test
	public void lastPageReached() throws Exception {
		user = TestSupport.loggedIn(MOBILE, "abc123");
		for (int i = 0; i < 10; i++) {
			order("save", LSV);
		}
		XListView list = open();
		// Exactly ten orders fill page one, so the footer hint is visible. Asking for more returns
		// nothing: the hint hides, the count stays at 10 and no toast appears.
		idleUntil(() -> rows(list) == 10);
		TextView more = more(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		idleUntil(() -> more.getVisibility() == View.GONE);
		assertEquals(10, rows(list));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notLoggedIn() {
		// No user is saved in this test, so the tab shows its login prompt and an empty list. The
		// login button records "report" as the login origin.
		XListView list = open();
		View fragment = main.get().getSupportFragmentManager().findFragmentByTag("reportFragment").getView();
		assertEquals(View.VISIBLE, fragment.findViewById(R.id.rl_rptloginId).getVisibility());
		fragment.findViewById(R.id.btn_rptloginId).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginChooseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("report", SharedPreferencesUtil.getLoginFrom(main.get()));
		assertEquals(0, rows(list));
	}
}
