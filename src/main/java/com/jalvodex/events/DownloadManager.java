package com.jalvodex.events;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Fetches a document from its link into dataPath. Call DownloadFromUrl off the main thread. */
public class DownloadManager {
	private volatile boolean complete;

	public void DownloadFromUrl(String url, String filename, Context context) {
		File file = new File(context.getSharedPreferences("releaseInfo", Context.MODE_PRIVATE).getString("dataPath", "") + filename);
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			Log.e("DownloadManager", "download of " + url + " failed", e);
		} finally {
			complete = true;
		}
	}

	/** True once the download has ended, also when it failed. */
	public boolean downloadComplete() {
		return complete;
	}
}
