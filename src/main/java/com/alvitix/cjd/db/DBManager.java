/*
 * Stores and reads push messages in the jpush table, per account, through one writable connection
 * that the constructor opens and closeDB closes, so no call may follow closeDB. The list queries
 * copy five columns of each row, newest id first, into Jpush objects and close their cursor. The
 * cursor methods leave closing to the caller.
 */
package com.alvitix.cjd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * add jpush
	 * @param jpush
	 */
	public void add(Jpush jpush) {
		// The INSERT names no columns, so its eight values bind by position and the table needs
		// exactly these eight columns in this order. endTransaction in finally commits only if
		// setTransactionSuccessful was reached; if execSQL throws, the insert rolls back and the
		// exception still propagates.
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO jpush VALUES(?, ?, ?, ?, ?, ?,?,?)", new Object[]{jpush.getId(), jpush.getTitle(),jpush.getContent(),jpush.getDate(),jpush.getIsCheck(),jpush.getAccount(),jpush.getType(),jpush.getValue()});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * update jpush is or not check
	 * @param jpush
	 */
	public void updateIsCheck(Jpush jpush) {
		ContentValues cv = new ContentValues();
		cv.put("isCheck", jpush.getIsCheck());
		// Changes only isCheck, on rows whose id matches; an unknown id updates nothing and raises
		// no error.
		db.update("jpush", cv, "id = ?", new String[]{String.valueOf(jpush.getId())});
	}

	public void deleteOldJpushs(String account) {
		// Removes every row of the account, whatever its isCheck value.
		db.delete("jpush", "account=?", new String[]{account});
	}

	public List<Jpush> query(String account) {
		ArrayList<Jpush> jpushs = new ArrayList<Jpush>();
		Cursor c = queryTheCursor(account);
		while (c.moveToNext()) {
			Jpush jpush = new Jpush();
			// account, type and value are not copied, so those fields keep Jpush's defaults in the
			// returned objects; no matching rows gives an empty list.
			jpush.id = c.getInt(c.getColumnIndex("id"));
			jpush.title = c.getString(c.getColumnIndex("title"));
			jpush.content = c.getString(c.getColumnIndex("content"));
			jpush.date = c.getString(c.getColumnIndex("date"));
			jpush.isCheck = c.getString(c.getColumnIndex("isCheck"));
			jpushs.add(jpush);
		}
		c.close();
		return jpushs;
	}

	public List<Jpush> queryByIsCheck(String account,String isCheck) {
		ArrayList<Jpush> jpushs = new ArrayList<Jpush>();
		// Same mapping as query; isCheck is bound as a text argument, so only rows whose stored
		// value equals it are returned.
		Cursor c = queryTheCursorIsCheck(account,isCheck);
		while (c.moveToNext()) {
			Jpush jpush = new Jpush();
			jpush.id = c.getInt(c.getColumnIndex("id"));
			jpush.title = c.getString(c.getColumnIndex("title"));
			jpush.content = c.getString(c.getColumnIndex("content"));
			jpush.date = c.getString(c.getColumnIndex("date"));
			jpush.isCheck = c.getString(c.getColumnIndex("isCheck"));
			jpushs.add(jpush);
		}
		c.close();
		return jpushs;
	}

	public Cursor queryTheCursor(String account) {
		Cursor c = db.rawQuery("SELECT * FROM jpush WHERE account=? ORDER BY ID DESC", new String[]{account});
		return c;
	}

	public Cursor queryTheCursorIsCheck(String account,String isCheck) {
		Cursor c = db.rawQuery("SELECT * FROM jpush WHERE account=? and isCheck=? ORDER BY ID DESC ", new String[]{account,isCheck});
		return c;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		db.close();
	}
}
