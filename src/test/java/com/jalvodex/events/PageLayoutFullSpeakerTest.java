/*
 * Checks the profile screen end to end on the sample event: its header and HTML body, each contact
 * button, the phone permission flow, the hiding of empty fields, its grouped related list and the
 * floor plan. Each test reaches profiles by tapping them on the keynote page, and some first
 * change event.db with sql so the screen is built from the edited rows.
 */
package com.jalvodex.events;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

public class PageLayoutFullSpeakerTest extends EventTestBase {
	@Test
	public void showsTheProfile() {
		PageLayoutFullSpeaker ada = profile("Ada Lovelace");
		assertEquals("Ada Lovelace", ((TextView) ada.findViewById(R.id.titleInfo)).getText().toString());
		// The body is checked in order: image block, italic subtitle, then bio.
		assertThat(html(ada), containsString("<img src='ada.png' width='64' height='64' /></div></br></br><i>Keynote speaker</i></br></br><p>Ada writes"));
		assertThat(html(ada), containsString("<img src='analytical.png'"));
		assertThat(html(ada), containsString("Analytical Ltd builds engines."));
		click(ada, R.id.logo);
		assertEquals(MainActivity.class.getName(), started(ada).getComponent().getClassName());
		click(ada, R.id.backButton);
		assertTrue(ada.isFinishing());
	}

	@Test
	public void companyShowsNoCompanyBlock() {
		// Gives row 3, the company profile opened below, a logo and a text; the screen must still
		// leave both out.
		sql("UPDATE profile SET company_logo = '/uploads/ada.png', company_text = 'Our stand' WHERE id = 3");
		String html = html(profile("Analytical Ltd"));
		assertThat(html, not(containsString("ada.png")));
		assertThat(html, not(containsString("Our stand")));
	}

	@Test
	public void contactButtonsOpenTheirLinks() {
		PageLayoutFullSpeaker ada = profile("Ada Lovelace");
		assertOpens(ada, R.id.web, "https://ada.example.org");
		assertOpens(ada, R.id.twitter, "https://twitter.com/ada");
		assertOpens(ada, R.id.linkedin, "https://linkedin.com/in/ada");
		assertOpens(ada, R.id.youtube, "https://youtube.com/ada");
		assertOpens(ada, R.id.facebook, "https://facebook.com/ada");
		// The feedback link carries pageID and userAPIKey query parameters; with the sample
		// settings the key is none.
		assertOpens(ada, R.id.feedbackButton, "https://feedback.example.org/speaker?pageID=1&userAPIKey=none");
		click(ada, R.id.email);
		// Email goes through a chooser, so the mail Intent is the chooser's EXTRA_INTENT.
		Intent mail = started(ada).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ada@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(ada, R.id.tweet);
		assertEquals("https://twitter.com/intent/tweet?text=%40ada", started(ada).getDataString());
	}

	@Test
	public void phoneCallsWhenGrantedElseAsksThenDials() {
		PageLayoutFullSpeaker ada = profile("Ada Lovelace");
		click(ada, R.id.phone);
		// Without CALL_PHONE, the tap first asks for the permission; granting it in the callback
		// then opens the dialer rather than placing the call.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(ada).getAction());
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(ada).getLastRequestedPermission().requestedPermissions[0]);
		ada.onRequestPermissionsResult(PageLayoutFullSpeaker.callPhone, new String[]{Manifest.permission.CALL_PHONE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_DIAL, started(ada).getAction());
		// Once the permission is held, a tap places the call at once with ACTION_CALL.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(ada, R.id.phone);
		Intent call = started(ada);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+44 20 7946 0000", call.getDataString());
	}

	@Test
	public void emptyContactsHideTheirButtons() {
		assertVisible(profile("Charles Babbage"), false, R.id.email, R.id.phone, R.id.web, R.id.twitter, R.id.linkedin, R.id.youtube,
				R.id.facebook, R.id.tweet, R.id.feedbackButton, R.id.question, R.id.mapButton);
		// With this email value set, the email button still stays hidden; a tag that starts with #
		// is sent as a hashtags parameter without its #.
		sql("UPDATE profile SET email = 'ada@fakeemail.org', tweet_tag = '#summit' WHERE id = 1");
		PageLayoutFullSpeaker ada = profile("Ada Lovelace");
		assertVisible(ada, false, R.id.email);
		click(ada, R.id.tweet);
		assertEquals("https://twitter.com/intent/tweet?hashtags=summit", started(ada).getDataString());
	}

	@Test
	public void listOpensProfilesPagesAndDocuments() {
		PageLayoutFullSpeaker ada = profile("Ada Lovelace");
		// Rows come in three groups, each under a header row: profiles, related pages, then
		// documents.
		assertEquals(Arrays.asList("Related Profiles:", "Charles Babbage", "Analytical Ltd", "Related content:", "Opening Keynote",
				"Data Workshop", "Documents:", "Talk slides"), titles(ada));
		// Page rows show the start time as weekday, date and 24-hour time.
		assertEquals("Fri 05 Mar 2027, 09:30", item(ada, "Opening Keynote").getDes());
		tap(ada, "Related Profiles:");
		assertNull(started(ada));
		tap(ada, "Opening Keynote");
		Intent page = started(ada);
		assertEquals(PageLayoutFull.class.getName(), page.getComponent().getClassName());
		assertEquals("1", page.getStringExtra("pageID"));
		tap(ada, "Talk slides");
		// Tapping a document that is not cached downloads it into dataPath before the viewer
		// opens.
		assertTrue(new File(dataPath + "slides.pdf").exists());
		// The viewer renders at width 1000, so a height of 750 means a 4:3 page.
		assertEquals(750, ((BitmapDrawable) ((PDFView) open(ada)).imgView.getDrawable()).getBitmap().getHeight());
		tap(ada, "Charles Babbage");
		assertEquals("Charles Babbage", ((TextView) open(ada).findViewById(R.id.titleInfo)).getText().toString());
		// Opening another profile from the list finishes the current one.
		assertTrue(ada.isFinishing());
	}

	@Test
	public void floorPlanShowsTheFirstDisplayDocument() {
		TouchImageView plan = profile("Analytical Ltd").findViewById(R.id.floorplanImage);
		assertEquals(View.VISIBLE, plan.getVisibility());
		assertEquals(1400, ((BitmapDrawable) plan.getDrawable()).getBitmap().getHeight());
		PageLayoutFullSpeaker charles = profile("Charles Babbage");
		assertEquals(View.GONE, charles.findViewById(R.id.floorplanImage).getVisibility());
		// With no display document the plan is hidden, and a profile with no related profiles or
		// documents gets only its pages group, with no empty headers.
		assertEquals(Arrays.asList("Related content:", "Opening Keynote"), titles(charles));
	}
}
