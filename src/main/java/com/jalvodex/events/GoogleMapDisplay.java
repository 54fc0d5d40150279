package com.jalvodex.events;

import android.net.Uri;

/** Shows the place of the map in extra "mapID" on the Google Maps web page. */
public class GoogleMapDisplay extends WebDisplay {
	@Override
	protected String link() {
		DataBaseHelperNEW myDbHelper = new DataBaseHelperNEW(this, getSharedPreferences("releaseInfo", MODE_PRIVATE).getString("dataPath", ""));
		myDbHelper.openDataBase();
		String place = myDbHelper.getMapPlace(getIntent().getIntExtra("mapID", 0));
		myDbHelper.close();
		return "https://www.google.com/maps/search/?api=1&query=" + Uri.encode(place);
	}
}
