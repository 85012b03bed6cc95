/*
 * Shared screen helpers for the folder tests: starting the main activity on a chosen tab, opening
 * a folder's song list, finding fragments and list rows by text, and draining the main looper.
 * Every ActivityController started through mainOnTab or open is recorded in OPEN, so close() can
 * pause and stop them all and unbind the player singleton. openFolder chains these steps: the main
 * screen on tab 2, then the folder row tap, then building the started activity.
 */
package com.branorix.folder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import android.content.Intent;

import com.branorix.R;
import com.branorix.folder.folderSongActivity.FolderSongsActivity;
import com.branorix.playback.PlayerManager;
import com.branorix.mainScreen.MainActivity;
import com.branorix.testing.Host;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;


/** Starts the app's main screen on a tab, with the shipped songs in the media store. */
public final class Screens {

    /**
     * A static list, so it outlives a single test. close() clears it after stopping each entry.
     */
    private static final java.util.List<ActivityController<?>> OPEN = new java.util.ArrayList<>();

    public static MainActivity mainOnTab(int tab) {
        Application app = RuntimeEnvironment.getApplication();
        // Host prepares the app and the media-store songs before the activity is built, so the
        // activity sees them during setup().
        Host.freshApp(app);
        Host.addSongs(app);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is switched.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        OPEN.add(controller);
        MainActivity activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Drains the work posted by the page change, so the chosen tab's fragment has its view and
        // list before the caller uses them.
        idle();
        return activity;
    }

    /** Opens a folder from the folders tab, with a music service bound as the app's start binds it. */
    public static FolderSongsActivity openFolder(String name) {
        MainActivity main = mainOnTab(2);
        RecyclerView folders = fragment(main, FolderFragment.class).getView().findViewById(R.id.recycler_view);
        row(folders, R.id.text_label, name).findViewById(R.id.main_lay).performClick();
        // This consumes the intent recorded by the tap and launches it through open, so the song
        // screen is also stopped by close().
        FolderSongsActivity songs = open(FolderSongsActivity.class, shadowOf(main).getNextStartedActivity());
        idle();
        return songs;
    }

    /** Starts an activity that close() stops. */
    public static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Building with the intent gives the activity that intent's extras during setup().
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Stops the activities this test started (their bus subscriptions end with it) and unbinds the player. */
    public static void close() {
        for (ActivityController<?> controller : OPEN) {
            // stopped, not destroyed: off the bus, while loads still under way find their views
            controller.pause().stop();
        }
        // Clearing the list keeps the next close() from stopping controllers that are already
        // stopped.
        OPEN.clear();
        // PlayerManager is a process-wide singleton. Unless its service is cleared, the next test
        // would inherit this test's binding.
        PlayerManager.getInstance().setService(null);
    }

    public static PlayerManager bindPlayer() {
        // Binds the service through Host on the current application and hands back the same
        // singleton the app code uses.
        Host.bindMusicService(RuntimeEnvironment.getApplication());
        return PlayerManager.getInstance();
    }

    /** The device's music folder, where the songs were copied. */
    public static java.io.File music() {
        return android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC);
    }

    public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        // Returns the first attached fragment of the requested type. The AssertionError turns a
        // missing fragment into a test failure instead of a null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row of a list whose text view with the given id shows text. */
    public static View row(RecyclerView list, int textId, String text) {
        // A RecyclerView creates child rows only after measure and layout. A 1080 by 5000 box
        // makes enough rows for short lists, and rows outside it are never found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView view = row.findViewById(textId);
            // contentEquals compares the characters even when getText() returns a styled
            // CharSequence. Rows without a view of that id are skipped.
            if (view != null && text.contentEquals(view.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static void idle() {
        // Runs the tasks queued on the main looper that are due now. It does not move the clock
        // forward; idleFor does that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Screens() {
    }
}
