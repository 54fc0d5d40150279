/*
 * Gives each screen test a fresh copy of the sample event and helpers that drive the app under
 * Robolectric only through its own list taps, button clicks and Intents. Navigation reads the
 * Intent a screen started last and builds that activity from it, so each step passes through the
 * same extras the app sends. The list helpers find rows by title among the AP_ListingSearch items
 * in a screen's android.R.id.list. sql edits event.db directly, so a test can change the data
 * before it opens a screen.
 */
package com.jalvodex.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.SampleEvent;

/** Loads the sample event as the start does; screens open from the Intents the app sends. */
@RunWith(RobolectricTestRunner.class)
public abstract class EventTestBase {
	String dataPath;
	SharedPreferences settings;

	@Before
	public void loadSampleEvent() throws Exception {
		// load returns the path prefix under which event.db and the cached files are found.
		dataPath = SampleEvent.load(RuntimeEnvironment.getApplication());
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("releaseInfo", Context.MODE_PRIVATE);
	}

	void sql(String sql) {
		// Opened read-write here, unlike the app's read-only helper; call it before creating the
		// screen under test, because screens read the database in onCreate.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dataPath + "event.db", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	/** Page pageID, opened by a tap on its row of the home list. */
	static PageLayoutFull page(int pageID) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = home.findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			if (((AP_ListingSearch) list.getItemAtPosition(i)).getSort() == pageID) list.performItemClick(null, i, i);
		return (PageLayoutFull) open(home);
	}

	/** A profile, opened by a tap on its row of the keynote's list. */
	static PageLayoutFullSpeaker profile(String name) {
		PageLayoutFull keynote = page(1);
		tap(keynote, name);
		return (PageLayoutFullSpeaker) open(keynote);
	}

	static Intent started(Activity screen) {
		// getNextStartedActivity removes the Intent from the queue, so a second call returns the
		// next one started, or null.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The screen that screen started last, created from the Intent it sent. */
	static Activity open(Activity screen) {
		Intent intent = started(screen);
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void clickDialog(int button) {
		dialog().getButton(button).performClick();
		// Idling the main looper runs the work the dialog button posted before the test checks the
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> titles(Activity screen) {
		ListView list = screen.findViewById(android.R.id.list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) titles.add(((AP_ListingSearch) list.getItemAtPosition(i)).getTitle());
		return titles;
	}

	static AP_ListingSearch item(Activity screen, String title) {
		return (AP_ListingSearch) ((ListView) screen.findViewById(android.R.id.list)).getItemAtPosition(titles(screen).indexOf(title));
	}

	static void tap(Activity screen, String title) {
		int position = titles(screen).indexOf(title);
		((ListView) screen.findViewById(android.R.id.list)).performItemClick(null, position, position);
	}

	static void assertVisible(Activity screen, boolean visible, int... ids) {
		for (int id : ids)
			assertEquals(screen.getResources().getResourceEntryName(id), visible, screen.findViewById(id).getVisibility() == View.VISIBLE);
	}

	/** The HTML that a screen's webView shows. */
	static String html(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	/** Taps button and checks that it opens a web screen that loads link. */
	static void assertOpens(Activity screen, int button, String link) {
		click(screen, button);
		// The web screen's content view is a bare WebView, so it is the first child of
		// android.R.id.content.
		WebView web = (WebView) ((ViewGroup) open(screen).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}
}
