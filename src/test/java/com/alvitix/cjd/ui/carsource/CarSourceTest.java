/*
 * Drives the 车源 tab of MainActivity against the test server. openTab grants or refuses location,
 * switches to the tab and waits for the first list: 8 cars when located, 10 otherwise. Helpers
 * find views inside the fragment tagged carSourceFragment, read the adapter's CarSource items, and
 * tap rows by their visible text, found by a recursive search of each row's views. Pickers that
 * the tab starts for a result are built from the captured intent, and their results are fed back
 * to MainActivity. List changes load asynchronously, so every check waits with idleUntil.
 */
package com.alvitix.cjd.ui.carsource;

import static com.alvitix.cjd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.bean.CarSource;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.login.LoginChooseActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/** The 车源 tab: list, filters, brand, city and keyword pickers, paging, and a car's page. */
@RunWith(RobolectricTestRunner.class)
public class CarSourceTest {

	private BackendStandIn server;
	/**
	 * The controller is kept so that a test can deliver a new intent to the same MainActivity, as
	 * the city search does.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/** Opens the 车源 tab with location permission granted (the Baidu stand-in says 北京市) or refused. */
	private void openTab(boolean located) {
		String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
		if (located) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
		} else {
			shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.rb_carsource).performClick();
		// Located in 北京市 the first list holds 8 cars. Nationwide it holds 10, a full page, as
		// nextPage's 20 after two pages shows.
		idleUntil(() -> cars().size() == (located ? 8 : 10));
	}

	private <T extends View> T v(int id) {
		// The lookup stays inside the car source fragment's view, so ids used by other tabs cannot
		// match.
		return main.getSupportFragmentManager().findFragmentByTag("carSourceFragment").getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	/** Names (or prices) of the cars the list shows. */
	private List<String> cars() {
		return cars(false);
	}

	private List<String> cars(boolean prices) {
		List<String> l = new ArrayList<>();
		// Before the fragment or its adapter exists this returns an empty list, so idleUntil can
		// start polling at once.
		ListView lv = main.getSupportFragmentManager().findFragmentByTag("carSourceFragment") == null ? null : v(R.id.lv_carSource);
		for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			CarSource c = (CarSource) lv.getAdapter().getItem(i);
			l.add(prices ? c.getCarPrice() : c.getBsmName());
		}
		return l;
	}

	/** The screen the tab started for a result, built from the tab's intent. */
	private <T extends Activity> T started(Class<T> c, IntentForResult[] request) {
		// request is a one-slot array so that the caller also gets back the captured request,
		// which answer() needs later.
		request[0] = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(c.getName(), request[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, request[0].intent).setup().get();
	}

	private void answer(IntentForResult request, Activity picker) {
		assertTrue(picker.isFinishing());
		// The picker's result code and data go back to MainActivity as if the picker had returned;
		// the picker must already be finishing.
		shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Taps the row of a list or grid that shows the text. */
	private static void pick(AdapterView<?> list, String text) {
		// The test waits until some row shows the text, then clicks that row with its own view,
		// position and id, as a tap would.
		idleUntil(() -> list.getAdapter() != null && row(list, text) >= 0);
		int i = row(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	private static int row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A depth-first search through the view tree for a TextView whose text equals the target
	 * exactly; it returns null if none matches.
	 */
	private static TextView label(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = label(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The row of the city list that holds the view with this id (the hot or history grid). */
	private static View rowWith(ListView list, int id) {
		// The city list holds the hot and history grids inside its rows. The first row that
		// contains the id returns that grid view itself.
		idleUntil(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null) {
				return row.findViewById(id);
			}
		}
		return null;
	}

	/** A finger drags the list by dy pixels and lets go. */
	private void drag(int dy) {
		View x = v(R.id.xrefreshview);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=300, moves to half and then full distance, and lifts at the
		// end point, 20 ms apart. Example: dy=-300 gives 300, 150, 0, 0, an upward drag; a
		// positive dy pulls down.
		int[] ys = {300, 300 + dy / 2, 300 + dy, 300 + dy};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			x.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void brandAndSeriesFromBrandList() {
		openTab(true);
		assertEquals("北京市", text(R.id.btn_location));
		IntentForResult[] request = new IntentForResult[1];
		v(R.id.cb_brand).performClick();
		BrandListActivity brands = started(BrandListActivity.class, request);
		pick(brands.findViewById(R.id.lv_brand), "大众");
		// Choosing a brand opens a series popup instead of returning at once. Picking 朗逸 there
		// finishes the brand screen.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		pick((AdapterView<?>) popup(R.id.lv_carSeries), "朗逸");
		answer(request[0], brands);
		idleUntil(() -> cars().size() == 1);
		assertEquals("大众 朗逸 2016款 1.6L 自动舒适版", cars().get(0));
		assertEquals("朗逸", text(R.id.cb_brand));

		// 关闭品牌页：不限品牌
		v(R.id.cb_brand).performClick();
		brands = started(BrandListActivity.class, request);
		// Closing without a choice clears the brand filter, bringing back 8 cars and the 品牌 label.
		brands.findViewById(R.id.img_brandClose).performClick();
		answer(request[0], brands);
		idleUntil(() -> cars().size() == 8);
		assertEquals("品牌", text(R.id.cb_brand));
	}

	@Test
	public void cityFromLocationHotHistoryAndSearch() {
		openTab(true);
		IntentForResult[] request = new IntentForResult[1];
		v(R.id.btn_location).performClick();
		LocationActivity location = started(LocationActivity.class, request);
		pick((AdapterView<?>) rowWith(location.findViewById(R.id.lv_city), R.id.gv_hotCity), "上海");
		answer(request[0], location);
		idleUntil(() -> cars().size() == 5);
		assertEquals("上海", text(R.id.btn_location));

		// 最近访问里有上海；关键字搜索杭州，经主页面回到车源标签
		v(R.id.btn_location).performClick();
		location = started(LocationActivity.class, request);
		AdapterView<?> history = (AdapterView<?>) rowWith(location.findViewById(R.id.lv_city), R.id.gv_lastCity);
		// 上海, chosen earlier, is the only history entry.
		assertEquals(1, history.getAdapter().getCount());
		assertTrue(row(history, "上海") == 0);
		location.findViewById(R.id.btn_search).performClick();
		Intent next = shadowOf(location).getNextStartedActivity();
		// The search screen is started normally, not for a result. Its choice starts MainActivity,
		// and controller.newIntent hands that intent to the existing activity.
		CitySearchActivty search = Robolectric.buildActivity(CitySearchActivty.class, next).setup().get();
		((TextView) search.findViewById(R.id.et_city)).setText("hang");
		pick(search.findViewById(R.id.lv_city), "杭州");
		controller.newIntent(shadowOf(search).getNextStartedActivity());
		idleUntil(() -> cars().size() == 4);
		assertEquals("杭州", text(R.id.btn_location));
	}

	@Test
	public void cityWithNoCarsFallsBackToTheWholeCountry() {
		openTab(true);
		IntentForResult[] request = new IntentForResult[1];
		v(R.id.btn_location).performClick();
		LocationActivity location = started(LocationActivity.class, request);
		ListView cities = location.findViewById(R.id.lv_city);
		idleUntil(() -> cities.getAdapter() != null && row(cities, "乌鲁木齐") >= 0);
		label(cities.getAdapter().getView(row(cities, "乌鲁木齐"), null, cities), "乌鲁木齐").performClick();
		answer(request[0], location);
		// A city with no cars first shows the notice. The list then reloads nationwide with 10
		// cars and the label 全国.
		idleUntil(() -> v(R.id.ll_nocarsource).getVisibility() == View.VISIBLE);
		assertEquals("您所在的城市没有车源\n将为您自动加载全国车源", text(R.id.tv_desc));
		idleUntil(() -> cars().size() == 10 && "全国".equals(text(R.id.btn_location)));
	}

	@Test
	public void advancedFilterCountMatchesTheList() {
		openTab(false);
		// With location refused, the tab has still asked for a location permission and falls back
		// to 全国.
		assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions[0].contains("LOCATION"));
		assertEquals("全国", text(R.id.btn_location));
		v(R.id.cb_filter).performClick();
		TextView carNum = (TextView) popup(R.id.btn_carNum);
		// The popup counts matching cars before they are applied: 25 in all, 4 with a manual
		// gearbox, and 3 that are manual and also 国四.
		assertEquals("查看25辆符合条件的车", carNum.getText().toString());
		pick((AdapterView<?>) popup(R.id.gv_gearbox), "手动");
		idleUntil(() -> "查看4辆符合条件的车".equals(carNum.getText().toString()));
		pick((AdapterView<?>) popup(R.id.gv_standard), "国四");
		idleUntil(() -> "查看3辆符合条件的车".equals(carNum.getText().toString()));
		carNum.performClick();
		idleUntil(() -> cars().size() == 3);
		assertEquals("重设条件", text(R.id.cb_filter));

		// 没有符合条件的车：数量 0，列表为空
		v(R.id.cb_filter).performClick();
		AdapterView<?> box = (AdapterView<?>) popup(R.id.gv_gearbox);
		// Reopening the popup reloads its grids. Waiting for a new adapter keeps the pick from
		// landing on the old one.
		Object old = box.getAdapter();
		idleUntil(() -> box.getAdapter() != old);
		pick(box, "手动");
		idleUntil(() -> "查看4辆符合条件的车".equals(carNum.getText().toString()));
		pick((AdapterView<?>) popup(R.id.gv_standard), "国六");
		idleUntil(() -> "查看0辆符合条件的车".equals(carNum.getText().toString()));
		carNum.performClick();
		idleUntil(() -> cars().isEmpty());
		assertEquals(View.VISIBLE, v(R.id.ll_nocarsource).getVisibility());
		assertEquals("用尽洪荒之力也没有找到您要的车\n换其他条件试一试", text(R.id.tv_desc));
	}

	@Test
	public void keywordSearchWithHistory() {
		openTab(false);
		IntentForResult[] request = new IntentForResult[1];
		v(R.id.btn_search).performClick();
		SearchCarSourceActivity search = started(SearchCarSourceActivity.class, request);
		((TextView) search.findViewById(R.id.et_search)).setText("凯美");
		pick(search.findViewById(R.id.lv_car), "凯美瑞");
		answer(request[0], search);
		idleUntil(() -> cars().size() == 2);
		assertTrue(cars().get(0).startsWith("丰田 凯美瑞") && cars().get(1).startsWith("丰田 凯美瑞"));
		assertEquals("凯美瑞", text(R.id.btn_search));

		v(R.id.btn_search).performClick();
		search = started(SearchCarSourceActivity.class, request);
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_his).getVisibility());
		// The chosen keyword becomes the first entry of the search history.
		assertEquals(0, row(search.findViewById(R.id.gv_history), "凯美瑞"));
	}

	@Test
	public void sortByPriceAndPriceRange() {
		openTab(false);
		v(R.id.cb_sort).performClick();
		pick((AdapterView<?>) popup(R.id.lv_sort), "价格最低");
		// Sorting by lowest price puts 2.80万 first once the reload arrives.
		idleUntil(() -> "2.80万".equals(cars(true).get(0)));
		assertEquals("价格最低", text(R.id.cb_sort));
		nextPage();
		v(R.id.cb_price).performClick();
		pick((AdapterView<?>) popup(R.id.gv_price), "5-8万");
		idleUntil(() -> cars().size() == 3); // 翻页后选价格：从第一页重新加载
		assertEquals(List.of("6.30万", "6.90万", "7.80万"), cars(true));
		assertEquals("5-8万", text(R.id.cb_price));
	}

	/** Scrolls to the list's end and pulls up: the second page is added. */
	private void nextPage() {
		ListView lv = v(R.id.lv_carSource);
		idleUntil(() -> {
			// The list scrolls in steps until it cannot move further down, so the drag that
			// follows starts at the list's end.
			lv.scrollListBy(500);
			return !lv.canScrollVertically(1);
		});
		// A 300-pixel upward drag at the end loads page two, bringing the list to 20 rows.
		drag(-300);
		idleUntil(() -> cars().size() == 20);
	}

	@Test
	public void nextPageAndPullToRefresh() {
		openTab(false);
		List<String> first = cars();
		ListView lv = v(R.id.lv_carSource);
		nextPage();
		// The first 10 rows are unchanged and all 20 names are distinct, so page two is added
		// after page one, not repeated.
		assertEquals(first, cars().subList(0, 10));
		assertEquals(20, cars().stream().distinct().count());
		idleUntil(() -> {
			lv.scrollListBy(-500);
			return !lv.canScrollVertically(-1);
		});
		// At the top of the list, a downward drag refreshes it back to the first page only.
		drag(300);
		idleUntil(() -> cars().size() == 10);
		assertEquals(first, cars());
	}

	@Test
	public void carPageSharesAndAsksForLogin() throws Exception {
		openTab(false);
		((ListView) v(R.id.lv_carSource)).performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertTrue(open.getStringExtra("url").endsWith("carInfoNew?id=1025"));
		CarsourceDetailActivity page = Robolectric.buildActivity(CarsourceDetailActivity.class, open).setup().get();
		WebView web = page.findViewById(R.id.web_dealerId);
		// The page URL gets the car id followed by the client parameters, with platformType 2 and
		// firstVisit 0 in a fixed order.
		assertTrue(shadowOf(web).getLastLoadedUrl().matches(".*carInfoNew\\?id=1025&userId=.*&platformType=2&firstVisit=0&userType=.*"));
		Object delegate = shadowOf(web).getJavascriptInterface("delegate");
		// 车源页里点到别的网站的链接：交给系统浏览器，不在带 delegate 的页面里打开
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/ad"));
		assertEquals("https://www.example.org/ad", shadowOf(page).getNextStartedActivity().getDataString());

		call(delegate, "deviceWebViewCallMenuActionWithJSON", "{\"shareInfo\":{\"title\":\"大众 速腾\",\"desc\":\"车源\",\"imgUrl\":\"\","
				+ "\"link\":{\"WechatFriendsLink\":\"" + server.base + "/app/car/1025\",\"WechatMomentsLink\":\"\",\"shortLink\":\"\"},"
				+ "\"callbackUrl\":\"" + server.base + "/app/2_2/callback/share?carSourceId=1025\"}}");
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// With only the friends link filled, the share dialog lists a single item. Clicking it
		// makes the app call callbackUrl, which the server records with shareSource 1.
		assertEquals(1, share.getItems().length);
		share.clickOnItem(0);
		idleUntil(() -> server.shareCallbacks().size() == 1);
		assertEquals("1", server.shareCallbacks().get(0).getString("shareSource"));

		call(delegate, "deviceWebViewLoadWebResourceWithJSON", "{\"title\":\"检测报告\",\"url\":\"" + server.base
				+ "/app/report\",\"barStyle\":\"0\",\"barHidden\":\"0\",\"needLogin\":\"1\"}");
		// needLogin "1" sends the user to LoginChooseActivity for a result and stores
		// CARSOURCEREPORT as the login origin. A RESULT_OK reply then opens the requested URL in
		// ShowHTML.
		idleUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
		IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginChooseActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("CARSOURCEREPORT", SharedPreferencesUtil.getLoginFrom(page));
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent(login.intent));
		Intent html = shadowOf(page).getNextStartedActivity();
		assertEquals(ShowHTML.class.getName(), html.getComponent().getClassName());
		assertEquals(server.base + "/app/report", html.getStringExtra("url"));
	}

	private static void call(Object bridge, String method, String json) throws Exception {
		// This makes the same reflective call on the bridge as the js helper in the report page
		// test.
		java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(bridge, json);
	}
}
