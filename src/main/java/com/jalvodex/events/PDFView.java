/*
 * Renders page one of a locally cached PDF into a bitmap with the platform PdfRenderer and shows
 * it in a TouchImageView. The file is found by the name after the URL's last slash, the same name
 * the download saves it under; when the file can't be opened, the error is logged and the screen
 * stays empty.
 */
package com.jalvodex.events;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/** Shows the first page of the cached document dataPath + the last path part of extra "url". */
public class PDFView extends Activity {
	TouchImageView imgView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgView = new TouchImageView(this);
		imgView.setAdjustViewBounds(true);
		setContentView(imgView);
		String url = getIntent().getStringExtra("url");
		File file = new File(getSharedPreferences("releaseInfo", MODE_PRIVATE).getString("dataPath", "") + url.substring(url.lastIndexOf('/') + 1));
		// The resources close in reverse order, page before renderer before descriptor, which
		// PdfRenderer requires.
		try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				PdfRenderer renderer = new PdfRenderer(fileDescriptor);
				PdfRenderer.Page page = renderer.openPage(0)) {
			// The width is fixed at 1000 and the height kept in proportion: a 400 by 300 page
			// gives 1000 by 750.
			Bitmap bitmap = Bitmap.createBitmap(1000, (int) (page.getHeight() * 1000f / page.getWidth()), Bitmap.Config.ARGB_8888);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			imgView.setImageBitmap(bitmap);
		} catch (IOException e) {
			Log.e("PDFView", "cannot show " + file, e);
		}
	}
}
