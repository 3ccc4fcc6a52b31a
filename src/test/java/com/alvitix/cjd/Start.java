package com.alvitix.cjd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alvitix.cjd.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

/**
 * The start command (README): the backend stand-in, then the launcher under Robolectric until it reaches the main
 * screen, whose visible texts are printed. Run only when named: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		BackendStandIn.start();
		Activity main = Robolectric.buildActivity(MainActivity.class, TestSupport.startApp()).setup().get();
		// The 2 s of idling after MainActivity starts let its network answers arrive before the
		// texts are read. The condition becomes true well inside idleUntil's 10 s.
		long until = System.currentTimeMillis() + 2000;
		TestSupport.idleUntil(() -> System.currentTimeMillis() > until);
		System.out.println("主页面 MainActivity:");
		print(main.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A hidden view hides its whole subtree, so the method returns before visiting children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Checked compound buttons are marked, and children are indented two spaces per level.
			String checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (选中)" : "";
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + checked);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
