package com.jalvodex.events;

import android.content.Context;

import java.util.ArrayList;

/** The profile screen's list: rows as AP_ListingSearchAdapater shows them. */
public class AP_ListingSearchSpeakerAdapater extends AP_ListingSearchAdapater {
	public AP_ListingSearchSpeakerAdapater(Context context, ArrayList<AP_ListingSearch> results) {
		super(context, results);
	}
}
