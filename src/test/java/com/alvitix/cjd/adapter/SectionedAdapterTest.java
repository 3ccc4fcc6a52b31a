/*
 * Checks that BrandAdapter flattens its sections into one list, with a header row before each
 * section's brands. It also checks that PinnedHeaderListView maps each flat click back to a
 * section click or a (section, row) click. Sections A(1), B(3) and D(1) give 8 positions. Each
 * position is built, its text and view type are checked, and then it is clicked, recording the
 * section and row the listener receives.
 */
package com.alvitix.cjd.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.view.PinnedHeaderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A flat list position maps to (section, row): header rows, their views and clicks. */
@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {

	/**
	 * Builds the map shape setList reads: "index" for the header letter and "brandList" for the
	 * rows.
	 */
	private static Map<String, Object> section(String index, String... names) {
		List<Brand> brands = new ArrayList<>();
		for (String name : names) {
			Brand b = new Brand();
			b.setName(name);
			brands.add(b);
		}
		// Map.of makes the section immutable, so the adapter must only read it.
		return Map.of("index", index, "brandList", brands);
	}

	@Test
	public void flatPositionToSectionAndRow() {
		Context app = RuntimeEnvironment.getApplication();
		BrandAdapter adapter = new BrandAdapter(app);
		adapter.setList(List.of(section("A", "奥迪"), section("B", "宝马", "本田", "别克"), section("D", "大众")));
		PinnedHeaderListView list = new PinnedHeaderListView(app);
		list.setAdapter(adapter);
		List<String> clicks = new ArrayList<>();
		list.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
				clicks.add(section + ":" + position);
			}

			@Override
			public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
				clicks.add(section + ":header");
			}
		});
		// The expected flat order: each section's letter, then its brands.
		String[] shown = { "A", "奥迪", "B", "宝马", "本田", "别克", "D", "大众" };
		assertEquals(shown.length, adapter.getCount());
		for (int p = 0; p < shown.length; p++) {
			// A single capital letter marks a header row. Brand names here are all Chinese, so
			// they never match.
			boolean header = shown[p].matches("[A-Z]");
			View row = adapter.getView(p, null, list);
			assertEquals(shown[p], ((TextView) row.findViewById(header ? R.id.header : R.id.tv_content)).getText().toString());
			// Headers report view type 1 and brand rows type 0.
			assertEquals(header ? 1 : 0, adapter.getItemViewType(p));
			// The flat position is passed as both position and id.
			list.performItemClick(row, p, p);
		}
		// Flat position 4 is B's second brand, so it is recorded as "1:1". Headers give
		// "<section>:header".
		assertEquals(List.of("0:header", "0:0", "1:header", "1:0", "1:1", "1:2", "2:header", "2:0"), clicks);
	}
}
