/*
 * Owns the user's writable SQLite file, kept apart from the read-only event content, and holds My
 * Agenda entries keyed by page id plus free-text notes per page. openDataBase must run before any
 * other method and close after the last one; each caller opens and closes its own helper around a
 * single action.
 */
package com.jalvodex.events;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The user's own database, checklist.db in dataPath: My Agenda and notes. It is created with its
 * tables when missing.
 */
public class DataBaseHelperChecklist {
	private final String path;
	private SQLiteDatabase db;

	public DataBaseHelperChecklist(Context context, String dataPath) {
		path = dataPath + "checklist.db";
	}

	public void openDataBase() {
		// openOrCreateDatabase makes the file when it is absent, and the IF NOT EXISTS statements
		// make reopening an existing file harmless, so every open also ensures the schema.
		db = SQLiteDatabase.openOrCreateDatabase(path, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS agenda (page_id INTEGER PRIMARY KEY, end_time TEXT, start_time TEXT, day TEXT,"
				+ " type TEXT, title TEXT, start TEXT, description TEXT, location TEXT, event_id INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS note (id INTEGER PRIMARY KEY, page_id INTEGER, text TEXT)");
	}

	public void close() {
		db.close();
	}

	/** [0] is the page id when the page is in My Agenda, else null. */
	public String[] getAgenda(int pageID) {
		Cursor c = db.rawQuery("SELECT page_id FROM agenda WHERE page_id = ?", new String[]{String.valueOf(pageID)});
		String[] agenda = c.moveToFirst() ? new String[]{c.getString(0)} : new String[1];
		c.close();
		return agenda;
	}

	public void insertAgenda(int pageID, String endTime, String startTime, String day, String type, String title,
			String start, String description, String location, int eventID) {
		// OR REPLACE on the page_id key means adding a page a second time overwrites its row
		// instead of failing.
		db.execSQL("INSERT OR REPLACE INTO agenda VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[]{pageID, endTime, startTime, day, type, title, start, description, location, eventID});
	}

	public void deleteAgenda(int pageID) {
		db.execSQL("DELETE FROM agenda WHERE page_id = ?", new Object[]{pageID});
	}

	public void insertNote(int pageID, String text) {
		// SQLite assigns id itself, so one page can hold any number of notes.
		db.execSQL("INSERT INTO note (page_id, text) VALUES (?, ?)", new Object[]{pageID, text});
	}
}
