package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, which no registry here serves: it writes each screen and
 * event to the log (tag FirebaseAnalytics) instead of sending them.
 */
public final class FirebaseAnalytics {
	private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		Log.i("FirebaseAnalytics", "screen " + screenName + " (" + screenClassOverride + ")");
	}

	public void logEvent(String name, Bundle params) {
		Log.i("FirebaseAnalytics", "event " + name + " " + params);
	}
}
