/*
 * Runs the account flows end to end through real screens and the backend: registering from the
 * account tab, SMS-code login, password login, password reset, logging out from two screens, and
 * their error messages. type() focuses a field after one frame and fills it. askCode and sendCode
 * pass the image-captcha dialog to request an SMS code, and the tests read that code back with
 * server.lastSmsCode. choose() stores where login started and opens LoginChooseActivity.
 * commonLogin switches to the password fragment. A successful login is checked by reading the
 * saved user and calling the information endpoint with its token.
 */
package com.alvitix.cjd.ui.login;

import static org.junit.Assert.assertEquals;
import static com.alvitix.cjd.TestSupport.open;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.ui.MainActivity;
import com.alvitix.cjd.ui.account.AccountDetailActivity;
import com.alvitix.cjd.ui.account.ConfigActivity;
import com.alvitix.cjd.ui.account.InviteNewFriends;
import com.alvitix.cjd.ui.backPwd.CheckAccount;
import com.alvitix.cjd.ui.register.CheckPhoneActivity;
import com.alvitix.cjd.ui.register.ConfirmPwdActivity;
import com.alvitix.cjd.utils.SharedPreferencesUtil;

import java.time.Duration;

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

/** Register, log in by SMS code or password, forgot password, log out — through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	/**
	 * Application context used for the SharedPreferences helpers and for explicit intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendStandIn server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	private static void type(View root, int id, String text) {
		TextView view = root.findViewById(id);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // one frame: the screen is laid out
		// Asserted so that a field which cannot take focus fails the test at this step.
		assertTrue(view.requestFocus());
		if (view.getContext() instanceof Activity) {
			// Code that reads getCurrentFocus then sees this field.
			shadowOf((Activity) view.getContext()).setCurrentFocus(view); // Robolectric keeps the activity's focus apart
		}
		// setText fires the field's TextWatchers, which is how the screens react to typed input,
		// for example img_pass appearing once a code checks out.
		view.setText(text);
	}

	/** Mobile, then the code button: the image captcha dialog, read off the image its WebView shows. */
	private Dialog askCode(View root, int mobileId, String mobile, boolean rightCaptcha) throws Exception {
		type(root, mobileId, mobile);
		// tv_timer requests the code. With a valid mobile it opens the captcha dialog, which is
		// then taken as the latest dialog.
		root.findViewById(R.id.tv_timer).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String captcha = TestSupport.captcha(dialog);
		((TextView) dialog.findViewById(R.id.et_imgCode)).setText(rightCaptcha ? captcha : "0000"); // captchas have no 0
		dialog.findViewById(R.id.tv_sure).performClick();
		// Returned while it may still be open, so callers can read the error text in its tv_msg.
		return dialog;
	}

	private Dialog sendCode(View root, int mobileId, String mobile) throws Exception {
		Dialog dialog = askCode(root, mobileId, mobile, true);
		// registerErrors shows that the dialog stays open on a wrong captcha or an
		// already-registered number. Its closing therefore means the code request went through.
		TestSupport.idleUntil(() -> !dialog.isShowing());
		return dialog;
	}

	private LoginChooseActivity choose(String from) {
		// The stored source decides where the app goes after login. "invitenew" leads to
		// InviteNewFriends in smsCodeLoginThenInviteFriends.
		SharedPreferencesUtil.saveLoginFrom(app, from);
		return open(LoginChooseActivity.class, new Intent(app, LoginChooseActivity.class));
	}

	private View commonLogin(LoginChooseActivity choose) {
		// tv_commonLogin switches to the password fragment. The idle lets the fragment transaction
		// commit so the fragment can be found by tag "commonLogin".
		choose.findViewById(R.id.tv_commonLogin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return choose.getSupportFragmentManager().findFragmentByTag("commonLogin").getView();
	}

	private void passwordLogin(LoginChooseActivity choose, String mobile, String password) {
		View view = commonLogin(choose);
		type(view, R.id.et_telephone, mobile);
		type(view, R.id.et_password, password);
		// There is no wait here. Callers idle until the screen finishes or until an error toast
		// appears.
		view.findViewById(R.id.btn_login).performClick();
	}

	private void assertLoggedIn(String mobile) {
		UserInfo user = SharedPreferencesUtil.getUser(app);
		assertEquals(mobile, user.getAccount());
		// A "200" response_code from information, sent with the saved userId and token, shows the
		// backend accepts the stored session as well as the local record holding the mobile.
		assertEquals("200", TestSupport.post("information", "userId", user.getUserId(), "token", user.getToken())
				.getJSONObject("info").getString("response_code"));
	}

	@Test
	public void registerFromTheAccountTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The account tab shows btn_actloginId while logged out. Its click starts
		// LoginChooseActivity.
		main.findViewById(R.id.rb_account).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_actloginId).performClick();
		// Each screen is opened from the intent the previous one started, so the chain follows the
		// app's own navigation.
		LoginChooseActivity choose = open(LoginChooseActivity.class, shadowOf(main).getNextStartedActivity());
		choose.findViewById(R.id.tv_register).performClick();
		CheckPhoneActivity check = open(CheckPhoneActivity.class, shadowOf(choose).getNextStartedActivity());
		View root = check.findViewById(android.R.id.content);
		sendCode(root, R.id.et_number, "13900000801");
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// The code is the one the backend recorded as last sent to this mobile.
		type(root, R.id.et_code, server.lastSmsCode("13900000801"));
		// img_pass becomes visible once the typed code is verified. btn_next is clicked only after
		// that.
		TestSupport.idleUntil(() -> check.findViewById(R.id.img_pass).getVisibility() == View.VISIBLE);
		((CheckBox) check.findViewById(R.id.cb_agree)).setChecked(true);
		check.findViewById(R.id.btn_next).performClick();
		ConfirmPwdActivity pwd = open(ConfirmPwdActivity.class, shadowOf(check).getNextStartedActivity());
		type(pwd.findViewById(android.R.id.content), R.id.et_pwd, "secret8");
		type(pwd.findViewById(android.R.id.content), R.id.et_confirmpwd, "secret8");
		pwd.findViewById(R.id.bt_pwd).performClick();
		// ConfirmPwdActivity finishes after the registration request succeeds.
		TestSupport.idleUntil(pwd::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// A loginVolley call with the new password returning "200" proves the account was created
		// with that password.
		assertEquals("200", TestSupport.post("loginVolley", "account", "13900000801", "password", "secret8")
				.getJSONObject("info").getString("response_code"));
	}

	@Test
	public void smsCodeLoginThenInviteFriends() throws Exception {
		TestSupport.register("13900000802", "secret8");
		LoginChooseActivity choose = choose("invitenew");
		// fastLogin is the fragment present without switching, and it holds the SMS-code fields.
		View view = choose.getSupportFragmentManager().findFragmentByTag("fastLogin").getView();
		sendCode(view, R.id.et_telephone, "13900000802");
		type(view, R.id.et_code, server.lastSmsCode("13900000802"));
		view.findViewById(R.id.btn_login).performClick();
		TestSupport.idleUntil(choose::isFinishing);
		assertLoggedIn("13900000802");
		// SMS login is stored as the login type "faseLogin", exactly as the app spells it.
		assertEquals("faseLogin", SharedPreferencesUtil.getLoginType(app));
		// Because choose() stored "invitenew", login is followed by InviteNewFriends.
		assertEquals(InviteNewFriends.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordLogin() throws Exception {
		TestSupport.register("13900000803", "secret8");
		LoginChooseActivity choose = choose("account");
		passwordLogin(choose, "13900000803", "secret8");
		TestSupport.idleUntil(choose::isFinishing);
		assertLoggedIn("13900000803");
	}

	@Test
	public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
		TestSupport.register("13900000804", "secret8");
		LoginChooseActivity choose = choose("account");
		// The forget link in the password fragment starts CheckAccount.
		commonLogin(choose).findViewById(R.id.tv_forget).performClick();
		CheckAccount reset = open(CheckAccount.class, shadowOf(choose).getNextStartedActivity());
		View root = reset.findViewById(android.R.id.content);
		sendCode(root, R.id.et_number, "13900000804");
		type(root, R.id.et_code, server.lastSmsCode("13900000804"));
		// On CheckAccount the new password is typed on the same screen as the SMS code.
		type(root, R.id.et_pwd, "newpass8");
		root.findViewById(R.id.btn_next).performClick();
		TestSupport.idleUntil(reset::isFinishing);
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
		// The original choose activity is reused. passwordLogin switches it to the password
		// fragment again.
		passwordLogin(choose, "13900000804", "newpass8");
		TestSupport.idleUntil(choose::isFinishing);
		assertLoggedIn("13900000804");
	}

	@Test
	public void logOutAndClearAndQuit() throws Exception {
		TestSupport.loggedIn("13900000805", "secret8");
		// The controller is kept so MainActivity can be stopped and later restarted, as when
		// another screen covers it and is closed.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.rb_account).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// rl_actloginId is the logged-out prompt, hidden while a user is stored.
		assertEquals(View.GONE, main.findViewById(R.id.rl_actloginId).getVisibility());
		main.findViewById(R.id.rl_actId).performClick();
		controller.pause().stop();
		AccountDetailActivity detail = open(AccountDetailActivity.class, shadowOf(main).getNextStartedActivity());
		detail.findViewById(R.id.btn_mexitappId).performClick();
		// The dialog's btn_buynow confirms the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_buynow).performClick();
		assertTrue(detail.isFinishing());
		// After logout the stored user's account reads as "".
		assertEquals("", SharedPreferencesUtil.getUser(app).getAccount());
		// Restarting and resuming MainActivity brings the login prompt back, so the tab reads the
		// stored user again on the way back.
		controller.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_actloginId).getVisibility());

		// A second user logs in for the ConfigActivity exit path.
		TestSupport.loggedIn("13900000806", "secret8");
		main.findViewById(R.id.btn_actconfig).performClick();
		ConfigActivity config = open(ConfigActivity.class, shadowOf(main).getNextStartedActivity());
		config.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_buynow).performClick();
		assertEquals("", SharedPreferencesUtil.getUser(app).getAccount());
		assertTrue(config.isFinishing());
		// Exiting from ConfigActivity finishes MainActivity as well, which the account-detail
		// logout above did not do.
		assertTrue(main.isFinishing());
	}

	@Test
	public void registerErrors() throws Exception {
		// Registered beforehand so the already-registered error can be produced below.
		TestSupport.register("13900000807", "secret8");
		CheckPhoneActivity check = open(CheckPhoneActivity.class, new Intent(app, CheckPhoneActivity.class));
		View root = check.findViewById(android.R.id.content);
		// An empty mobile and then a 7-digit one are rejected with toasts before any dialog opens.
		root.findViewById(R.id.tv_timer).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_number, "1390000");
		root.findViewById(R.id.tv_timer).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// A wrong captcha keeps the dialog open and puts its error in tv_msg.
		Dialog dialog = askCode(root, R.id.et_number, "13900000808", false);
		TextView msg = dialog.findViewById(R.id.tv_msg);
		TestSupport.idleUntil(() -> "图片验证码错误".equals(msg.getText().toString()));
		assertTrue(dialog.isShowing());
		// Dismissed so that the next askCode takes the newly opened dialog as the latest.
		dialog.dismiss();
		// A correct captcha for an already registered mobile is refused by the backend in the same
		// tv_msg.
		Dialog known = askCode(root, R.id.et_number, "13900000807", true);
		TextView knownMsg = known.findViewById(R.id.tv_msg);
		TestSupport.idleUntil(() -> "该手机号已注册".equals(knownMsg.getText().toString()));
		known.dismiss();

		sendCode(root, R.id.et_number, "13900000808");
		// Picks a 4-character code that is sure to differ from the one sent.
		String wrong = server.lastSmsCode("13900000808").equals("0000") ? "1111" : "0000";
		type(root, R.id.et_code, wrong);
		// A full wrong code is checked as it is typed and gives a toast.
		TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((CheckBox) check.findViewById(R.id.cb_agree)).setChecked(true);
		root.findViewById(R.id.btn_next).performClick();
		// Next is refused with its own message, and the screen stays open.
		assertEquals("验证码有误，请重新输入验证码", ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());
	}

	@Test
	public void loginErrors() throws Exception {
		TestSupport.register("13900000809", "secret8");
		LoginChooseActivity choose = choose("account");
		// The SMS fragment rejects a wrong code. After that, the password fragment rejects a wrong
		// password, the screen stays open and no user is stored.
		View fast = choose.getSupportFragmentManager().findFragmentByTag("fastLogin").getView();
		sendCode(fast, R.id.et_telephone, "13900000809");
		type(fast, R.id.et_code, server.lastSmsCode("13900000809").equals("0000") ? "1111" : "0000");
		fast.findViewById(R.id.btn_login).performClick();
		TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		passwordLogin(choose, "13900000809", "wrong8");
		TestSupport.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(choose.isFinishing());
		assertEquals("", SharedPreferencesUtil.getUser(app).getAccount());
	}
}
