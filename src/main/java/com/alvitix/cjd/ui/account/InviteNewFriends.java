/*
 * Hands the phone's contacts to PhoneListActivity and closes itself. With READ_CONTACTS granted,
 * it reads every phone row into a name/mobile map and sends the whole list as the "list" extra.
 * Without the permission, it shows a toast and opens the permission settings. finish() runs on
 * both paths inside onCreate.
 */
package com.alvitix.cjd.ui.account;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.utils.Utilities;
import com.hjq.permissions.XXPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友：读取通讯录，交给通讯录好友页匹配
 */
public class InviteNewFriends extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (XXPermissions.isHasPermission(this, Manifest.permission.READ_CONTACTS)) {
			Intent intent = new Intent(this, PhoneListActivity.class);
			// The cast holds because the list is an ArrayList of HashMaps whose values are Strings
			// or null, all of which are Serializable.
			intent.putExtra("list", (Serializable) readContacts());
			startActivity(intent);
			// Sets the enter and exit animations for the activity start just before it.
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else {
			Utilities.showToastCenterGray(this, "当前操作需要您授权通讯录权限");
			XXPermissions.gotoPermissionSettings(this);
		}
		finish();
	}

	/**
	 * 通讯录中的姓名和手机号
	 */
	private List<Map<String, Object>> readContacts() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Queries phone rows, not contacts, so a contact with two numbers yields two entries with
		// the same name.
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			String number = cursor.getString(1);
			// Rows with no number are skipped. The name may still be null for kept rows.
			if (number == null) {
				continue;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", cursor.getString(0));
			// Removes spaces and dashes, so "138 0013-8000" becomes "13800138000". A prefix such
			// as "+86" is kept.
			map.put("mobile", number.replaceAll("[ -]", ""));
			list.add(map);
		}
		cursor.close();
		return list;
	}
}
