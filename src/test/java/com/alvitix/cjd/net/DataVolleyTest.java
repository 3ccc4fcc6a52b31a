/*
 * Runs DataVolley, and DataService for the package order, against the local test backend. For each
 * feature group it checks the Message a call posts to a main-looper Handler: its what, and the
 * ResultObject's success flag, Info code and data. Calls are sent one at a time and answers are
 * taken in arrival order. serverDown points server_url at a closed port and expects every group to
 * report failure with code -1.
 */
package com.alvitix.cjd.net;

import static com.alvitix.cjd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.bean.CarSource;
import com.alvitix.cjd.bean.ContactInfo;
import com.alvitix.cjd.bean.Feeset;
import com.alvitix.cjd.bean.Order;
import com.alvitix.cjd.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;

/** The client-server contract per group: each call reaches its Handler with its what and the data its screen reads. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class DataVolleyTest {

	/**
	 * A logged-in user, a registered friend, their password and the vin used for report orders.
	 */
	private static final String MOBILE = "13900060001", FRIEND = "13900060002", PWD = "abc123", LSV = "LSVAB2183F2123456";

	/**
	 * Answers in arrival order, filled on the main looper and drained by answer().
	 */
	private final List<Message> got = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is needed because the looper recycles the original Message after
			// handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};
	private BackendStandIn server;
	private DataVolley dv;

	@Before
	public void setUp() {
		// Resets the backend to its seed state, so each test starts from the same data.
		server = TestSupport.server();
		dv = new DataVolley(handler, RuntimeEnvironment.getApplication());
	}

	/** The answer to the call just sent: checks its what. */
	private ResultObject answer(int what) {
		// Drives the main looper until some Message arrives, and fails after 10 s.
		idleUntil(() -> !got.isEmpty());
		// Takes the oldest answer. A different what means another call's answer came first.
		Message msg = got.remove(0);
		assertEquals(what, msg.what);
		return (ResultObject) msg.obj;
	}

	private <T> T data(int what) {
		ResultObject ro = answer(what);
		assertTrue(ro.isSuccess());
		// Success code "200"; on mismatch the assertion shows the server's message.
		assertEquals(ro.getInfo().getMessage(), "200", ro.getInfo().getSuccess());
		return (T) ro.getData();
	}

	/** A refusal: the server's code and message reach the screen in Info; returns the data. */
	private <T> T refused(int what, String codeAndMessage) {
		ResultObject ro = answer(what);
		assertTrue(ro.isSuccess());
		// Compared as "<code> <message>", for example "23 账号或密码错误".
		assertEquals(codeAndMessage, ro.getInfo().getSuccess() + " " + ro.getInfo().getMessage());
		return (T) ro.getData();
	}

	@Test
	public void oneCallOfEachGroup() throws Exception {
		UserInfo u = TestSupport.loggedIn(MOBILE, PWD);
		// Registered, so the friends call later finds it among registered contacts.
		TestSupport.register(FRIEND, PWD);
		// 账户
		dv.loginVolley(MOBILE, PWD);
		assertEquals(u.getToken(), answer(4097).getToken());
		// 套餐：列表，支付宝下单(DataService)，支付宝按订单通知后到账
		dv.feesetIntegral(u);
		List<Feeset> feesets = (List<Feeset>) this.<Map<String, Object>>data(327682).get("feesetList");
		new DataService(handler, RuntimeEnvironment.getApplication()).buyFeesetOrder(u.getUserId(), 12,
				feesets.get(1).getId(), 1, u.getToken());
		Alipay pay = data(28675);
		assertEquals("168.00", pay.getTotal_fee());
		// The notify call marks the order paid, which credits the user's balance with 5.
		TestSupport.http(pay.getNotify_url() + "?out_trade_no=" + pay.getOut_trade_no() + "&trade_status=TRADE_SUCCESS", null);
		assertEquals(5, server.balance(MOBILE));
		// 报告订单：余额购买后在列表里，报告已生成
		dv.buy(LSV, u.getUserId(), u.getToken(), "", "");
		// Paid from the balance; the answer carries the new reportOrderId.
		String orderId = this.<Map<String, String>>data(8198).get("reportOrderId");
		dv.list(0, u.getUserId(), "");
		Order order = this.<List<Order>>data(8199).get(0);
		// One comparison covers the id, the vin and an order flag of "5".
		assertEquals(orderId + LSV + "5", order.getReportOrderId() + order.getVin() + order.getOrderFlag());
		// 车源：中文的城市、排放标准要多编码一次
		dv.getCarSourceList("", "北京", "", "", "", "", "", "", "", "", "", "", "", "", "", "国五", "", 0, "1");
		Map<String, Object> cars = data(327699);
		assertEquals("6", cars.get("carCount"));
		assertEquals(6, ((List<CarSource>) cars.get("dataList")).stream().filter(c -> "北京".equals(c.getCityName())).count());
		// 好友：通讯录按已注册、未注册分组
		dv.getUserFriends(u, List.<Map<String, Object>>of(Map.of("name", "张三", "mobile", "+86 " + FRIEND),
				Map.of("name", "李四", "mobile", "13900060009")));
		Map<String, Object> friends = data(262146);
		assertEquals(FRIEND, ((List<ContactInfo>) friends.get("registerList")).get(0).getMobile());
		assertEquals("李四", ((List<ContactInfo>) friends.get("unregisterList")).get(0).getName());
		// 上传：OSS参数指向服务器
		dv.getAliyunParams(u, "head");
		// The upload endpoint points at the test server's base address.
		assertEquals(server.base, this.<Map<String, String>>data(131073).get("endpoint"));
	}

	/**
	 * A transport failure: success is false and the Info code is "-1".
	 */
	private void failed(int what) {
		ResultObject ro = answer(what);
		assertFalse(ro.isSuccess());
		assertEquals("-1", ro.getInfo().getSuccess());
	}

	@Test
	public void serverDown() throws Exception {
		int port;
		// Binds a free port and closes it at once, so nothing is listening there.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// server_url 指向没有服务的端口
		DataVolley down = new DataVolley(handler, new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public String getString(int id) {
						// Every string resource read through this context returns the closed-port
						// address, not only server_url.
						return "http://127.0.0.1:" + port;
					}
				};
			}
		});
		// An empty user is enough, since no request reaches a server.
		UserInfo u = new UserInfo();
		down.loginVolley(MOBILE, PWD);
		failed(4097);
		down.list(0, "", "");
		failed(8199);
		down.feesetIntegral(u);
		failed(327682);
		down.getCarSourceCityJson();
		failed(327688);
		down.getUserFriends(u, List.of());
		failed(262146);
		down.getAliyunParams(u, "head");
		failed(131073);
	}

	@Test
	public void refusedCalls() throws Exception {
		UserInfo u = TestSupport.loggedIn(MOBILE, PWD);
		dv.loginVolley(MOBILE, "wrong1");
		// Refused with code 23; the data is null.
		assertNull(refused(4097, "23 账号或密码错误"));
		// 验证码登录：验证码不对
		TestSupport.http(server.base + "/app/captcha?requestToken=t6&mobileId=test", null);
		dv.getSmsCode(MOBILE, "2", "1", server.captchaCode("t6"), "t6");
		// The SMS code is sent; signUp below must then use a wrong one.
		data(4100);
		// Picks "4321" or "1234", whichever differs from the real code, so the code is always
		// wrong.
		dv.signUp(MOBILE, "1234".equals(server.lastSmsCode(MOBILE)) ? "4321" : "1234");
		assertNull(refused(4105, "12 验证码错误"));
		// 余额不足：订单仍带回，买套餐后支付它
		dv.buy(LSV, u.getUserId(), u.getToken(), "", "");
		Map<String, String> order = refused(8198, "1 余额不足，请购买报告套餐");
		// Even when the order is refused for low balance, its id comes back.
		assertFalse(order.get("reportOrderId").isEmpty());
	}
}
