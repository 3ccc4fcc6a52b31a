/*
 * Exercises DBManager on Robolectric's database for URL and tool history, brand and city history,
 * and push messages. History comes back newest first. For brands and cities, that order follows
 * the saveTime strings set here. An update rewrites the saveTime of the row with the same name,
 * and for cities its id too. The push row is then read raw through DBHelper to pin its column
 * order.
 */
package com.alvitix.cjd.dataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.alvitix.cjd.bean.Brand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** DBManager stores through DBHelper's tables and reads back, newest first. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private static Brand brand(String id, String name, String saveTime) {
		Brand b = new Brand();
		b.setId(id);
		b.setName(name);
		b.setSaveTime(saveTime);
		return b;
	}

	@Test
	public void storedRowsReadBack() {
		// 网址、工具：每次记录后关闭数据库
		new DBManager(app).addUrl("http://a/1");
		new DBManager(app).addUrl("http://a/2");
		new DBManager(app).addTool("discover");
		DBManager db = new DBManager(app);
		// a/2 was added last, so it comes first.
		assertEquals(List.of("http://a/2", "http://a/1"), db.queryUrl());
		assertEquals(List.of("discover"), db.queryTool());
		// 车型、城市：再次选中的更新保存时间，排到最前
		db.addBrands(brand("b1", "大众", "1"));
		db.addBrands(brand("b2", "丰田", "2"));
		// saveTime "3" moves 大众 ahead of 丰田, whose saveTime is "2". The list keeps one 大众 entry.
		db.updateBrands(brand("b1", "大众", "3"));
		assertEquals(List.of("大众", "丰田"), db.queryBrand());
		assertEquals("b1", db.queryBrandList().get(0).getId());
		db.addCities(brand("110100", "北京", "1"));
		db.addCities(brand("310100", "上海", "2"));
		assertEquals(List.of("上海", "北京"), db.queryCities());
		// 上海 has saveTime "2", above 北京's "1", so 上海 is first.
		assertEquals("310100", db.queryCitiesList().get(0).getId());
		db.updateCities(brand("110105", "北京", "3"));// 再次选中，城市编号随之更新
		assertEquals("110105", db.queryCitiesList().get(0).getId());
		db.delAllBrands();
		// delAllBrands empties brand history. City rows are not checked after it.
		assertTrue(db.queryBrand().isEmpty());
		// 推送消息：按列存入，已读状态可改
		Jpush push = new Jpush();
		push.setPushId("p1");
		push.setTitle("报告已生成");
		push.setMsgContent("报告已生成，请查看");
		push.setCrtTime("2026-12-10");
		push.setReadStatus("0");
		push.setType("report");
		push.setValue("o1");
		db.add(push);
		push.setReadStatus("1");
		// Only the read status changed before this update. The raw query below shows it stored as
		// "1".
		db.updateIsCheck(push);
		// Reads the table directly so the check covers column positions, not just DBManager's own
		// mapping.
		Cursor c = new DBHelper(app).getReadableDatabase().rawQuery("select * from jpush", null);
		assertTrue(c.moveToFirst());
		// The columns are pushId, title, content, time, read status, a sixth column nothing set
		// (so null), type and value.
		assertEquals("p1 报告已生成 报告已生成，请查看 2026-12-10 1 null report o1", String.join(" ", c.getString(0), c.getString(1),
				c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
		c.close();
	}
}
