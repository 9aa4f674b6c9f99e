/*
 * Shows audio files from the device's internal and external media stores in one searchable list,
 * and lets the user pick, edit, delete or share a file, set it as a default sound, or assign it to
 * a contact. onCreate builds a SimpleCursorAdapter with no cursor and starts two loaders.
 * onCreateLoader turns the extension list and an optional search text into a media-store query,
 * and onLoadFinished merges the two results once both have arrived. Row actions read the current
 * row of the adapter's cursor and build a media-store URI from the content-URI column that each
 * projection adds. A progress dialog keeps the list hidden until a runnable posted from onResume
 * reveals it, while interstitial ads and a rating popup go through the shared AdManager instance.
 */
package com.fenmevik.songcutter.musiceditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.ViewBinder;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import com.fenmevik.songcutter.musiceditor.mp4.AudioExtensions;
import com.fenmevik.songcutter.musiceditor.soundfile.SoundFileSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Mycollection extends ListActivity
		implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * The last entry is a quoted literal of the internal content URI. Each row therefore carries a
	 * constant column holding the store it came from, which still tells the two stores apart after
	 * the cursors are merged.
	 */
	private static final String[] INTERNAL_COLUMNS = new String[] {
			BaseColumns._ID, MediaStore.Audio.AudioColumns.DATA,
			MediaStore.Audio.AudioColumns.TITLE,
			MediaStore.Audio.AudioColumns.ARTIST,
			MediaStore.Audio.AudioColumns.ALBUM,
			MediaStore.Audio.AudioColumns.IS_RINGTONE,
			MediaStore.Audio.AudioColumns.IS_ALARM,
			MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
			MediaStore.Audio.AudioColumns.IS_MUSIC,
			"\""+MediaStore.Audio.Media.INTERNAL_CONTENT_URI+"\"" };

	/**
	 * Same projection as INTERNAL_COLUMNS except for the trailing literal, which names the
	 * external content URI.
	 */
	private static final String[] EXTERNAL_COLUMNS = new String[] {
			BaseColumns._ID, MediaStore.Audio.AudioColumns.DATA,
			MediaStore.Audio.AudioColumns.TITLE,
			MediaStore.Audio.AudioColumns.ARTIST,
			MediaStore.Audio.AudioColumns.ALBUM,
			MediaStore.Audio.AudioColumns.IS_RINGTONE,
			MediaStore.Audio.AudioColumns.IS_ALARM,
			MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
			MediaStore.Audio.AudioColumns.IS_MUSIC,
			"\""+MediaStore.Audio.Media.EXTERNAL_CONTENT_URI+"\"" };
	
	/**
	 * Holds the merged cursor once both loaders finish. Every row action, the context menu and the
	 * icon binder read the row the cursor is on.
	 */
	SimpleCursorAdapter adapter;
	/**
	 * Sampled once in onCreate. The ad code checks it later without testing the connection again.
	 */
	boolean hasNetwork;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	/**
	 * Static and shared. onPause and onDestroy remove all of its callbacks and messages, not only
	 * this screen's runnables.
	 */
	public static Handler handler = new Handler();
	SearchView searchView; 
	/**
	 * True only when the launching intent's action is ACTION_GET_CONTENT. It is forwarded to the
	 * edit screen as an extra.
	 */
	private boolean wasGetContentIntent;
	/**
	 * Each stays null until its loader delivers. refreshListView resets both to null so the
	 * adapter is not given one new result and one old one.
	 */
	Cursor internalCursor;
	Cursor externalCursor;

    private AdView adView;

	// The projection carries the content URI as a (quoted) column name.
	private static int findAudioColumnIndex(Cursor cursor) {
		// Tries the internal URI first, then the external one, each in unquoted and then quoted
		// form, and returns the first column found or -1. The names come from the projection the
		// current row was queried with, so the match points at that row's own store.
		List<String> candidateUris = Arrays.asList(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString());

		for (String contentUri : candidateUris) {
			int uriColumn = cursor.getColumnIndex(contentUri);

			if (uriColumn >= 0) {
				return uriColumn;
			}
			int quotedColumn = cursor.getColumnIndex("\""+contentUri+"\"");
			if (quotedColumn>=0) {
				return quotedColumn;
			}
		}

		return -1;
	}

	private Uri getSelectedUri() {
		Cursor cursor = adapter.getCursor();
		int audioColumn = findAudioColumnIndex(cursor);

		if (audioColumn == -1) {
			return null;
		}

		String baseUri = cursor.getString(audioColumn);
		String ringId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

		return Uri.parse(baseUri + "/" + ringId);
	}

	/**
	 * The flags are checked in the order ringtone, alarm, notification, music, and the first match
	 * wins. A row with none of them gets no background colour. An unsupported extension then
	 * overrides only the row colour, not the icon.
	 */
	private void setSoundIconFromCursor(ImageView view, Cursor cursor) {
		if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
			view.setBackgroundResource(R.drawable.type_ringtone);
			((View) view.getParent()).setBackgroundColor(
					getResources().getColor(R.color.type_bkgnd_ringtone));
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
			view.setBackgroundResource(R.drawable.type_alarm);
			((View) view.getParent()).setBackgroundColor(
					getResources().getColor(R.color.type_bkgnd_alarm));
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
			view.setBackgroundResource(R.drawable.type_notification);
			((View) view.getParent()).setBackgroundColor(
					getResources().getColor(R.color.type_bkgnd_notification));
		} else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
			view.setBackgroundResource(R.drawable.type_music);
			((View) view.getParent()).setBackgroundColor(
					getResources().getColor(R.color.type_bkgnd_music));
		} else {
			((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);
		}

		String filename = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		if (!SoundFileSupport.isFilenameSupported(filename)) {
			((View) view.getParent()).setBackgroundColor(
					getResources().getColor(R.color.type_bkgnd_unsupported));
		}
	}

	/**
	 * The dialog cannot be dismissed without its button, and that button finishes the activity.
	 * Every error shown through here ends the screen.
	 */
	private void showErrorDialog(CharSequence message) {
		new AlertDialog.Builder(this)
		.setTitle(getResources().getText(R.string.alert_title_failure))
		.setMessage(message)
		.setPositiveButton(
				R.string.alert_ok_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {
						finish();
					}
				})
				.setCancelable(false)
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reporting is started before any other setup, so failures later in onCreate are
		// recorded.
		io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
		adManager.analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);
		final Intent intent = getIntent();
		// getAction can return null, so it is checked before equals is called.
		wasGetContentIntent = intent.getAction() != null
				&& intent.getAction().equals(Intent.ACTION_GET_CONTENT);

		setContentView(R.layout.media_select_mycollection);
		final ListView listView = findViewById(android.R.id.list);  
		listView.setVisibility(View.INVISIBLE);  
		// Not cancelable by an outside tap. It is only dismissed by the delayed runnable below, or
		// when this screen is destroyed.
		progress = new ProgressDialog(this);
		progress.setTitle("Please Wait");
		progress.setMessage("Loading collection...");
		progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
		progress.show();
		// The handler is static and may have been set to null elsewhere. It is recreated here so
		// that the posts below have a target.
		if ( handler == null ) {     
			handler = new Handler();   
		}
		mRunnable = new Runnable() {  
			public void run() {	
                // The isShowing check means only the first run reveals the list. Later runs after
                // a resume find the dialog gone and do nothing.
                if (progress != null && progress.isShowing()) {
                	progress.dismiss();
                	listView.setVisibility(View.VISIBLE);

                }
                }  
            };  
        // The list stays invisible until this runs. onResume posts it 1000 ms ahead and onPause
        // clears the handler, so the list appears a second after the screen is in front.
		invalidateOptionsMenu();

		ScaleAnimation scaleAnim = null;

		LinearLayout video_btn_lay_outs = findViewById(R.id.myadframe);
		Button play_btn_1 = null;
		Button play_btn_2 = null;
		ImageButton play_btn_3 = null;
		
		// findViewById returns null instead of throwing when a view is absent. Each later use of
		// these buttons sits in its own try, so a missing button only logs a stack trace.
		try{
			 play_btn_1 = findViewById(R.id.button1);
			 play_btn_2 = findViewById(R.id.button2);
			 play_btn_3 = findViewById(R.id.button3);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The promotional frame is hidden when the named package is already installed. The same
		// check gates the delayed interstitial below.
		if(isPackageInstalled("com.devtota.videoeditor.songcutter")){
			video_btn_lay_outs.setVisibility(View.GONE);
		}
		try{
			// Scales between 95% and 110% around the view's centre. Each half-cycle lasts 500 ms
			// and repeats forever in reverse.
			scaleAnim = new ScaleAnimation(.95f, 1.1f, .95f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnim.setDuration(500);
			scaleAnim.setFillAfter(true);
			scaleAnim.setRepeatMode(ScaleAnimation.REVERSE);
			scaleAnim.setRepeatCount(ScaleAnimation.INFINITE);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			play_btn_2.startAnimation(scaleAnim);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			play_btn_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Apps+ps"));
						startActivity(intent);

					} catch (Exception e) {
						
						e.printStackTrace();
					}

				}
			});
			}catch(Exception e){
				e.printStackTrace();
			}
		try{
			play_btn_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openVideoEditorInStore();
				}
			});
			}catch(Exception e){
				e.printStackTrace();
			}
		try{
			play_btn_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Apps+ps"));
						startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			}catch(Exception e){
				e.printStackTrace();
			}
		// The open count and rated flag are read here. onResume compares timesAppOpened against 18
		// to decide on the rating popup.
		preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);  
		preferencesEditor = preferences.edit();  
		timesAppOpened = preferences.getLong("num_of_times_app_opened", 0);  
		isRated = preferences.getBoolean("is_rated", false);
		preferencesEditor.putLong("num_of_times_app_opened", timesAppOpened);
		preferencesEditor.commit();
		hasNetwork  = isNetworkAvailable();

		adView = findViewById(R.id.adView);
		// A new interstitial is created for each onCreate. requestAd loads it, and the delayed
		// runnable and maybeShowAd show it only once isLoaded reports true.
		adManager.interstitial = new com.google.android.gms.ads.InterstitialAd(this);
		adManager.interstitial.setAdUnitId(AD_UNIT_ID);
		adView.setVisibility(View.GONE);
		if(!hasNetwork){
			adView.setVisibility(View.GONE);
		}
		// The list is built only when storage is mounted read-write. A read-only state, a shared
		// state or any other state goes to showErrorDialog, which finishes the screen.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			showErrorDialog(getResources().getText(R.string.sdcard_readonly));
		} else if (state.equals(Environment.MEDIA_SHARED)) {
			showErrorDialog(getResources().getText(R.string.sdcard_shared));
		} else if (!state.equals(Environment.MEDIA_MOUNTED)) {
			showErrorDialog(getResources().getText(R.string.no_sdcard));
		} else {
			
			try {
				// Starts without a cursor; onLoadFinished supplies the merged one. The row icon is
				// drawn by the view binder set below rather than by plain text binding.
				adapter = new SimpleCursorAdapter(this,
						R.layout.media_select_row_mycollection, null,
						new String[] {
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media._ID},
						new int[] {
						R.id.row_artist,
						R.id.row_album,
						R.id.row_title,
						R.id.row_icon},
						0
						);ListView l1 = findViewById(android.R.id.list);
				l1.setAdapter(adapter);
				// Lets focusable views inside a row take focus instead of only the row itself.
				getListView().setItemsCanFocus(true);
				getListView().setOnItemClickListener(
						new OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									final View view,
									int position, long id) {
								// Passes the clicked item straight through onActivityResult, which
								// stores it as this activity's result. The item is the adapter's
								// cursor moved to that row; the Intent's data is its media-store URI.
								parent.getItemAtPosition(position);
								onActivityResult(FILE_CUTTER_ACTIVITY_CODE, RESULT_OK, new Intent().setData(getSelectedUri()));
							}
						});
				internalCursor = null;
				externalCursor = null;
				// The first load passes null arguments, so it runs unfiltered. Both loader ids
				// must report before onLoadFinished fills the list.
				getLoaderManager().initLoader(INTERNAL_COLLECTION_ID, null, this);
				getLoaderManager().initLoader(EXTERNAL_COLLECTION_ID, null, this);


			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
			invalidateOptionsMenu();
			// Runs 800 ms after onCreate, unless onPause removes it first. It shows the
			// interstitial only if the package is absent, a network was seen at start and an ad is
			// loaded, then asks for the next ad. The listener is attached whenever the
			// interstitial exists.
			Runnable mRunnable2 = new Runnable() {  
				public void run() {	
					if(!isPackageInstalled("com.devtota.videoeditor.songcutter")){
						if(hasNetwork){
							if(adManager.interstitial!=null ){
								if(adManager.interstitial.isLoaded()){
									adManager.interstitial.show();
                                        requestAd();
								}
								adManager.interstitial.setAdListener(new InterstitialAdListener(Mycollection.this));
							}
						}

					
					}
				}
			};
			handler.postDelayed(mRunnable2, 800) ;  
			try{
				// Only the icon view is handled here. Returning false for the other views lets the
				// adapter bind their text as usual.
				adapter.setViewBinder(new ViewBinder() {
					@Override
					public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
						if (view.getId() == R.id.row_icon) {
							setSoundIconFromCursor((ImageView) view, cursor);
							return true;
						}
						return false;
					}
				});
			}catch(Exception e){
				
			}
			// Long-pressing a row opens the menu built in onCreateContextMenu.
			registerForContextMenu(getListView());

		} 
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The header is the title from the adapter cursor's current row, the same row the chosen
		// action will use.
		Cursor c = adapter.getCursor();

		menu.setHeaderTitle(c.getString(
				c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));

		// Group 0 holds the file actions: edit, delete and share. Group 1 holds default-sound,
		// contact and email entries.
		menu.add(0, CONTEXT_MENU_EDIT, 0, R.string.context_menu_edit);
		menu.add(0, CONTEXT_MENU_DELETE, 0, R.string.context_menu_delete);
		menu.add(0, CONTEXT_MENU_SHARE, 0, R.string.context_menu_share);
		menu.add(1, CONTEXT_MENU_DEFAULT_ALARM, 0, R.string.context_menu_default_alarm);
		menu.add(1, CONTEXT_MENU_DEFAULT_NOTIFICATION, 0, R.string.context_menu_default_notification);
		menu.add(1, CONTEXT_MENU_DEFAULT_RINGTONE, 0, R.string.context_menu_default_ringtone);
		menu.add(1, CONTEXT_MENU_SETTO, 0, R.string.context_menu_contact);
		menu.add(1, CONTEXT_MENU_EMAIL, 0, R.string.context_menu_email);
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each case logs an event under logTag and then acts on the adapter cursor's current row.
		// Any item id not listed falls through to the superclass.
		switch (item.getItemId()) {
		case CONTEXT_MENU_SETTO:
			adManager.logEvent(logTag, "setAsContact");
			return openContactChooser();
		case CONTEXT_MENU_EDIT: {
			adManager.logEvent(logTag, "edit");

			Cursor c = adapter.getCursor();
			String filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			try {
				// The file path becomes the intent data, and the class name targets the edit
				// screen explicitly. Its result comes back through onActivityResult under
				// FILE_CUTTER_ACTIVITY_CODE. A failed launch is ignored and the case still returns
				// true.
				Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(filePath));
				intent.putExtra("was_get_content_intent", wasGetContentIntent);
				intent.setClassName("com.fenmevik.songcutter.musiceditor", 
				"com.fenmevik.songcutter.musiceditor.RingdroidEditActivity");
				startActivityForResult(intent, FILE_CUTTER_ACTIVITY_CODE);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			} catch (Exception e) {
			}
			return true;
		}

		case CONTEXT_MENU_DELETE: {
			adManager.logEvent(logTag, "delete");

			Cursor c = adapter.getCursor();
			CharSequence artist = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			CharSequence message;
			// The message depends on whether the row's artist equals the app's own artist-name
			// string. The title uses the same flag order as the row icon: ringtone, alarm,
			// notification, music, then plain audio.
			if (artist.equals(getResources().getText(R.string.artist_name))) {
				message = getResources().getText(R.string.confirm_delete_ringdroid);
			} else {
				message = getResources().getText(R.string.confirm_delete_non_ringdroid);
			}
			CharSequence title;
			if (c.getInt(
					c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
				title = getResources().getText(R.string.delete_ringtone);                
			} else if (c.getInt(
					c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
				title = getResources().getText(R.string.delete_alarm);                
			} else if (c.getInt(
					c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
				title = getResources().getText(R.string.delete_notification);                
			} else if (c.getInt(
					c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
				title = getResources().getText(R.string.delete_music);
			} else {
				title = getResources().getText(R.string.delete_audio);                
			}

			// Confirming hands off to ConfirmDeleteListener and cancelling to
			// CancelDeleteListener. Both are given this activity, and the dialog can be dismissed
			// with back.
			new AlertDialog.Builder(Mycollection.this)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(
					R.string.delete_ok_button,
					new ConfirmDeleteListener(Mycollection.this))
					.setNegativeButton(
							R.string.delete_cancel_button,
							new CancelDeleteListener(Mycollection.this))
							.setCancelable(true)
							.show();
			return true;
		}
		case CONTEXT_MENU_SHARE: {
			adManager.logEvent(logTag, "share");

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("audio/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, getSelectedUri());
			startActivity(Intent.createChooser(shareIntent, "Share via"));
			return true;
		}
		case CONTEXT_MENU_DEFAULT_ALARM: {
			adManager.logEvent(logTag, "alarm");
			RingtoneManager.setActualDefaultRingtoneUri(
					Mycollection.this,
					RingtoneManager.TYPE_ALARM,
					getSelectedUri());

			Toast.makeText(
					Mycollection.this,
					R.string.default_alarm_success_message,
					Toast.LENGTH_SHORT).show();

			return true;
		}
		case CONTEXT_MENU_DEFAULT_NOTIFICATION: {
			adManager.logEvent(logTag, "nnotification");

			RingtoneManager.setActualDefaultRingtoneUri(
					Mycollection.this,
					RingtoneManager.TYPE_NOTIFICATION,
					getSelectedUri());

			Toast.makeText(
					Mycollection.this,
					R.string.default_notification_success_message,
					Toast.LENGTH_SHORT).show();
			// Only the notification and ringtone cases try to show an ad after setting the
			// default.
			maybeShowAd();

			return true;
		}
		case CONTEXT_MENU_DEFAULT_RINGTONE: {
			adManager.logEvent(logTag, "defaut_ringtone");

			RingtoneManager.setActualDefaultRingtoneUri(
					Mycollection.this,
					RingtoneManager.TYPE_RINGTONE,
					getSelectedUri());

			Toast.makeText(
					Mycollection.this,
					R.string.default_ringtone_success_message,
					Toast.LENGTH_SHORT).show();
			maybeShowAd();

			return true;
		}
		case CONTEXT_MENU_EMAIL: {
			adManager.logEvent(logTag, "email");

			Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);              
			emailIntent.setData(Uri.parse("mailto:feedback@mailhost.example"));
			startActivity(emailIntent);

			return true;
		}


		default:
			return super.onContextItemSelected(item);
		}
	}
	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
	 * only signal used for "not installed".
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * interstitial must already exist, which onCreate ensures. A loaded ad is shown and the next
	 * one requested. The listener is reattached whether or not an ad was shown. Nothing happens
	 * while hasNetwork is false.
	 */
	private void maybeShowAd() {
		if (hasNetwork) {
				if (adManager.interstitial.isLoaded()) {
		                 adManager.interstitial.show();

			        requestAd();
				}
			        adManager.interstitial.setAdListener(new InterstitialAdListener(this));
		}
	}

	/**
	 * Tries the store app's market URI first. If no app handles it, ActivityNotFoundException
	 * falls back to the web address. The flags open the store as a separate task that is not kept
	 * in history.
	 */
	private void openVideoEditorInStore() {
		Uri uri = Uri.parse("market://details?id=com.devtota.videoeditor.songcutter");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.devtota.videoeditor.songcutter")));
		}
	}

	/**
	 * Passes the current search text as "filter" to both loaders. searchView must already be set
	 * by onCreateOptionsMenu. Clearing both cursors makes onLoadFinished wait for both new results
	 * before swapping.
	 */
	void refreshListView() {
		internalCursor = null;
		externalCursor = null;
		Bundle args = new Bundle();
		args.putString("filter", searchView.getQuery().toString());
		getLoaderManager().restartLoader(INTERNAL_COLLECTION_ID, args, this);
		getLoaderManager().restartLoader(EXTERNAL_COLLECTION_ID, args, this);
	}

	/**
	 * Opens the contact screen with the selected row's media URI as data. It returns true even
	 * when the launch throws, so the menu always treats the item as handled.
	 */
	private boolean openContactChooser() {
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT, getSelectedUri());
			intent.setClassName("com.fenmevik.songcutter.musiceditor", "com.fenmevik.songcutter.musiceditor.ContactActivity");
			startActivityForResult(intent, CONTACT_ACTIVITY_CODE);
			overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Loads a fresh ad into the shared interstitial; it becomes showable once isLoaded reports
	 * true.
	 */
	final void requestAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		adManager.interstitial.loadAd(adRequest);
	}

	/**
	 * Deletes the file and then the media-store row built as URI column plus "/" plus _ID. A
	 * failed file delete shows the error dialog, but the row delete below still runs. A missing
	 * URI column skips both deletes.
	 */
	void onDelete() {
		Cursor c = adapter.getCursor();
		String filename = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		int uriIndex = findAudioColumnIndex(c);
		if (uriIndex == -1) {
			showErrorDialog(getResources().getText(R.string.delete_failed));
		} else {
			if (!new File(filename).delete()) {
				showErrorDialog(getResources().getText(R.string.delete_failed));
			}
			String itemUri = c.getString(uriIndex) + "/"
					+ c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			getContentResolver().delete(Uri.parse(itemUri), null, null);
		}
	}

	String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Uri uri;
		String[] projection;

		// Only the two collection ids get a query; any other id returns no loader.
		switch (id) {
		case INTERNAL_COLLECTION_ID:
			uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			projection = INTERNAL_COLUMNS;
			break;

		case EXTERNAL_COLLECTION_ID:
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			projection = EXTERNAL_COLUMNS;
			break;

		default:
			return null;
		}

		// Builds ((_DATA LIKE ?) OR ... eight times) AND (_DATA NOT LIKE ?). The first pass sees a
		// length of 1, just the opening bracket, so it adds no OR. Each extension becomes a
		// pattern such as %.mp3. The extension array must hold at least eight entries, or indexing
		// fails.
		final String ALLOWED_FILE_EXTENSIONS[] = AudioExtensions.getSupportedExtensions();
		StringBuilder where = new StringBuilder();
		List<String> params = new ArrayList<String>();

		where.append("(");
		// Only the first eight supported extensions are matched.
		for (int i = 0; i < 8; ++i) {
			params.add("%." + ALLOWED_FILE_EXTENSIONS[i]);
			if (where.length() > 1) {
				where.append(" OR ");
			}
			where.append("(").append("_DATA").append(" LIKE ?)");
		}
		where.append(")");
		where.insert(0, "(").append(")");
		where.append(" AND ").append("(").append("_DATA").append(" NOT LIKE ?)");
		// The ninth argument excludes paths containing the scratch folder, so its files never
		// appear in the list.
		params.add("%espeak-data/scratch%");

		// A null bundle or an empty filter leaves the query unfiltered. With the filter love, the
		// clause becomes ( ...extensions... AND ((TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE
		// ?))), and %love% is added three times, giving 12 arguments for 12 placeholders.
		String filter = bundle == null ? null : bundle.getString("filter");
		if (!(filter == null || filter.length() <= 0)) {
			String filter_param = "%" + filter + "%";
			where.insert(0, "(").append(" AND (");
			where.append("(").append("TITLE").append(" LIKE ?)");
			where.append(" OR ");
			where.append("(").append("ARTIST").append(" LIKE ?)");
			where.append(" OR ");
			where.append("(").append("ALBUM").append(" LIKE ?)");
			where.append("))");
			params.add(filter_param);
			params.add(filter_param);
			params.add(filter_param);
		}

		return new CursorLoader(this, uri, projection, where.toString(), params.toArray(new String[params.size()]), MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Results can arrive in either order. The first one only fills its field, and the second
		// triggers the merge.
		switch (loader.getId()) {
		case INTERNAL_COLLECTION_ID:
			internalCursor = data;
			break;

		case EXTERNAL_COLLECTION_ID:
			externalCursor = data;
			break;

		default:
			return;
		}

		if (internalCursor != null && externalCursor != null) {
			// Internal rows come first, followed by external rows. swapCursor replaces the
			// adapter's cursor without closing the old one.
			MergeCursor mergeCursor = new MergeCursor(new Cursor[] { internalCursor, externalCursor });
			adapter.swapCursor(mergeCursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A reset of either loader empties the whole list, not just that loader's half.
		adapter.swapCursor(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		// Only an OK result from the edit screen, or a row tap that calls this directly, becomes
		// this screen's result. Contact results are ignored.
		if (requestCode == FILE_CUTTER_ACTIVITY_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, dataIntent);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly, returning whatever result onActivityResult last set.
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem rateUs = menu.findItem(R.id.action_rateUs);
		rateUs.setVisible(true);

		MenuItem moreapp = menu.findItem(R.id.moreapp);
		moreapp.setVisible(true);

		MenuItem showOnlyAudio = menu.findItem(R.id.action_show_all_audio);
		showOnlyAudio.setVisible(true);

		MenuItem GoProVersion =menu.findItem(R.id.action_application);
		GoProVersion.setVisible(true);

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_options_mycollection, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search_filter);
		// Stored for refreshListView, which reads its query text. Query events go to
		// SearchQueryListener.
		searchView = (SearchView) searchItem.getActionView();
		if (searchView != null) {
			searchView.setOnQueryTextListener(new SearchQueryListener(Mycollection.this));
		}
		
		return true;
	}
	private void rateUs() {
		// Same store-then-web fallback as openVideoEditorInStore, pointed at this app's own
		// package.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_rateUs:
			rateUs();
			return true;
		case R.id.action_application : {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			String shareBody = "Make ringtone and Cut any Song using Song Cutter https://play.google.com/store/apps/details?id=" + getPackageName();
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sendIntent, "Share via"));
			return true;
		}
		case R.id.moreapp : {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Apps+ps"));
			startActivity(intent);
			return true;
		}
		// Unhandled ids return false, so other handlers may process them.
		default: return false;
		}
	}
	@Override
	protected void onResume() {
		try {
			// Shown only when the flag equals 1, a network is connected right now, and the stored
			// open count is below 18. Showing it clears the flag, as the song list does.
			if (AdManager.showRatePopup == 1 && isNetworkAvailable()
					&& timesAppOpened < 18) {
				AdManager.showRatePopup = 0;

				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

				wmlp.gravity = Gravity.CENTER;
				dialog.getWindow().setAttributes(wmlp);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().setGravity(Gravity.CENTER);

				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.popup_rate);

				dialog.setCancelable(true);
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);

				final FlatButton rateBtn = dialog.findViewById(R.id.button);
				// One-element arrays let the anonymous listeners below change values that are
				// shared with each other.
				final boolean[] isUserRate = {false};
				final float[] rateValue = {0f};
				ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar, float rateVal,
							boolean b) {
						// For example, 3.5 stars sets the flag and shows OK, while 1.0 star clears
						// it and shows RATE. At 0 the flag keeps its old value and the text
						// becomes OK.
						if (rateVal >=1)

							isUserRate [0] = true;
						rateValue[0] = rateVal;
						rateBtn.setText("OK");
						if(rateVal == 1.0f) {
							rateBtn.setText("RATE");
							isUserRate[0] = false;

						}
					}


				});
				rateBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only a rating that left the flag set opens the store. Every tap closes
						// the dialog.
						if (isUserRate[0]) {
							rateUs();
						}

						dialog.dismiss();

					}
				});

				dialog.show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try{
			super.onResume();
		}catch(Exception e){

		}
		// Removing before posting keeps one pending reveal, even when onResume runs again before
		// the second has passed.
		handler.removeCallbacks(mRunnable);
		handler.postDelayed(mRunnable, 1000);
	}
	/**
	 * Returns false when there is no active network or it is not connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the shared handler drops the pending list reveal and, if still queued, the
		// delayed interstitial. Leaving within the delay therefore skips both.
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		// Called on destroy so the progress dialog does not outlive the activity's window.
		progress.dismiss();
	}

    final String logTag = "SelectActivity";

    /**
     * Shared instance; it holds the interstitial and analytics objects that this screen fills in.
     */
    AdManager adManager = AdManager.getInstance();

    /**
     * Each menu id must be unique, because onContextItemSelected switches on them.
     */
    private static final int CONTACT_ACTIVITY_CODE = 2;
    private static final int CONTEXT_MENU_EDIT = 4;
    private static final int CONTEXT_MENU_DELETE = 5;
    private static final int CONTEXT_MENU_SHARE = 8;
    private static final int CONTEXT_MENU_DEFAULT_ALARM = 9;
    private static final int CONTEXT_MENU_DEFAULT_RINGTONE = 10;
    private static final int CONTEXT_MENU_DEFAULT_NOTIFICATION = 11;
    private static final int CONTEXT_MENU_SETTO = 7;
    private static final int CONTEXT_MENU_EMAIL = 12;

    /**
     * Used both when launching the edit screen and when tapping a row, and checked in
     * onActivityResult.
     */
    private static final int FILE_CUTTER_ACTIVITY_CODE = 1;

    long timesAppOpened = 0;
    ProgressDialog progress;
    Runnable mRunnable;
    boolean isRated = false;

    private final String appName = "Song Cutter";

    /**
     * Loader ids that onCreateLoader and onLoadFinished switch on to tell the two stores apart.
     */
    private static final int INTERNAL_COLLECTION_ID = 0;
    private static final int EXTERNAL_COLLECTION_ID = 1;
}
