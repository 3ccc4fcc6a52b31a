/*
 * Creates the local SQLite file cjd.db at schema version 1 with five tables. onCreate uses IF NOT
 * EXISTS. onUpgrade drops every table and rebuilds them, so any future version increase erases all
 * stored rows.
 */
package com.alvitix.cjd.dataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类：推送消息、网址记录、工具记录、车型搜索记录、城市搜索记录
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "cjd.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only urls and tools have a key. jpush, brands and cities accept duplicate rows, so any
	 * removal of duplicates has to happen in the code that writes to them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 推送消息
		db.execSQL("CREATE TABLE IF NOT EXISTS jpush"
				+ "(id VARCHAR, title VARCHAR, content TEXT, date VARCHAR, isCheck VARCHAR,"
				+ " account VARCHAR, type VARCHAR, value VARCHAR)");
		// 网址记录
		db.execSQL("CREATE TABLE IF NOT EXISTS urls"
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT, url VARCHAR)");
		// 工具记录
		db.execSQL("CREATE TABLE IF NOT EXISTS tools"
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT, tool VARCHAR)");
		// 车型搜索记录（id在更新时写入车型id，不作主键）
		db.execSQL("CREATE TABLE IF NOT EXISTS brands"
				+ "(id VARCHAR, carId VARCHAR, name VARCHAR, saveTime VARCHAR)");
		// 城市搜索记录（id在更新时写入城市id，不作主键）
		db.execSQL("CREATE TABLE IF NOT EXISTS cities"
				+ "(id VARCHAR, cityId VARCHAR, name VARCHAR, saveTime VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tables are dropped before onCreate runs because IF NOT EXISTS would otherwise keep
		// the old table shapes.
		db.execSQL("DROP TABLE IF EXISTS jpush");
		db.execSQL("DROP TABLE IF EXISTS urls");
		db.execSQL("DROP TABLE IF EXISTS tools");
		db.execSQL("DROP TABLE IF EXISTS brands");
		db.execSQL("DROP TABLE IF EXISTS cities");
		onCreate(db);
	}
}
