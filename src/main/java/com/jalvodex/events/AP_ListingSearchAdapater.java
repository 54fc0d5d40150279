/*
 * Binds AP_ListingSearch rows into R.layout.listrow views for any list screen, reusing the
 * recycled row the ListView hands back when there is one. Each call sets the title style and the
 * visibility of the description and image again, so a reused row never keeps the bold text or
 * picture of the row it showed before. Image files are looked up under the dataPath setting, which
 * is read once at construction.
 */
package com.jalvodex.events;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a list of AP_ListingSearch rows: a header (origin 99) as its title in bold, any other row
 * as its title, description and, where it has one, its image from dataPath.
 */
public class AP_ListingSearchAdapater extends ArrayAdapter<AP_ListingSearch> {
	private final String dataPath;

	public AP_ListingSearchAdapater(Context context, ArrayList<AP_ListingSearch> results) {
		super(context, R.layout.listrow, results);
		// Read only here, so a later change to dataPath is not seen by an adapter that already
		// exists.
		dataPath = context.getSharedPreferences("releaseInfo", Context.MODE_PRIVATE).getString("dataPath", "");
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) row = LayoutInflater.from(getContext()).inflate(R.layout.listrow, parent, false);
		AP_ListingSearch item = getItem(position);
		boolean header = item.getOrigin() == 99;
		TextView title = row.findViewById(R.id.title);
		title.setText(item.getTitle());
		title.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
		TextView des = row.findViewById(R.id.des);
		des.setText(item.getDes());
		// An empty description also hides the field, so a row whose des is "" shows its title
		// alone.
		des.setVisibility(header || item.getDes().isEmpty() ? View.GONE : View.VISIBLE);
		ImageView image = row.findViewById(R.id.image);
		boolean hasImage = !header && !item.getImage().isEmpty();
		image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
		// The image column holds a server path: "/uploads/a.png" becomes dataPath + "a.png", the
		// name the file has in the local cache.
		if (hasImage) image.setImageDrawable(BitmapDrawable.createFromPath(dataPath + item.getImage().replace("/uploads/", "")));
		return row;
	}
}
