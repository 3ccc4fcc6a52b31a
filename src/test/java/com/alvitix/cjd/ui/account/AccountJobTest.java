/*
 * Tests the 我 tab of MainActivity and the screens it opens, against the test server. Each test
 * logs in or registers a user and then clicks through real activities. Small helpers take the next
 * started intent, read or type text in views, read the latest toast, and fetch the stored profile
 * from the information endpoint. A screen is advanced by building the target activity from the
 * intent the previous one started. Asynchronous replies are awaited with idleUntil, and results
 * are checked both on screen and on the server (profile fields, login response codes, stored
 * objects).
 */
package com.alvitix.cjd.ui.account;

import static org.junit.Assert.assertEquals;
import static com.alvitix.cjd.TestSupport.open;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.alvitix.cjd.R;
import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.bindingUpdate.ChangeChooseActivity;
import com.alvitix.cjd.ui.bindingUpdate.ChangeMobileActivity;
import com.alvitix.cjd.ui.bindingUpdate.MsgConfirmActivity;
import com.alvitix.cjd.ui.common.ShowHTML;
import com.alvitix.cjd.ui.feesetdetail.FeesetListActivity;
import com.alvitix.cjd.ui.hotEvents.HotEventsActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendStandIn;
import cn.jpush.android.api.JPushInterface;

/** The 我 tab and its screens — profile, password, mobile, head image, push, feedback, messages, points. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
	/**
	 * Every test acts as this account. setUp fetches the server object from TestSupport before
	 * each test.
	 */
	private static final String MOBILE = "13900001301";
	/**
	 * The application is used to grant permissions and to read and write the stored preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendStandIn server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/**
	 * Robolectric removes each intent from the queue as it hands it out, so successive calls
	 * return successive starts.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * This reads the profile straight from the server, without the UI, to check what an edit
	 * actually stored.
	 */
	private JSONObject info(UserInfo u) {
		return TestSupport.post("information", "userId", u.getUserId(), "token", u.getToken()).getJSONObject("data");
	}

	/** MainActivity, tab 我, once the profile has arrived. */
	private static MainActivity accountTab(String mobile) {
		// The tab loads the profile asynchronously. The login id showing the expected mobile
		// number marks that the profile has arrived.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_account).performClick();
		TestSupport.idleUntil(() -> text(main, R.id.tv_actloginId).equals(mobile));
		return main;
	}

	/** 我 → 账户信息, once the profile has arrived. */
	private static AccountDetailActivity detail(MainActivity main) {
		main.findViewById(R.id.rl_actId).performClick();
		AccountDetailActivity d = open(AccountDetailActivity.class, next(main));
		// The detail screen also fills its views from the server, and a non-empty tv_num marks
		// that the data has arrived.
		TestSupport.idleUntil(() -> text(d, R.id.tv_num).length() > 0);
		return d;
	}

	/** The code button: answers the image captcha that the dialog's WebView shows. */
	private Dialog askCode(Activity a) throws Exception {
		// Tapping the timer opens a dialog with an image captcha. TestSupport.captcha reads its
		// answer from the dialog, and tv_sure submits it. The tests then read the SMS code from
		// server.lastSmsCode.
		a.findViewById(R.id.tv_timer).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_imgCode)).setText(TestSupport.captcha(dialog));
		dialog.findViewById(R.id.tv_sure).performClick();
		return dialog;
	}

	/** The stand-in's answer code to a password login. */
	private static String logIn(String mobile, String password) {
		// The code sits under info, not data. The tests compare it with "200" for an accepted
		// login and with other codes for refusals.
		return TestSupport.post("loginVolley", "account", mobile, "password", password).getJSONObject("info").getString("response_code");
	}

	@Test
	public void accountTabShowsProfileAndOpensItsScreens() throws Exception {
		// A package with two reports gives the 剩余2份 label below.
		TestSupport.paidPackage(TestSupport.loggedIn(MOBILE, "secret13"), 2);
		MainActivity main = accountTab(MOBILE);
		assertEquals("剩余2份", text(main, R.id.tv_actbalnum));
		assertEquals("成为车商", text(main, R.id.tv_typeId));
		assertEquals("邀请好友 赚积分", text(main, R.id.tv_hot));
		assertEquals("积分可抵现", text(main, R.id.tv_points));
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_unread).getVisibility());
		// The two arrays run in parallel: each row id and the activity it must start. Only the
		// account row is also checked for hasPwd "1", since this user logged in with a password.
		int[] ids = {R.id.btn_actconfig, R.id.rl_actId, R.id.rl_rptId, R.id.rl_hotId, R.id.rl_msgId, R.id.rl_points, R.id.rl_suggestion};
		Class<?>[] screens = {ConfigActivity.class, AccountDetailActivity.class, FeesetListActivity.class, HotEventsActivity.class,
				AccountMsgActivity.class, MyPointsActivity.class, SuggestionActivity.class};
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent intent = next(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (ids[i] == R.id.rl_actId) {
				assertEquals("1", intent.getStringExtra("hasPwd"));
			}
		}
		main.findViewById(R.id.rl_service).performClick();// 联系客服：先要电话权限
		// Without CALL_PHONE, the service row shows this toast and opens the app's system settings
		// page instead of calling.
		assertEquals("此操作需要您授权电话权限", toast());
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(main).getAction());
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		main.findViewById(R.id.rl_service).performClick();
		// With the permission granted, a dialog shows the service number, and its button dials it
		// with the dashes removed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("400-000-0000", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		dialog.findViewById(R.id.btn_buynow).performClick();
		Intent call = next(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void profileEdits() throws Exception {
		UserInfo user = TestSupport.loggedIn(MOBILE, "secret13");
		AccountDetailActivity d = detail(accountTab(MOBILE));
		d.findViewById(R.id.rl_name).performClick();
		UpdateNameActivity name = open(UpdateNameActivity.class, next(d));
		// An empty name and a name ending in an emoji (a surrogate pair) are each refused with a
		// different toast.
		for (String bad : new String[]{"", "张三\uD83D\uDE00"}) {
			type(name, R.id.et_real_name, bad);
			name.findViewById(R.id.btn_upNameId).performClick();
			assertEquals(bad.isEmpty() ? "用户名不能为空" : "请输入正确的文字信息", toast());
		}
		type(name, R.id.et_real_name, "张三");
		name.findViewById(R.id.btn_upNameId).performClick();
		TestSupport.idleUntil(name::isFinishing);
		assertEquals("修改成功", toast());
		d.findViewById(R.id.rl_sex).performClick();
		// ll_famale chooses 女士, which is checked on screen and as gender 2 on the server below.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_famale).performClick();
		d.findViewById(R.id.rl_feature).performClick();
		// ll_owner chooses the personal identity, which the server later reports as feature 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_owner).performClick();
		d.findViewById(R.id.rl_promotion).performClick();
		PromotionActivity promo = open(PromotionActivity.class, next(d));
		type(promo, R.id.et_pmtId, "CJD888");
		promo.findViewById(R.id.btn_submitId).performClick();
		TestSupport.idleUntil(promo::isFinishing);
		// The feature change is saved asynchronously, so the test polls the server until feature
		// is 1 before checking the other fields.
		TestSupport.idleUntil(() -> info(user).getIntValue("feature") == 1);
		assertEquals("女士", text(d, R.id.tv_sex));
		JSONObject info = info(user);
		assertEquals("张三", info.getString("realName"));
		assertEquals(2, info.getIntValue("gender"));
		assertEquals("CJD888", info.getString("promoCode"));
	}

	@Test
	public void setThenChangePasswordAndLogInWithIt() throws Exception {
		// 短信验证码登录（FastLoginFragment）注册的用户还没有密码
		String token = "t" + MOBILE;
		// Fetching the captcha makes the server hold a code for this request token. getSmsCode
		// must send that code back, and signUp then uses the SMS code the server recorded.
		TestSupport.http(server.base + "/app/captcha?requestToken=" + token, null);
		TestSupport.post("getSmsCode", "mobile", MOBILE, "type", "2", "smsType", "1", "imgCode", server.captchaCode(token), "requestToken", token);
		JSONObject data = TestSupport.post("signUp", "mobile", MOBILE, "code", server.lastSmsCode(MOBILE)).getJSONObject("data");
		// Only the account, id and token are stored, with no password, so the detail screen offers
		// 设置密码.
		UserInfo user = new UserInfo();
		user.setAccount(MOBILE);
		user.setUserId(data.getString("userId"));
		user.setToken(data.getString("token"));
		SharedPreferencesUtil.saveUser(app, user);

		AccountDetailActivity d = detail(accountTab(MOBILE));
		assertEquals("设置密码", text(d, R.id.tv_pwdId));
		d.findViewById(R.id.rl_password).performClick();
		SetPwdActivity set = open(SetPwdActivity.class, next(d));
		type(set, R.id.et_user_newpwd, "first13");
		type(set, R.id.et_user_affirmpwd, "first13");
		set.findViewById(R.id.btn_setPswId).performClick();
		TestSupport.idleUntil(set::isFinishing);
		assertEquals("密码设置成功", toast());

		// Rebuilding the tab and the detail screen reloads the profile, which now shows 修改密码.
		d = detail(accountTab(MOBILE));// 重新进入“我”
		assertEquals("修改密码", text(d, R.id.tv_pwdId));
		d.findViewById(R.id.rl_password).performClick();
		UpdatePwdActivity update = open(UpdatePwdActivity.class, next(d));
		// The same screen is submitted twice: first with a wrong old password, which must be
		// refused, then with the right one. Each round waits for its own toast.
		for (String old : new String[]{"wrong13", "first13"}) {
			type(update, R.id.et_user_pwd, old);
			type(update, R.id.et_user_newpwd, "second13");
			type(update, R.id.et_user_affirmpwd, "second13");
			update.findViewById(R.id.btn_upPswId).performClick();
			// Only "wrong13" starts with w, so the first round expects the refusal and the second
			// the success.
			String expected = old.startsWith("w") ? "原密码错误" : "密码修改成功";
			TestSupport.idleUntil(() -> expected.equals(toast()));
		}
		assertTrue(update.isFinishing());
		assertEquals("", SharedPreferencesUtil.getUser(app).getAccount());// 修改后退出登录
		// After the change the server accepts the new password with 200 and answers 23 for the old
		// one.
		assertEquals("200", logIn(MOBILE, "second13"));
		assertEquals("23", logIn(MOBILE, "first13"));
	}

	@Test
	public void changeMobileBySmsAndLogInWithIt() throws Exception {
		// other is registered first so that moving to it is refused; mobile is the free number the
		// account moves to.
		String other = "13900001302", mobile = "13900001303";
		TestSupport.register(other, "secret13");
		UserInfo user = TestSupport.loggedIn(MOBILE, "secret13");
		user.setPassword("");// 短信验证码登录，不存密码
		SharedPreferencesUtil.saveUser(app, user);
		AccountDetailActivity d = detail(accountTab(MOBILE));
		d.findViewById(R.id.rl_unbind).performClick();
		ChangeChooseActivity choose = open(ChangeChooseActivity.class, next(d));
		choose.findViewById(R.id.btn_actId).performClick();// 密码验证，由服务器核对
		ActConfirmActivity act = open(ActConfirmActivity.class, next(choose));
		// An empty password field gets a refusal toast and starts nothing. The right password then
		// starts the next screen with the old number as oldmobile.
		act.findViewById(R.id.btn_confirmId).performClick();
		TestSupport.idleUntil(() -> "请输入正确的密码".equals(toast()));
		assertNull(shadowOf(act).getNextStartedActivity());
		type(act, R.id.et_pwdId, "secret13");
		act.findViewById(R.id.btn_confirmId).performClick();
		TestSupport.idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(MOBILE, next(act).getStringExtra("oldmobile"));

		choose.findViewById(R.id.btn_msgId).performClick();// 短信验证原手机号
		MsgConfirmActivity msg = open(MsgConfirmActivity.class, next(choose));
		assertEquals(MOBILE, text(msg, R.id.et_number));
		msg.findViewById(R.id.tv_voicetimer).performClick();// 语音验证码：验证码还没填
		Dialog voice = ShadowDialog.getLatestDialog();
		assertEquals("语音验证码", ((TextView) voice.findViewById(R.id.tv_title)).getText().toString());
		// Dismissing the voice-code dialog makes sure that askCode finds its own captcha dialog as
		// the latest one.
		voice.dismiss();
		Dialog dialog = askCode(msg);
		TestSupport.idleUntil(() -> !dialog.isShowing());
		// Typing the code triggers its check, and img_pass becomes visible when the server accepts
		// it; only then is confirm pressed.
		type(msg, R.id.et_code, server.lastSmsCode(MOBILE));
		TestSupport.idleUntil(() -> msg.findViewById(R.id.img_pass).getVisibility() == View.VISIBLE);
		msg.findViewById(R.id.btn_confirmId).performClick();

		ChangeMobileActivity change = open(ChangeMobileActivity.class, next(msg));
		type(change, R.id.et_number, other);// 已注册的号码
		Dialog refused = askCode(change);
		// A taken number is reported in the captcha dialog's message rather than as a toast, so
		// the test cancels that dialog itself.
		TestSupport.idleUntil(() -> "该手机号已注册".equals(((TextView) refused.findViewById(R.id.tv_msg)).getText().toString()));
		refused.findViewById(R.id.tv_cancle).performClick();
		type(change, R.id.et_number, mobile);
		Dialog sent = askCode(change);
		TestSupport.idleUntil(() -> !sent.isShowing());
		String code = server.lastSmsCode(mobile);
		// This builds a wrong code by adding 1 to the first digit modulo 10 and keeping the rest.
		// For example, "4821" becomes "5821" and "9821" becomes "0821".
		type(change, R.id.et_code, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));// 错误的验证码
		TestSupport.idleUntil(() -> "验证码错误".equals(toast()));
		// While the typed code is rejected, the change button only shows a toast and submits
		// nothing.
		change.findViewById(R.id.btn_changeId).performClick();
		assertEquals("请输入正确的验证码", toast());
		type(change, R.id.et_code, code);
		TestSupport.idleUntil(() -> change.findViewById(R.id.img_pass).getVisibility() == View.VISIBLE);
		change.findViewById(R.id.btn_changeId).performClick();
		TestSupport.idleUntil(change::isFinishing);
		assertEquals("手机号已更换", toast());
		// After the change the app starts MainActivity on the account tab and clears the stored
		// login. The new number then logs in with the old password, and the old number gets code
		// 22.
		Intent main = next(change);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("account", main.getStringExtra("tag"));
		assertEquals("", SharedPreferencesUtil.getUser(app).getAccount());
		assertEquals("200", logIn(mobile, "secret13"));
		assertEquals("22", logIn(MOBILE, "secret13"));
	}

	@Test
	public void uploadHeadImageFromCamera() throws Exception {
		UserInfo user = TestSupport.loggedIn(MOBILE, "secret13");
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AccountDetailActivity d = detail(accountTab(MOBILE));
		d.findViewById(R.id.rl_profile).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
		// The camera is started for a result with an EXTRA_OUTPUT path. The test writes a 320x240
		// JPEG to that path before returning RESULT_OK, so the crop screen finds an image there,
		// as a camera app would leave it.
		Intent camera = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
		HeadImgCutActivity cut = open(HeadImgCutActivity.class, next(d));
		cut.findViewById(R.id.btn_confirm).performClick();
		TestSupport.idleUntil(cut::isFinishing);
		assertEquals("修改成功", toast());
		String head = info(user).getString("headImg");
		// The head image URL must lie under the user's folder. The text from head_img/ up to the
		// query string is the object key looked up on the server.
		assertTrue(head, head.startsWith(server.base + "/cjdbucket/head_img/" + user.getUserId() + "/"));
		assertNotNull(server.object(head.substring(head.indexOf("head_img/"), head.indexOf("?"))));
	}

	@Test
	public void turnPushOffAndOn() throws Exception {
		TestSupport.loggedIn(MOBILE, "secret13");
		MainActivity main = accountTab(MOBILE);
		main.findViewById(R.id.btn_actconfig).performClick();
		ConfigActivity config = open(ConfigActivity.class, next(main));
		assertEquals("车鉴定1.0", text(config, R.id.tv_versionId));
		ToggleButton push = (ToggleButton) config.findViewById(R.id.tb_msg);
		assertTrue(push.isChecked());
		// Each click flips both JPush's stopped state and the preference stored for this mobile
		// number, and both are checked after each click.
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(SharedPreferencesUtil.getIsOpenJpush(app, MOBILE));
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
		assertTrue(SharedPreferencesUtil.getIsOpenJpush(app, MOBILE));
	}

	@Test
	public void sendFeedback() throws Exception {
		TestSupport.loggedIn(MOBILE, "secret13");
		SuggestionActivity s = open(SuggestionActivity.class, new Intent(app, SuggestionActivity.class));
		s.findViewById(R.id.btn_viewId).performClick();// 常见问题
		// The FAQ button passes a fixed URL on the appif host as the url extra.
		assertEquals("https://appif.example/app/2_2/account/getFAQPage", next(s).getStringExtra("url"));
		s.findViewById(R.id.btn_commit).performClick();
		assertEquals("建议不能为空", toast());
		type(s, R.id.et_suggestion, "报告打开慢");
		// The counter shows characters left out of 100: the five characters typed leave 95.
		assertEquals("(95/100)", text(s, R.id.tv_balancenum));
		s.findViewById(R.id.btn_commit).performClick();
		TestSupport.idleUntil(s::isFinishing);
		assertEquals("感谢您的反馈", toast());
	}

	@Test
	public void readMessageLowersUnreadCount() throws Exception {
		UserInfo user = TestSupport.loggedIn(MOBILE, "secret13");
		MainActivity main = accountTab(MOBILE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_unread).getVisibility());
		main.findViewById(R.id.rl_msgId).performClick();
		AccountMsgActivity msgs = open(AccountMsgActivity.class, next(main));
		ListView list = (ListView) msgs.findViewById(R.id.lv_msg);
		// With the header and footer counted, the single message is at position 1, and its visible
		// iv_type marks it as unread.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);// 头、1条消息、底
		assertEquals("欢迎加入车鉴定", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_type).getVisibility());
		// Opening the message marks it read on the server, which drops unReadNum to 0 and hides
		// the row's marker on the next getView.
		list.performItemClick(null, 1, 0);
		AccountMsgDescActivity desc = open(AccountMsgDescActivity.class, next(msgs));
		assertEquals("欢迎加入车鉴定", text(desc, R.id.tv_title_msg));
		TestSupport.idleUntil(() -> info(user).getIntValue("unReadNum") == 0);
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_type).getVisibility());
	}

	@Test
	public void seePoints() throws Exception {
		// One paid package yields 39 points, shown as the total and as the first row, +39 for
		// 购买套餐.
		TestSupport.paidPackage(TestSupport.loggedIn(MOBILE, "secret13"), 1);
		MainActivity main = accountTab(MOBILE);
		main.findViewById(R.id.rl_points).performClick();
		MyPointsActivity points = open(MyPointsActivity.class, next(main));
		TestSupport.idleUntil(() -> text(points, R.id.tv_totalPoints).equals("39"));
		ListView list = (ListView) points.findViewById(R.id.lv_points);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("购买套餐", ((TextView) row.findViewById(R.id.tv_pointsDetail)).getText().toString());
		assertEquals("+39", ((TextView) row.findViewById(R.id.tv_poinsNum)).getText().toString());
		points.findViewById(R.id.tv_rules).performClick();
		Intent rules = next(points);
		assertEquals(ShowHTML.class.getName(), rules.getComponent().getClassName());
		// The rules link opens in ShowHTML with a URL built on the server base.
		assertEquals(server.base + "/app/2_2/account/integralRules", rules.getStringExtra("url"));
	}
}
