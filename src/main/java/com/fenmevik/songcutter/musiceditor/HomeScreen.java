/*
 * Runs the app's home menu. On creation it sizes each menu button from the real screen size
 * against a 720 x 1280 reference, counts launches in shared preferences, loads an interstitial ad
 * into the shared AdManager, schedules a daily broadcast alarm, and may show a star-rating dialog.
 * Clicks on the six menu frames all come back to onClick, which opens other screens, a share
 * chooser or store pages. The launch count and is_rated flag read in onCreate decide both whether
 * the rating popup appears and whether the interstitial's close listener shows another ad. A media
 * URI returned to onActivityResult is stored in the static selectedUri.
 */
package com.fenmevik.songcutter.musiceditor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.fenmevik.songcutter.musiceditor.utils.AlarmReceiver;
import com.fenmevik.songcutter.musiceditor.utils.AppConfig;
import com.fenmevik.songcutter.musiceditor.utils.Preferencemanager;
import com.fenmevik.songcutter.musiceditor.utils.Setting;

import java.util.Calendar;
import java.util.Random;

public class HomeScreen extends Activity implements OnClickListener{
	
	/**
	 * Static, so one value is shared by every instance of the class; onActivityResult writes it
	 * for the pick and camera request codes.
	 */
	protected static Uri selectedUri;
	/**
	 * Copied into selectedUri when the camera request comes back with RESULT_OK.
	 */
	Uri pendingUri;
	private AdView adView;
	/**
	 * Request codes that onActivityResult matches to decide where the returned URI comes from.
	 */
	private static int PICK_REQUEST_CODE = 1;
	private static int CAMERA_REQUEST_CODE = 2;
	private String marshmallowPermissionTag = "Marshmallow Permission";
	Random random = new Random();
	int counter=0;
	FrameLayout rateUsButton,cutSongButton,myCollectionButton,shareButton,settingButton,goProButton;
	AppConfig appConfig;
	long openCount = 0;
	boolean isRated =false;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	int screenHeight,screenWidth;
	/**
	 * Process-wide singleton. onCreate replaces its interstitial each time this activity is
	 * created, so the most recently created HomeScreen owns the ad object.
	 */
	AdManager adManager = AdManager.getInstance();
	String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	AdRequest adRequest;
	boolean hasNetwork;
	
	/**
	 * Creates the shared AppConfig on first use, so every HomeScreen reads and writes the same
	 * object; onCreate later stores the screen size in it.
	 */
	public HomeScreen() {
		if (AppConfig.instance == null) {
			AppConfig.instance = new AppConfig();
		}
		appConfig = AppConfig.instance;
	}
	
	/**
	 * Scales a length designed for a 720-pixel-wide screen to the real width. Multiplying before
	 * dividing keeps integer precision: 50 on a 1080-wide screen gives 1080*50/720 = 75. The
	 * result is 0 until onCreate sets screenWidth.
	 */
	private int scaleToScreen(int original) {
		return (screenWidth * original / 720);
	}
	
	/**
	 * Absence is reported only through NameNotFoundException, so found starts true and is cleared
	 * in the catch.
	 */
	private boolean isPackageInstalled(String packagename) {
		boolean found = true;

		final PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (final PackageManager.NameNotFoundException e) {
			found = false;
		}
		return found;
	}
	
	// Shows the interstitial if one is loaded and requests a new one once it is closed.
	private void showInterstitial() {
		if (adManager.interstitial.isLoaded()) {
			adManager.interstitial.show();
		}
		// setAdListener replaces the current listener rather than adding one, so after this call
		// the close handler installed at the end of onCreate no longer runs.
		adManager.interstitial.setAdListener(new com.google.android.gms.ads.AdListener()
		{
			public void onAdClosed()
			{
				requestNewInterstitial();
			}
		});
	}
	
	/**
	 * Loads into the same shared interstitial object; isLoaded only turns true once this load
	 * completes.
	 */
	private void requestNewInterstitial() {
		AdRequest request = new AdRequest.Builder().build();
		adManager.interstitial.loadAd(request);
	}
	
	/**
	 * Opens a store listing, trying the market: scheme first and falling back to the web page when
	 * no activity handles it.
	 */
	private void openVideoEditorInStore() {
		Uri uri = Uri.parse("market://details?id=com.devtota.videoeditor.songcutter");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// Opens the store as a separate document in its own task and keeps it out of the activity
		// history.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.devtota.videoeditor.songcutter")));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {

		super.onActivityResult(requestCode, resultCode, dataIntent);
		try {
			// For a pick, the URI comes from the returned intent; the camera branch ignores the
			// intent and uses pendingUri. Any other result leaves selectedUri unchanged.
			if (requestCode == PICK_REQUEST_CODE && resultCode == RESULT_OK
					&& dataIntent != null) {
				selectedUri = dataIntent.getData();
			} else if (requestCode == CAMERA_REQUEST_CODE
					&& resultCode == RESULT_OK) {
				selectedUri = pendingUri;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation. Only the Yes button finishes the activity; No or cancelling
		// the dialog leaves it open.
		AlertDialog.Builder alert_box = new AlertDialog.Builder(HomeScreen.this);
		alert_box.setCancelable(true);
		alert_box.setMessage(R.string.sure_exit);
		alert_box.setPositiveButton(R.string.alert_yes_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						HomeScreen.this.finish();

					}
				});
		alert_box.setNegativeButton(R.string.alert_no_button,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		
		AlertDialog alertbox = alert_box.create();
		alertbox.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		
		// The real pixel size is stored in the shared AppConfig for other screens, and copied into
		// this activity's fields for the scaling math below.
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    appConfig.screenHeight = displayMetrics.heightPixels;
	    appConfig.screenWidth = displayMetrics.widthPixels;
	    screenWidth = appConfig.screenWidth;
	    screenHeight = appConfig.screenHeight;
	    
	    FrameLayout.LayoutParams frameparams = null;
	    LinearLayout.LayoutParams LLparams = null;
	    RelativeLayout.LayoutParams RLparams = null;
	   
	    LinearLayout view = findViewById(R.id.viewframe);
	    RLparams = (RelativeLayout.LayoutParams) view.getLayoutParams();
	    // The top margin is 100/1280 of the screen height, e.g. 150 px on a 1920-high screen.
	    RLparams.topMargin = screenHeight*100/1280;
	    
	    // The fields are bound to layout ids that differ from their names: rateUsButton is
	    // frmShareWithFriends, shareButton is frmmoreapp, cutSongButton is frmOpenCamera and
	    // myCollectionButton is frmRateUs. onClick acts on the fields, so behaviour follows the
	    // field names.
	    rateUsButton = findViewById(R.id.frmShareWithFriends);
	    rateUsButton.setOnClickListener(this);
	    
	    shareButton = findViewById(R.id.frmmoreapp);
	    shareButton.setOnClickListener(this);
	    
	    settingButton = findViewById(R.id.frmsetting);
	    settingButton.setOnClickListener(this);
	    
	    cutSongButton = findViewById(R.id.frmOpenCamera);
	    cutSongButton.setOnClickListener(this);
	    
	    goProButton = findViewById(R.id.frmgopro);
	    goProButton.setOnClickListener(this);
	    
	    myCollectionButton = findViewById(R.id.frmRateUs);
	    myCollectionButton.setOnClickListener(this);
	    
		// The main button is 520/720 of the width and a quarter of that tall. On a 1080-wide
		// screen, frameWidth is 780, frameHeight is also 780, and the final size is 780 x 195.
		int frameWidth = ((screenWidth * 520) / 720);
	 	int frameHeight = ((frameWidth * 400) / 400);	 	
	 	LLparams = (LinearLayout.LayoutParams) cutSongButton.getLayoutParams();
	    LLparams.width = frameWidth;
	    LLparams.height = (frameHeight*1)/4;   
	    // Each icon is a square 60/720 of the width, with a left margin of half its size, e.g. 90
	    // px with a 45 px margin at 1080 wide. The same pattern repeats for every button below.
	    int iconsize = (screenWidth * 60 / 720);
	    View icon = findViewById(R.id.ivCamera);
	    frameparams= (android.widget.FrameLayout.LayoutParams) icon.getLayoutParams();
	    frameparams.height = iconsize;
	    frameparams.width = iconsize;
	    frameparams.leftMargin = iconsize*30/60;
	     
	    TextView cutSongText = findViewById(R.id.tvCamera);
	    cutSongText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(50));
	    frameparams = (android.widget.FrameLayout.LayoutParams) cutSongText.getLayoutParams();
	    frameparams.leftMargin = 100*screenWidth/720;
	  	    	 	
	 	
	 	 // The collection row is 520 by 100 units of the 720 grid, e.g. 780 x 150 at 1080 wide,
	 	 // with a gap above of 20/1280 of the height.
	 	 int frameWidth2 = ((screenWidth * 520)/720);
		 int frameHeight2 = ((frameWidth2 * 100)/520);		    
		 LLparams = (LinearLayout.LayoutParams) myCollectionButton.getLayoutParams();
		 LLparams.width = frameWidth2;
		 LLparams.height = frameHeight2;	
		 LLparams.topMargin = 20*screenHeight/1280;	
		 
		 int iconsize2 = (screenWidth * 60 / 720);
		 View icon2 = findViewById(R.id.ivRateUs);
	     frameparams= (android.widget.FrameLayout.LayoutParams) icon2.getLayoutParams();
		 frameparams.height = iconsize2;
		 frameparams.width = iconsize2;
		 frameparams.leftMargin = iconsize2*30/60;	    	    
	    	     
		 TextView myCollectionText = findViewById(R.id.tvRateUs);
		 myCollectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(50));
		 frameparams = (android.widget.FrameLayout.LayoutParams) myCollectionText.getLayoutParams();
		 frameparams.leftMargin = 120*screenWidth/720;
			
		 // The separator's height scales with the screen width (4*1080/1280 = 3 px at 1080 wide).
		 // Its vertical margins follow the height and its side margins follow the width.
		 View vseparator = findViewById(R.id.vSeperator); 
		 LLparams = (LinearLayout.LayoutParams) vseparator.getLayoutParams();
		 LLparams.height = 4*screenWidth/1280;
		 LLparams.bottomMargin = 20*screenHeight/1280;
		 LLparams.topMargin = 40*screenHeight/1280;
		 LLparams.rightMargin = 100*screenWidth/720;
		 LLparams.leftMargin = 100*screenWidth/720;
		 
		  
  
		 int frameWidth3 = ((screenWidth * 520)/720);
		 int frameHeight3 = ((frameWidth3 * 100)/520);		    
		 LLparams = (LinearLayout.LayoutParams) rateUsButton.getLayoutParams();
		 // The rate-us and setting buttons are 60% of the full 520-unit width, e.g. 468 of 780 px.
		 LLparams.width = (int)(frameWidth3*0.6);
		 LLparams.height = frameHeight3;	
		 LLparams.topMargin = 20*screenHeight/1280;	
		         
	     int iconsize3 = (screenWidth * 60 / 720);
	     View icon3 = findViewById(R.id.ivShare);
	     frameparams= (android.widget.FrameLayout.LayoutParams) icon3.getLayoutParams();
	     frameparams.height = iconsize3;
	     frameparams.width = iconsize3;
	     frameparams.leftMargin = iconsize3*30/60;	    	    
	    	     
	     TextView rateUsText = findViewById(R.id.tvShare);
	     rateUsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
	     frameparams = (android.widget.FrameLayout.LayoutParams) rateUsText.getLayoutParams();
	     frameparams.leftMargin = 120*screenWidth/720;
		 
	   //=========================share 
	     int frameWidth4 = ((screenWidth * 400)/720);
			 // frameWidth4 is 400/720 of the width, narrower than the other rows, and the height
			 // is a quarter of it, e.g. 600 x 150 at 1080 wide.
			 int frameHeight4 = ((frameWidth4 * 100)/400);		    
			 LLparams = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
			 LLparams.width = frameWidth4;
			 LLparams.height = frameHeight4;	
			 LLparams.topMargin = 20*screenHeight/1280;	
			 
	     int iconsize4 = (screenWidth * 60 / 720);
	     View icon4 = findViewById(R.id.ivmoreapp);
	     frameparams= (android.widget.FrameLayout.LayoutParams) icon4.getLayoutParams();
	     frameparams.height = iconsize4;
	     frameparams.width = iconsize4;
	     frameparams.leftMargin = iconsize4*30/60;	    	    
	    	     
	     TextView shareText = findViewById(R.id.tvmoreapp);
	     shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
	     frameparams = (android.widget.FrameLayout.LayoutParams) shareText.getLayoutParams();
	     frameparams.leftMargin = 120*screenWidth/720;
		   
	     //=========================setting 
	     int frameWidth5 = ((screenWidth * 520)/720);
			 int frameHeight5 = ((frameWidth5 * 100)/520);		    
			 LLparams = (LinearLayout.LayoutParams) settingButton.getLayoutParams();
			 LLparams.width = (int)(frameWidth5*0.6);
			 LLparams.height = frameHeight5;	
			 LLparams.topMargin = 20*screenHeight/1280;	
			 
	     int iconsize5 = (screenWidth * 60 / 720);
	     View icon5 = findViewById(R.id.ivsetting);
	     frameparams= (android.widget.FrameLayout.LayoutParams) icon5.getLayoutParams();
	     frameparams.height = iconsize5;
	     frameparams.width = iconsize5;
	     frameparams.leftMargin = iconsize5*30/60;	    	    
	    	     
	     TextView settingText = findViewById(R.id.tvsetting);
	     settingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(35));
	     frameparams = (android.widget.FrameLayout.LayoutParams) settingText.getLayoutParams();
	     frameparams.leftMargin = 120*screenWidth/720;

		 
		 //==================gopro
		 int frameWidth6 = ((screenWidth * 520)/720);
		 int frameHeight6 = ((frameWidth6 * 400)/400);	 	
		 LLparams = (LinearLayout.LayoutParams) goProButton.getLayoutParams();
		 LLparams.width = frameWidth6;
		 // The go-pro frame matches the main button: the full 520-unit width and a quarter of that
		 // width tall.
		 LLparams.height = ((frameHeight6 * 100)/400);
		 
		 TextView goproText = findViewById(R.id.tvgopro);
		 goproText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(50));
		 
	    
	    // The launch counter is read, incremented and committed synchronously on every onCreate,
	    // so the first launch stores 1. Activity recreation also runs onCreate, so it counts as a
	    // launch too.
	    preferences = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		openCount = preferences.getLong("num_of_times_app_opened", 0);
		isRated = preferences.getBoolean("is_rated", false);
		++openCount;			
		preferencesEditor.putLong("num_of_times_app_opened",openCount);
		preferencesEditor.commit();
		
		// hasNetwork is sampled once here. The rating dialog and the ad listener below use this
		// stored value, not the network state at the moment they run.
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);	
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); 
		hasNetwork = activeNetwork != null &&
		    activeNetwork.isConnected();


		// A fresh interstitial is put into the shared AdManager and starts loading immediately.
		// The listener that decides whether another ad is shown is attached at the end of
		// onCreate.
		adManager.interstitial = new com.google.android.gms.ads.InterstitialAd(this);
		adManager.interstitial.setAdUnitId(adUnitId);
		
		adRequest = new AdRequest.Builder().build();
		adManager.interstitial.loadAd(adRequest);
		
		Calendar calobj = Calendar.getInstance();
		
		// Day of the month (1-31). It is written through Preferencemanager only when it differs
		// from the stored value.
		int day = calobj.get(Calendar.DATE);
		
		int preferences_day = Preferencemanager.getSavedDay();
		
		if(preferences_day != day)
		{
			Preferencemanager.setSavedDay(day);
		}
		
		
		// The next 21:00:00, keeping the current milliseconds: today, or tomorrow once today's
		// has passed. AlarmManager fires then and every 86,400,000 ms after.
		Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent alarmIntent = new Intent(HomeScreen.this, AlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives a matching PendingIntent on each launch.
        // setRepeating then replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeScreen.this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		
		LinearLayout myadframelayout = findViewById(R.id.myadframe);
		
		
		// Each promo button is used inside its own try block. A view that findViewById cannot find
		// stays null, and only its own call fails and logs; the rest of onCreate still runs.
		Button btnnative1 = null;
        Button btnnative2 = null;
        ImageButton btninmobi1 = null;
        
        try {
           
            btnnative1 = findViewById(R.id.button1);
            btnnative2 = findViewById(R.id.button2);
            btninmobi1 = findViewById(R.id.button3);

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        
        // The promo frame is hidden when the promoted package is already installed.
        if (isPackageInstalled("com.devtota.videoeditor.songcutter")) {
			myadframelayout.setVisibility(View.GONE);
		}
        
        ScaleAnimation scale = null;
        try {
            // Pulses the second promo button between 95% and 110% around its centre, 500 ms in
            // each direction, reversing forever. setFillAfter keeps the last scale applied.
            scale = new ScaleAnimation(0.95f, 1.1f, 0.95f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(500);
            scale.setFillAfter(true);
            scale.setRepeatMode(Animation.REVERSE);
            scale.setRepeatCount(Animation.INFINITE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            btnnative2.startAnimation(scale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // All three promo buttons open the same store page through openVideoEditorInStore.
            btnnative1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openVideoEditorInStore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            btnnative2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	try {
                        openVideoEditorInStore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            btninmobi1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	try {
                        openVideoEditorInStore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		
		
        
		// The rating popup appears only while online, to users who have not rated, and only on
		// launches 2 through 9.
		if(hasNetwork && !isRated && openCount >= 2 && openCount <=9)		
		{
			//-----------------------------Rate us section------------//
			  try {
				// Single-element arrays let the anonymous listeners below write these values,
				// because captured locals must be final.
				final boolean[] isFirstTimeRated = {false};
				final float[] rating = {0};
				final Dialog dial = new Dialog(this);
				dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The dialog is untitled, centred, full-width and wrap-height, with a transparent
				// window background so the popup layout supplies its own frame.
				WindowManager.LayoutParams wmlp = dial.getWindow().getAttributes();
			    wmlp.gravity = Gravity.CENTER;		  
			    dial.getWindow().setAttributes(wmlp);	
			    dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));				 
			    dial.getWindow().setGravity(Gravity.CENTER);
			    dial.setCanceledOnTouchOutside(true);
			    dial.setContentView(R.layout.popup_rate);				
			    dial.setCancelable(true);
			    dial.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); 
		    	RatingBar ratebar = dial
	    				.findViewById(R.id.ratingBar);
	    		final FlatButton submit = dial
	    				.findViewById(R.id.button);
	    		
				  ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						
						@Override
						public void onRatingChanged(RatingBar ratingBar, float rating1, boolean fromUser) {
							 // Any nonzero rating marks the dialog as rated. A rating of 3 or less
							 // only relabels the button: 3 shows change_rating, while 3.5 shows
							 // submit.
							 if(rating1==0)
						     {
								 isFirstTimeRated[0] = false;				
						     }
						     else
						     {
							     isFirstTimeRated[0] = true;
						     }	
							
							rating [0] = rating1;
							
							if(rating1 <= 3)
								submit.setText(R.string.change_rating);
							else 
								submit.setText(R.string.submit);
						}
					});
		    		
		    		submit.setOnClickListener(new OnClickListener() 
		    		{	
		    			@Override
		    			public void onClick(View v) {
		    					 // Submitting with a nonzero rating opens the store and stores
		    					 // is_rated true, which stops both the popup and the repeating ad
		    					 // on later launches. With no rating it stores false and only
		    					 // closes the dialog.
		    					 if(isFirstTimeRated[0]==true)
								  {
								  		rateUs();
								  		
										 preferencesEditor.putBoolean("is_rated", true);
										 preferencesEditor.commit();
										 dial.cancel();
								  }
								  else
								  {
									  if(!hasNetwork) {
											finish();
									       }
									 
									  preferencesEditor.putBoolean("is_rated", false);
									  preferencesEditor.commit();
									  dial.cancel();
								  	
								  }
		    			}
		    		});
		    	  dial.show();  
			  }
			  catch (Exception e) {
				  e.printStackTrace();
			}
		}
		
		
		try 
		{
			// When the interstitial is closed, this shows the next one if it is already loaded,
			// but only for unrated users who are online and on their second or later launch.
			// showInterstitial then swaps this listener for one that only reloads.
			adManager.interstitial.setAdListener(new com.google.android.gms.ads.AdListener()
			{
				public void onAdClosed()
				{
					try
					{	
						if (!isRated && openCount >= 2 && hasNetwork) {
							showInterstitial();
						}
						
			      }
			      catch (Exception e)
			      {
			        e.printStackTrace();
			      }
				}
			});
		}
		catch (Exception e)
		{
		  e.printStackTrace();
		}
	}
	
	protected void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		super.onDestroy();
	}

	protected void onPause() {
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	protected void onResume() {
		if (this.adView != null) {
			this.adView.resume();
		}
		super.onResume();
		// Resets the shared AdManager counter each time this screen returns to the foreground.
		AdManager.adCounter =0;
	}
	
	/**
	 * Dispatches on the identity of the clicked view against the six frame fields. The promo
	 * buttons have their own listeners and never reach this method.
	 */
	public void onClick(View v) {
		if (v == rateUsButton) {
			rateUs();
		} else if (v == cutSongButton) {
			startActivity(new Intent(this, RingdroidSelectActivity.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		} else if (v == myCollectionButton) {
			startActivity(new Intent(this, Mycollection.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		} else if (v == shareButton) {
			// Shares plain text through the system chooser. The store link is built from this
			// app's own package name.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			String link ="Make ringtone and Cut any sound file using Ringtone Maker https://play.google.com/store/apps/details?id=" + getPackageName();
			i.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
			i.putExtra(Intent.EXTRA_TEXT, link);
			startActivity(Intent.createChooser(i, "Share via"));
		} else if (v == settingButton) {
			startActivity(new Intent(this, Setting.class));
		}
		else if(v==goProButton)
		{
			// Opens the pro package's store page, trying market: first and falling back to the web
			// URL when no activity handles it.
			try {
	    		  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenmevik.songcutter.musiceditorpro")));					    		
	    		  }
	    		  catch (ActivityNotFoundException e) {					    	    
	    			  startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.fenmevik.songcutter.musiceditorpro")));
	    		  }
		}

	}
	
	/**
	 * Opens this app's own store listing, trying the market: scheme first and falling back to the
	 * web page when no activity handles it. Used by both the rate-us button and the rating dialog.
	 */
	protected void rateUs()
	{
		  String package_name=getPackageName();
		  try {
			  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+package_name)));					    		
			  }
			  catch (ActivityNotFoundException e) {					    	    
				  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+package_name)));
			  }
	}

	
	
}
