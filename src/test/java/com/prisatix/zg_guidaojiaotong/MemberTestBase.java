package com.prisatix.zg_guidaojiaotong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garraren.pub.Constant;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the member-centre job tests: log in through LoginActivity, type, answer pickers through their screens. */
public abstract class MemberTestBase extends AppTestBase {

	/** Logs in through the login screen, then opens the member centre. */
	static MemberActivity member(String user) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.userName, user);
		type(login, R.id.passWord, "123456");
		click(login, R.id.loginBtn);
		// Login must both set the global flag and close the login screen.
		assertTrue(Constant.IFLOGIN && login.isFinishing());
		return launch(MemberActivity.class);
	}

	/** Creates an account through the login screen's 注册; returns the member-type chooser that opens. */
	static Activity register(String user) throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.userNameReg, user);
		type(login, R.id.passWordReg, "654321");
		type(login, R.id.passWordOne, "654321");
		click(login, R.id.regBtn);
		// Registering also logs the new account in.
		assertTrue(Constant.IFLOGIN);
		return next(login);
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Taps a form's picker field and answers it by tapping the given rows of the picker screens it leads through. */
	static void pick(Activity form, int field, int... rows) throws Exception {
		form.findViewById(field).performClick();
		// The picker is started for a result. Its result intent is fed back to the form the way
		// onActivityResult would get it.
		Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, choose(start(asked), rows));
	}

	static Intent choose(Activity picker, int... rows) throws Exception {
		// This taps the row for this level. If more rows are given, the tap has opened a further
		// picker.
		tap(list(picker), rows[0]);
		if (rows.length > 1) {
			ShadowActivity.IntentForResult sub = shadowOf(picker).getNextStartedActivityForResult();
			// The inner picker's choice is fed back first, since this picker finishes only once it
			// has that result.
			shadowOf(picker).receiveResult(sub.intent, Activity.RESULT_OK, choose(start(sub.intent), Arrays.copyOfRange(rows, 1, rows.length)));
		}
		// Every level must finish itself after its choice.
		assertTrue(picker.isFinishing());
		return shadowOf(picker).getResultIntent();
	}

	static Activity home() {
		MainActivity main = launch(MainActivity.class);
		// The tab host shows its current tab under the id "subActivity".
		return main.getLocalActivityManager().getActivity("subActivity");
	}

	static Activity more() {
		// If the more tab were already the selected one, clicking it might not switch content.
		Constant.homepage5 = true; // as in a fresh app: the more tab is not the selected one
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.linear05);
		return main.getLocalActivityManager().getActivity("subActivity");
	}

	static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	static ListView list(View v) {
		// This searches depth first and returns the first ListView found, or null when there is
		// none.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Taps a row of a list screen (row 1 is the first item under a pull-to-refresh header). */
	static void tap(ListView list, int position) {
		// It passes no view and item id 0, so it suits only listeners that use the position alone.
		list.performItemClick(null, position, 0);
		settle();
	}

	/** The texts of a list row as the screen renders it, joined by "|". */
	static String row(ListView list, int position) {
		StringBuilder b = new StringBuilder();
		texts(list.getAdapter().getView(position, null, list), b);
		return b.toString();
	}

	static void texts(View v, StringBuilder b) {
		if (v instanceof TextView) {
			// Each TextView, empty ones too, adds its text and a "|". Rows therefore end in a bar,
			// and an empty text still leaves its own bar.
			b.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Reads a page of the stand-in (pages for long texts). */
	static String page(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// Pages are read as UTF-8 so the Chinese text compares correctly.
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
