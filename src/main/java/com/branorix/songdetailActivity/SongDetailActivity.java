/*
 * Screen that shows the album cover of the first song in a list passed by intent, acting as the
 * view for a presenter. onCreate sets up data binding, then presenter.start calls back loadSongs
 * and setupToolbar; loadSongs passes the SongList extra to presenter.showSongs, which calls
 * showCover with an album-art URL.
 */
package com.branorix.songdetailActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.branorix.R;
import com.branorix.databinding.CollapsingPlayerBaseBinding;
import com.branorix.helpers.Song;
import com.branorix.util.AppUtils;

import java.util.ArrayList;

public class SongDetailActivity extends AppCompatActivity implements SongDetailView {
    private SongDetailPresenter presenter;
    private ArrayList<Song> songs;
    CollapsingPlayerBaseBinding binding;

    @Override
    public void loadSongs() {
        // Null when the intent has no SongList extra; the presenter then shows no cover.
        songs = getIntent().getParcelableArrayListExtra("SongList");
        presenter.showSongs(songs);
    }

    @Override
    public void showCover(Song song, String albumArtUrl) {
        AppUtils.loadImage(this,
                albumArtUrl,
                binding.songImage,
                R.drawable.default_song,
                false,
                0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before presenter.start, because setupToolbar and showCover both read views
        // from binding.
        binding = DataBindingUtil.setContentView(this, R.layout.song_detail_activity);
        presenter = new SongDetailPresenterImpl(this);
        presenter.start();
    }

    @Override
    public void setupToolbar() {
        setSupportActionBar(binding.nowPlayingToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
}
