/*
 * Test helper that opens now playing on top of a playing Player. The constructor starts the queue
 * and idles one second. It then taps the mini player's top container, finds the
 * SongPlayingFragment, and lays the fragment out so the queue's rows exist. Tests reach the
 * screen's views through view(). click() and sheetAction() advance 400 ms before tapping, so every
 * tap lands past the click throttle. row() lays the screen out again each time, so rows are
 * rebound after any adapter change.
 */
package com.branorix.nowplaying;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.branorix.R;
import com.branorix.playback.Player;

/** The launched main screen with a queue playing, and now playing opened from its mini player. */
final class NowPlaying {

    final Player p;
    final SongPlayingFragment fragment;

    NowPlaying() throws Exception {
        this(new Player());
    }

    NowPlaying(Player player) throws Exception {
        p = player.playing();
        // The one second of played time before the tap also clears the throttle before the mini
        // player is opened.
        p.play(1000);
        p.click(R.id.topContainer);
        // The fragment is looked up through the platform fragment manager, not the support one.
        fragment = (SongPlayingFragment) p.activity().getFragmentManager().findFragmentById(R.id.now_playing);
        layout();
    }

    <T extends View> T view(int id) {
        return fragment.getView().findViewById(id);
    }

    /** Clicks a view of now playing, past the screen's 300 ms click throttle. */
    void click(int id) {
        p.play(400);
        view(id).performClick();
        p.idle();
    }

    int icon(int id) {
        // Returns the resource id the shadowed drawable was created from, so tests can compare
        // against R.drawable constants.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    RecyclerView queue() {
        return view(R.id.recycler_view);
    }

    /** Lays the screen out so the queue's rows exist as views. */
    void layout() {
        View root = fragment.getView();
        // An exact 480 by 4000 pixel size makes the queue tall enough for all its rows to be
        // bound.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        p.idle();
    }

    View row(int position) {
        layout();
        // Throws NullPointerException if no view holder is bound at that position after layout.
        return queue().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's sheet through its menu button and taps the given action. */
    void sheetAction(int row, int action) {
        row(row).findViewById(R.id.menu).performClick();
        p.idle();
        // The latest dialog is taken to be the row's sheet. It must be showing before the action
        // is tapped and dismissed after.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue(sheet.isShowing());
        p.play(400);
        sheet.findViewById(action).performClick();
        p.idle();
        org.junit.Assert.assertFalse(sheet.isShowing());
    }

}
