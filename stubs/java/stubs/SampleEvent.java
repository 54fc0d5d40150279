package stubs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Does the CMS sync's part for the sample event: its files (stubs/cms/data) and its content
 * database (the app's schema, assets/content.sql, with the rows of stubs/cms/sample.sql) go into
 * the app's data folder, and the settings the sync leaves are written.
 */
public final class SampleEvent {
	private static String cmsUrl;

	/** The address of the CMS stand-in, started on a free loopback port on first use. */
	public static synchronized String cms() throws IOException {
		if (cmsUrl == null) {
			InetSocketAddress address = CmsServer.start(0).getAddress();
			cmsUrl = "http://" + address.getHostString() + ":" + address.getPort();
		}
		return cmsUrl;
	}

	/** Returns dataPath. */
	public static String load(Context context) throws IOException {
		String dataPath = context.getFilesDir() + "/event/";
		new File(dataPath).mkdirs();
		for (File file : new File("stubs/cms/data").listFiles())
			Files.copy(file.toPath(), new File(dataPath + file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		String sql = new String(context.getAssets().open("content.sql").readAllBytes(), StandardCharsets.UTF_8)
				+ Files.readString(new File("stubs/cms/sample.sql").toPath()).replace("{CMS}", cms());
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dataPath + "event.db", null);
		for (String statement : sql.split(";\\s*\n"))
			if (!statement.isBlank()) db.execSQL(statement);
		db.close();
		context.getSharedPreferences("releaseInfo", Context.MODE_PRIVATE).edit().putString("dataPath", dataPath).putInt("eventID", 1)
				.putString("CMS_URL", cms()).putString("eventAPIKey", "evt-summit-2027").putString("headerColor", "#1E5AA8")
				.putString("mainColor", "#333333").putString("altColor", "#FFFFFF").commit();
		return dataPath;
	}
}
