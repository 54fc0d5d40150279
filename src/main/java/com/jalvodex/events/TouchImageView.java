package com.jalvodex.events;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The view that shows a rendered document page. */
public class TouchImageView extends ImageView {
	public TouchImageView(Context context) {
		super(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
