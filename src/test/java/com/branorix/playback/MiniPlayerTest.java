package com.branorix.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.branorix.R;
import com.branorix.nowplaying.SongPlayingFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {

    @Test
    public void showsTheSongAndOpensNowPlaying() throws Exception {
        Player p = new Player().playing();
        TextView title = p.view(R.id.title);
        assertEquals(p.songs.get(0).getTitle(), title.getText().toString());
        p.play(1000);
        p.click(R.id.topContainer);
        assertTrue(p.activity().getFragmentManager().findFragmentById(R.id.now_playing) instanceof SongPlayingFragment);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, ((SlidingUpPanelLayout) p.view(R.id.sliding_layout)).getPanelState());
    }
}
