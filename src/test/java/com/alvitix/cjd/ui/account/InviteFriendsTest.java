/*
 * Robolectric tests for inviting phone contacts: a ContentProvider registered under the contacts
 * authority serves name and number rows, and InviteNewFriends either sends the user to app
 * settings or, with READ_CONTACTS granted, finishes and opens PhoneListActivity. PhoneListActivity
 * asks the backend which numbers are registered and splits the contacts into two lists. setUp
 * clears the shared rows, registers one account and logs in another, so a contact with the
 * registered number lands in the first list. Tests wait for the screen's late answers through
 * smsTextsLoaded so none of them reaches the next test.
 */
package com.alvitix.cjd.ui.account;

import static com.alvitix.cjd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.TestSupport;
import com.alvitix.cjd.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

	/** The phone's contacts: name and number rows for the Phone data query. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so every provider instance and every test shares it; setUp clears it and each
		 * test adds rows before the screen queries. Each row must have one value per projection
		 * column, because MatrixCursor.addRow throws when the lengths differ.
		 */
		static final List<String[]> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			// Returning true tells the framework the provider loaded; it has nothing to open.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor's columns are exactly what the caller asked for, while the uri, selection
			// and sort order are ignored, so every query returns all rows in insertion order.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Must run before the provider is set up and before any screen queries, or rows added by
		// an earlier test would show up here.
		Contacts.rows.clear();
		// Registering under ContactsContract.AUTHORITY makes resolver queries for Phone data reach
		// the Contacts class instead of the system provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// This number is the one the 老王 contact carries, so after the spaces are removed it counts
		// as a registered friend; the logged-in user is a different number.
		TestSupport.register("13900140002", "abc12345");
		TestSupport.loggedIn("13900140001", "abc12345");
	}

	/** InviteNewFriends started with the given intent; returns the PhoneListActivity it opened. */
	private PhoneListActivity phoneList(Intent start) {
		InviteNewFriends invite = Robolectric.buildActivity(InviteNewFriends.class, start).setup().get();
		// InviteNewFriends only hands over: it must finish itself and start PhoneListActivity, and
		// the next screen is built from that exact intent so its extras reach it.
		assertTrue(invite.isFinishing());
		Intent next = shadowOf(invite).getNextStartedActivity();
		assertEquals(PhoneListActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PhoneListActivity.class, next).setup().get();
	}

	@Test
	public void contactsMatchedAndSmsInviteSent() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// The numbers use spaces and dashes on purpose: 139 0014 0002 must match the registered
		// account, and 139-0014-0003 must come out as smsto:13900140003.
		Contacts.rows.addAll(Arrays.asList(new String[] { "老王", "139 0014 0002" }, new String[] { "小李", "139-0014-0003" }));
		// 发现页的“邀请好友”
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_find).performClick();
		// Idling the main looper commits the fragment transaction, so homeFragment has a view to
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		View home = main.getSupportFragmentManager().findFragmentByTag("homeFragment").getView();
		// The page's JavaScript bridge object is reached through the WebView's interface named
		// delegate and called by reflection with the JSON the page would send for its Friends
		// link.
		Object delegate = shadowOf((WebView) home.findViewById(R.id.webview)).getJavascriptInterface("delegate");
		Method friends = delegate.getClass().getMethod("deviceWebViewLoadAppResourceWithJSON", String.class);
		friends.setAccessible(true);
		friends.invoke(delegate, "{\"url\":\"Friends\",\"needLogin\":\"1\",\"addition\":\"\"}");
		PhoneListActivity list = phoneList(shadowOf(main).getNextStartedActivity());
		// The counts arrive with the backend's answer, so the test polls; one registered (老王) and
		// one not (小李).
		idleUntil(() -> ((TextView) list.findViewById(R.id.tv_registerNum)).getText().toString().equals("您有1个好友"));
		assertEquals("1个好友可邀请", ((TextView) list.findViewById(R.id.tv_unRegister)).getText().toString());
		ListView registered = list.findViewById(R.id.lv_register), unregistered = list.findViewById(R.id.lv_unRegister);
		assertEquals(1, registered.getAdapter().getCount());
		assertEquals(1, unregistered.getAdapter().getCount());
		// The SMS body checked below comes from these texts, so they must have loaded before the
		// invite button is tapped.
		smsTextsLoaded(list);
		// getView with a null convertView builds a fresh row, whose button is wired as on screen.
		unregistered.getAdapter().getView(0, null, unregistered).findViewById(R.id.btn_register).performClick();
		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900140003", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("我在用车鉴定查二手车车况"));
		// The invite is reported to the backend in the background after the SMS intent starts, so
		// the test polls for it; inviteType 1 marks the SMS route.
		idleUntil(() -> server.invites().size() == 1);
		assertEquals("13900140003", server.invites().get(0).getString("mobile"));
		assertEquals("1", server.invites().get(0).getString("inviteType"));
	}

	@Test
	public void noContactsPermissionOrNoContacts() {
		// READ_CONTACTS has not been granted yet in this test, so the screen shows the toast and
		// opens the app's settings page.
		InviteNewFriends invite = Robolectric.buildActivity(InviteNewFriends.class).setup().get();
		assertEquals("当前操作需要您授权通讯录权限", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(invite).getNextStartedActivity().getAction());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// With permission now granted but no rows added, the list screen opens and reports zero
		// friends.
		PhoneListActivity list = phoneList(new Intent(RuntimeEnvironment.getApplication(), InviteNewFriends.class));
		idleUntil(() -> ((TextView) list.findViewById(R.id.tv_registerNum)).getText().toString().equals("您有0个好友"));
		smsTextsLoaded(list); // 不留未到的回答给下一个测试
		// An empty contact list also raises a dialog that asks the user to check the contacts
		// permission.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请检查车鉴定是否获得通讯权限",
				((TextView) dialog.getWindow().findViewById(R.id.tv_title)).getText().toString());
	}

	/** Waits for the invite and auth SMS texts (the screen's last two answers, after the friend list). */
	private static void smsTextsLoaded(PhoneListActivity list) {
		// The private authContent field turns non-null with the last answer; reading it by
		// reflection avoids depending on any view. The lambda cannot throw checked exceptions, so
		// reflection failures are rethrown unchecked.
		idleUntil(() -> {
			try {
				Field f = PhoneListActivity.class.getDeclaredField("authContent");
				f.setAccessible(true);
				return f.get(list) != null;
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
	}
}
