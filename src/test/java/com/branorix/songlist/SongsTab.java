/*
 * Drives the main screen for the songs-tab tests and reads back what its list holds. The
 * constructor runs the Host set-up in order: reset singletons, fill the media store, bind the
 * music service, and only then build the activity, because the screen reads all of these as it
 * starts. Every action here (click, the constructor) ends with idle, so posted work has finished
 * before the test reads rows(), song() or visibility. rows() and song() read from whichever
 * adapter type the list holds at that moment.
 */
package com.branorix.songlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branorix.R;
import com.branorix.helpers.Song;
import com.branorix.mainScreen.MainActivity;
import com.branorix.testing.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


/** The launched main screen with its songs tab, and what the tab's list shows. */
final class SongsTab {

    /**
     * The Robolectric application of the running test; Host points the app's singletons and
     * service binding at this object.
     */
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity activity;

    /** Puts the app's singletons on this test's application and runs background work in place. */
    SongsTab(boolean withSongs) throws Exception {
        Host.freshApp(app);
        if (withSongs) Host.addSongs(app);
        else Host.addSongs(app, app.getCacheDir());
        // Bound before the activity exists so the activity's own bind call finds this service.
        Host.bindMusicService(app);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    void idle() {
        // Robolectric's main looper queues posted work rather than running it; idle runs
        // everything due now, and nothing scheduled later.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Each row of the list shown: "# Title" for a header row, the song's title otherwise. */
    List<String> rows() {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Song song = song(i);
            // View type 1 is read as a header row, and the header's letter is the title of its
            // Song.
            rows.add(adapter.getItemViewType(i) == 1 ? "# " + song.getTitle() : song.getTitle());
        }
        return rows;
    }

    Song song(int position) {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        // Each adapter type is tried in turn because each view of the tab sets a different one. A
        // list holding none of these types fails with ClassCastException on the last cast.
        if (adapter instanceof SongListAdapter) return ((SongListAdapter) adapter).getSong(position);
        if (adapter instanceof com.branorix.songlist.plain.SongAdapter) return ((com.branorix.songlist.plain.SongAdapter) adapter).getSongAt(position);
        if (adapter instanceof com.branorix.songlist.sorted.SortedSongAdapter) return ((com.branorix.songlist.sorted.SortedSongAdapter) adapter).getSongAt(position);
        return ((com.branorix.songs.adapter.SongListAdapter) adapter).getSong(position);
    }

    /** Lays the list out so its rows exist as views, and returns the row at position. */
    View row(int position) {
        // 4000 pixels tall, so the positions the tests ask for get view holders. A position that
        // is not laid out gives null here and a NullPointerException on itemView.
        layout(4000);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    void layout(int height) {
        RecyclerView list = list();
        // Both sizes are EXACTLY, so the list takes exactly 480 by height pixels whatever its
        // contents.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }
}
