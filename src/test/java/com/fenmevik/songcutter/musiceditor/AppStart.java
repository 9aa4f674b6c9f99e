/*
 * Drives the app through Host: start registers the providers, then addSong and a contacts insert
 * fill them, and Host.open, tap, started and front carry out each step. A Deque holds the screens
 * beneath the current one. show runs once after the launch and once after each step. It uses two
 * counters kept across calls: one names the pictures in order, and one remembers how many toasts
 * were already printed.
 */
package com.fenmevik.songcutter.musiceditor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

/**
 * The start, not a test: runs the app as a user does. The media store is filled with the songs of
 * the folder -Dsongs, HomeScreen opens from the launcher, and each label of -Dtap (split by ";") is
 * tapped in turn ("hold X" long-presses X, "back" presses back); a screen that closes goes back to the one before. After each step the texts in
 * front are printed and a picture of the screen is saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Numbers the pictures across the whole run: screen0.png first, then screen1.png, and so on.
     */
    private int shot;
    /**
     * Toasts already printed, so a toast from an earlier step is not printed again at the next
     * one.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        Host.start();
        // listFiles gives null when the folder is missing or is not a folder; the loop then sees
        // an empty array and adds no songs.
        File[] songs = new File(System.getProperty("songs", "songs")).listFiles();
        for (File song : songs == null ? new File[0] : songs) {
            String name = song.getName();
            // Only the last extension is cut: 'live.take2.mp3' gives 'live.take2', and a name
            // without a dot is kept whole.
            String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            Host.addSong(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, title, "Unknown",
                    MediaStore.Audio.Media.IS_MUSIC);
        }
        // Three contacts so that 'Assign to contact' has rows to show.
        for (String contact : new String[]{"Ann", "Bob", "Carl"}) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.DISPLAY_NAME, contact);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(ContactsContract.Contacts.CONTENT_URI, values);
        }
        Activity screen = Host.open(HomeScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        show(screen);
        Deque<Activity> back = new ArrayDeque<>();
        // An unset property gives one empty label, which the check below skips, so the run only
        // shows the home screen; empty pieces from doubled or trailing semicolons are skipped the
        // same way.
        for (String label : System.getProperty("tap", "").split(";")) {
            if (label.isEmpty()) continue;
            System.out.println("> tap " + label);
            if (label.equals("back")) {
                screen.onBackPressed();
            } else if (label.startsWith("hold ")) {
                // Drops the five characters 'hold ' and long-presses the first view in front whose
                // text equals the rest.
                screen.openContextMenu(Host.find(Host.front(screen), label.substring(5)));
            } else {
                Host.tap(screen, label);
            }
            // Takes the next started intent off the shadow's queue, so each intent is handled
            // once.
            Intent next = Host.started(screen);
            // Only an explicit intent names an activity class that can be opened here; the current
            // screen is kept on the stack beneath it.
            if (next != null && next.getComponent() != null) {
                back.push(screen);
                screen = Host.open(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next);
            } else if (next != null) {
                // Implicit intents, such as a share chooser, have no screen here and are only
                // printed.
                System.out.println("started: " + next.toUri(0));
            }
            while (screen.isFinishing() && !back.isEmpty()) screen = back.pop();
            show(screen);
        }
    }

    private void show(Activity screen) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // what shows after a second
        // front is the showing dialog's window when there is one, so comparing it with the
        // screen's own decor view tells a dialog apart.
        View root = Host.front(screen);
        System.out.println("== " + screen.getClass().getSimpleName() + (root == screen.getWindow()
                .getDecorView() ? "" : " (dialog)") + (screen.isFinishing() ? " (closed)" : ""));
        print(root);
        // ShadowToast counts every toast shown since the run began; only a rise over the stored
        // count means a new one.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The picture is drawn from the activity's own window, so a dialog on top is printed as
        // text but not drawn. The target folder must already exist, or the stream throws.
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target", "screen" + (shot++) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with all its children, so only texts a user could
        // see are printed, in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
