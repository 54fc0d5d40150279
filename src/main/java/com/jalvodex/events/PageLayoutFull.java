/*
 * Shows one event content page: it loads the page row, the welcome info and the banner path from
 * the event database, then lays out a header, a bottom row of buttons, an HTML summary in a
 * WebView, an optional image and a list of linked speakers, documents and related pages. Each
 * bottom button is either hidden or given a click action, based on flag columns in the page row.
 * The list is built by GetSearchResults, which also fills abstractArray, so the document button
 * check has to run after it. A PDF list item that is not yet on disk is fetched by the inner
 * AsyncTask, which reports back through the volatile downloadCompleted field. The volatile
 * boolBlocked field makes the list ignore taps while a motion or document item is being handled.
 */
package com.jalvodex.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PageLayoutFull extends Activity{
	/**
	 * Column 0 of every row in info, copied once per creation. Because the field is static, it is
	 * shared by all instances of this activity.
	 */
	private static String[] mListContent;
	/**
	 * Rows from getPageText for the current page, shared by all instances because it is static.
	 * Nearly all of the screen reads row 0. Column 3 is the title, 0 is the HTML body, 13 and 14
	 * are the start and end date-times, and 15 is the subtitle. Several other columns are 0/1 or
	 * id flags that switch buttons on or off.
	 */
	private static String[][] info;
	private ImageButton mapButton,callButton,questionButton,feedbackButton,kvButton,thumbButton,pdfButton,wwwButton,agendaButton,bookButton,agendaButtonOn,locationButton;
	Integer pageID,sponsorID,parentID;
	SharedPreferences settings;
	Bundle extras;
	  EditText pw = null;
	  EditText input = null;
	  String filename;
	  File file;
	  String[] welcomeText;
	  private FirebaseAnalytics mFirebaseAnalytics;
	  /**
	   * These fields are volatile because downloadPDF4App writes downloadCompleted on a worker
	   * thread while the UI thread reads it. boolBlocked blocks re-entry into the list item
	   * handler.
	   */
	  volatile Boolean downloadCompleted,boolBlocked;
	  	ProgressBar Progress;
	  	String url;
	  	/**
	  	 * Stays null until GetSearchResults fills it with the page's document rows. The pdfButton
	  	 * setup reads it only after that call.
	  	 */
	  	String[][] abstractArray;
	  	Boolean test;
	  	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		 // Both flags start false on every creation. A new instance therefore never inherits a
		 // blocked state.
		 boolBlocked=downloadCompleted=false;
		 settings = getSharedPreferences("releaseInfo", MODE_PRIVATE);
	        // The theme is applied before super.onCreate so that views inflated afterwards pick it
	        // up. When no theme has been stored, the given resource id is used.
	        setTheme(settings.getInt("appTheme",R.drawable.ic_group_collapse_09));
		super.onCreate(savedInstanceState);
		extras=getIntent().getExtras(); 
		// The pageID and parentID extras must be present as decimal strings. Integer.parseInt
		// throws if either one is missing or not a number.
		pageID=Integer.parseInt(extras.getString("pageID"));
		sponsorID=0;
		parentID=Integer.parseInt(extras.getString("parentID"));
		DataBaseHelperNEW myDbHelper; 
        // The helper is built with the stored dataPath. The database is closed again straight
        // after the three reads.
        myDbHelper = new DataBaseHelperNEW(this, settings.getString("dataPath",""));
        myDbHelper.openDataBase();
        info=myDbHelper.getPageText(pageID);
        welcomeText=myDbHelper.getWelcomeInfo(settings.getInt("eventID", 1));
        myDbHelper.close(); 
        // Rows whose column 0 is null are left null in mListContent.
        mListContent = new String[info.length];
        for (int i = 0; i < info.length; i++)
        	{
        	if(info[i][0]!=null)	{	
        		mListContent[i] = info[i][0];
        	}
        	}
        setContentView(R.layout.pagetextlayout);
       
        
    	// Obtain the FirebaseAnalytics instance.
		  mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		 // The page title in column 3 names the analytics screen and both event parameters. This
		 // means info must hold at least one row here.
		 mFirebaseAnalytics.setCurrentScreen(this, "page-"+info[0][3], this.getClass().getSimpleName()); 
		 // Create a bundle with a String parameters
		    Bundle bundle = new Bundle();
		    bundle.putString("text_only", info[0][3]);
		    bundle.putString("text_withID", "page-"+info[0][3]);
		     mFirebaseAnalytics.logEvent("app_screenviews", bundle);
		    
		    Progress = (ProgressBar) findViewById(R.id.ProgressBar);
    	Progress.setVisibility(android.view.View.GONE);
        //Create fonts
        Typeface mainTypeface = Typeface.createFromAsset(getAssets(), "fonts/"+settings.getString("mainFont", "FS Albert Pro.otf"));
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/"+settings.getString("mainBold", "FS Albert Pro.otf"));
        ImageButton logo = (ImageButton)findViewById(R.id.logo); 	    
		DisplayMetrics metrics = this.getResources().getDisplayMetrics(); 
		// The same helper object is reopened just to look up the home top-banner file name for the
		// stored event.
		myDbHelper.openDataBase();
	    logo.setImageDrawable( BitmapDrawable.createFromPath(settings.getString("dataPath","")+myDbHelper.getTopBannerHome(settings.getInt("eventID", 0))));
	    myDbHelper.close();
	    // The banner is scaled to fill the screen width while keeping its aspect ratio. For
	    // example, a 540 px wide image on a 1080 px screen gives a scale of 2.0, so a 200 px tall
	    // image becomes 400 px tall.
	    float scale = (float)metrics.widthPixels  / logo.getDrawable().getIntrinsicWidth();
		logo.getLayoutParams().width = metrics.widthPixels;
		logo.getLayoutParams().height = (int) (logo.getDrawable().getIntrinsicHeight() * scale);
		logo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PageLayoutFull.this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
	     }
	    });
	    RelativeLayout RelLay=(RelativeLayout) findViewById(R.id.rl);
	    RelLay.setBackground( BitmapDrawable.createFromPath(settings.getString("dataPath","")+"bottomNavBarAlpha.png"));
	    // The bottom bar is 6% of the screen height, for example (int)(1920 × 0.06) = 115 px.
	    RelLay.getLayoutParams().height= (int) (metrics.heightPixels * .06);
	    //Scroll up
	    ScrollView sv = (ScrollView) findViewById(R.id.ScrollView01);
	    // Both calls are made so the page opens at the top. fullScroll jumps there, and
	    // smoothScrollTo(0, 0) pins the offset.
	    sv.fullScroll(ScrollView.FOCUS_UP); 
	    sv.smoothScrollTo(0, 0); 
	    int width = metrics.widthPixels;
	    try{
	    	// Screens wider than 1450 px get the tablet background file, and all others get the
	    	// phone one. Both file names are prefixed with the event id.
	    	if(width>1450){
	    		sv.setBackground( BitmapDrawable.createFromPath(settings.getString("dataPath","")+settings.getInt("eventID", 0) + "screen-iPad.png")); }
	    	else{
	    		sv.setBackground( BitmapDrawable.createFromPath(settings.getString("dataPath","")+settings.getInt("eventID", 0) + "screen5.png")); }
	    } catch (Exception e) {}
	    thumbButton=(ImageButton) findViewById(R.id.thumbButton);
	    // Every visible bottom button is sized relative to screen width: 13% wide and 10% high. On
	    // a 1080 px screen that is 140 × 108 px.
	    thumbButton.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		thumbButton.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		feedbackButton=(ImageButton) findViewById(R.id.feedbackButton);
		feedbackButton.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		feedbackButton.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		kvButton=(ImageButton) findViewById(R.id.kvButton);
		kvButton.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		kvButton.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		questionButton=(ImageButton) findViewById(R.id.questionButton);
		questionButton.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		questionButton.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		wwwButton=(ImageButton) findViewById(R.id.wwwButton);
		wwwButton.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		wwwButton.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		bookButton=(ImageButton) findViewById(R.id.bookButton);
		bookButton.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		bookButton.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		pdfButton=(ImageButton) findViewById(R.id.pdfButton);
		pdfButton.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		pdfButton.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		locationButton=(ImageButton) findViewById(R.id.locationButton);
		locationButton.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		locationButton.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		// The scan button and call button are always hidden on this screen.
		findViewById(R.id.scanButton).setVisibility(View.GONE);
		mapButton=(ImageButton) findViewById(R.id.mapButton);
		mapButton.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		mapButton.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		callButton=(ImageButton) findViewById(R.id.callButton);
		callButton.setVisibility(View.GONE);
		agendaButton=(ImageButton) findViewById(R.id.agendaButton);
		agendaButton.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		agendaButton.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		agendaButtonOn=(ImageButton) findViewById(R.id.agendaButtonOn);
		agendaButtonOn.getLayoutParams().width=(int) (metrics.widthPixels * .13);
		agendaButtonOn.getLayoutParams().height=(int) (metrics.widthPixels * .1);
		// Agenda buttons are hidden when column 17 contains "page" or when column 24 (also the
		// booking flag) is 1. Otherwise column 28 decides whether the page can be added to the
		// agenda at all.
		if((info[0][17].contains("page")||Integer.parseInt(info[0][24]) == 1)){
			agendaButton.setVisibility(View.GONE);
			agendaButtonOn.setVisibility(View.GONE);
		}else{
			if(Integer.parseInt(info[0][28]) == 0){
				agendaButton.setVisibility(View.GONE);
				agendaButtonOn.setVisibility(View.GONE);
			}else{
		//Setting up parts of the MyAgenda if relevant
		DataBaseHelperChecklist myDbHelperCheckList= new DataBaseHelperChecklist(this, settings.getString("dataPath",""));
    	myDbHelperCheckList.openDataBase();
		// A non-null first entry means the page is already in the personal agenda. In that case
		// only the "on" button is shown. Otherwise only the add button is shown.
		String agenda[]=myDbHelperCheckList.getAgenda(pageID);
		myDbHelperCheckList.close();
		if( agenda[0] != null){
			agendaButton.setVisibility(View.GONE);
		}else{
			agendaButtonOn.setVisibility(View.GONE);
		}
			}}
		//To add stuff to the MyAgenda	
		agendaButton.setOnClickListener(
	   			new View.OnClickListener(){
					public void onClick(View v) {
						// Each click opens its own checklist database handle and closes it after
						// the dialog has been shown.
						DataBaseHelperChecklist myDbHelperCheckList= new DataBaseHelperChecklist(PageLayoutFull.this, settings.getString("dataPath",""));
				    	myDbHelperCheckList.openDataBase();
				    	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
						SimpleDateFormat sdf3 = new SimpleDateFormat("EEEE dd MMM yyyy", Locale.UK);
							String entry="";
							try {
								// The column 14 date-time is reformatted as a long weekday label.
								// If parsing fails, entry stays "" and the agenda row is stored
								// with an empty date label.
								entry = (sdf3.format( sdf2.parse( info[0][14]    ) ));
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (java.text.ParseException e) {
								e.printStackTrace();
							}
						// substring(11,16) takes the HH:mm part of a "yyyy-MM-dd HH:mm:ss" value.
						// The column must therefore be at least 16 characters long, or substring
						// throws. Column 14's time is passed before column 13's time, followed by
						// the label, the type "session", the title, the full column 13 value, the
						// subtitle and the event id.
						myDbHelperCheckList.insertAgenda(pageID, info[0][14].substring(11,16).trim(), info[0][13].substring(11,16).trim(),entry,"session",info[0][3],info[0][13].trim(),"", info[0][15],settings.getInt("eventID", 1)); 
						AlertDialog.Builder dialog = new AlertDialog.Builder(PageLayoutFull.this);
						dialog.setTitle("My Agenda");
						dialog.setIcon(R.drawable.icon);
						dialog.setMessage("This has been added to your personalised meeting. Would you like to add this to your device calendar?");
						dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
							// The calendar insert screen is offered only after the agenda row has
							// been written. Choosing NO keeps the agenda row.
							public void onClick(DialogInterface dialog, int whichButton)
							{	
								// If user clicks "Yes" then add event to their calendar
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
								String planTime = info[0][13].trim();
								String planTime2 = info[0][14].trim();
								Date timeDate = null; Date timeDate2 = null;
					   		    try{
					   		        // Column 13 is used as the calendar start time and column 14
					   		        // as the end time, both parsed in the same pattern as above.
					   		        timeDate = sdf.parse(planTime);
					   		        timeDate2 = sdf.parse(planTime2);
					   		    } catch (Exception e) { 
					   		       e.printStackTrace();
					   		    } 
								// ACTION_EDIT with the event item MIME type opens the device
								// calendar's event editor, pre-filled with the times, the title
								// and the app name.
								Intent updateCalender = new Intent(Intent.ACTION_EDIT);
								updateCalender.setType("vnd.android.cursor.item/event");
								updateCalender.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, timeDate.getTime());
								updateCalender.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, timeDate2.getTime());
								updateCalender.putExtra(CalendarContract.Events.TITLE, info[0][3]);
							    updateCalender.putExtra(CalendarContract.Events.DESCRIPTION, getString(R.string.app_name));
							   startActivity(updateCalender);
							}});
						dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//Chose no do nothing
							}});
							dialog.show();
							// The buttons are swapped at once, before the user answers the dialog,
							// so the screen matches the row that was just inserted.
							agendaButtonOn.setVisibility(View.VISIBLE);
							agendaButton.setVisibility(View.GONE);
							myDbHelperCheckList.close();
					}});
		agendaButtonOn.setOnClickListener(
	   			new View.OnClickListener(){
	   				public void onClick(View v) {
	   					DataBaseHelperChecklist myDbHelperCheckList= new DataBaseHelperChecklist(PageLayoutFull.this, settings.getString("dataPath",""));
	   					myDbHelperCheckList.openDataBase();
	   					// The agenda row is deleted before the notice is shown. The device
	   					// calendar is left for the user to update, as the message says.
	   					myDbHelperCheckList.deleteAgenda(pageID);
	   					AlertDialog.Builder dialog = new AlertDialog.Builder(PageLayoutFull.this);
	   					dialog.setTitle(settings.getString("MyAgenda","My Agenda"));
	   					dialog.setIcon(R.drawable.icon);
	   					dialog.setMessage("This event has been removed from your meeting. Please check your device calendar and update as necessary.");
		   				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   					public void onClick(DialogInterface dialog, int whichButton){
		   						//nothing
		   					}});
		   				dialog.show();
	   					agendaButton.setVisibility(View.VISIBLE);
						agendaButtonOn.setVisibility(View.GONE);
						myDbHelperCheckList.close();
	   				}});
		//linked URL
		if(Integer.parseInt(info[0][11]) == 0)
			{
			wwwButton.setVisibility(View.GONE);
			}
		else{
			wwwButton.setOnClickListener(
		   			new View.OnClickListener(){
		   				public void onClick(View v) {
		   				    Intent openWebDisplay = new Intent(PageLayoutFull.this,WebDisplay.class);
		   				    openWebDisplay.putExtra("id","twitter");
		   				    openWebDisplay.putExtra("link",info[0][12]);
		   				    openWebDisplay.putExtra("abstractID",0);
		   				    startActivity(openWebDisplay); 
		   				    }});
			} 
		//Notes
		if(Integer.parseInt(info[0][4]) == 0)
		{
		thumbButton.setVisibility(View.GONE);
		}
		else{
			thumbButton.setOnClickListener(
		   			new View.OnClickListener(){
		   				public void onClick(View v) {
		   				    Intent openNotesText = new Intent(PageLayoutFull.this,NotesText.class);
		   				 openNotesText.putExtra("pageID",pageID.toString());
		   		         openNotesText.putExtra("edit", "no");
		   		         openNotesText.putExtra("origin", "Main"); 
		   		         openNotesText.putExtra("noteID", "0"); 
		   				    startActivity(openNotesText); 
		   				    }});
			}
		//Linked KioskVoter
				if(Integer.parseInt(info[0][8]) == 0)
				{
					kvButton.setVisibility(View.GONE);
				}
				else{
				kvButton.setOnClickListener(
			   			new View.OnClickListener(){
			   				public void onClick(View v) {
			   				    Intent openWebDisplay = new Intent(PageLayoutFull.this,WebDisplay.class);
			   				    openWebDisplay.putExtra("id","twitter");
			   				    openWebDisplay.putExtra("abstractID",0);
			   				    openWebDisplay.putExtra("link",info[0][18]+"?pageID="+pageID.toString() + "&userAPIKey=" + settings.getString("bcToken", "none"));
			   				    startActivity(openWebDisplay); 
			   				    }});
			}
		//Linked MAP
			
		DataBaseHelperNEW myDbHelper4;
    	// The page is checked for a linked map here, then looked up again on click to get the id
    	// to pass on. A result of 0 means the page has no map.
    	myDbHelper4 = new DataBaseHelperNEW(PageLayoutFull.this, settings.getString("dataPath",""));
		myDbHelper4.openDataBase();
				if(myDbHelper4.getPageMap(pageID) == 0)
				{
					mapButton.setVisibility(View.GONE);
				}
				else{
				mapButton.setOnClickListener(
			   			new View.OnClickListener(){
			   				public void onClick(View v) {
			   					//opens mapDisplay
			   				    DataBaseHelperNEW myDbHelper3 = new DataBaseHelperNEW(PageLayoutFull.this, settings.getString("dataPath",""));
			    				myDbHelper3.openDataBase();
			   				    Intent openMapDisplay = new Intent(PageLayoutFull.this,GoogleMapDisplay.class);
			   				    openMapDisplay.putExtra("mapID",myDbHelper3.getPageMap(pageID));
			   					startActivity(openMapDisplay); 
			   					myDbHelper3.close();
			   				    }});
			}
				myDbHelper4.close();
				//Location
				locationButton.setImageDrawable(BitmapDrawable.createFromPath(settings.getString("dataPath","") +"internalLocation.png"));
				// Column 30 is both the flag and the location id. Zero hides the button, and any
				// other value is passed to getLocationFileName on click.
				if(Integer.parseInt(info[0][30]) == 0)
				{
					locationButton.setVisibility(View.GONE);
				}
				else{
				locationButton.setOnClickListener(
			   			new View.OnClickListener(){
			   				public void onClick(View v) {
			   					//opens location view
			   				    DataBaseHelperNEW myDbHelper3 = new DataBaseHelperNEW(PageLayoutFull.this, settings.getString("dataPath",""));
			    				myDbHelper3.openDataBase();
			   				    Intent openLocationView = new Intent(PageLayoutFull.this,LocationView.class);
			   				    openLocationView.putExtra("url",myDbHelper3.getLocationFileName(Integer.parseInt(info[0][30])));
			   					myDbHelper3.close();
			   				    openLocationView.putExtra("abstractID",0);
			   					startActivity(openLocationView); 
			   				    }});
			}
			
		//Linked Feedback
		if(Integer.parseInt(info[0][5]) == 0)
		{
		feedbackButton.setVisibility(View.GONE);
		}
		else{
		feedbackButton.setOnClickListener(
	   			new View.OnClickListener(){
	   				public void onClick(View v) {
	   				    Intent openWebDisplay = new Intent(PageLayoutFull.this,WebDisplay.class);
	   				    openWebDisplay.putExtra("id","twitter");
	   				    openWebDisplay.putExtra("abstractID",0);
	   				    openWebDisplay.putExtra("link",info[0][6]+"?pageID="+pageID.toString() + "&userAPIKey=" + settings.getString("bcToken", "none"));
	   				    startActivity(openWebDisplay); 
	   				    }});
		}
		//Linked BOOK NOW
				if(Integer.parseInt(info[0][24]) == 0 || settings.getInt("delegateID", 0) == 9 )
				{
					bookButton.setVisibility(View.GONE);
				}
				else{
				bookButton.setOnClickListener(
			   			new View.OnClickListener(){
			   				public void onClick(View v) {
			   					Integer eventID = settings.getInt("eventID", 0);
			   					// If checkAuthentication returns 0, the login dialog opens
			   					// instead. Its message is entry 12 of the event's welcome info.
			   					// Otherwise the booking page on the CMS opens with the user and
			   					// event API keys.
			   					if(CommonUtilities.checkAuthentication(eventID, PageLayoutFull.this, settings.getString("dataPath","")) == 0){
			   						DataBaseHelperNEW myDbHelper3 = new DataBaseHelperNEW(PageLayoutFull.this, settings.getString("dataPath",""));
				    				myDbHelper3.openDataBase();
				    				dialogBox(myDbHelper3.getWelcomeInfo(settings.getInt("eventID", 1))[12]);
				    				myDbHelper3.close();
			   					}
			   					else{
			   						Intent openWebDisplay = new Intent(PageLayoutFull.this, WebDisplay.class);
			   						openWebDisplay.putExtra("id", "twitter" );
			   						openWebDisplay.putExtra("abstractID",0);
			   						openWebDisplay.putExtra("link",settings.getString("CMS_URL", "")+ "/web/session/book/"+pageID.toString()+"?userAPIKey=" + settings.getString("bcToken", "none") + "&eventAPIKey=" + settings.getString("eventAPIKey", "none"));
			   						startActivity(openWebDisplay);	 
			   						}
			   					}});
			}
		//Linked QUESTION
				if(Integer.parseInt(info[0][9]) == 0)
				{
					questionButton.setVisibility(View.GONE);
				}
				else{
				questionButton.setOnClickListener(
			   			new View.OnClickListener(){
			   				public void onClick(View v) {
			   					Intent openWebDisplay = new Intent(PageLayoutFull.this, WebDisplay.class);
		   						openWebDisplay.putExtra("id", "twitter" );
		   						openWebDisplay.putExtra("abstractID",0);
		   						openWebDisplay.putExtra("link",settings.getString("CMS_URL", "")+ "/questions/page/"+pageID.toString()+ "?userAPIKey=" + settings.getString("bcToken", "none") + "&eventAPIKey=" + settings.getString("eventAPIKey", "none"));
		   						startActivity(openWebDisplay);	 
			   				   
			   				    }});
		} 
		// Setup Title
		TextView title = (TextView) findViewById(R.id.titleInfo);
		title.setText(info[0][3]); 
		title.setTextSize(20);
		// Screens wider than 1100 px get a 30 sp title instead of 20 sp. The same 1100 px
		// threshold picks 18 px body text over 14 px below.
		if(metrics.widthPixels > 1100)
	    {title.setTextSize(30); }
		title.setTextColor(Color.parseColor(settings.getString("headerColor", "#333"))); 
		title.setTypeface(boldTypeface);
	    //show webview
	    String summary = "<html><head><meta name='viewport' content='width=device-width' /><style>@font-face {font-family:'clientFont';src: url('file:///android_asset/fonts/"+settings.getString("mainFont", "")+"');} body{ font-family: clientFont, Helvetica, sans-serif; font-size:14px; color:"+settings.getString("mainColor", "#333")+"; background-color:"+settings.getString("altColor", "#333")+";} a{color:#999;text-decoration: none;}</style></head><body>";
		if(metrics.widthPixels > 1100)
	    {summary = "<html><head><meta name='viewport' content='width=device-width' /><style>@font-face {font-family:'clientFont';src: url('file:///android_asset/fonts/"+settings.getString("mainFont", "")+"');} body{ font-family: clientFont, Helvetica, sans-serif; font-size:18px; color:"+settings.getString("mainColor", "#333")+"; background-color:"+settings.getString("altColor", "#333")+";} a{color:#999;text-decoration: none;}</style></head><body>"; }
	    String end ="</body></html>";
	    // Session pages get an italic line built from the column 13 date, shown as "dd MMM yyyy",
	    // followed by the subtitle. Then a blank line and the body HTML follow.
	    if(info[0][17].contains("session")){
	    	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
			SimpleDateFormat sdf3 = new SimpleDateFormat("dd MMM yyyy", Locale.UK);
				String entry="";
				try {entry = (sdf3.format( sdf2.parse( info[0][13]    ) ) );
				} catch (ParseException e) { e.printStackTrace();
				} catch (java.text.ParseException e) { e.printStackTrace();}  
				// When column 27 is 1, times are added according to column 20. "all" gives date,
				// start - end. "start" gives date and start only. Anything else gives date - end.
				// For example, a 09:30 to 10:15 session with "all" reads "… 09:30 - 10:15 Room".
				if(Integer.parseInt(info[0][27]) == 1){
	    	if (info[0][20].contains("all")) {
	    		summary = summary+ "<i>"+entry + " " +  info[0][13].substring(11,16) + " - " + info[0][14].substring(11,16) + " "  + info[0][15] +"</i></br></br>" + info[0][0];
	    	} else {
	    		if (info[0][20].contains("start")) {
	    			summary = summary+ "<i>"+entry + " " +  info[0][13].substring(11,16)+" "  + info[0][15] + "</i></br></br>" + info[0][0];
	    		} else {
	    			summary = summary+ "<i>"+entry + " - " +   info[0][14].substring(11,16) + " "  + info[0][15] + "</i></br></br>" + info[0][0];
	    		} }
	    } else {summary = summary+ "<i>" + info[0][15] +"</i></br></br>" + info[0][0];} 
	    } else {if(info[0][15].length()>0) {summary = summary+ "<i>" + info[0][15] +"</i></br></br>" + info[0][0];} else {summary = summary+ info[0][0];}}
		summary = summary+ end;
		WebView webView = (WebView) findViewById(R.id.webView);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "UTF-8", ""); 
		ImageButton profileImage = (ImageButton)findViewById(R.id.profileImage); 	
		//load image
		
		if(info[0][19].contains("/")){
	    Drawable drawable = BitmapDrawable.createFromPath(settings.getString("dataPath","") + info[0][19].replace("/uploads/", ""));
	    profileImage.setImageDrawable(drawable);
	    // Square images are shown at 40% of screen width on both sides. Other images fill the
	    // screen width with their height scaled, as done for the banner.
	    if(drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight())
		{ profileImage.getLayoutParams().height = (int) (metrics.widthPixels * .4);
		profileImage.getLayoutParams().width =(int) (metrics.widthPixels * .4); }
		else{float imageScale = (float)metrics.widthPixels / profileImage.getDrawable().getIntrinsicWidth();
		profileImage.getLayoutParams().width = metrics.widthPixels   ;
		profileImage.getLayoutParams().height = (int) (profileImage.getDrawable().getIntrinsicHeight() * imageScale);}
		} else { profileImage.setVisibility(View.GONE); }
		
	// This call also sets abstractArray, which the pdfButton check below depends on.
	ArrayList<AP_ListingSearch> results = GetSearchResults(); 
	ListView lView = (ListView)findViewById(android.R.id.list);
	// An empty list is hidden, but the adapter is still set. Its height then works out to 0 below.
	if(results.isEmpty()) { lView.setVisibility(View.GONE); }
        lView.setAdapter(new AP_ListingSearchAdapater(this, results)); 
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lView.getLayoutParams(); 
        // Each row is given a seventh of the screen height, using integer arithmetic. For example,
        // 5 rows on a 1920 px screen give 9600 / 7 = 1371 px. This lets the whole list sit inside
        // the outer ScrollView without scrolling on its own.
        layoutParams.height =  (results.size() * metrics.heightPixels / 7)  ;
        lView.setLayoutParams(layoutParams);
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                 
                       		AP_ListingSearch SR = (AP_ListingSearch)(lView.getItemAtPosition(position));  
                       		// Origin 99 marks a section header, so taps on headers do nothing.
                       		// Origin 4 builds a motions page, 3 opens a document, 5 opens a
                       		// related page, and any other origin opens a speaker page.
                       		if(SR.getOrigin() != 99 && !boolBlocked ){
                       			if(SR.getOrigin()==4){
                       				// boolBlocked is raised for the duration of the motion page
                       				// build, then cleared after startActivity.
                       				boolBlocked=true;
                       				Intent openWebDisplay = new Intent(PageLayoutFull.this,AbstractOfflineView.class);
                       				String pdfURL = "<html><head></head><body><h3>"+SR.getTitle()+"</h3>";
                       				DataBaseHelperNEW myDbHelper;
                    				myDbHelper = new DataBaseHelperNEW(PageLayoutFull.this, settings.getString("dataPath",""));
                    				myDbHelper.openDataBase();
                       				String[][] motions=myDbHelper.getMotionInfo(SR.getSort());
                       				myDbHelper.close();
                       				String prev="";
                       				// A bold italic heading is written only when column 0 changes,
                       				// compared case-insensitively. Rows therefore need to arrive
                       				// grouped by that column for each heading to appear once.
                       				for (int i = 0; i < motions.length; i++) {
                       					if(!prev.equalsIgnoreCase(motions[i][0])){
                       						prev=motions[i][0];
                       						pdfURL =pdfURL+ "</br><b><i>"+motions[i][0] +"</i></b></br>";
                       						pdfURL =pdfURL+ "</br>"+motions[i][1]+" "+motions[i][2] +"</i></br>";
                       					}else{
                       						pdfURL =pdfURL+ "</br>"+motions[i][1]+" "+motions[i][2] +"</i></br>";
                       					}
                       				}
                       				pdfURL=pdfURL +"</body></html>";
                       				openWebDisplay.putExtra("content", pdfURL);
                       				openWebDisplay.putExtra("link","");
                       				 startActivity(openWebDisplay);
                       				 boolBlocked=false;
                       			}else if(SR.getOrigin()==3){
                       				//check if exists
                       				url = SR.getLink();
			        	    		// Only links containing ".pdf" are handled as documents. The
			        	    		// local file name is the part after the last "/", stored
			        	    		// directly in the data folder.
			        	    		if(url.contains(".pdf")){
			        	    			filename = url.substring(url.lastIndexOf('/') + 1);
			        	    			String PDF_DIR = settings.getString("dataPath","")+filename;
			        	    			
			        	    			file= new File(PDF_DIR);
			        	    			if(!file.exists()) {
			        	 		        	Context context = getApplicationContext();
			        	 		        	ConnectionDetector cd = new ConnectionDetector(context);
			        	    				// With no local copy and no connection, a toast is
			        	    				// shown and the handler returns before boolBlocked is
			        	    				// cleared.
			        	    				if(!cd.isConnectingToInternet()){
			        	    					Toast.makeText(PageLayoutFull.this, "There is no internet connection, please try again later.", Toast.LENGTH_LONG).show(); 
			        	    					return;
			        	    				}else{
			        	    					Progress.setVisibility(View.VISIBLE);
			        	    					downloadCompleted = false;
			        						 	// downloadPDF4App reads the url and filename fields
			        						 	// that were set just above, so they must be assigned
			        						 	// before execute.
			        						 	new downloadPDF4App().execute(PageLayoutFull.this);
			        						 	while(downloadCompleted == false){}
			        						 	Progress.setVisibility(View.GONE);
			        	    					}
			        	    			}else{
			        	    				// A file that is already on disk counts as downloaded,
			        	    				// and PDFView is opened with the original URL and the
			        	    				// document id.
			        	    				downloadCompleted = true;
			        	    			}
			        	    		Intent openPDFView=new Intent(PageLayoutFull.this,PDFView.class);
			        	    		openPDFView.putExtra("url",url);
			            			openPDFView.putExtra("abstractID",SR.getSort());
			            			startActivity(openPDFView);
			        	    		}else{
			        	    			// Links that are not PDFs only reset the stored "tweet"
			        	    			// value to 0.
			        	    			SharedPreferences.Editor tweeter = getSharedPreferences("releaseInfo", MODE_PRIVATE).edit();
					                    tweeter.putInt("tweet", 0);
					                    tweeter.commit();
			        	    		}
			        	    		boolBlocked=false;
                       			}else if(SR.getOrigin()==5){
                       				// A related page opens a new instance of this activity with
                       				// parentID "0", and the current instance is finished. This
                       				// way, following related links does not keep piling up
                       				// screens.
                       				Intent i = new Intent(PageLayoutFull.this, PageLayoutFull.class);
	                     			i.putExtra("parentID","0");
	                     			i.putExtra("pageID",SR.getSort().toString());
	                     			i.putExtra("source",1);
	                     			i.putExtra("userSort",SR.getLink());
	                     			i.putExtra("side","side");
			        	    		startActivity(i);
									finish();
                       			}else{
                       				// Speakers and any other non-header origin open the speaker
                       				// page, keeping this page's parentID. This instance stays on
                       				// the back stack.
                       				Intent i = new Intent(PageLayoutFull.this, PageLayoutFullSpeaker.class);
	                     			i.putExtra("parentID",parentID.toString());
	                     			i.putExtra("pageID",SR.getSort().toString());
	                     			i.putExtra("source",1);
	                     			i.putExtra("userSort",SR.getLink());
	                     			i.putExtra("side","side");
			        	    		startActivity(i);
                       			}
                        					}
            }		});
        // The document button is shown only if GetSearchResults found at least one abstract row
        // for this page.
        if(abstractArray != null && abstractArray.length > 0){			
        	pdfButton.setOnClickListener(
	   			new View.OnClickListener(){
	   				public void onClick(View v) {
	   					Intent openAbstractListing = new Intent(PageLayoutFull.this,PageAbstractListing.class);
	   					openAbstractListing.putExtra("pageID", pageID);
	   					startActivity(openAbstractListing); 
	   				  }});	
	   		}else{
	   			pdfButton.setVisibility(View.GONE);
	   		}
		
		final Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath","")+"back.png") );
		// The back button is 20% of the screen width. Its label comes from stored text, and
		// setting the transformation method to null stops the button from upper-casing it.
		backButton.getLayoutParams().width=(int) (metrics.widthPixels * .2);
		backButton.setText(settings.getString("Back", "Back"));
		backButton.setTransformationMethod(null);
		backButton.setTypeface(mainTypeface);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { onBackPressed(); }
		});
	}
	
	//Login Dialog
	public void dialogBox(String message){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(settings.getString("Login", "Login"));
		alert.setIcon(R.drawable.icon);
		alert.setMessage(message);
		
		// Both fields are created on every call and kept in instance fields so the button handler
		// can read them. pw exists even when it is not added to the layout.
		input = new EditText(this);
		input.setHint(settings.getString("Login", "Login"));
		input.setLines(1);
		input.setGravity(Gravity.CENTER);
		pw = new EditText(this);
		pw.setHint(settings.getString("Password", "Password"));
		pw.setLines(1);
		pw.setGravity(Gravity.CENTER);

		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.addView(input);
		 // The password field is shown only when entry 15 of the welcome info contains "&". When
		 // it is not shown, the password read later is the empty string.
		 if(welcomeText[15].contains("&")){
		  lay.addView(pw);}
		alert.setView(lay);
		
		alert.setPositiveButton(settings.getString("Login", "Login"),
		        new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
	    	String login=input.getText().toString();
	    	String password=pw.getText().toString();
	    	CommonUtilities auth = new CommonUtilities(settings,PageLayoutFull.this,login,password);
			// checkAuth starts the check, and authenticationResponse returns "notset" until a
			// result has been stored.
			auth.checkAuth();
			while(auth.authenticationResponse().equalsIgnoreCase("notset")){}
	    	// On success the booking page opens, built exactly as in the book button handler.
	    	if(auth.authenticationResponse().equalsIgnoreCase("success")){
	    		//opens internal task
	    	   Intent openWebDisplay = new Intent(PageLayoutFull.this,WebDisplay.class);
			   openWebDisplay.putExtra("id","twitter");
			   openWebDisplay.putExtra("abstractID",0);
			   openWebDisplay.putExtra("link",settings.getString("CMS_URL", "")+ "/web/session/book/"+pageID.toString()+"?userAPIKey=" + settings.getString("bcToken", "none") + "&eventAPIKey=" + settings.getString("eventAPIKey", "none"));
			   startActivity(openWebDisplay);	 
	    	}else{
	    		// On failure the dialog is shown again with a prefix before the original message.
	    		// Because the message passed on includes the previous one, each retry adds another
	    		// prefix.
	    		dialogBox("Error logging in. " + message);
	    	}
	    } });

		alert.setNeutralButton(settings.getString("Help", "Help"),
		       new DialogInterface.OnClickListener() {
		       // Help starts a send intent through a chooser, with a subject made from stored text
		       // plus the app name and an empty body.
		       public void onClick(DialogInterface dialog, int whichButton) {
		      //Help email
					Intent Email = new Intent(Intent.ACTION_SEND);
				    Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
				    Email.putExtra(Intent.EXTRA_SUBJECT, 
				    		 settings.getString("loginHelpTitle", "Login help for")+ getString(R.string.app_name));
				    Email.putExtra(Intent.EXTRA_TEXT,"");
				    Email.setType("message/rfc822");
				    startActivity(Intent.createChooser(Email, "Choose an Email client :"));
		       } });
		alert.setNegativeButton(settings.getString("Cancel", "Cancel"),
				
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Do nothing
			} });alert.show(); }
	
	/**
	 * Back just closes this screen. No result is returned.
	 */
	public void onBackPressed() {
		finish();
	}
	/**
	 * Builds the list in three sections: speakers grouped by role, then documents, then related
	 * pages. Each section starts with an origin 99 header row. A new AP_ListingSearch is created
	 * after every add, so no row object is shared. As a side effect, the method stores the
	 * document rows in abstractArray.
	 */
	private ArrayList<AP_ListingSearch> GetSearchResults(){
		ArrayList<AP_ListingSearch> results = new ArrayList<AP_ListingSearch>();    	
    	AP_ListingSearch sr = new AP_ListingSearch();
    	DataBaseHelperNEW myDbHelper=new DataBaseHelperNEW(PageLayoutFull.this, settings.getString("dataPath",""));
		myDbHelper.openDataBase();
		// All three queries run on one open connection, which is closed before any parsing.
		String[][] speaker= myDbHelper.getSpeakerIDs(pageID,settings.getInt("eventID", 0));
		abstractArray= myDbHelper.getAbstractIDs(pageID);
		String[][] pages= myDbHelper.getLinkedPages(pageID,settings.getInt("eventID", 0));
		myDbHelper.close();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
		SimpleDateFormat sdf2 = new SimpleDateFormat("EEE dd MMM yyyy, HH:mm", Locale.UK);
    	//Speakers
    	Integer headerOrigin=99, headerSort=-3001;
    	if(speaker != null){
			String prev="";
			for (int i = 0; i < speaker.length; i++) {
    			if(speaker[i][0]!=null){
    			// A role header is added whenever column 4 changes between consecutive rows,
    			// compared case-insensitively. For example, role "Chair" produces the header
    			// "Chairs:".
    			if(!prev.equalsIgnoreCase(speaker[i][4])){
    				prev=speaker[i][4];
    				sr.setSort(headerSort);
    				sr.setLink("");
    				sr.setTitle(speaker[i][4]+"s:");
    				sr.setDes("");
    				sr.setImage("");
    				sr.setOrigin(headerOrigin);
    				sr.setSort(headerSort);	results.add(sr);sr = new AP_ListingSearch();
    			} sr.setSort(Integer.parseInt(speaker[i][0]));
				sr.setTitle(speaker[i][1]);
				sr.setImage(speaker[i][2]);
				String description=  speaker[i][6];
				// The description is column 6, followed by ", " and column 3 when column 3 is
				// non-empty. Rows whose column 5 contains "company" are replaced by column 3 as
				// the title and column 6 alone as the description.
				if(speaker[i][3].length()>0){
					description=  description + ", "+speaker[i][3];
				}
				sr.setDes(description);
				if(speaker[i][5].contains("company")){
					sr.setTitle(speaker[i][3]);
					sr.setDes(speaker[i][6]);
				}
				// Speaker rows get origin 1, and their link holds column 5. That link is passed to
				// the next screen as userSort.
				sr.setOrigin(1);
				sr.setLink(speaker[i][5]);
				results.add(sr);	sr = new AP_ListingSearch();
    		}}}
		//abstract
    	if(abstractArray != null && abstractArray.length > 0){
    	boolean abstracts = false;
    	for (int i = 0; i < abstractArray.length; i++) {
    		// The "Documents:" header is added on the first loop pass before the null check. It
    		// therefore appears whenever the array is non-empty, even if every row's id is null.
    		if ( abstracts == false ) {
    			sr.setSort(-3000);
    			sr.setLink("");
				sr.setTitle("Documents:");
				sr.setDes("");
				sr.setImage("");
				sr.setOrigin(headerOrigin);
				sr.setSort(-3000);
				results.add(sr);
				sr = new AP_ListingSearch();
				abstracts = true;
    		}
    		if(abstractArray[i][0]!=null){
			sr.setSort(Integer.parseInt(abstractArray[i][0]));
			sr.setTitle(abstractArray[i][1]);
			// Documents get origin 3, and column 2 is the link that the click handler checks for
			// ".pdf".
			sr.setOrigin(3);
			sr.setDes("");
			sr.setImage("");
			sr.setLink(abstractArray[i][2]);
			results.add(sr);	sr = new AP_ListingSearch();
    		} }}
    	//pages
    	if(pages != null){
    	boolean linked = false;
    	String timeEntry="";
    	for (int i = 0; i < pages.length; i++) {
    		if(pages[i][0]!=null){
    		// The "Related content:" header is added only once the first non-null page row is
    		// reached.
    		if ( linked == false ) {
				sr.setSort(headerSort);	sr.setLink("");
				sr.setTitle("Related content:");	sr.setOrigin(headerOrigin);
				sr.setSort(headerSort);	sr.setImage("");	sr.setDes("");
				results.add(sr); sr = new AP_ListingSearch();
				linked = true;	}
			sr.setSort(Integer.parseInt(pages[i][0]));
				 sr.setTitle(pages[i][1]);
			// Related pages get origin 5 and the link "none", and their id is stored in sort.
			sr.setOrigin(5);
			sr.setLink("none");
			// Dates are shown as "EEE dd MMM yyyy, HH:mm". If parsing fails, the row shows no date.
			timeEntry = "";
			try { timeEntry = (sdf2.format( sdf.parse( pages[i][2] ) ) );} 
   				catch (ParseException e) { e.printStackTrace(); }
   				catch (java.text.ParseException e) { e.printStackTrace(); }
			sr.setDes(timeEntry);	sr.setImage("");
			results.add(sr);	sr = new AP_ListingSearch();
    		}}}
    return results;}
	/**
	 * Downloads the PDF named by the activity's url and filename fields into the folder used by
	 * DownloadManager, with the passed context. It polls downloadComplete until it reports true,
	 * copying each result into downloadCompleted. If any exception occurs, the method sets
	 * downloadCompleted to true so that anything waiting on the flag can continue.
	 */
	class downloadPDF4App extends AsyncTask<Context, Void, String> {	 
        @Override
        protected String doInBackground(Context... pass) {
            try {
            	DownloadManager DM=new DownloadManager();
            	DM.DownloadFromUrl(url, filename, pass[0]);
            	do {
            		downloadCompleted = DM.downloadComplete();
            	} while (downloadCompleted != true); }
            catch (Exception e) { e.printStackTrace(); downloadCompleted = true;
            } return "success";
        }
        }
}
