/*
 * Robolectric tests that open event pages on PageLayoutFull and check its title, HTML date line
 * and body, visible action buttons and linked list, and what each control starts, shows or writes.
 * Most tests build a page with page(id), act on it, then read back the started intent, the dialog,
 * the toast or rows in the checklist database under dataPath. After changing a row with sql() or a
 * setting, a test builds the page again so the new screen shows the change. Server links are built
 * on the loopback address from SampleEvent.cms().
 */
package com.jalvodex.events;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.provider.CalendarContract;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import stubs.SampleEvent;

public class PageLayoutFullTest extends EventTestBase {
	@Test
	public void startListsTheEventsPagesAndOpensOne() {
		// page(2) is the Data Workshop, third on the home list, and the sql in later tests updates
		// it by id = 2, so page numbers here are page ids, not list rows.
		assertEquals(Arrays.asList("Venue Information", "Opening Keynote", "Data Workshop"),
				titles(Robolectric.buildActivity(MainActivity.class).setup().get()));
		assertEquals("Data Workshop", ((TextView) page(2).findViewById(R.id.titleInfo)).getText().toString());
	}

	@Test
	public void showsThePage() {
		PageLayoutFull keynote = page(1);
		assertEquals("Opening Keynote", ((TextView) keynote.findViewById(R.id.titleInfo)).getText().toString());
		// The italic date line comes before the body and two breaks: date, start, " - ", end, then
		// place, here 05 Mar 2027, 09:30, 10:30 and Main Hall.
		assertThat(html(keynote), containsString("<i>05 Mar 2027 09:30 - 10:30 Main Hall</i></br></br><p>Welcome to the summit.</p>"));
		assertEquals(200, ((ImageButton) keynote.findViewById(R.id.profileImage)).getDrawable().getIntrinsicWidth());
		assertNotNull(keynote.findViewById(R.id.ScrollView01).getBackground());
		click(keynote, R.id.logo);
		Intent home = started(keynote);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// NEW_TASK with CLEAR_TASK makes the logo start home on a fresh task, dropping this page
		// from the back stack.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
		click(keynote, R.id.backButton);
		assertTrue(keynote.isFinishing());
	}

	@Test
	public void dateLineFollowsTheColumns() {
		// By default only the start time shows; time_display 'end' gives the date with " - 12:30"
		// instead, and show_date 0 leaves only the place in the italics.
		assertThat(html(page(2)), containsString("<i>05 Mar 2027 11:00 Room 2</i>"));
		sql("UPDATE page SET time_display = 'end' WHERE id = 2");
		assertThat(html(page(2)), containsString("<i>05 Mar 2027 - 12:30 Room 2</i>"));
		sql("UPDATE page SET show_date = 0 WHERE id = 2");
		assertThat(html(page(2)), containsString("<body><i>Room 2</i></br></br><p>Bring a laptop.</p>"));
		// With neither date nor place there is no italic line, and the body follows <body>
		// directly.
		assertThat(html(page(3)), containsString("<body><p>Doors open at 08:00.</p></body>"));
	}

	@Test
	public void actionButtonsFollowTheColumns() {
		PageLayoutFull keynote = page(1);
		// Each button follows its page row: the keynote has every link and note button but no
		// agenda, scan or call, and the workshop has only the agenda button.
		assertVisible(keynote, true, R.id.bookButton, R.id.thumbButton, R.id.feedbackButton, R.id.kvButton, R.id.questionButton,
				R.id.wwwButton, R.id.pdfButton, R.id.locationButton, R.id.mapButton);
		assertVisible(keynote, false, R.id.agendaButton, R.id.agendaButtonOn, R.id.scanButton, R.id.callButton);
		PageLayoutFull workshop = page(2);
		assertVisible(workshop, true, R.id.agendaButton);
		assertVisible(workshop, false, R.id.agendaButtonOn, R.id.bookButton, R.id.thumbButton, R.id.feedbackButton, R.id.kvButton,
				R.id.questionButton, R.id.wwwButton, R.id.pdfButton, R.id.locationButton, R.id.mapButton, R.id.profileImage);
		assertVisible(page(3), false, R.id.agendaButton, R.id.agendaButtonOn);
		// A stored delegateID hides Book now on a page built after it.
		settings.edit().putInt("delegateID", 9).commit();
		assertVisible(page(1), false, R.id.bookButton);
	}

	/**
	 * Opens and closes the checklist database for each read; element 0 is null while the page is
	 * off the agenda.
	 */
	private String[] agenda(int pageID) {
		DataBaseHelperChecklist checklist = new DataBaseHelperChecklist(RuntimeEnvironment.getApplication(), dataPath);
		checklist.openDataBase();
		String[] agenda = checklist.getAgenda(pageID);
		checklist.close();
		return agenda;
	}

	@Test
	public void agendaAddsToCalendarAndRemoves() throws Exception {
		PageLayoutFull workshop = page(2);
		// The click writes the agenda row and swaps the buttons at once; the dialog's positive
		// answer then starts the calendar entry.
		click(workshop, R.id.agendaButton);
		assertNotNull(agenda(2)[0]);
		assertVisible(workshop, true, R.id.agendaButtonOn);
		assertVisible(workshop, false, R.id.agendaButton);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent calendar = started(workshop);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		// Epoch milliseconds of the workshop's 11:00 start and 12:30 end, parsed in the JVM's
		// default time zone.
		assertEquals(format.parse("2027-03-05 11:00:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(format.parse("2027-03-05 12:30:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertEquals("Data Workshop", calendar.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Event Guide", calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));

		// A newly built page still shows the on button, so the state is read from the checklist
		// database.
		PageLayoutFull reopened = page(2);
		assertVisible(reopened, true, R.id.agendaButtonOn);
		assertVisible(reopened, false, R.id.agendaButton);
		click(reopened, R.id.agendaButtonOn);
		// Removal happens on the click, before the dialog that reports it is answered.
		assertNull(agenda(2)[0]);
		assertThat(shadowOf(dialog()).getMessage().toString(), containsString("removed from your meeting"));
		assertVisible(reopened, true, R.id.agendaButton);
		assertVisible(reopened, false, R.id.agendaButtonOn);
	}

	@Test
	public void webButtonsOpenTheLinksTheyBuild() throws Exception {
		PageLayoutFull keynote = page(1);
		// With no one signed in, the vote, feedback and question links carry userAPIKey=none; the
		// question link also adds the event key.
		assertOpens(keynote, R.id.wwwButton, "https://summit.example.org/keynote");
		assertOpens(keynote, R.id.kvButton, "https://vote.example.org/poll?pageID=1&userAPIKey=none");
		assertOpens(keynote, R.id.feedbackButton, "https://feedback.example.org/session?pageID=1&userAPIKey=none");
		assertOpens(keynote, R.id.questionButton, SampleEvent.cms() + "/questions/page/1?userAPIKey=none&eventAPIKey=evt-summit-2027");
	}

	@Test
	public void notesAreSavedForThePage() {
		PageLayoutFull keynote = page(1);
		// Saving stores the note under this page's id in checklist.db and finishes the notes
		// screen.
		click(keynote, R.id.thumbButton);
		NotesText notes = (NotesText) open(keynote);
		notes.note.setText("Ask about the engine");
		notes.save.performClick();
		assertTrue(notes.isFinishing());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dataPath + "checklist.db", null, SQLiteDatabase.OPEN_READONLY);
		assertEquals("Ask about the engine", DatabaseUtils.stringForQuery(db, "SELECT text FROM note WHERE page_id = 1", null));
		db.close();
	}

	@Test
	public void mapShowsThePlace() {
		// The place is URL-encoded: each space becomes %20 and the comma %2C.
		assertOpens(page(1), R.id.mapButton, "https://www.google.com/maps/search/?api=1&query=ExCeL%20London%2C%20Royal%20Victoria%20Dock");
	}

	@Test
	public void locationShowsThePlan() {
		PageLayoutFull keynote = page(1);
		click(keynote, R.id.locationButton);
		LocationView plan = (LocationView) open(keynote);
		// 666 is the page height the document test gets from hallplan.pdf.
		assertEquals(666, ((BitmapDrawable) plan.imgView.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void bookNowSignsInThenOpensTheBooking() throws Exception {
		PageLayoutFull keynote = page(1);
		click(keynote, R.id.bookButton);
		// With no delegate key, Book now asks for a login, by default with a password field too.
		assertEquals("Please sign in with your delegate login.", shadowOf(dialog()).getMessage().toString());
		assertNotNull(keynote.pw.getParent());
		keynote.input.setText("ada@example.org");
		keynote.pw.setText("babbage");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertThat(shadowOf(dialog()).getMessage().toString(), containsString("Error logging in."));
		assertNull(started(keynote));
		keynote.input.setText("ada@example.org");
		keynote.pw.setText("lovelace");
		// After a wrong password gives an error, the accepted login's user key goes into the
		// booking link, passed as the "link" extra; the second click opens the same link at once.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		String booking = SampleEvent.cms() + "/web/session/book/1?userAPIKey=key-ada-7f3c&eventAPIKey=evt-summit-2027";
		assertEquals(booking, started(keynote).getStringExtra("link"));
		click(keynote, R.id.bookButton);
		assertEquals(booking, started(keynote).getStringExtra("link"));
	}

	@Test
	public void loginAsksNoPasswordWithoutAmpersandAndMailsHelp() {
		// Without an ampersand login_fields names one field, so no password view is attached.
		sql("UPDATE event SET login_fields = 'login'");
		PageLayoutFull keynote = page(1);
		click(keynote, R.id.bookButton);
		assertNull(keynote.pw.getParent());
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		Intent chooser = started(keynote);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void linkedListShowsSectionsAndOpensRows() {
		PageLayoutFull keynote = page(1);
		// Each section is a header ending with a colon, then its rows.
		assertEquals(Arrays.asList("Speakers:", "Ada Lovelace", "Charles Babbage", "Sponsors:", "Analytical Ltd", "Documents:",
				"Keynote slides", "Related content:", "Venue Information", "Data Workshop"), titles(keynote));
		assertEquals("Chief Engineer, Analytical Ltd", item(keynote, "Ada Lovelace").getDes());
		assertEquals("Gold sponsor", item(keynote, "Analytical Ltd").getDes());
		// Subtitles differ by kind: job title and company for a speaker, level for a sponsor,
		// start day, date and time for a related page.
		assertEquals("Fri 05 Mar 2027, 11:00", item(keynote, "Data Workshop").getDes());
		tap(keynote, "Speakers:");
		assertNull(started(keynote));
		// A sponsor opens the speaker screen with string extras; a related page opens itself and
		// finishes this one.
		tap(keynote, "Analytical Ltd");
		Intent speaker = started(keynote);
		assertEquals(PageLayoutFullSpeaker.class.getName(), speaker.getComponent().getClassName());
		assertEquals("3", speaker.getStringExtra("pageID"));
		assertEquals("company", speaker.getStringExtra("userSort"));
		tap(keynote, "Data Workshop");
		assertEquals("2", started(keynote).getStringExtra("pageID"));
		assertTrue(keynote.isFinishing());
	}

	@Test
	public void documentIsDownloadedWhenMissingThenShown() throws Exception {
		PageLayoutFull keynote = page(1);
		// The slides are absent, so the tap downloads them into dataPath before the viewer opens;
		// 750 is their page height.
		File slides = new File(dataPath + "slides.pdf");
		tap(keynote, "Keynote slides");
		assertTrue(slides.exists());
		PDFView pdf = (PDFView) open(keynote);
		assertEquals(750, ((BitmapDrawable) pdf.imgView.getDrawable()).getBitmap().getHeight());
		// With hallplan.pdf's bytes in place the tap shows 666, so a present file is opened as is;
		// once deleted, the tap downloads it again.
		Files.write(slides.toPath(), Files.readAllBytes(new File(dataPath + "hallplan.pdf").toPath()));
		tap(keynote, "Keynote slides");
		assertEquals(666, ((BitmapDrawable) ((PDFView) open(keynote)).imgView.getDrawable()).getBitmap().getHeight());
		assertTrue(slides.delete());
		tap(keynote, "Keynote slides");
		assertTrue(slides.exists());
	}

	@Test
	public void documentWithoutConnectionSaysSo() {
		// With no active network each document tap, on the page or a speaker profile, shows one
		// toast and writes no file.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		tap(page(1), "Keynote slides");
		assertEquals("There is no internet connection, please try again later.", ShadowToast.getTextOfLatestToast());
		tap(profile("Ada Lovelace"), "Talk slides");
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(new File(dataPath + "slides.pdf").exists());
	}

	@Test
	public void pdfButtonListsTheDocuments() {
		PageLayoutFull keynote = page(1);
		// The PDF button lists only the page's documents; a row there downloads and opens like one
		// in the page list.
		click(keynote, R.id.pdfButton);
		PageAbstractListing documents = (PageAbstractListing) open(keynote);
		assertEquals(Arrays.asList("Keynote slides"), titles(documents));
		documents.getListView().performItemClick(null, 0, 0);
		assertTrue(new File(dataPath + "slides.pdf").exists());
		assertEquals(750, ((BitmapDrawable) ((PDFView) open(documents)).imgView.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void screenViewsAreLogged() {
		// Both the keynote page and the profile must be logged, each as page- or user- plus its
		// title, with the class as override.
		profile("Ada Lovelace");
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("screen page-Opening Keynote (PageLayoutFull)")));
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("screen user-Ada Lovelace (PageLayoutFullSpeaker)")));
	}
}
