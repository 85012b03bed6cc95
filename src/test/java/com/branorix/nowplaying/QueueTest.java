/*
 * Robolectric tests of the now playing queue list. The checks cover row titles and the playing-row
 * visualizer, tapping a row, drag reordering through the reorder handle, the row sheet's remove
 * action, a stale menu tap, and clearing the queue. Each test builds a NowPlaying helper. Rows are
 * read through NowPlaying.row, which lays the screen out again first, and the results are checked
 * against the engine queue from PlayerManager.
 */
package com.branorix.nowplaying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.branorix.R;
import com.branorix.helpers.Song;
import com.branorix.playback.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    private static List<String> titles(NowPlaying np) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < np.queue().getAdapter().getItemCount(); i++)
            titles.add(((TextView) np.row(i).findViewById(R.id.song_name)).getText().toString());
        return titles;
    }

    private static List<Song> queue(PlayerManager player) {
        return player.getQueue();
    }

    @Test
    public void listsTheQueueMarksThePlayingRowAndPlaysATappedRow() throws Exception {
        NowPlaying np = new NowPlaying();
        List<String> expected = new ArrayList<>();
        for (Song s : np.p.songs) expected.add(s.getTitle());
        assertEquals(expected, titles(np));
        // Only the playing row shows the visualizer; the other rows keep it INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, np.row(0).findViewById(R.id.visualizer).getVisibility());
        assertEquals(View.INVISIBLE, np.row(1).findViewById(R.id.visualizer).getVisibility());

        // The 1100 ms wait clears the click throttle before the row tap.
        np.p.play(1100);
        np.row(2).performClick();
        np.p.idle();
        assertEquals(np.p.songs.get(2), np.p.player.getCurrentSong());
        assertEquals(View.VISIBLE, np.row(2).findViewById(R.id.visualizer).getVisibility());
        assertEquals(View.INVISIBLE, np.row(0).findViewById(R.id.visualizer).getVisibility());
    }

    @Test
    public void aDraggedRowMovesTheSongInTheEngineQueue() throws Exception {
        NowPlaying np = new NowPlaying();
        List<Song> songs = np.p.songs;
        View first = np.row(0), third = np.row(2), handle = first.findViewById(R.id.reorder);
        // x is the centre of row 0's reorder handle in the RecyclerView's coordinates. from is the
        // handle's vertical centre, and to is the vertical centre of row 2.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float from = first.getTop() + handle.getTop() + handle.getHeight() / 2f, to = third.getTop() + third.getHeight() / 2f;
        // Each step is an action and a target. A target of 0 puts the event at from, and 1 puts it
        // at to, giving a down on the handle, a move to row 2 and a release there.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent e = MotionEvent.obtain(0, 0, step[0], x, step[1] == 0 ? from : to, 0);
            np.queue().dispatchTouchEvent(e);
            e.recycle();
        }
        np.p.idle();
        // Dragging row 0 onto row 2 shifts songs 1 and 2 up one place. The moved song stays
        // current, so reordering does not change playback.
        assertEquals(List.of(songs.get(1), songs.get(2), songs.get(0)), queue(np.p.player).subList(0, 3));
        assertEquals(songs.get(0).getTitle(), ((TextView) np.row(2).findViewById(R.id.song_name)).getText().toString());
        assertEquals(songs.get(0), np.p.player.getCurrentSong());
    }

    @Test
    public void theSheetRemovesASongButNotThePlayingOne() throws Exception {
        NowPlaying np = new NowPlaying();
        List<Song> songs = np.p.songs;
        // Row 1 is not playing, so it is removed from both the engine queue and the adapter.
        np.sheetAction(1, R.id.lay_popup_song_remove);
        assertFalse(queue(np.p.player).contains(songs.get(1)));
        assertEquals(songs.size() - 1, np.queue().getAdapter().getItemCount());
        assertEquals(songs.get(0), np.p.player.getCurrentSong());

        // Row 0 holds the playing song, so removal is refused with the in-use toast and the song
        // stays queued.
        np.sheetAction(0, R.id.lay_popup_song_remove);
        assertEquals(np.p.app.getString(R.string.str_song_is_in_use), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(queue(np.p.player).contains(songs.get(0)));
    }

    @Test
    public void aRowsMenuTappedBeforeTheQueueIsLaidOutAgainDoesNothing() throws Exception {
        NowPlaying np = new NowPlaying();
        // The menu view is taken from a bound row, and then notifyDataSetChanged invalidates the
        // holders before any new layout. The stale tap must open no sheet.
        View menu = np.row(1).findViewById(R.id.menu);
        np.queue().getAdapter().notifyDataSetChanged();
        menu.performClick();
        np.p.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearQueueAsksThenClearsWithNoAdToShow() throws Exception {
        NowPlaying np = new NowPlaying();
        ((Toolbar) np.view(R.id.now_playing_toolbar)).getMenu().performIdentifierAction(R.id.action_clear_songs, 0);
        np.p.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // txtContinue confirms the prompt. The queue must then be empty and playback stopped.
        dialog.findViewById(R.id.txtContinue).performClick();
        np.p.idle();
        assertFalse(np.p.player.isPlaying());
        assertEquals(0, np.p.player.getQueueSize());
    }
}
