/*
 * Shows the detail page for one person or company record: onCreate reads the intent extras pageID,
 * parentID and userSort, loads the record through DataBaseHelperNEW into the static info table,
 * and builds the header, contact buttons and an HTML body in a WebView from it. GetSearchResults
 * fills a sectioned list of related profiles, sessions and documents. It also sets abstractArray,
 * which onCreate reads afterwards to decide whether to render a PDF page into imgView. Tapping a
 * PDF that is not yet on disk starts downloadPDF4App, which shares url, filename and the volatile
 * downloadCompleted flag with the waiting UI thread. Phone permission results come back through
 * onRequestPermissionsResult under callPhone.
 */
package com.jalvodex.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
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
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Each instance shows one record; tapping a related profile starts a new instance and finishes
 * this one.
 */
public class PageLayoutFullSpeaker extends Activity{
	DisplayMetrics dm;
	private ImageButton twitterButton;
	private ImageButton facebookButton;
	private ImageButton linkedInButton;
	private ImageButton tweetButton;
	private ImageButton phoneButton;
	private ImageButton emailButton;
	private ImageButton webButton;
	private ImageButton questionButton;
	private ImageButton feedbackButton;
	private ImageButton youtubeButton;
	/**
	 * Parsed from the pageID extra, used for every database query on this page and appended to the
	 * feedback link.
	 */
	Integer pageID;
	Integer parentID;
	/**
	 * url and filename are set by the list tap handler and read by downloadPDF4App on its
	 * background thread, so they must be assigned before the task is executed.
	 */
	String url;
	String userSort;
	Bundle extras;
	SharedPreferences settings;
	ProgressBar Progress;
	TouchImageView imgView;
	/**
	 * Static, and read by the click listeners and onRequestPermissionsResult long after onCreate;
	 * row 0 holds the record, read by fixed column, e.g. column 11 as the phone number and column
	 * 20 as the email address.
	 */
	private static String[][] info;
	private static String[][] checklist;
	File file;
	String filename;
	AP_ListingSearch fullObject;
	/**
	 * Filled by GetSearchResults from getAbstractSpeakerIDs; onCreate reads it only after that
	 * call, so the list must be built before the document check.
	 */
	String[][] abstractArray;
	private FirebaseAnalytics mFirebaseAnalytics;
	AlertDialog dialog;
	Boolean test;

	/**
	 * Written by the background download task and polled by the UI thread; volatile makes each
	 * write visible to the polling loop.
	 */
	volatile Boolean downloadCompleted = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   
		settings= getSharedPreferences("releaseInfo", MODE_PRIVATE);
	    // setTheme has to run before super.onCreate and setContentView for the saved theme to
	    // apply to this window's views.
	    setTheme(settings.getInt("appTheme", R.drawable.ic_group_collapse_09));       /* apply the user saved overall theme*/
        super.onCreate(savedInstanceState);
      
        setContentView(R.layout.pagetextlayoutspeaker);   
        Progress = (ProgressBar) findViewById(R.id.ProgressBar);
		Progress.setVisibility(ProgressBar.GONE);  
		
		ScrollView scrollView01 = (ScrollView) findViewById(R.id.ScrollView01);     //this MUST be called AFTER the contentView has been set
		scrollView01.fullScroll(ScrollView.FOCUS_UP);
		scrollView01.smoothScrollTo(0,0);
		Typeface mainTypeface = Typeface.createFromAsset (getAssets(), "fonts/"+ settings.getString("mainFont", "FS Albert Pro.otf"));
		Typeface boldTypeface = Typeface.createFromAsset (getAssets(), "fonts/"+ settings.getString("mainBold", "FS Albert Pro.otf"));
		
		dm = getResources().getDisplayMetrics();
	
		/* EMAIL BUTTON*/
		emailButton = (ImageButton) findViewById(R.id.email);
	    // Contact buttons are sized from screen width, 13% wide and 10% tall, so a 1080 px wide
	    // screen gives about 140 by 108 px; the question button below is 30% wide.
	    emailButton.getLayoutParams().width = (int) (dm.widthPixels * 0.13);
	    emailButton.getLayoutParams().height = (int) (dm.widthPixels * (0.10));
	   
	    
	    /* TWITTER BUTTON*/
		twitterButton = (ImageButton) findViewById(R.id.twitter);
	    twitterButton.getLayoutParams().width = (int) (dm.widthPixels * 0.13);
	    twitterButton.getLayoutParams().height = (int) (dm.widthPixels * (0.10));
	   
	    /* FACEBOOK BUTTON*/
		facebookButton = (ImageButton) findViewById(R.id.facebook);
	    facebookButton.getLayoutParams().width = (int) (dm.widthPixels * 0.13);
	    facebookButton.getLayoutParams().height = (int) (dm.widthPixels * (0.10));
	    
	   
	    /* LINKED IN BUTTON*/
		linkedInButton = (ImageButton) findViewById(R.id.linkedin);
	    linkedInButton.getLayoutParams().width = (int) (dm.widthPixels * 0.13);
	    linkedInButton.getLayoutParams().height = (int) (dm.widthPixels * (0.10));
	   
	    /* PHONE BUTTON*/
		phoneButton = (ImageButton) findViewById(R.id.phone);
	    phoneButton.getLayoutParams().width = (int) (dm.widthPixels * 0.13);
	    phoneButton.getLayoutParams().height = (int) (dm.widthPixels * (0.10));
	    
	    /* WEB BUTTON*/
		webButton = (ImageButton) findViewById(R.id.web);
	    webButton.getLayoutParams().width = (int) (dm.widthPixels * 0.13);
	    webButton.getLayoutParams().height = (int) (dm.widthPixels * (0.10));
	    
	    /* QUESTION BUTTON*/
		questionButton = (ImageButton) findViewById(R.id.question);
	    questionButton.getLayoutParams().width = (int) (dm.widthPixels * 0.30);
	    questionButton.getLayoutParams().height = (int) (dm.widthPixels * (0.10));
	    
	    /* TWEET BUTTON*/
		tweetButton = (ImageButton) findViewById(R.id.tweet);
	    tweetButton.getLayoutParams().width = (int) (dm.widthPixels * 0.13);
	    tweetButton.getLayoutParams().height = (int) (dm.widthPixels * (0.10));
	    
	    /* feedbackButton BUTTON*/
		feedbackButton = (ImageButton) findViewById(R.id.feedbackButton);
	    feedbackButton.getLayoutParams().width = (int) (dm.widthPixels * 0.13);
	    feedbackButton.getLayoutParams().height = (int) (dm.widthPixels * (0.10));
	    
	    
	    /* YOUTUBE BUTTON*/
		youtubeButton = (ImageButton) findViewById(R.id.youtube);
	    youtubeButton.getLayoutParams().width = (int) (dm.widthPixels * 0.13);
	    youtubeButton.getLayoutParams().height = (int) (dm.widthPixels * (0.10));
		
	    
	    /* DELEGATE and headerImage */		ImageButton logo = (ImageButton) findViewById(R.id.logo);
		// dbh is opened and closed around each query and reused below for the user lookup.
		DataBaseHelperNEW dbh = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		dbh.openDataBase();		logo.setImageDrawable(BitmapDrawable.createFromPath(settings.getString("dataPath", "")+dbh.getTopBannerHome(settings.getInt("eventID", 0)))); dbh.close(); 
		// Scales the banner to full screen width keeping its aspect ratio: a 540 by 100 image on a
		// 1080 px screen gets scale 2 and height 200.
		float scale = (float)dm.widthPixels/logo.getDrawable().getIntrinsicWidth();	logo.getLayoutParams().width = (dm.widthPixels);  logo.getLayoutParams().height = (int) (logo.getDrawable().getIntrinsicHeight()*scale);
		
		// NEW_TASK together with CLEAR_TASK empties the back stack, so Back does not return here
		// from MainActivity.
		logo.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View arg0) { Intent home = new Intent(PageLayoutFullSpeaker.this, MainActivity.class); home.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK); startActivity(home); } });
		
		// Bottom bar height is 6% of screen height.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl); rl.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "")+"bottomNavBarAlpha.png"));rl.getLayoutParams().height=(int) (dm.heightPixels*0.06);
		

		Button backButton = (Button) findViewById(R.id.backButton);    
		backButton.setBackground(BitmapDrawable.createFromPath(settings.getString("dataPath", "")+"back.png"));
		backButton.getLayoutParams().width = (int) (dm.widthPixels * 0.20);
 	    backButton.setText(settings.getString("Back", "Back")); backButton.setTransformationMethod(null);
		backButton.setTypeface(mainTypeface);
		
		backButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {       onBackPressed();	        }	    });
		
		/* determine the type of page calling this and get the information to populate the page from the database  */
		Bundle extras = getIntent().getExtras();
		// Callers pass pageID and parentID as strings; Integer.parseInt throws
		// NumberFormatException if either is missing or not numeric.
		pageID = Integer.parseInt(extras.getString("pageID")); 
		parentID = Integer.parseInt(extras.getString("parentID")); 
		// userSort decides the body layout below: a value containing "company" skips the second
		// image and text block.
		userSort = extras.getString("userSort");

		//GET ALL THE USER INFORMATION
	    dbh.openDataBase();
		info = dbh.getUserInfo(pageID, userSort); 
		dbh.close();
		
		 // Obtain the FirebaseAnalytics instance.
	    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	    // The analytics screen name and event both use column 3, the same text shown as the page
	    // title.
	    mFirebaseAnalytics.setCurrentScreen(this, "user-"+info[0][3], this.getClass().getSimpleName());
	    Bundle bundle2 = new Bundle();
		bundle2.putString("text_only",info[0][3]);
		bundle2.putString("text_withID","user-"+info[0][3]);
		mFirebaseAnalytics.logEvent("app_screenviews", bundle2);
		
		
		// The question button is always hidden on this page.
		questionButton.setVisibility(View.GONE);
		
		/* WEB BUTTON TAP */
		if(info[0][5].length()>0){
		// Each contact button is wired only when its column is non-empty, otherwise set to GONE so
		// the row closes up; web, Twitter, LinkedIn, YouTube, Facebook and feedback all open their
		// link in WebDisplay with the same extras.
		webButton.setOnClickListener(new View.OnClickListener() {  public void onClick(View v) {
			Intent load = new Intent(PageLayoutFullSpeaker.this, WebDisplay.class); load.putExtra("id","twitter");  load.putExtra("link", info[0][5]); load.putExtra("abstractID",0);startActivity(load);	                    }});
		}else{    webButton.setVisibility(View.GONE); }
		
		
		
		/* EMAIL BUTTON TAP */
		if(info[0][20].length()>0 && !info[0][20].contains("fakeemail")){
		// Email is also hidden when the address contains "fakeemail"; the chooser lets the user
		// pick a mail app for the message/rfc822 intent.
		emailButton.setOnClickListener(new View.OnClickListener() {  public void onClick(View v) {
			
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{info[0][20]});
			email.putExtra(Intent.EXTRA_SUBJECT, "");
			email.putExtra(Intent.EXTRA_TEXT, "");
			email.setType("message/rfc822");
			startActivity(Intent.createChooser(email, "Choose an Email client :"));
			
		}});
		}else{    emailButton.setVisibility(View.GONE); }
		
		/* PHONE BUTTON TAP */
		if(info[0][11].length()>0){
		phoneButton.setOnClickListener(new View.OnClickListener() {  public void onClick(View v) {		
	
			
			  // With CALL_PHONE granted the number is called directly; otherwise permission is
			  // requested under callPhone and this tap places no call, leaving it to
			  // onRequestPermissionsResult.
			  if ((ContextCompat.checkSelfPermission(PageLayoutFullSpeaker.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
                  Intent dial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info[0][11]));
                  startActivity(dial);

              } else {
                  ActivityCompat.requestPermissions(PageLayoutFullSpeaker.this, new String[]{android.Manifest.permission.CALL_PHONE}, callPhone);

              }
			
		}});
		}else{    phoneButton.setVisibility(View.GONE); }
		
		
		
		/* TWITTER BUTTON TAP */
		if(info[0][6].length()>0){
		twitterButton.setOnClickListener(new View.OnClickListener() {  public void onClick(View v) {
				Intent load = new Intent(PageLayoutFullSpeaker.this, WebDisplay.class); load.putExtra("id","twitter");  load.putExtra("link", info[0][6]); load.putExtra("abstractID",0);startActivity(load);	                    }});
		}else{    twitterButton.setVisibility(View.GONE); }
		
		
		/* LINKEDIN BUTTON TAP */
		if(info[0][8].length()>0){
			linkedInButton.setOnClickListener(new View.OnClickListener() {  public void onClick(View v) {
				Intent load = new Intent(PageLayoutFullSpeaker.this, WebDisplay.class); load.putExtra("id","twitter");  load.putExtra("link", info[0][8]); load.putExtra("abstractID",0);startActivity(load);	                    }});
			}else{    linkedInButton.setVisibility(View.GONE); }
		
		/* YOUTUBE BUTTON TAP */
		if(info[0][24].length()>0){
			youtubeButton.setOnClickListener(new View.OnClickListener() {  public void onClick(View v) {
				Intent load = new Intent(PageLayoutFullSpeaker.this, WebDisplay.class); load.putExtra("id","twitter");  load.putExtra("link", info[0][24]); load.putExtra("abstractID",0);startActivity(load);	                    }});
			}else{    youtubeButton.setVisibility(View.GONE); }
		
		
		/* FACEBOOK BUTTON TAP */
		if(info[0][7].length()>0){
		facebookButton.setOnClickListener(new View.OnClickListener() {  public void onClick(View v) {
				Intent load = new Intent(PageLayoutFullSpeaker.this, WebDisplay.class); load.putExtra("id","twitter");  load.putExtra("link", info[0][7]);load.putExtra("abstractID",0); startActivity(load);	                    }});
		}else{    facebookButton.setVisibility(View.GONE); }
		
		
		
		
		
	/* FEEDBACK BUTTON BUTTON TAP */
		if(info[0][21].length()>0){
			feedbackButton.setOnClickListener(new View.OnClickListener() {      public void onClick(View v) {		
	    	    		// The feedback link gets the page id and stored token as query parameters;
	    	    		// for pageID 42 with no token saved it ends in ?pageID=42&userAPIKey=none.
	    	    		Intent feedback = new Intent(PageLayoutFullSpeaker.this, WebDisplay.class); feedback.putExtra("id","twitter");  feedback.putExtra("abstractID",0); feedback.putExtra("link", info[0][21]+"?pageID="+pageID.toString()+"&userAPIKey="+ settings.getString("bcToken", "none"));	startActivity(feedback);	  } });
		} else{  feedbackButton.setVisibility(View.GONE); }
			
		/* TWEET BUTTON TAP */
		if(info[0][9].length()>0){
		tweetButton.setOnClickListener(new View.OnClickListener() {  public void onClick(View v) {	

				Uri uri;
				// A value containing "@" is URL-encoded as tweet text; any other value is treated
				// as a hashtag with every "#" removed, so "#Expo" becomes hashtags=Expo.
				if(info[0][9].contains("@")){
					  uri = Uri.parse("https://twitter.com/intent/tweet?text="+Uri.encode(info[0][9]));
				}else{
					uri = Uri.parse("https://twitter.com/intent/tweet?hashtags="+info[0][9].replace("#", ""));
				}
		        startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}});
		}else{    tweetButton.setVisibility(View.GONE); }
		
		
		
		/* set up the page for display */
		TextView title = (TextView) findViewById(R.id.titleInfo); title.setText(info[0][3]);  title.setTextSize(20); if(dm.widthPixels > 1100){title.setTextSize(30);}   title.setTextColor(Color.parseColor(settings.getString("headerColor", "#333")));  title.setTypeface(boldTypeface);
		        
		
		  // load the content into the scrollView for viewing page
		String picImg = info[0][10];		 picImg = picImg.replace("/uploads/",""); int imgHeight = (int) (dm.widthPixels * 0.20); 
          
   
            		  
		   // The @font-face rule loads the saved font file from dataPath, and text and background
		   // colours come from saved preferences.
		   String htmlText =  "<html><head><meta name='viewport' content='width=device-width'/><style>"
		   	+"@font-face {font-family:'clientFont';src: url('file:///" +settings.getString("dataPath", "")+"/"+settings.getString("mainFont", "")+"');} "
		    + " body{font-family: clientFont,Helvetica, sans-serif;font-size:14px;color:"+settings.getString("mainColor", "#333")+"; background-color:"+settings.getString("altColor", "#333")+";} a{color: #999;text-decoration: none;}"
		    + "</style></head><body>";
		   
		   // Screens wider than 1100 px get the same head with 18px text instead of 14px, matching
		   // the larger title size set above.
		   if(dm.widthPixels > 1100){
			   htmlText = "<html><head><meta name='viewport' content='width=device-width'/><style>"
						   	+"@font-face {font-family:'clientFont';src: url('file:///" +settings.getString("dataPath", "")+"/"+settings.getString("mainFont", "")+"');} "
						    + "body{ font-family: clientFont, Helvetica, sans-serif;font-size:18px;color:"+settings.getString("mainColor", "#333")+"; background-color:"+settings.getString("altColor", "#333")+"; } a{color: #999;text-decoration: none;}"
						    + "</style></head><body>";
		   }
		   
		   // The image path has "/uploads/" removed so it resolves against the dataPath base URL;
		   // paths of two characters or fewer are skipped, and the square side is 20% of screen
		   // width, e.g. 216 px on a 1080 px screen.
		   if(picImg.length()>2){
			    htmlText += "<div align='center'><img src='"+ picImg +"' width='"+imgHeight+"' height='"+imgHeight+"' /></div></br></br>"; 
		   }
		   
		   // Column 16, when present, is shown in italics before the main text from column 0.
		   if(info[0][16].length()>0){
				htmlText += "<i>"+info[0][16]+"</i></br></br>"+info[0][0]+"</br></body></html>";  }else{
				htmlText += info[0][0]+"</br></body></html>";
			} 
			
		   
		   // Records whose userSort contains "company" end here; the others add a second image
		   // from column 22 and text from column 23.
		   if(userSort.contains("company")){
			   htmlText += "</br></body></html>";
		   }else{
		////////this content only for participants rather than companies
		   String companyImg = info[0][22];	companyImg = companyImg.replace("/uploads/",""); int companyImgHeight = (int) (dm.widthPixels * 0.20); 	
	
				if(companyImg.length()>2){
					htmlText += "<div align='center'><img src='"+ companyImg +"' width='"+companyImgHeight+"' height='"+companyImgHeight+"' /></div></br></br>"; 
			   }	  
			  if(info[0][23].length()>0){
					htmlText += "</br></br>"+info[0][23]+"</br></body></html>";  }else{
					htmlText += "</br></body></html>";
				} 
		   }
		   	WebView webView = (WebView) findViewById(R.id.webView);              		  
		   	// JavaScript and DOM storage are enabled for the page content, and the view is
		   	// transparent so the layout background shows through.
		   	WebSettings webSettings = webView.getSettings(); webSettings.setJavaScriptEnabled(true);   webSettings.setDomStorageEnabled(true);	    webView.getSettings().setBuiltInZoomControls(false);  webView.setBackgroundColor(Color.TRANSPARENT);
	      webView.loadDataWithBaseURL("file:///"+ settings.getString("dataPath",""), htmlText, "text/html","UTF-8","");	      
		  
		
		/*  make users listing */
		ArrayList<AP_ListingSearch> viewList = GetSearchResults();  
  	  	// The list is sized to hold every row without scrolling inside the ScrollView: rows times
  	  	// one eighth of screen height, so 5 rows on a 1920 px tall screen give 1200 px; the
  	  	// product is formed before dividing, in int arithmetic.
  	  	final ListView listView = (ListView) findViewById(android.R.id.list);   if(viewList.isEmpty()){listView.setVisibility(View.GONE);} //if nothing in the database then hide the listview.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams(); params.height = viewList.size()*dm.heightPixels/8; listView.setLayoutParams(params);
		listView.setAdapter(new AP_ListingSearchSpeakerAdapater(this, viewList));	 
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  
							// Origin marks the row kind set in GetSearchResults: 99 for section
							// headers, which ignore taps, 3 for documents, 1 for related profiles
							// and 5 for sessions.
							fullObject = (AP_ListingSearch) listView.getItemAtPosition(position); 
							if(fullObject.getOrigin() != 99){
							//check to see if this is a PDF to be loaded into the PDF reader
							if(fullObject.getOrigin() == 3){
									// Document rows act only when the link contains ".pdf"; other
									// document links do nothing on tap.
									url = fullObject.getLink();
									if(url.contains(".pdf")){
										// The local copy is named by the last path segment of the
										// link and placed under dataPath, e.g. a link ending in
										// /files/a.pdf maps to dataPath + "a.pdf".
										filename=url.substring(url.lastIndexOf('/')+1); 
										
										file = new File(settings.getString("dataPath", "")+filename);
										
									if(!file.exists()){  // download the file off the website
										
											
											// Without a connection a toast is shown, and return
											// skips opening the viewer.
											Boolean  isInternetPresent = false;
											Context context = getApplicationContext(); 
											ConnectionDetector cd = new ConnectionDetector(context);  
											isInternetPresent = cd.isConnectingToInternet();  
											
											if(isInternetPresent){
												Progress.setVisibility(ProgressBar.VISIBLE);
												// The flag is reset before the task starts, and this
												// loop spins on the UI thread until doInBackground
												// sets it true, so the viewer below opens only after
												// the task ends, whether the download finished or
												// threw.
												downloadCompleted = false;
									     	     downloadPDF4App task = new downloadPDF4App();
										           task.execute(PageLayoutFullSpeaker.this);      
									     	   while(!downloadCompleted){ //do nothing just wait here until the file has been downloaded.
									     		   	}
												Progress.setVisibility(ProgressBar.GONE);
												
											} else{ // ELSE DISPLAY MESSAGE THAT NETWORK IS UNAVAILABLE
												
												Toast.makeText(PageLayoutFullSpeaker.this, "There is no internet connection, please try again later.", Toast.LENGTH_LONG).show();
												return;
											}  
										
											}else{downloadCompleted = true;}
										
											// PDFView receives the remote url and the document's
											// sort id as abstractID.
											Intent load = new Intent(PageLayoutFullSpeaker.this, PDFView.class); load.putExtra("url",url);   load.putExtra("abstractID", fullObject.getSort()); startActivity(load);

									}
								} else if(fullObject.getSort()>0){
									//if not a PDF and is a user object then go to the info page 
										if(fullObject.getOrigin() == 1){  
											// Related profiles reopen this activity with the row's
											// link as userSort and its sort as pageID; finish
											// removes the current page from the back stack.
											Intent openProfile = new Intent(PageLayoutFullSpeaker.this, PageLayoutFullSpeaker.class); openProfile.putExtra("userSort", fullObject.getLink()); openProfile.putExtra("pageID",fullObject.getSort().toString()); openProfile.putExtra("parentID",  "0");  openProfile.putExtra("source", 0);  startActivity(openProfile);  finish();
										/* if not a user or a PDF then go to page overview page */	}else {  
											// Any other row with a positive sort id, such as a
											// session, opens PageLayoutFull with that id.
											Intent i = new Intent(PageLayoutFullSpeaker.this, PageLayoutFull.class); i.putExtra("pageID", fullObject.getSort().toString());i.putExtra("parentID", "0");  i.putExtra("source", 0);  startActivity(i);  
										
									}
								}
							}
		
					  }  });
		
		imgView = (TouchImageView) findViewById(R.id.floorplanImage);
		
	  	    // When column 3 of the first document row contains "display", its file name is derived
	  	    // from column 2 as in the tap handler and page 0 is rendered into imgView; otherwise
	  	    // the image view is hidden.
	  	    if(abstractArray[0][3].contains("display")){
	  	    	filename=abstractArray[0][2].substring(abstractArray[0][2].lastIndexOf('/')+1); 
		   		file = new File(settings.getString("dataPath", "")+filename);
		    	showPage(0);   		   //start all the PDF rendering stuff.   
	  	    } else{
	  	    	imgView.setVisibility(View.GONE);
	  	    }
	  	// The map button is always hidden on this page.
	  	ImageButton mapButton = (ImageButton) findViewById(R.id.mapButton);	 mapButton.setVisibility(View.GONE);
	} /* end onCreate() */
		
	    

	//checks to see if there is a network connection in order to download from the internet.
	private boolean haveNetworkConnection() {
		 // Returns true if any network entry typed WIFI or MOBILE is connected, with each type
		 // tracked in its own flag while every entry is scanned.
		 boolean haveConnectedWifi = false;  boolean haveConnectedMobile = false; 
		    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		    for (NetworkInfo ni : netInfo) {
		        if (ni.getTypeName().equalsIgnoreCase("WIFI")) if (ni.isConnected()) haveConnectedWifi = true;
		        if (ni.getTypeName().equalsIgnoreCase("MOBILE")) if (ni.isConnected()) haveConnectedMobile = true;
		    }
		    return haveConnectedWifi || haveConnectedMobile;
	}
	
	/**
	 * Renders one page of the PDF in file into a bitmap shown by imgView; file must already be set
	 * and exist, and position is a zero-based page index.
	 */
	private void showPage(int position) {
		
	       try {
	    	 // Opened read-only; after rendering, the page, the renderer and this descriptor are
	    	 // closed in that order.
	    	 ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

	           // This is the PdfRenderer we use to render the PDF.
	           PdfRenderer renderer = new PdfRenderer(fileDescriptor);

	           // Select a page to open
	           PdfRenderer.Page page = renderer.openPage(position);

		           // create a bitmap for setting the render image into.
		           int width = 1000;float scale = 1000f/page.getWidth();int height = (int) (page.getHeight() * scale);
		           // Bitmap width is fixed at 1000 px and height keeps the page's aspect ratio: a
		           // 612 by 792 point page gives scale about 1.634 and height 1294.
		           Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
			           // render image to into bitmap. The second and third parameters
			           // specify that we want the whole page rendered into bitmap without
			           // clipping.
			           page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
	           // Display the bitmap in an ImageView
		           imgView.setImageBitmap(bitmap);
		       // Close the page once all rendering is done. The renderer
               // cannot be used further.
               page.close();
		           // Close the renderer.
		           renderer.close();
				    //Call descriptor.close() when done.
		           fileDescriptor.close();
	       } catch (IOException e) {
	           // An IOException, such as a missing or unreadable file, is only logged and not
	           // rethrown.
	           e.printStackTrace();
	       }
	}
	
	
	/* pulls the results from the database returned by the user search screen */
	private ArrayList<AP_ListingSearch> GetSearchResults(){	  

		// Results come in three sections, related profiles, related content and documents, each
		// headed by a row with origin 99 and a negative sort id, added only when the section's
		// first non-null row is found.
		ArrayList<AP_ListingSearch> results = new ArrayList<AP_ListingSearch>();
		// sr is replaced by a new object after each add, so list entries never share one instance.
		AP_ListingSearch sr = new AP_ListingSearch();
		
		DataBaseHelperNEW dbh = new DataBaseHelperNEW(this, settings.getString("dataPath", ""));
		// Besides loading sessions and linked users, this sets the abstractArray field that
		// onCreate reads after this method returns.
		dbh.openDataBase();	String[][] sessions = dbh.getSessionIDs(pageID,settings.getInt("eventID", 1));  abstractArray = dbh.getAbstractSpeakerIDs(pageID); String[][] relatedUsers = dbh.getLinkedUsers(pageID,settings.getInt("eventID", 0)); dbh.close();
	 	
    	// Session times are read as yyyy-MM-dd HH:mm:ss and shown as EEE dd MMM yyyy, HH:mm with
    	// UK day and month names.
    	SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
		SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy, HH:mm", Locale.UK); 
		
		Integer headerOrigin = 99;    Integer headerSort = -3000; Boolean headerNeeded = false;
	
		/***************** POPULATE Related profiles listing ******************/
		if(relatedUsers != null){
			for(int i=0;i<relatedUsers.length;i++){
				// Rows whose id is null are skipped, so a section holding only null rows gets no
				// header.
				if (relatedUsers[i][0]!=null){
					if(headerNeeded==false){
						sr.setSort(headerSort); sr.setLink(""); 	 sr.setTitle("Related Profiles:");		   	sr.setOrigin(headerOrigin); sr.setSort(headerSort);   sr.setImage(""); sr.setDes("");  results.add(sr);  sr = new AP_ListingSearch(); headerNeeded = true;
					}					
					// Profile rows take the id from column 0, the name from column 1, the
					// description from column 3, the image from column 2 and the link from column
					// 5, which becomes userSort when the profile is opened.
					sr.setSort(Integer.parseInt(relatedUsers[i][0])); sr.setTitle(relatedUsers[i][1]); sr.setDes(relatedUsers[i][3]);	
					// When the link contains "company", the title comes from column 3 and the
					// description from column 6 instead.
					if(relatedUsers[i][5].contains("company")){sr.setTitle(relatedUsers[i][3]);  sr.setDes(relatedUsers[i][6]); }
					sr.setImage(relatedUsers[i][2]);   sr.setOrigin(1); sr.setLink(relatedUsers[i][5]);	results.add(sr); sr = new AP_ListingSearch();
				}
			}
		}
		
		/***************** POPULATE Related Sessions listing ******************/
		headerSort = -3001; headerNeeded = false; String formattedDate = "";  
		// The sessions header uses sort -3001; the documents header below reuses -3000.
		if(sessions != null){
			for(int i=0;i<sessions.length;i++){
				if (sessions[i][0]!=null){
					if(headerNeeded==false){
						sr.setSort(headerSort); sr.setLink(""); 	 sr.setTitle("Related content:");		   	sr.setOrigin(headerOrigin); sr.setSort(headerSort);   sr.setImage(""); sr.setDes("");  results.add(sr);  sr = new AP_ListingSearch(); headerNeeded = true;
					}					
					// Session rows have origin 5 and link "none", so a tap opens PageLayoutFull by
					// id.
					sr.setSort(Integer.parseInt(sessions[i][0])); sr.setTitle(sessions[i][1]);	sr.setOrigin(5);sr.setLink("none");	
					formattedDate = "";
					// If the date does not parse, the description stays empty and the exception is
					// only logged.
					try {   formattedDate = formatter.format(parser.parse(sessions[i][2]));} catch (ParseException e) {e.printStackTrace(); } catch (java.text.ParseException e) {e.printStackTrace();}
					sr.setDes(formattedDate); sr.setImage("");	results.add(sr); sr = new AP_ListingSearch();
	
				}
			}
		}
		
		
		/***************** POPULATE Document listing ******************/
		headerSort = -3000; headerNeeded = false;
		if(abstractArray != null){
			for(int i=0;i<abstractArray.length;i++){ if (abstractArray[i][0]!=null){
					if(headerNeeded==false){
						// The documents header sets no image or description, unlike the other two
						// headers.
						sr.setSort(headerSort); sr.setLink(""); sr.setTitle("Documents:");		sr.setOrigin(headerOrigin);  sr.setSort(headerSort); results.add(sr); sr = new AP_ListingSearch(); headerNeeded = true;
					}					
					// Document rows take the id from column 0, the title from column 1 and the
					// file link from column 2, with origin 3 so taps go through the PDF path.
					sr.setSort(Integer.parseInt(abstractArray[i][0])); sr.setTitle(abstractArray[i][1]); sr.setOrigin(3);  sr.setLink(abstractArray[i][2]); results.add(sr);  sr = new AP_ListingSearch();
			}}
		}
		
		
		/* returns the information to display on the screen. The Arraylist of all the results from the search. */
		return results;
	 }
	
	

	
	/**
	 * Request code passed to requestPermissions for CALL_PHONE and matched in
	 * onRequestPermissionsResult.
	 */
	public static final int callPhone = 1;
    	 
            
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        
            case callPhone: {
                // Acts only when exactly one result came back and it was granted; a denial is
                // ignored.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                                           
                        // After a grant, ACTION_DIAL opens the dialer with the number filled in
                        // rather than placing the call, and a SecurityException is swallowed.
                        Intent dial = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + info[0][11])); startActivity(dial);
                    } catch (SecurityException s) {
                        //do nothing
                    }

                } else {
                    //do nothing  //code for deny
                }
                break;
            }
            
        }
    }

	/**
	 * Runs the download off the UI thread and reports completion only through downloadCompleted,
	 * reading the url and filename fields set by the tap handler; contexts[0] is the activity
	 * passed to execute.
	 */
	class downloadPDF4App extends AsyncTask<Context, Void, String> {
		
		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(Context... contexts) {
			try {
				
      			DownloadManager newDownload = new DownloadManager();  
      			newDownload.DownloadFromUrl(url,filename, contexts[0]); 
      	
      			// Polls the download object until it reports done; an exception from either call
      			// also sets the flag, so the UI loop waiting on it is released.
      			do{downloadCompleted = newDownload.downloadComplete();   } while (downloadCompleted==false);
				
			} catch (Exception e) {e.printStackTrace(); downloadCompleted = true;}
			return "success";
		}
		
	}  
	
	
}
