/*
 * Lists audio files from the device's internal and external media stores in one searchable list.
 * From that list the user can open a file in the editor, delete it, share it, or set it as the
 * default ringtone, alarm or notification or for a contact. Two loaders (ids 0 and 1) each query
 * one store with the same selection. onLoadFinished keeps both cursors and shows a MergeCursor
 * only once both have arrived, and reloadCursors nulls them and restarts both loaders when the
 * search text or the show-all choice changes. Row actions read the adapter's cursor at its current
 * position and build a content URI from the literal URI column that each projection carries.
 * Alongside this, the activity shows a rating popup, loads and shows a shared interstitial ad, and
 * opens store pages.
 */
package com.fenmevik.songcutter.musiceditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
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
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenmevik.songcutter.musiceditor.mp4.AudioExtensions;
import com.fenmevik.songcutter.musiceditor.soundfile.SoundFileSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RingdroidSelectActivity extends ListActivity
        implements LoaderManager.LoaderCallbacks {

    // Request codes and context menu item ids
    private static final int ACTIVITY_REQUEST_CODE_EDIT_AUDIO = 1;
    /**
     * Request code for the contact screen; onActivityResult reacts only to the edit request code,
     * so results from this request are ignored.
     */
    private static final int ACTIVITY_REQUEST_CODE_CONTACT_PICKER = 2;
    /**
     * Context menu item ids from here down; each value must stay distinct, because
     * onContextItemSelected dispatches on them in a single switch.
     */
    private static final int EDIT = 4;
    private static final int DELETE = 5;
    private static final int CONTACT = 7;
    private static final int share = 8;
    private static final int ALARM = 9;
    private static final int RINGTONE = 10;
    private static final int NOTIFICATION = 11;
    private static final int email = 12;

    /**
     * Static, so one handler is shared by every instance of this activity; onPause and onDestroy
     * clear all of its pending callbacks at once.
     */
    static public Handler handler = new Handler();
    /**
     * Launch counter read from preferences in onCreate; onResume shows the rating popup only while
     * this is below 18.
     */
    long timesOpened = 0;
    boolean isRated = false;
    /**
     * Internal-store columns; the last entry is a quoted literal of the store's content URI, so
     * each row carries the URI it came from, which getSelectedUri and deleteSelectedFile rely on.
     */
    private static final String[] internalProjection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"",
    };
    /**
     * Identical to the internal projection except for the trailing literal, which names the
     * external store's URI, letting rows from the two stores be told apart after merging.
     */
    private static final String[] externalProjection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"",
    };

    /**
     * Finds the column holding a row's source URI, trying the internal URI before the external
     * one, each first as a bare name and then wrapped in quotes. The quoted form matches the
     * literal written in the projections. Returns -1 if neither name is present, and callers treat
     * that as failure.
     */
    private static int getUriColumnIndex(Cursor cursor) {
        List<String> contentUrisToCheck = Arrays.asList(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString());
        // With a MergeCursor, the columns seen are those of the store under the current row, so
        // only one of the two names normally matches.
        for (String url : contentUrisToCheck) {
            int index = cursor.getColumnIndex(url);
            if (index >= 0) return index;

            index = cursor.getColumnIndex("\"" + url + "\"");
            if (index >= 0) return index;
        }
        return -1;
    }


    /**
     * True when the activity was started with ACTION_GET_CONTENT; forwarded to the editor as the
     * "was_get_content_intent" extra.
     */
    private boolean fromGetContent;
    /**
     * When true, the loaders match every file path instead of only the supported extensions; set
     * once from the options menu and never reset after onCreate.
     */
    private boolean showAllAudio;
    SimpleCursorAdapter mAdapter;
    /**
     * Search box from the options menu; reloadCursors reads its query, so it must be set before a
     * reload runs.
     */
    private SearchView mFilter;
    /**
     * Latest cursor from loader 0 (internal store); null while that loader's result is pending.
     */
    private Cursor mInternalCursor;
    /**
     * Latest cursor from loader 1 (external store); null while pending.
     */
    private Cursor mExternalCursor;
    private AdView mAdView;
    /**
     * Singleton shared with other screens; holds the interstitial ad and the analytics instance
     * set in onCreate.
     */
    AdManager adHelper = AdManager.getInstance();
    boolean hasNetwork;
    /**
     * Ad unit id assigned to the interstitial in onCreate.
     */
    String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    final String tag = "SelectActivity";

    @Override
    protected void onResume() {
        try {
            // The popup needs a static flag raised elsewhere, a network connection and fewer than
            // 18 recorded launches; the flag is cleared at once so the popup appears only once per
            // raising.
            if (AdManager.showRatePopup == 1 && isNetworkAvailable() && timesOpened < 18) {
                AdManager.showRatePopup = 0;
                final Dialog popupDialog = new Dialog(this);
                popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams localLayoutParams = popupDialog.getWindow().getAttributes();
                localLayoutParams.gravity = Gravity.CENTER;
                popupDialog.getWindow().setAttributes(localLayoutParams);

                popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupDialog.getWindow().setGravity(Gravity.CENTER);
                popupDialog.setCanceledOnTouchOutside(true);
                popupDialog.setContentView(R.layout.popup_rate);

                popupDialog.setCancelable(true);
                popupDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                final RatingBar ratingBar = popupDialog.findViewById(R.id.ratingBar);
                final FlatButton rateButton = popupDialog.findViewById(R.id.button);

                // One-element arrays let the listener objects share and change these values;
                // isClicked is handed to both the rating and the button listener.
                final boolean[] isClicked = {false};
                final float[] rate_no = {0};
                ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, rateButton, rate_no, isClicked));
                rateButton.setOnClickListener(new RateButtonClickListener(this, isClicked, popupDialog));
                popupDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onResume runs after the popup setup, and any exception it throws is swallowed.
        try {
            super.onResume();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every pending post on the shared static handler, including posts made by other
        // instances.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        adHelper.analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);
        Intent intent = getIntent();

        // An intent with no action counts as not coming from a GET_CONTENT request.
        if (intent.getAction() != null) {
            fromGetContent = intent.getAction().equals(
                    Intent.ACTION_GET_CONTENT);

        } else {
            fromGetContent = false;
        }
        setContentView(R.layout.media_select);
        final LinearLayout ad_banner_frame = findViewById(R.id.myadframe);


        // The buttons start null so that, if a lookup fails, each later use throws inside its own
        // try block and is logged instead of stopping onCreate.
        Button button1 = null;
        Button button2 = null;
        ImageButton button3 = null;
        try {
            button1 = findViewById(R.id.button1);
            button2 = findViewById(R.id.button2);
            button3 = findViewById(R.id.button3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The banner frame is hidden whenever this other package is installed on the device.
        if (isPackageInstalled("com.example.videoeditor.songcutter")) {
            ad_banner_frame.setVisibility(View.GONE);
        }
        ScaleAnimation animation2 = null;
        try {
            // Pulses the second button from 95% to 110% of its size around its centre, every 500
            // ms, reversing without end.
            animation2 = new ScaleAnimation(0.95f, 1.1f, 0.95f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            animation2.setDuration(500);
            animation2.setFillAfter(true);
            animation2.setRepeatMode(Animation.REVERSE);
            animation2.setRepeatCount(Animation.INFINITE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            button2.startAnimation(animation2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            button1.setOnClickListener(new EditClickListener(this));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            button2.setOnClickListener(new ShowAllClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            button3.setOnClickListener(new InfoClickListener(this));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The counter is read and written back unchanged here; isRated is read but not used
        // further in this class.
        preferences = this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        timesOpened = preferences.getLong("num_of_times_app_opened", 0);
        isRated = preferences.getBoolean("is_rated", false);
        preferencesEditor.putLong("num_of_times_app_opened", timesOpened);
        preferencesEditor.commit();
        hasNetwork = isNetworkAvailable();

        mAdView = findViewById(R.id.adView);
        // Each onCreate replaces the shared interstitial with a new one bound to this activity.
        adHelper.interstitial = new InterstitialAd(this);
        adHelper.interstitial.setAdUnitId(adUnitId);

        mAdView.setVisibility(View.GONE);
        // An ad request is made only when there is a connection and no ad is loaded yet;
        // hasNetwork is fixed at this moment and later reused by showInterstitialAd.
        if (hasNetwork) {
            if (!adHelper.interstitial
                    .isLoaded()) {
                AdRequest request = new AdRequest.Builder().build();
                adHelper.interstitial.loadAd(request);

                adHelper.interstitial.setAdListener(new AdLoadListener(this));
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }


        showAllAudio = false;

        // Only a fully mounted external storage reaches the list setup; read-only, shared or any
        // other state shows an error dialog and leaves mAdapter null.
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            showErrorDialog(getResources().getText(R.string.sdcard_readonly));
        } else if (status.equals(Environment.MEDIA_SHARED)) {
            showErrorDialog(getResources().getText(R.string.sdcard_shared));
        } else if (!status.equals(Environment.MEDIA_MOUNTED)) {
            showErrorDialog(getResources().getText(R.string.no_sdcard));
        } else {
            try {
                // The adapter starts with no cursor; onLoadFinished later swaps in the merged
                // internal and external results.
                mAdapter = new SimpleCursorAdapter(
                        RingdroidSelectActivity.this,
                        R.layout.media_select_row, null,
                        new String[]{MediaStore.Audio.Media.ARTIST,
                                MediaStore.Audio.Media.ALBUM,
                                MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media._ID},
                        new int[]{R.id.row_artist, R.id.row_album,
                                R.id.row_title, R.id.row_icon}, 0);

                ListView listView = findViewById(android.R.id.list);
                listView.setAdapter(mAdapter);
                getListView().setItemsCanFocus(true);
                getListView().setOnItemClickListener(
                        new ItemClickListener(this));

                // Both cursors are cleared before the loaders start, so onLoadFinished waits until
                // both ids have delivered.
                this.mInternalCursor = null;
                this.mExternalCursor = null;
                // Loader ids 0 and 1 must match the cases in onCreateLoader and onLoadFinished: 0
                // is the internal store, 1 the external.
                getLoaderManager().initLoader(0, null, this);
                getLoaderManager().initLoader(1, null, this);
            } catch (SecurityException e) {
            } catch (IllegalArgumentException e) {
            }

            // If the adapter was never created because of a caught exception above, this call
            // throws and is silently ignored.
            try {
                mAdapter.setViewBinder(new CursorViewBinder(this));

            } catch (Exception e) {

            }

            registerForContextMenu(getListView());
        }
    }

    /**
     * Clears both cursors and restarts both loaders with the current search text under the
     * "filter" key, so the list updates only once both new results arrive. Needs mFilter to be
     * set, which onCreateOptionsMenu does.
     */
    final void reloadCursors() {
        this.mInternalCursor = null;
        this.mExternalCursor = null;

        Bundle args = new Bundle();
        args.putString("filter",
                mFilter.getQuery().toString());
        getLoaderManager().restartLoader(0, args,
                this);
        getLoaderManager().restartLoader(1, args,
                this);
    }

    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showErrorDialog(CharSequence message) {
        // The dialog cannot be dismissed with back; the only way out is its OK button, handled by
        // ErrorDialogListener.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getText(R.string.alert_title_failure))
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button,
                        new ErrorDialogListener(this))
                .setCancelable(false).show();
    }

    private boolean isPackageInstalled(final String packagename) {
        final PackageManager pm = getPackageManager();
        try {
            // Asking for the package info throws NameNotFoundException when the package is absent,
            // which maps to false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    private Uri getSelectedUri() {
        Cursor c = mAdapter.getCursor();

        int uriIndex = getUriColumnIndex(c);
        if (uriIndex == -1) return null;

        String baseUri = c.getString(uriIndex);
        String selectedId = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        return Uri.parse(baseUri + "/" + selectedId);
    }

    private boolean openContactPicker() {
        // Starts ContactActivity with the selected song's URI; true is returned both when it
        // starts and when an exception is caught, so the menu event always counts as handled.
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, getSelectedUri());
            intent.setClassName("com.fenmevik.songcutter.musiceditor", com.fenmevik.songcutter.musiceditor.ContactActivity.class.getName());
            startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CONTACT_PICKER);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

            return true;

        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The value serves as both group id and order: edit, delete and share go in group 0, and
        // the default-sound, contact and email items go in group 1.
        int menuItemIndex = 0;
        Cursor c = mAdapter.getCursor();
        // The header shows the title of the row at the cursor's current position, the same row the
        // chosen action will use.
        menu.setHeaderTitle(c.getString(c
                .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));

        menu.add(menuItemIndex, EDIT, menuItemIndex,
                R.string.context_menu_edit);
        menu.add(menuItemIndex, DELETE, menuItemIndex,
                R.string.context_menu_delete);
        menu.add(menuItemIndex, share, menuItemIndex,
                R.string.context_menu_share);

        menuItemIndex++;
        menu.add(menuItemIndex, ALARM, 0,
                R.string.context_menu_default_alarm);
        menu.add(menuItemIndex, NOTIFICATION, 0,
                R.string.context_menu_default_notification);
        menu.add(menuItemIndex, RINGTONE, 0,
                R.string.context_menu_default_ringtone);
        menu.add(menuItemIndex, CONTACT, 0,
                R.string.context_menu_contact);
        menu.add(menuItemIndex, email, 0, R.string.context_menu_email);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String url;
        String logTag = "SelectActivity";
        Intent emailIntent;
        Cursor cursor;
        switch (item.getItemId()) {

            case email:
                adHelper.logEvent(logTag, "email");
                emailIntent = new Intent(Intent.ACTION_VIEW);
                emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                startActivity(emailIntent);
                return true;
            case share:
                adHelper.logEvent(logTag, "share");
                emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("audio/*");
                emailIntent.putExtra(Intent.EXTRA_STREAM, getSelectedUri());
                startActivity(Intent.createChooser(emailIntent, "Share via"));
                return true;
            case EDIT:
                adHelper.logEvent(logTag, "edit");
                cursor = mAdapter.getCursor();
                url = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                // The editor receives the file path from the DATA column as its URI, not a content
                // URI; if starting it throws, the error is dropped and the item still counts as
                // handled.
                try {
                    Intent intent = new Intent(Intent.ACTION_EDIT,
                            Uri.parse(url));
                    intent.putExtra("was_get_content_intent", fromGetContent);
                    intent.setClassName(
                            "com.fenmevik.songcutter.musiceditor",
                            com.fenmevik.songcutter.musiceditor.RingdroidEditActivity.class
                                    .getName());
                    startActivityForResult(intent,
                            ACTIVITY_REQUEST_CODE_EDIT_AUDIO);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    return true;
                } catch (Exception e) {
                }

                return true;
            case DELETE:
                adHelper.logEvent(logTag, "delete");
                cursor = mAdapter.getCursor();
                String artist = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

                // Files whose artist equals the app's own artist string get a different
                // confirmation message than other files.
                CharSequence ringdroidArtist = getResources().getText(
                        R.string.artist_name);
                CharSequence message;
                if (artist.equals(ringdroidArtist)) {
                    message = getResources().getText(
                            R.string.confirm_delete_ringdroid);
                } else {
                    message = getResources().getText(
                            R.string.confirm_delete_non_ringdroid);
                }

                CharSequence title;
                // The title follows the first flag set, in the order ringtone, alarm,
                // notification, music; a file with none of these gets the generic audio title.
                if (cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
                    title = getResources().getText(R.string.delete_ringtone);
                } else if (cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
                    title = getResources().getText(R.string.delete_alarm);
                } else if (cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
                    title = getResources()
                            .getText(R.string.delete_notification);
                } else if (cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
                    title = getResources().getText(R.string.delete_music);
                } else {
                    title = getResources().getText(R.string.delete_audio);
                }

                // The file is deleted only from the positive button's listener; cancelling or
                // dismissing the dialog changes nothing.
                new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                        .setPositiveButton(R.string.delete_ok_button,
                                new DeleteConfirmListener(this))
                        .setNegativeButton(R.string.delete_cancel_button,
                                new DeleteCancelListener(this)).setCancelable(true)
                        .show();
                return true;
            case RINGTONE:
                adHelper.logEvent(logTag, "defaut_ringtone");
                RingtoneManager.setActualDefaultRingtoneUri(
                        RingdroidSelectActivity.this,
                        RingtoneManager.TYPE_RINGTONE, getSelectedUri());
                Toast.makeText(this,
                        R.string.default_ringtone_success_message,
                        Toast.LENGTH_SHORT).show();
                // After setting the default ringtone or notification an interstitial may be shown;
                // the alarm case shows a toast only.
                showInterstitialAd();
                return true;
            case NOTIFICATION:
                adHelper.logEvent(logTag, "nnotification");
                RingtoneManager.setActualDefaultRingtoneUri(
                        RingdroidSelectActivity.this,
                        RingtoneManager.TYPE_NOTIFICATION, getSelectedUri());
                Toast.makeText(this,
                        R.string.default_notification_success_message,
                        Toast.LENGTH_SHORT).show();
                showInterstitialAd();
                return true;
            case ALARM:
                adHelper.logEvent(logTag, "alarm");
                RingtoneManager.setActualDefaultRingtoneUri(
                        RingdroidSelectActivity.this,
                        RingtoneManager.TYPE_ALARM, getSelectedUri());
                Toast.makeText(this, R.string.default_alarm_success_message,
                        Toast.LENGTH_SHORT).show();
                return true;
            case CONTACT:
                adHelper.logEvent(logTag, "setAsContact");
                return openContactPicker();
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri baseUri;
        String[] projection;
        // Maps loader id 0 to the internal store and 1 to the external one; any other id returns
        // null and no query is made.
        switch (id) {
            case 0:
                baseUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                projection = internalProjection;
                break;
            case 1:
                baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                projection = externalProjection;
                break;
            default:
                return null;
        }

        String selection;
        List<String> selectionArgs = new ArrayList<String>();

        // Show-all uses a single LIKE '%' argument, which matches every non-null path.
        if (showAllAudio) {
            selection = "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
            selectionArgs.add("%");
        } else {
            // Uses the first eight supported extensions, one OR'ed LIKE per extension. For
            // example, an extension "mp3" adds the argument "%.mp3", so eight path arguments are
            // followed by the espeak scratch exclusion, nine in total.
            final String[] extensions = AudioExtensions.getSupportedExtensions();
            selection = "(";
            for (int j = 0; j < 8; j++) {
                selectionArgs.add("%." + extensions[j]);
                // The length check puts " OR " before every term except the first, since the
                // string holds just "(" until the first term is added.
                if (selection.length() > 1) selection += " OR ";
                selection += "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
            }
            selection += ")";
            selection = "(" + selection + ")" + " AND " + "(" + MediaStore.Audio.Media.DATA + " NOT LIKE ?)";
            selectionArgs.add("%espeak-data/scratch%");
        }

        // A null or empty filter adds no clause; otherwise the text becomes "%text%" and is
        // matched against title, artist or album.
        String filter = args != null ? args.getString("filter") : null;
        if (filter != null && filter.length() > 0) {
            filter = "%" + filter + "%";
            selection = "(" + selection + " AND " + "((" + MediaStore.Audio.Media.TITLE + " LIKE ?)"
                    + " OR (" + MediaStore.Audio.Media.ARTIST + " LIKE ?)"
                    + " OR (" + MediaStore.Audio.Media.ALBUM + " LIKE ?)))";
            // Three identical arguments, added in the same order as the three placeholders. With a
            // filter the non-show-all query has 12 arguments, and the placeholder count must
            // always equal the list size.
            selectionArgs.add(filter);
            selectionArgs.add(filter);
            selectionArgs.add(filter);
        }

        String[] selectionArgsArray = selectionArgs.toArray(new String[selectionArgs.size()]);
        // Rows come back sorted by the media store's title key.
        return new CursorLoader(this, baseUri, projection, selection, selectionArgsArray,
                MediaStore.Audio.Media.TITLE_KEY);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // A reset of either loader empties the whole merged list.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        Cursor currentCursor = (Cursor) cursor;
        switch (loader.getId()) {
            case 0:
                mInternalCursor = currentCursor;
                break;
            case 1:
                mExternalCursor = currentCursor;
                break;
            default:
                // Results from an unknown loader id are ignored and leave the adapter unchanged.
                return;
        }

        // Show the list only once both the internal and external results are in
        if (mInternalCursor != null && mExternalCursor != null) {
            // Internal rows come first, then external ones; only this merged cursor is handed to
            // the adapter.
            Cursor mergedCursor = new MergeCursor(new Cursor[]{mInternalCursor, mExternalCursor});
            mAdapter.swapCursor(mergedCursor);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.select_options,
                menu);
        // Saves the search view so reloadCursors can read the query; the listener is attached only
        // if the menu supplies the view.
        mFilter = (SearchView) menu.findItem(
                R.id.action_search_filter).getActionView();

        if (mFilter != null) {
            mFilter.setOnQueryTextListener(new QueryTextListener(this));
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem action_rateUs = menu.findItem(R.id.action_rateUs);
        action_rateUs.setVisible(true);
        MenuItem mMoreApp = menu.findItem(R.id.moreapp);
        mMoreApp.setVisible(true);
        MenuItem mShowAll = menu
                .findItem(R.id.action_show_all_audio);
        mShowAll.setVisible(true);
        // Once show-all is chosen its item is greyed out, since nothing in this class sets the
        // flag back to false.
        mShowAll.setEnabled(!showAllAudio);

        MenuItem mShare = menu
                .findItem(R.id.action_application);
        mShare.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_show_all_audio:
                // The flag is set before reloading because onCreateLoader reads it to build the
                // new selection.
                showAllAudio = true;
                reloadCursors();
                return true;

            case R.id.moreapp:
                final Intent ab = new Intent(Intent.ACTION_VIEW);
                ab.setData(Uri
                        .parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(ab);
                return true;
            case R.id.action_application:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String body = "Make ringtone and Cut any Song using Song Cutter https://play.google.com/store/apps/details?id="
                        + getPackageName();
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                return true;
            case R.id.action_rateUs:
                rateUs();
                return true;
            default:
                break;
        }
        // Items not handled here return false without going through the superclass.
        return false;
    }

    /**
     * Requests a fresh ad into the shared interstitial; it does not check the network.
     */
    final void loadAdRequest() {
        AdRequest request = new AdRequest.Builder().build();
        adHelper.interstitial.loadAd(request);
    }

    private void showInterstitialAd() {

        if (hasNetwork) {
            // If the ad is ready it is shown and the next one is requested at once. The listener
            // is replaced whether or not an ad was shown, but only when the network was up in
            // onCreate.
            if (adHelper.interstitial.isLoaded()) {

                adHelper.interstitial.show();
                loadAdRequest();
            }
            adHelper.interstitial.setAdListener(new AdDismissListener(this));
        }
    }

    void rateUs() {

        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags keep the store page out of this app's back stack and open it as a separate
        // task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // When no app handles the market scheme, the same page is opened over http instead.
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }

    /**
     * Static and taking the activity as an argument so listener classes can call it; uses the same
     * market-then-web fallback as rateUs, but for a fixed package.
     */
    static void openVideoEditorInStore(RingdroidSelectActivity activity) {
        final Uri uri = Uri.parse("market://details?id=com.example.videoeditor.songcutter");
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.example.videoeditor.songcutter")));
        }
    }

    // Sets the row icon and background color by sound type; unsupported files get their own color
    static void setSoundIconFromCursor(RingdroidSelectActivity activity, ImageView view, Cursor cursor) {
        // The first flag set decides the icon; a file with no flag gets only a transparent row
        // background.
        if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
            view.setBackgroundResource(R.drawable.type_ringtone);
            ((View) view.getParent()).setBackgroundColor(
                    activity.getResources().getColor(R.color.type_bkgnd_ringtone));
        } else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
            view.setBackgroundResource(R.drawable.type_alarm);
            ((View) view.getParent()).setBackgroundColor(
                    activity.getResources().getColor(R.color.type_bkgnd_alarm));
        } else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
            view.setBackgroundResource(R.drawable.type_notification);
            ((View) view.getParent()).setBackgroundColor(
                    activity.getResources().getColor(R.color.type_bkgnd_notification));
        } else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
            view.setBackgroundResource(R.drawable.type_music);
            ((View) view.getParent()).setBackgroundColor(
                    activity.getResources().getColor(R.color.type_bkgnd_music));
        } else {
            ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }

        String filename = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        // This check runs last, so an unsupported file gets the unsupported color even when a type
        // color was set above.
        if (!SoundFileSupport.isFilenameSupported(filename)) {
            ((View) view.getParent()).setBackgroundColor(
                    activity.getResources().getColor(R.color.type_bkgnd_unsupported));
        }
    }

    /**
     * Deletes the file at the adapter cursor's current row and then that row's media store entry.
     * Without a URI column it only shows the failure dialog and deletes nothing.
     */
    static void deleteSelectedFile(RingdroidSelectActivity activity) {
        Cursor c = activity.mAdapter.getCursor();
        String filename = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        int uriIndex = getUriColumnIndex(c);
        if (uriIndex == -1) {
            activity.showErrorDialog(activity.getResources().getText(R.string.delete_failed));
        } else {
            // A false return from File.delete shows the failure dialog; the media store entry is
            // still removed afterwards.
            if (!new File(filename).delete()) {
                activity.showErrorDialog(activity.getResources().getText(R.string.delete_failed));
            }
            String itemUri = c.getString(uriIndex) + "/"
                    + c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            activity.getContentResolver().delete(Uri.parse(itemUri), null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler.removeCallbacksAndMessages(null   );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent resultIntent) {
        // Passes a successful edit result back to whoever started this activity; all other
        // results, including the contact request, are ignored.
        if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_AUDIO
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK, resultIntent);
        }
    }


    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }
}
