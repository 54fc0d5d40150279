/*
 * Builds the home list once, in onCreate, by copying the event's pages from the database into an
 * in-memory list that the adapter and the tap handler share by position. A tap starts the full
 * page screen for the page in that row.
 */
package com.jalvodex.events;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/** Home: the event's pages (setting eventID); a tap opens that page. */
public class MainActivity extends ListActivity {
	private final ArrayList<AP_ListingSearch> pages = new ArrayList<AP_ListingSearch>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
		DataBaseHelperNEW myDbHelper = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		myDbHelper.openDataBase();
		for (String[] row : myDbHelper.getEventPages(settings.getInt("eventID", 1))) {
			AP_ListingSearch sr = new AP_ListingSearch();
			// Sort carries the page id, and Des carries the start time, which the adapter shows
			// under the title.
			sr.setSort(Integer.parseInt(row[0]));
			sr.setTitle(row[1]);
			sr.setDes(row[2]);
			sr.setOrigin(5);
			pages.add(sr);
		}
		myDbHelper.close();
		setListAdapter(new AP_ListingSearchAdapater(this, pages));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, PageLayoutFull.class);
		// The page id is sent as a string, e.g. page 1 as "1".
		i.putExtra("pageID", pages.get(position).getSort().toString());
		i.putExtra("parentID", "0");
		startActivity(i);
	}
}
