/*
 * Turns queries on the event database into plain string tables that the screens read by position.
 * Every list method goes through rows(), which binds its arguments and copies the whole cursor
 * before closing it, so no caller ever holds a cursor. Single values go through value().
 * openDataBase must run before any query and close after the last one.
 */
package com.jalvodex.events;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the event's content database, event.db in dataPath, as the CMS delivers it (schema:
 * assets/content.sql). Each read returns its rows as strings in the column order that the
 * screens index; columns they don't read are "", and so is a NULL.
 */
public class DataBaseHelperNEW {
	/**
	 * Both profile queries append their join to this, so their rows share one column order, with
	 * the id first.
	 */
	private static final String PROFILE_COLUMNS = "SELECT p.id, p.name, p.image, p.company, p.grp, p.sort, p.job_title FROM profile p ";
	private final String path;
	private SQLiteDatabase db;

	public DataBaseHelperNEW(Context context, String dataPath) {
		path = dataPath + "event.db";
	}

	public void openDataBase() {
		// Nothing creates event.db here, unlike the checklist; opening fails with an exception
		// when the file is absent.
		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
	}

	public void close() {
		db.close();
	}

	private String[][] rows(String sql, Object... args) {
		String[] bind = new String[args.length];
		// Every argument is bound as text, e.g. pageID 7 becomes "7"; SQLite's numeric affinity
		// still lets it match an INTEGER column.
		for (int i = 0; i < args.length; i++) bind[i] = String.valueOf(args[i]);
		Cursor c = db.rawQuery(sql, bind);
		// The array is sized from the cursor's count, so a query with no match gives a zero-length
		// array, not null.
		String[][] rows = new String[c.getCount()][c.getColumnCount()];
		for (int r = 0; c.moveToNext(); r++)
			for (int i = 0; i < rows[r].length; i++) rows[r][i] = c.isNull(i) ? "" : c.getString(i);
		c.close();
		return rows;
	}

	private String value(String sql, int id) {
		// stringForQuery reads the first column of the first row and throws when the query returns
		// no rows.
		return DatabaseUtils.stringForQuery(db, sql, new String[]{String.valueOf(id)});
	}

	public String[][] getPageText(int pageID) {
		// The '' literals pad unused positions so that each field keeps the index the page screen
		// reads, e.g. title at 3 and location_id at 30.
		return rows("SELECT body, '', '', title, notes_on, feedback_on, feedback_url, '', kiosk_on, questions_on, '', link_on, link_url,"
				+ " start_time, end_time, location_text, '', type, kiosk_url, image, time_display, '', '', '', book_on, '', '',"
				+ " show_date, agenda_on, '', location_id FROM page WHERE id = ?", pageID);
	}

	/** Field 12 is the login message, 15 the login fields ("&" when a password is asked). */
	public String[] getWelcomeInfo(int eventID) {
		// An unknown eventID gives no rows, so [0] throws ArrayIndexOutOfBoundsException; the
		// event row must exist.
		return rows("SELECT '', '', '', '', '', '', '', '', '', '', '', '', login_message, '', '', login_fields"
				+ " FROM event WHERE id = ?", eventID)[0];
	}

	public String getTopBannerHome(int eventID) {
		return value("SELECT banner FROM event WHERE id = ?", eventID);
	}

	public int getPageMap(int pageID) {
		// parseInt needs a digit string, so the page must have a map_id.
		return Integer.parseInt(value("SELECT map_id FROM page WHERE id = ?", pageID));
	}

	public String getMapPlace(int mapID) {
		return value("SELECT place FROM map WHERE id = ?", mapID);
	}

	public String getLocationFileName(int locationID) {
		return value("SELECT file FROM location WHERE id = ?", locationID);
	}

	public String[][] getEventPages(int eventID) {
		return rows("SELECT id, title, start_time FROM page WHERE event_id = ? ORDER BY start_time, title", eventID);
	}

	public String[][] getSpeakerIDs(int pageID, int eventID) {
		// page_profile links pages and profiles: here it yields a page's profiles, while
		// getSessionIDs reads it from the profile side.
		return rows(PROFILE_COLUMNS + "JOIN page_profile l ON l.profile_id = p.id WHERE l.page_id = ? AND p.event_id = ?"
				+ " ORDER BY p.grp, p.name", pageID, eventID);
	}

	public String[][] getLinkedUsers(int userID, int eventID) {
		// The link is followed in one direction only: this returns the profiles that userID links
		// to.
		return rows(PROFILE_COLUMNS + "JOIN profile_link l ON l.linked_id = p.id WHERE l.profile_id = ? AND p.event_id = ?"
				+ " ORDER BY p.grp, p.name", userID, eventID);
	}

	public String[][] getAbstractIDs(int pageID) {
		return rows("SELECT id, title, link FROM document WHERE page_id = ? ORDER BY id", pageID);
	}

	/** Column 3 is "display" for a floor plan. With no documents, one row with a null id. */
	public String[][] getAbstractSpeakerIDs(int userID) {
		String[][] documents = rows("SELECT id, title, link, display FROM document WHERE profile_id = ? ORDER BY id", userID);
		return documents.length > 0 ? documents : new String[][]{{null, "", "", ""}};
	}

	public String[][] getLinkedPages(int pageID, int eventID) {
		return rows("SELECT p.id, p.title, p.start_time FROM page p JOIN page_link l ON l.linked_id = p.id"
				+ " WHERE l.page_id = ? AND p.event_id = ? ORDER BY p.start_time", pageID, eventID);
	}

	public String[][] getSessionIDs(int userID, int eventID) {
		return rows("SELECT p.id, p.title, p.start_time FROM page p JOIN page_profile l ON l.page_id = p.id"
				+ " WHERE l.profile_id = ? AND p.event_id = ? ORDER BY p.start_time", userID, eventID);
	}

	public String[][] getMotionInfo(int documentID) {
		return rows("SELECT grp, number, text FROM motion WHERE document_id = ? ORDER BY grp, number", documentID);
	}

	public String[][] getUserInfo(int userID, String userSort) {
		return rows("SELECT bio, '', '', name, '', web, twitter, facebook, linkedin, tweet_tag, image, phone, '', '', '', '',"
				+ " subtitle, '', '', '', email, feedback_url, company_logo, company_text, youtube"
				+ " FROM profile WHERE id = ? AND sort = ?", userID, userSort);
	}
}
