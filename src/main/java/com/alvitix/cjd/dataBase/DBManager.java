/*
 * Runs inserts, updates and queries against a local SQLite database on the jpush, urls, tools,
 * brands and cities tables. The constructor opens one writable database from DBHelper, and every
 * method uses that shared db field. addUrl, addTool and closeDB close it, so any later call on the
 * same instance needs a new DBManager. Brands and cities share the Brand bean: the city id is
 * stored in its id field.
 */
package com.alvitix.cjd.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟数据库操作相关的工具类
 */
public class DBManager {

	private DBHelper helper;
	private SQLiteDatabase db;

	/**
	 * Opens the database eagerly, so constructing a DBManager can fail if the context cannot open
	 * the database file.
	 */
	public DBManager(Context context) {
		helper = new DBHelper(context);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0, mFactory);
		// 所以要确保context已初始化
		db = helper.getWritableDatabase();
	}

	/**
	 * 保存推送消息
	 * 
	 * @param jpush
	 */
	public void add(Jpush jpush) {
		// 采用事务操作，确保数据库操作的有效性，一致性
		db.beginTransaction();
		try {
			// A positional insert with eight values in table column order; the sixth column is
			// always written as null. Values are bound as parameters, so quotes in message text do
			// not break the statement. If execSQL throws, setTransactionSuccessful is skipped, and
			// endTransaction in finally rolls the insert back.
			db.execSQL("INSERT INTO jpush VALUES(?, ?, ?, ?, ?, ?,?,?)", new Object[] { jpush.getPushId(),
					jpush.getTitle(), jpush.getMsgContent(), jpush.getCrtTime(), jpush.getReadStatus(),
					null, jpush.getType(), jpush.getValue() });
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * 记录网址，然后关闭数据库
	 * 
	 * @param url
	 */
	public void addUrl(String url) {
		db.execSQL("insert into urls(url) values(?)", new Object[] { url });
		db.close();
	}

	/**
	 * 记录工具，然后关闭数据库
	 * 
	 * @param tool
	 */
	public void addTool(String tool) {
		db.execSQL("insert into tools(tool) values(?)", new Object[] { tool });
		db.close();
	}

	/**
	 * 记录车型数据
	 * 
	 * @param p
	 */
	public void addBrands(Brand p) {
		// The Brand id goes into the carId column. The same Brand shape is used for cities, stored
		// under cityId.
		db.execSQL("insert into brands(carId,name,saveTime) values(?,?,?)",
				new Object[] { p.getId(), p.getName(), p.getSaveTime() });
	}

	/**
	 * 记录城市数据
	 * 
	 * @param p
	 */
	public void addCities(Brand p) {
		db.execSQL("insert into cities(cityId,name,saveTime) values (?,?,?)",
				new Object[] { p.getId(), p.getName(), p.getSaveTime() });
	}

	/**
	 * 查询城市
	 */
	public List<Brand> queryCitiesList() {
		List<Brand> categorys = new ArrayList<Brand>();
		// Rows come newest saveTime first. An empty table yields an empty list, not null.
		Cursor c = db.rawQuery("select * from cities order by saveTime desc", null);
		while (c.moveToNext()) {
			Brand p = new Brand();
			p.setName(c.getString(c.getColumnIndex("name")));
			p.setId(c.getString(c.getColumnIndex("cityId")));
			p.setSaveTime(c.getString(c.getColumnIndex("saveTime")));
			categorys.add(p);
		}
		return categorys;
	}

	/**
	 * 查询城市名称列表
	 */
	public List<String> queryCities() {
		List<String> categorys = new ArrayList<String>();
		// Same query as queryCitiesList, keeping only the name column.
		Cursor c = db.rawQuery("select * from cities order by saveTime desc", null);
		while (c.moveToNext()) {
			categorys.add(c.getString(c.getColumnIndex("name")));
		}
		return categorys;
	}

	/**
	 * 更新车型保存时间
	 */
	public void updateBrands(Brand p) {
		// Matches rows by name, so every row with that name gets the new saveTime. carId is
		// overwritten only when Utilities.isNull reports the id as not null, so an update without
		// an id keeps the stored one. If no row has that name, nothing is inserted.
		ContentValues cv = new ContentValues();
		cv.put("saveTime", p.getSaveTime());
		if (!Utilities.isNull(p.getId()))
			cv.put("carId", p.getId());
		db.update("brands", cv, "name =?", new String[] { p.getName() });
	}

	/**
	 * 更新城市保存时间
	 */
	public void updateCities(Brand p) {
		ContentValues cv = new ContentValues();
		cv.put("saveTime", p.getSaveTime());
		if (!Utilities.isNull(p.getId()))
			cv.put("cityId", p.getId());
		db.update("cities", cv, "name =?", new String[] { p.getName() });
	}

	/**
	 * 更新推送消息的已读状态
	 */
	public void updateIsCheck(Jpush jpush) {
		// Copies readStatus into the isCheck column of the row whose id equals pushId, converted
		// to a string for the where argument.
		ContentValues cv = new ContentValues();
		cv.put("isCheck", jpush.getReadStatus());
		db.update("jpush", cv, "id = ?", new String[] { String.valueOf(jpush.getPushId()) });

	}

	public void updateDate(int id, String date) {
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		// Sets the date column of the jpush row with the given id; an id with no row changes
		// nothing.
		db.update("jpush", cv, "id = ?", new String[] { String.valueOf(id) });

	}

	/**
	 * 查询网址记录
	 */
	public List<String> queryUrl() {
		List<String> persons = new ArrayList<String>();
		// Highest ID first; the cursor is closed once all url values are copied into the list.
		Cursor c = db.rawQuery("SELECT * FROM urls ORDER BY ID DESC", null);
		while (c.moveToNext()) {
			String url = c.getString(c.getColumnIndex("url"));
			persons.add(url);
		}
		c.close();
		return persons;
	}

	/**
	 * 查询工具记录
	 */
	public List<String> queryTool() {
		List<String> persons = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT * FROM tools ORDER BY ID DESC", null);
		while (c.moveToNext()) {
			String tools = c.getString(c.getColumnIndex("tool"));
			persons.add(tools);
		}
		c.close();
		return persons;
	}

	/**
	 * 查询车型名称列表
	 */
	public List<String> queryBrand() {
		List<String> persons = new ArrayList<String>();
		// Names only, newest saveTime first; queryBrandList returns the same rows as full Brand
		// objects.
		Cursor c = db.rawQuery("SELECT * FROM brands ORDER BY saveTime DESC", null);
		while (c.moveToNext()) {
			String brands = c.getString(c.getColumnIndex("name"));
			persons.add(brands);
		}
		return persons;
	}

	/**
	 * 查询车型
	 */
	public List<Brand> queryBrandList() {
		List<Brand> categorys = new ArrayList<Brand>();
		Cursor c = db.rawQuery("SELECT * FROM brands ORDER BY saveTime DESC", null);
		while (c.moveToNext()) {
			Brand p = new Brand();
			p.setName(c.getString(c.getColumnIndex("name")));
			p.setId(c.getString(c.getColumnIndex("carId")));
			p.setSaveTime(c.getString(c.getColumnIndex("saveTime")));
			categorys.add(p);
		}
		return categorys;
	}

	/**
	 * 删除所有车型记录
	 */
	public void delAllBrands() {
		// Removes every row from brands only; cities, urls, tools and jpush are untouched.
		db.execSQL("delete from brands");
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// 释放数据库资源
		db.close();
	}
}
