/*
 * Lists one page's documents from the event database and, on a tap, makes sure the file is in the
 * local cache before opening the viewer. A document already in dataPath opens at once without the
 * network; a missing one needs a connection and is fetched first.
 */
package com.jalvodex.events;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/** Lists the documents of the page in extra "pageID" (an int); a tap opens one in PDFView. */
public class PageAbstractListing extends ListActivity {
	private final ArrayList<AP_ListingSearch> documents = new ArrayList<AP_ListingSearch>();
	private SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
		DataBaseHelperNEW myDbHelper = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		myDbHelper.openDataBase();
		for (String[] row : myDbHelper.getAbstractIDs(getIntent().getIntExtra("pageID", 0))) {
			AP_ListingSearch sr = new AP_ListingSearch();
			// Sort keeps the document id, which is passed on as abstractID when the viewer opens.
			sr.setSort(Integer.parseInt(row[0]));
			sr.setTitle(row[1]);
			sr.setLink(row[2]);
			sr.setOrigin(3);
			documents.add(sr);
		}
		myDbHelper.close();
		setListAdapter(new AP_ListingSearchAdapater(this, documents));
	}

	/** As a document tap on a page: downloaded into dataPath when missing, then opened. */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final String url = documents.get(position).getLink();
		// The cache name is the URL's last path part, e.g. ".../files/slides.pdf" gives
		// slides.pdf, the name PDFView looks up.
		final String filename = url.substring(url.lastIndexOf('/') + 1);
		if (!new File(settings.getString("dataPath", "") + filename).exists()) {
			if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
				Toast.makeText(this, "There is no internet connection, please try again later.", Toast.LENGTH_LONG).show();
				return;
			}
			Thread download = new Thread() {
				public void run() {
					new DownloadManager().DownloadFromUrl(url, filename, PageAbstractListing.this);
				}
			};
			download.start();
			try {
				// join blocks until the download ends, so PDFView starts only after the file is
				// written or the attempt has failed.
				download.join();
			} catch (InterruptedException e) {
				// Sets the interrupt flag again; the viewer still opens.
				Thread.currentThread().interrupt();
			}
		}
		Intent openPDFView = new Intent(this, PDFView.class);
		openPDFView.putExtra("url", url);
		openPDFView.putExtra("abstractID", documents.get(position).getSort());
		startActivity(openPDFView);
	}
}
