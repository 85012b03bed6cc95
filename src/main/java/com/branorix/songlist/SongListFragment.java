package com.branorix.songlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.analytics.EventBusProvider;
import com.branorix.databinding.HomeBinding;
import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongEditor;
import com.branorix.listeners.SongListenerHolder;
import com.branorix.mainScreen.MainActivity;
import com.branorix.model.CountHolder;
import com.branorix.model.MediaInfo;
import com.branorix.model.TextHolder;
import com.branorix.permission.PermissionHelper;
import com.branorix.playback.PlaybackFragment;
import com.branorix.playback.PlayerControls;
import com.branorix.playback.PlayerManager;
import com.branorix.sleeptimer.PlaylistDialog;
import com.branorix.songlist.genre.GenreSongAdapter;
import com.branorix.songlist.plain.SongAdapter;
import com.branorix.songlist.sorted.SortedSongAdapter;
import com.branorix.util.AppUtils;
import com.branorix.util.SongListUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import d.c.a.a_2;
import d.c.a.o;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongListFragment extends PlaybackFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        PlaylistView, SongEditor, AppBarLayout.d_2 {
    a_2 analytics;
    Song selectedSong;
    BottomSheetDialog bottomSheetDialog;
    LinearLayout deleteOption;
    LinearLayout ringtoneOption;
    LinearLayout shareOption;
    LinearLayout infoOption;
    LinearLayout renameOption;
    LinearLayout playSongsOption;
    LinearLayout addToPlaylistOption;
    LinearLayout appendOption;
    /**
     * Set by j() and consumed once by o(), which expands the sliding panel and clears the flag.
     */
    boolean pendingExpand = false;
    private AppCompatActivity activity;
    private PlaybackController presenter;
    private SongListAdapter allSongsAdapter;
    private SongAdapter artistSongsAdapter;
    private GenreSongAdapter genreSongsAdapter;
    private SortedSongAdapter albumSongsAdapter;
    private AppSettings tabState;
    private HomeBinding binding;
    private List<Song> allSongs;
    private ArrayList<Song> genreSongs;
    private boolean connected;
    private SongStateDBHelper songStateDbHelper;
    private PlayerControls songRepository;
    /**
     * Each RecyclerView scroll state is forwarded to its own presenter call. Per-pixel scrolls add
     * nothing.
     */
    RecyclerView.OnScrollListener scrollListener
            = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    presenter.e();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    presenter.c();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    presenter.b();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Menu dismissal applies only when the host is a MainActivity. The tab switch itself always
     * happens.
     */
    private void showAllSongsTab() {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).dismissMenu();
        }
        presenter.b(0);
    }

    private void dismissBottomSheet() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Resets all five category tabs to the unselected look: icon gone, gray text, divider
     * invisible.
     */
    private void hideTabIndicators() {
        binding.albumImage.setVisibility(View.GONE);
        binding.artistImage.setVisibility(View.GONE);
        binding.genreImage.setVisibility(View.GONE);
        binding.recentlyAddedImage.setVisibility(View.GONE);
        binding.recentlyPlayedImage.setVisibility(View.GONE);

        binding.genreText.setTextColor(D0().getColor(R.color.gray));
        // Dividers use INVISIBLE rather than GONE so they keep their space and the tab labels do
        // not shift when the selection moves.
        binding.genreDivider.setVisibility(View.INVISIBLE);

        binding.albumText.setTextColor(D0().getColor(R.color.gray));
        binding.albumDivider.setVisibility(View.INVISIBLE);

        binding.artistText.setTextColor(D0().getColor(R.color.gray));
        binding.artistDivider.setVisibility(View.INVISIBLE);

        binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.gray));
        binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

        binding.recentlyAddedText.setTextColor(D0().getColor(R.color.gray));
        binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);

    }

    /**
     * The scroll is posted with a 100 ms delay instead of running at once. binding is checked at
     * posting time, and the lambda reads it again when it runs.
     */
    private void scrollTabsToStart() {
        if (binding != null && binding.headerScrollView != null) {
            binding.headerScrollView.postDelayed(() -> binding.headerScrollView.fullScroll(View.FOCUS_LEFT), 100);
        }
    }

    private void scrollTabsToEnd() {
        if (binding != null && binding.headerScrollView != null) {
            binding.headerScrollView.postDelayed(() -> binding.headerScrollView.fullScroll(View.FOCUS_RIGHT), 100);
        }
    }

    @Override
    public void C() {
        allSongsAdapter.h();
    }

    @Override
    public void D() {
        binding.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void F() {
        binding.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void K() {
        EventBusProvider.getBus().c(this);

    }


    @Override
    public void L() {
        binding.headerProgress.setVisibility(View.VISIBLE);
    }


    /**
     * Artist list in a single-column grid. The connected flag is passed before the adapter is
     * attached, and the list is made visible.
     */
    @Override
    public void N() {
        artistSongsAdapter = new SongAdapter(activity, analytics);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 1);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        artistSongsAdapter.a(connected);
        binding.recyclerView.setAdapter(artistSongsAdapter);
        binding.recyclerView.setVisibility(View.VISIBLE);
        artistSongsAdapter.a(this);

    }

    @Override
    public void O() {
        binding.headerProgress.setVisibility(View.GONE);

    }

    /**
     * Unlike N and b0, this leaves the list hidden. It stays hidden until F() shows it again.
     */
    @Override
    public void Q() {
        albumSongsAdapter = new SortedSongAdapter(activity, analytics);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 1);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(albumSongsAdapter);
        albumSongsAdapter.a(connected);
        binding.recyclerView.setVisibility(View.GONE);
        albumSongsAdapter.a(this);
    }

    /**
     * Tears down in order. The presenter is told first, then activity, view and list references
     * are dropped and the adapters are released before being nulled. Every method that
     * dereferences binding, activity or presenter needs to run before this.
     */
    @Override
    public void S0() {
        super.S0();
        presenter.onDestroy();
        activity = null;
        binding = null;
        allSongs = null;
        presenter = null;
        if (albumSongsAdapter != null)
            albumSongsAdapter.g();
        if (artistSongsAdapter != null)
            artistSongsAdapter.g();
        songStateDbHelper = null;
        songRepository = null;
        if (allSongsAdapter != null)
            allSongsAdapter.g();
        allSongsAdapter = null;
        albumSongsAdapter = null;
        artistSongsAdapter = null;
    }

    @Override
    public void V() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void W() {
        EventBusProvider.getBus().d(this);

    }

    @Override
    public void W0() {
        super.W0();
        presenter.onPause();
    }


    @Override
    public void X() {
        binding.playLabel.setVisibility(View.VISIBLE);
        binding.headerScrollView.setVisibility(View.GONE);

    }

    @Override
    public void X0() {
        super.X0();
        presenter.onResume();
    }

    @Override
    public void Y0() {
        super.Y0();
        presenter.p();
    }

    @Override
    public void Z0() {
        super.Z0();
        presenter.l();
    }


    @Override
    public void a0() {
        presenter.i();
    }

    /**
     * Checked-state callbacks come in pairs per adapter. b, c, f and g set the flag to true for
     * all songs, genre, album and artist. a, e, d and h set it to false. Each then refreshes that
     * one position.
     */
    @Override
    public void b(int position, Song checkedSong) {
        checkedSong.a(true);
        allSongsAdapter.i(position);
    }

    @Override
    public void b0() {
        genreSongsAdapter = new GenreSongAdapter(activity, analytics);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 1);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        genreSongsAdapter.a(connected);
        binding.recyclerView.setAdapter(genreSongsAdapter);
        binding.recyclerView.setVisibility(View.VISIBLE);
        genreSongsAdapter.a(this);

    }

    @Override
    public void c(int position, Song checkedSong) {
        checkedSong.a(true);
        genreSongsAdapter.i(position);
    }

    /**
     * The cast is always valid here: every layout manager this class sets is a LinearLayoutManager
     * or a GridLayoutManager, which extends it.
     */
    @Override
    public int c0() {
        int firstPosition = binding.recyclerView.getVerticalScrollbarPosition();
        firstPosition = ((LinearLayoutManager) binding.recyclerView.getLayoutManager()).H();
        return firstPosition;
    }

    @Override
    public void d(int position, Song checkedSong) {
        checkedSong.a(false);
        albumSongsAdapter.i(position);
    }

    @Override
    public void d0() {
        binding.recentlyPlayedEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void e(int position, Song checkedSong) {
        checkedSong.a(false);
        genreSongsAdapter.i(position);
    }

    @Override
    public void e(Song checkedSong) {

    }

    @Override
    public void f(int position, Song checkedSong) {
        checkedSong.a(true);
        albumSongsAdapter.i(position);
    }

    @Override
    public void f0() {
        binding.playLabel.setVisibility(View.GONE);
        binding.headerScrollView.setVisibility(View.VISIBLE);

    }

    /**
     * Negative positions are ignored. The all-songs adapter wins whenever it holds items, and the
     * album adapter is used only when it is empty. If both are empty, nothing is forwarded.
     */
    @Override
    public void g(int position) {
        if (position < 0) {
            return;
        }
        Song checkedSong = allSongsAdapter.b(position);
        if (allSongsAdapter.d() > 0)
            presenter.f(checkedSong, position);
        else if (albumSongsAdapter.d() > 0) {
            checkedSong = albumSongsAdapter.b(position);
            presenter.f(checkedSong, position);
        }
    }

    /**
     * Returns the application context, not the activity. It needs activity to be non-null, so it
     * fails after S0.
     */
    @Override
    public Context getContext() {
        return activity.getApplicationContext();
    }


    @Override
    public void h(int position, Song checkedSong) {
        checkedSong.a(false);
        artistSongsAdapter.i(position);
    }

    /**
     * Logs a "Refresh" event, then makes the same presenter call as a0.
     */
    @Override
    public void i() {
        o event = new o();
        event.b("Refresh");
        analytics.a("AllSongs", event);
        presenter.i();
    }


    @Override
    public void j() {
        pendingExpand = true;
    }

    @Override
    public void k(int position) {
        if (position < 0) {
            return;
        }
        Song checkedSong = albumSongsAdapter.k(position);
        presenter.h(checkedSong, position);
    }

    @Override
    public AppCompatActivity l() {
        return (AppCompatActivity) n0();
    }

    @Override
    public void m() {
        binding.emptyView.setVisibility(View.VISIBLE);
    }

    // Tab indices: 0 all songs, 1 album, 2 artist, 3 genre, 4 recently played, 5 recently added
    @Override
    public void n(int action) {
        switch (action) {
            case 0:
                // Tab 0 has no indicator of its own, so selecting it just clears all five category
                // indicators.
                showAllSongsTab();
                hideTabIndicators();
                break;

            case 1:
                presenter.b(1);

                binding.albumImage.setVisibility(View.VISIBLE);
                binding.artistImage.setVisibility(View.GONE);
                binding.genreImage.setVisibility(View.GONE);
                binding.recentlyAddedImage.setVisibility(View.GONE);
                binding.recentlyPlayedImage.setVisibility(View.GONE);
                binding.albumText.setTextColor(D0().getColor(R.color.colorPrimary));
                binding.albumDivider.setVisibility(View.VISIBLE);
                binding.artistText.setTextColor(D0().getColor(R.color.gray));
                binding.artistDivider.setVisibility(View.INVISIBLE);

                binding.genreText.setTextColor(D0().getColor(R.color.gray));
                binding.genreDivider.setVisibility(View.INVISIBLE);

                binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.gray));
                binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

                binding.recentlyAddedText.setTextColor(D0().getColor(R.color.gray));
                binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);

                scrollTabsToStart();
                break;

            case 2:

                presenter.b(2);

                binding.albumImage.setVisibility(View.GONE);
                binding.artistImage.setVisibility(View.VISIBLE);
                binding.genreImage.setVisibility(View.GONE);
                binding.recentlyAddedImage.setVisibility(View.GONE);
                binding.recentlyPlayedImage.setVisibility(View.GONE);

                binding.artistText.setTextColor(D0().getColor(R.color.colorPrimary));
                binding.artistDivider.setVisibility(View.VISIBLE);
                binding.albumText.setTextColor(D0().getColor(R.color.gray));
                binding.albumDivider.setVisibility(View.INVISIBLE);


                binding.genreText.setTextColor(D0().getColor(R.color.gray));
                binding.genreDivider.setVisibility(View.INVISIBLE);

                binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.gray));
                binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

                binding.recentlyAddedText.setTextColor(D0().getColor(R.color.gray));
                binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);

                scrollTabsToStart();
                break;

            case 3:

                presenter.b(3);

                binding.albumImage.setVisibility(View.GONE);
                binding.artistImage.setVisibility(View.GONE);
                binding.genreImage.setVisibility(View.VISIBLE);
                binding.recentlyAddedImage.setVisibility(View.GONE);
                binding.recentlyPlayedImage.setVisibility(View.GONE);

                binding.genreText.setTextColor(D0().getColor(R.color.colorPrimary));
                binding.genreDivider.setVisibility(View.VISIBLE);


                binding.artistText.setTextColor(D0().getColor(R.color.gray));
                binding.artistDivider.setVisibility(View.INVISIBLE);
                binding.albumText.setTextColor(D0().getColor(R.color.gray));
                binding.albumDivider.setVisibility(View.INVISIBLE);

                binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.gray));
                binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

                binding.recentlyAddedText.setTextColor(D0().getColor(R.color.gray));
                binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);

                scrollTabsToEnd();
                break;

            case 4: {

                presenter.b(4);

                binding.albumImage.setVisibility(View.GONE);
                binding.artistImage.setVisibility(View.GONE);
                binding.genreImage.setVisibility(View.GONE);
                binding.recentlyAddedImage.setVisibility(View.GONE);
                binding.recentlyPlayedImage.setVisibility(View.VISIBLE);

                binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.colorPrimary));
                binding.recentlyPlayedDivider.setVisibility(View.VISIBLE);


                binding.artistText.setTextColor(D0().getColor(R.color.gray));
                binding.artistDivider.setVisibility(View.INVISIBLE);
                binding.genreText.setTextColor(D0().getColor(R.color.gray));
                binding.genreDivider.setVisibility(View.INVISIBLE);
                binding.albumText.setTextColor(D0().getColor(R.color.gray));
                binding.albumDivider.setVisibility(View.INVISIBLE);
                binding.recentlyAddedText.setTextColor(D0().getColor(R.color.gray));
                binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);
                scrollTabsToStart();
            }
            break;

            case 5:

                presenter.b(5);
                binding.albumImage.setVisibility(View.GONE);
                binding.artistImage.setVisibility(View.GONE);
                binding.genreImage.setVisibility(View.GONE);
                binding.recentlyAddedImage.setVisibility(View.VISIBLE);
                binding.recentlyPlayedImage.setVisibility(View.GONE);
                binding.recentlyAddedText.setTextColor(D0().getColor(R.color.colorPrimary));
                binding.recentlyAddedDivider.setVisibility(View.VISIBLE);
                binding.artistText.setTextColor(D0().getColor(R.color.gray));
                binding.artistDivider.setVisibility(View.INVISIBLE);
                binding.genreText.setTextColor(D0().getColor(R.color.gray));
                binding.genreDivider.setVisibility(View.INVISIBLE);
                binding.albumText.setTextColor(D0().getColor(R.color.gray));
                binding.albumDivider.setVisibility(View.INVISIBLE);
                binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.gray));
                binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);
                scrollTabsToEnd();
                break;

            default:
                break;
        }
    }

    /**
     * Needs R.id.sliding_layout in the host layout. After it runs, the flag is false until j()
     * sets it again.
     */
    @Override
    public void o() {
        if (pendingExpand) {
            pendingExpand = false;
            ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }


    /**
     * Each category tab click first closes the menu and the bottom sheet, logs its own tab event
     * and scrolls the tab strip. Tapping the tab that is already active (presenter.d() equals its
     * index) switches back to all songs and logs "SongsTab" as a second event.
     */
    @Override
    public void onClick(View view) {
        o event;
        switch (view.getId()) {
            case R.id.txt_play:
                presenter.y();
                break;
            case R.id.lay_album:
                event = new o();
                event.b("AlbumsTab");
                analytics.a("AllSongs", event);

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissMenu();
                }
                dismissBottomSheet();

                scrollTabsToStart();
                // Toggle check: album is tab 1. A second tap returns to all songs instead of
                // reselecting.
                if (presenter.d() == 1) {

                    hideTabIndicators();
                    showAllSongsTab();
                    event = new o();
                    event.b("SongsTab");
                    analytics.a("AllSongs", event);
                    break;
                } else {
                    presenter.b(1);

                    binding.albumText.setTextColor(D0().getColor(R.color.colorPrimary));
                    binding.albumDivider.setVisibility(View.VISIBLE);
                    binding.artistText.setTextColor(D0().getColor(R.color.gray));
                    binding.artistDivider.setVisibility(View.INVISIBLE);
                    binding.genreText.setTextColor(D0().getColor(R.color.gray));
                    binding.genreDivider.setVisibility(View.INVISIBLE);

                    binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.gray));
                    binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

                    binding.recentlyAddedText.setTextColor(D0().getColor(R.color.gray));
                    binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);
                    binding.albumImage.setVisibility(View.VISIBLE);
                    binding.artistImage.setVisibility(View.GONE);
                    binding.genreImage.setVisibility(View.GONE);
                    binding.recentlyAddedImage.setVisibility(View.GONE);
                    binding.recentlyPlayedImage.setVisibility(View.GONE);
                }
                break;
            case R.id.lay_artist:
                dismissBottomSheet();
                event = new o();
                event.b("ArtistsTab");
                analytics.a("AllSongs", event);

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissMenu();
                }
                scrollTabsToStart();
                if (presenter.d() == 2) {
                    hideTabIndicators();
                    showAllSongsTab();
                    event = new o();
                    event.b("SongsTab");
                    analytics.a("AllSongs", event);
                    break;
                } else {
                    presenter.b(2);

                    binding.albumImage.setVisibility(View.GONE);
                    binding.artistImage.setVisibility(View.VISIBLE);
                    binding.genreImage.setVisibility(View.GONE);
                    binding.recentlyAddedImage.setVisibility(View.GONE);
                    binding.recentlyPlayedImage.setVisibility(View.GONE);
                    binding.artistText.setTextColor(D0().getColor(R.color.colorPrimary));
                    binding.artistDivider.setVisibility(View.VISIBLE);
                    binding.albumText.setTextColor(D0().getColor(R.color.gray));
                    binding.albumDivider.setVisibility(View.INVISIBLE);

                    binding.genreText.setTextColor(D0().getColor(R.color.gray));
                    binding.genreDivider.setVisibility(View.INVISIBLE);

                    binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.gray));
                    binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);

                    binding.recentlyAddedText.setTextColor(D0().getColor(R.color.gray));
                    binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.lay_genre:
                dismissBottomSheet();
                event = new o();
                event.b("GenreTab");
                analytics.a("AllSongs", event);

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissMenu();
                }
                scrollTabsToEnd();
                if (presenter.d() == 3) {
                    event = new o();
                    event.b("SongsTab");
                    analytics.a("AllSongs", event);
                    hideTabIndicators();
                    showAllSongsTab();
                    break;
                } else {
                    binding.albumImage.setVisibility(View.GONE);
                    binding.artistImage.setVisibility(View.GONE);
                    binding.recentlyPlayedImage.setVisibility(View.GONE);
                    binding.recentlyAddedImage.setVisibility(View.GONE);
                    binding.genreImage.setVisibility(View.VISIBLE);
                    presenter.b(3);
                    binding.genreText.setTextColor(D0().getColor(R.color.colorPrimary));
                    binding.genreDivider.setVisibility(View.VISIBLE);
                    binding.albumText.setTextColor(D0().getColor(R.color.gray));
                    binding.albumDivider.setVisibility(View.INVISIBLE);
                    binding.artistText.setTextColor(D0().getColor(R.color.gray));
                    binding.artistDivider.setVisibility(View.INVISIBLE);

                    binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.gray));
                    binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);
                    binding.recentlyAddedText.setTextColor(D0().getColor(R.color.gray));
                    binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.lay_recently_played: {
                dismissBottomSheet();
                event = new o();
                event.b("RecentlyPlayedTab");
                analytics.a("AllSongs", event);

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissMenu();
                }
                scrollTabsToStart();
                if (presenter.d() == 4) {
                    event = new o();
                    event.b("SongsTab");
                    analytics.a("AllSongs", event);
                    hideTabIndicators();
                    showAllSongsTab();
                    break;
                } else {
                    binding.albumImage.setVisibility(View.GONE);
                    binding.artistImage.setVisibility(View.GONE);
                    binding.genreImage.setVisibility(View.GONE);
                    binding.recentlyAddedImage.setVisibility(View.GONE);
                    binding.recentlyPlayedImage.setVisibility(View.VISIBLE);
                    presenter.b(4);
                    binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.colorPrimary));
                    binding.recentlyPlayedDivider.setVisibility(View.VISIBLE);
                    binding.artistText.setTextColor(D0().getColor(R.color.gray));
                    binding.artistDivider.setVisibility(View.INVISIBLE);
                    binding.genreText.setTextColor(D0().getColor(R.color.gray));
                    binding.genreDivider.setVisibility(View.INVISIBLE);
                    binding.albumText.setTextColor(D0().getColor(R.color.gray));
                    binding.albumDivider.setVisibility(View.INVISIBLE);
                    binding.recentlyAddedText.setTextColor(D0().getColor(R.color.gray));
                    binding.recentlyAddedDivider.setVisibility(View.INVISIBLE);
                }
            }
            break;
            // Routing depends on the exact string from tabState.h(). All songs, recently played
            // and recently added use SongListUtils with the activity. Artist, genre and album go
            // through the presenter. Any other value only closes the sheet.
            case R.id.lay_add_to_playlist:
                V();
                switch (tabState.h()) {
                    case "AllSongs":
                        event = new o();
                        event.b_5("AllSongs", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        SongListUtils.addToPlaylist(selectedSong, activity);
                        break;

                    case "Recently Played":
                        event = new o();
                        event.b_5("RecentlyPlayedTab", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        SongListUtils.addToPlaylist(selectedSong, activity);
                        break;

                    case "artist":
                        event = new o();
                        event.b_5("ArtistsTab", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        presenter.e(selectedSong);
                        break;

                    case "Genre":
                        event = new o();
                        event.b_5("GenreTab", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        presenter.b(selectedSong);
                        break;

                    case "album":
                        event = new o();
                        event.b_5("AlbumsTab", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        presenter.j(selectedSong);
                        break;


                    case "Recently Added":
                        event = new o();
                        event.b_5("RecentlyAddedTab", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        SongListUtils.addToPlaylist(selectedSong, activity);
                        break;
                }
                break;
            // Same tab routing as add-to-playlist. Here the flat lists share presenter.a, and each
            // category tab has its own presenter call.
            case R.id.lay_popup_song_append:
                V();
                switch (tabState.h()) {
                    case "AllSongs":
                        event = new o();
                        event.b_5("AllSongs", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        presenter.a(selectedSong);
                        break;

                    case "Recently Played":
                        event = new o();
                        event.b_5("RecentlyPlayedTab", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        presenter.a(selectedSong);

                        break;

                    case "artist":
                        event = new o();
                        event.b_5("ArtistsTab", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        presenter.c(selectedSong);
                        break;

                    case "Genre":
                        event = new o();
                        event.b_5("GenreTab", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        presenter.d(selectedSong);
                        break;

                    case "album":
                        event = new o();
                        event.b_5("AlbumsTab", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        presenter.f(selectedSong);
                        break;


                    case "Recently Added":
                        event = new o();
                        event.b_5("RecentlyAddedTab", "AddToPlayList");
                        analytics.a("AllSongs", event);
                        presenter.a(selectedSong);
                        break;
                }
                break;
            // Only the three category tabs handle play. Only the menus built by a(Song), c(Song)
            // and d(Song) show this option, and a(Song, int) hides it.
            case R.id.lay_play_songs:
                V();
                switch (tabState.h()) {
                    case "artist":
                        event = new o();
                        event.b_5("ArtistsTab", "Play");
                        analytics.a("AllSongs", event);
                        presenter.g(selectedSong);
                        break;

                    case "Genre":
                        event = new o();
                        event.b_5("GenreTab", "Play");
                        analytics.a("AllSongs", event);
                        presenter.h(selectedSong);
                        break;

                    case "album":
                        event = new o();
                        event.b_5("AlbumsTab", "Play");
                        analytics.a("AllSongs", event);
                        presenter.i(selectedSong);
                        break;
                }
                break;

            // This branch catches any Exception. Delete and rename catch only SQLException.
            case R.id.lay_popup_song_set_as_ringtone:
                V();
                try {
                    songStateDbHelper.saveSongState(selectedSong);
                    EventBusProvider.getBus().b("Set Song RingTone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Clears the stored Song rows before saving, so the selected song's state is the only
            // one kept. Rename uses the same order. Ringtone saves without clearing.
            case R.id.lay_popup_song_delete:
                V();
                try {
                    songStateDbHelper.clearSongs(Song.class);
                    songStateDbHelper.saveSongState(selectedSong);
                    EventBusProvider.getBus().b("Song Delete");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // Rename also enqueues the selected song with songRepository, and this happens after
            // its state is saved.
            case R.id.lay_popup_rename_file:
                V();
                try {
                    songStateDbHelper.clearSongs(Song.class);
                    songStateDbHelper.saveSongState(selectedSong);
                    songRepository.enqueueSong(selectedSong);
                    EventBusProvider.getBus().b("Song Rename");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lay_popup_share_file:
                V();
                Uri songUri = Uri.parse(selectedSong.getPath());
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, songUri);
                activity.startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
                break;

            case R.id.lay_popup_song_info:
                V();
                AppUtils.showSongInfo(selectedSong, activity);
                break;

            case R.id.lay_play:
                AppUtils.hideKeyboard(activity);
                presenter.D();
                event = new o();
                event.b("SaveAsPlaylist");
                analytics.a("AllSongs", event);
                break;


            case R.id.add_all_button:
                presenter.B();
                event = new o();
                event.b("AddToPlayList");
                analytics.a("AllSongs", event);
                break;

            case R.id.delete_button:
                presenter.E();
                event = new o();
                event.b("MultipleSongsDeleted");
                analytics.a("AllSongs", event);
                break;

            case R.id.add_to_queue_button:
                presenter.C();
                event = new o();
                event.b("SongsAddedToQue");
                analytics.a("AllSongs", event);
                break;

            // Both back buttons, connected and not, share one handler.
            case R.id.back_button:
            case R.id.back_button_connected:
                presenter.x();
                break;

            case R.id.lay_recently_added:
                dismissBottomSheet();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissMenu();
                }
                event = new o();
                event.b("RecentlyAddedTab");
                analytics.a("AllSongs", event);
                scrollTabsToEnd();

                if (presenter.d() == 5) {
                    event = new o();
                    event.b("SongsTab");
                    analytics.a("AllSongs", event);
                    hideTabIndicators();
                    showAllSongsTab();
                    break;
                } else {
                    binding.albumImage.setVisibility(View.GONE);
                    binding.artistImage.setVisibility(View.GONE);
                    binding.genreImage.setVisibility(View.GONE);
                    binding.recentlyAddedImage.setVisibility(View.VISIBLE);
                    binding.recentlyPlayedImage.setVisibility(View.GONE);
                    presenter.b(5);
                    binding.recentlyAddedText.setTextColor(D0().getColor(R.color.colorPrimary));
                    binding.recentlyAddedDivider.setVisibility(View.VISIBLE);
                    binding.artistText.setTextColor(D0().getColor(R.color.gray));
                    binding.artistDivider.setVisibility(View.INVISIBLE);
                    binding.genreText.setTextColor(D0().getColor(R.color.gray));
                    binding.genreDivider.setVisibility(View.INVISIBLE);
                    binding.albumText.setTextColor(D0().getColor(R.color.gray));
                    binding.albumDivider.setVisibility(View.INVISIBLE);
                    binding.recentlyPlayedText.setTextColor(D0().getColor(R.color.gray));
                    binding.recentlyPlayedDivider.setVisibility(View.INVISIBLE);
                }
                break;
        }

    }

    /**
     * Event handlers run on the main thread because they touch views or the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        presenter.a(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchQueryTextChange(TextHolder textHolder) {
        presenter.b(textHolder.getText());
    }

    /**
     * Besides passing the count to the presenter, this shows the tab strip and hides the play
     * label, as f0 does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeEvent(CountHolder countHolder) {
        presenter.setPlaybackListener(countHolder);
        binding.playLabel.setVisibility(View.GONE);
        binding.headerScrollView.setVisibility(View.VISIBLE);

    }

    /**
     * Rebuilds the all-songs adapter with a plain LinearLayoutManager. Only the first item
     * decoration is removed, and only if one exists. Failures while removing it are printed and
     * skipped.
     */
    @Override
    public void p() {
        allSongsAdapter = new SongListAdapter(activity);

        try {
            if (binding.recyclerView.getItemDecorationCount() > 0) {
                binding.recyclerView.b(binding.recyclerView.d(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(allSongsAdapter);
        allSongsAdapter.a(connected);
        allSongsAdapter.a(this);
    }

    @Override
    public void q() {
        binding.emptyView.setVisibility(View.GONE);
        binding.recentlyPlayedEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void t() {
        if (allSongsAdapter != null)
            allSongsAdapter.f();
        if (artistSongsAdapter != null)
            artistSongsAdapter.f();
        if (genreSongsAdapter != null)
            genreSongsAdapter.f();
        if (albumSongsAdapter != null)
            albumSongsAdapter.f();
    }

    @Override
    public boolean u() {
        return binding.swipeRefreshLayout.b();
    }

    @Override
    public boolean v() {
        return connected;
    }

    /**
     * Acts only while not connected. It hides both action sheets, brings the toolbar back with the
     * scroll flags that b(ArrayList) removed, and empties the all-songs adapter. When connected it
     * does nothing.
     */
    @Override
    public void x() {
        if (!connected) {
            activity.findViewById(R.id.rel_action_sheet).setVisibility(View.GONE);
            activity.findViewById(R.id.rel_action_sheet_connected).setVisibility(View.GONE);

            activity.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

            AppBarLayout.LayoutParams params2 = (AppBarLayout.LayoutParams) activity.findViewById(R.id.toolbar).getLayoutParams();
            params2.a(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            activity.findViewById(R.id.toolbar).setLayoutParams(params2);


            if (allSongsAdapter != null)
                allSongsAdapter.c(new ArrayList<>());
        }
    }


    /**
     * One-time view setup. It sets listeners on views owned by the activity as well as the
     * fragment, so those ids must exist in the host layout. The app bar listener is added only if
     * R.id.appbar is present.
     */
    @Override
    public void y() {
        FontUtils.c(activity, binding.emptyView);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        p();

        if (activity.findViewById(R.id.appbar) != null) {
            ((AppBarLayout) activity.findViewById(R.id.appbar)).a(this);
        }

        binding.recyclerView.a(scrollListener);

        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.swipeRefreshLayout.setColorSchemeColors(AppUtils.c(activity));
        binding.playLabel.setOnClickListener(this);

        activity.findViewById(R.id.back_button).setOnClickListener(this);
        activity.findViewById(R.id.back_button_connected).setOnClickListener(this);
        activity.findViewById(R.id.add_all_button).setOnClickListener(this);
        activity.findViewById(R.id.delete_button).setOnClickListener(this);
        activity.findViewById(R.id.add_to_queue_button).setOnClickListener(this);
        binding.recentlyAddedLayout.setOnClickListener(this);
        binding.recentlyPlayedLayout.setOnClickListener(this);
        binding.albumLayout.setOnClickListener(this);
        binding.artistLayout.setOnClickListener(this);
        binding.genreLayout.setOnClickListener(this);
        binding.allSongsLayout.setOnClickListener(this);

        FontUtils.f(activity, binding.albumText);
        FontUtils.f(activity, binding.artistText);
        FontUtils.f(activity, binding.genreText);
        FontUtils.f(activity, binding.recentlyAddedText);
        FontUtils.f(activity, binding.recentlyPlayedText);

        bottomSheetDialog = new BottomSheetDialog(activity, R.style.Dialog);
        // The bottom sheet is inflated once and reused. The option fields are assigned here, and
        // c(Song), d(Song) and the a(Song) overloads dereference them without checks, so this must
        // run first.
        View sheetView = activity.getLayoutInflater().inflate(R.layout.song_bottom_sheet, null);

        addToPlaylistOption = sheetView.findViewById(R.id.lay_add_to_playlist);
        appendOption = sheetView.findViewById(R.id.lay_popup_song_append);
        deleteOption = sheetView.findViewById(R.id.lay_popup_song_delete);
        ringtoneOption = sheetView.findViewById(R.id.lay_popup_song_set_as_ringtone);
        renameOption = sheetView.findViewById(R.id.lay_popup_rename_file);
        shareOption = sheetView.findViewById(R.id.lay_popup_share_file);
        infoOption = sheetView.findViewById(R.id.lay_popup_song_info);
        playSongsOption = sheetView.findViewById(R.id.lay_play_songs);
        ringtoneOption.setOnClickListener(this);
        addToPlaylistOption.setOnClickListener(this);
        deleteOption.setOnClickListener(this);
        appendOption.setOnClickListener(this);
        renameOption.setOnClickListener(this);
        shareOption.setOnClickListener(this);
        infoOption.setOnClickListener(this);
        playSongsOption.setOnClickListener(this);

        bottomSheetDialog.setContentView(sheetView);

    }


    @Override
    public void z() {
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The cast means the host must be a MainActivity; any other activity throws ClassCastException
     * here. analytics is read before the presenter is built because its current value goes into
     * the presenter's constructor.
     */
    @Override
    public void a(Context context) {
        super.a(context);
        activity = (MainActivity) context;
        analytics = ((MyApplicationClass) activity.getApplicationContext()).getSdk();
        songStateDbHelper = SongStateDBHelper.getInstance(activity.getApplicationContext());
        songRepository = PlayerManager.togglePlayback();
        tabState = new AppSettings(activity.getApplicationContext());
        presenter = new SongListPresenter(analytics, this,
                tabState, new DatabaseSongRepository(activity.getApplicationContext()),
                e.a.f.b.a_2.a(), songRepository, songStateDbHelper);
    }

    /**
     * Removes from both the cached list and the adapter so they stay in step. b(Song) does the
     * same for one song.
     */
    @Override
    public void j(ArrayList<Song> songs) {
        allSongs.removeAll(songs);
        allSongsAdapter.b(songs);
        AppUtils.showToast(activity, activity.getString(R.string.str_songs_deleted));
    }

    @Override
    public void l(ArrayList<Song> artistSongs) {
        artistSongsAdapter.a(artistSongs);
        o event = new o();
        event.b_5("ArtistListCount", artistSongs.size());
        analytics.a("AllSongs", event);

    }

    /**
     * Shows the delete confirmation for deleteIndex songs. The count picks the plural form of the
     * message and the title: exactly 1 gets the singular title, and any other count, 0 included,
     * gets the plural one. The message text is rendered as HTML.
     */
    @Override
    public void m(int deleteIndex) {
        final Dialog dialog = new Dialog(activity);
        LayoutInflater l_Inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater service the dialog is never built or shown.
        if (l_Inflater == null) return;
        View view = l_Inflater.inflate(R.layout.dialog_delete_song, null);

        TextView txtMessage = view.findViewById(R.id.txtMessage);
        TextView titleTextView = view.findViewById(R.id.txtTitle);
        TextView txtCancel = view.findViewById(R.id.txtCancel);
        TextView txtAccept = view.findViewById(R.id.txtContinue);

        titleTextView.setVisibility(View.VISIBLE);


        txtMessage.setText(Html.fromHtml(D0()
                .getQuantityString(R.plurals.str_delete_song_confirmation_message, deleteIndex)));

        if (deleteIndex == 1)
            titleTextView.setText(R.string.str_delete_song);
        else titleTextView.setText(R.string.str_delete_songs);

        FontUtils.f(activity, txtAccept);
        FontUtils.f(activity, titleTextView);
        FontUtils.f(activity, txtCancel);
        FontUtils.b(activity, txtMessage);

        // setLetterSpacing exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtMessage.setLetterSpacing(0.01f);
            txtCancel.setLetterSpacing(0.01f);
            txtAccept.setLetterSpacing(0.01f);
            titleTextView.setLetterSpacing(0.01f);
        }

        txtAccept.setTextColor(getContext().getResources()
                .getColor(R.color.red_accent));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);
        // Cancel clears the stored Song rows before closing, so a staged delete does not outlive
        // the dialog. Accept closes first and then hands off to the presenter.
        txtCancel.setOnClickListener(v -> {
            try {
                songStateDbHelper.clearSongs(Song.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });

        txtAccept.setOnClickListener(v -> {
            dialog.dismiss();

            presenter.g();
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        // Width is 88% of the screen width, truncated. A 1080 px wide screen gives 950 px (950.4
        // truncated). The layout is applied after show().
        int width = (int) (D0().getDisplayMetrics().widthPixels * 0.88);

        dialog.getWindow().setLayout(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Category-row menu: file options hidden; play, add-to-playlist and append shown. d(Song) and
     * a(Song) build the same menu.
     */
    @Override
    public void c(Song song) {

        selectedSong = song;
        deleteOption.setVisibility(View.GONE);
        ringtoneOption.setVisibility(View.GONE);
        shareOption.setVisibility(View.GONE);
        infoOption.setVisibility(View.GONE);
        renameOption.setVisibility(View.GONE);
        playSongsOption.setVisibility(View.VISIBLE);
        addToPlaylistOption.setVisibility(View.VISIBLE);
        appendOption.setVisibility(View.VISIBLE);
        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
        AppUtils.hideKeyboard(activity);


    }

    @Override
    public void d(Song song) {
        selectedSong = song;
        deleteOption.setVisibility(View.GONE);
        ringtoneOption.setVisibility(View.GONE);
        shareOption.setVisibility(View.GONE);
        infoOption.setVisibility(View.GONE);
        renameOption.setVisibility(View.GONE);
        playSongsOption.setVisibility(View.VISIBLE);
        addToPlaylistOption.setVisibility(View.VISIBLE);
        appendOption.setVisibility(View.VISIBLE);
        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
        AppUtils.hideKeyboard(activity);


    }

    @Override
    public void e(ArrayList<Song> genreSongs) {
        if (genreSongsAdapter != null)
            genreSongsAdapter.b(genreSongs);
    }

    @Override
    public void f(int position) {
        if (position < 0) {
            return;
        }
        Song checkedSong = allSongsAdapter.b(position);
        presenter.a(checkedSong, position);

    }


    @Override
    public void h(ArrayList<Song> songs) {
        if (allSongsAdapter != null)
            allSongsAdapter.c(songs);
    }

    @Override
    public void i(ArrayList<Song> albumSongs) {
        albumSongsAdapter.a(albumSongs);
        o event = new o();
        event.b_5("AlbumListCount", albumSongs.size());
        analytics.a("AllSongs", event);
    }

    @Override
    public void l(int position) {
        if (position < 0) {
            return;
        }
        Song checkedSong = genreSongsAdapter.k(position);
        presenter.g(checkedSong, position);

    }

    /**
     * Posted to the main looper so the recycler call runs on the UI thread whatever thread calls
     * this.
     */
    @Override
    public void o(int position) {
        new Handler(Looper.getMainLooper()).post(
                () -> binding.recyclerView.i(position));
    }


    /**
     * The toast formats song.k() into str_deleted. This event is logged under "AllSongsMenu", not
     * "AllSongs".
     */
    @Override
    public void b(Song song) {
        allSongs.remove(song);
        allSongsAdapter.a(song);
        AppUtils.showToast(activity, activity.getString(R.string.str_deleted, song.k()));
        o event = new o();
        event.b("SongDeleted");
        analytics.a("AllSongsMenu", event);
    }

    @Override
    public void f(ArrayList<Song> artistSongs) {
        if (artistSongsAdapter != null)
            artistSongsAdapter.b(artistSongs);
    }

    /**
     * Album item callback. It acts only while connected, and negative positions are ignored. c and
     * j follow the same rule for artist and genre.
     */
    @Override
    public void h(int position) {
        if (position < 0) {
            return;
        }
        if (connected) {
            Song checkedSong = albumSongsAdapter.b(position);
            presenter.e(checkedSong, position);
        }
    }

    @Override
    public void i(int position) {
        if (position < 0) {
            return;
        }
        Song checkedSong = artistSongsAdapter.k(position);
        presenter.c(checkedSong, position);
    }

    @Override
    public void j(int position) {
        if (position < 0)
            return;
        if (connected) {
            Song checkedSong = genreSongsAdapter.k(position);
            presenter.d(checkedSong, position);
        }
    }


    @Override
    public void g(int position, Song checkedSong) {
        checkedSong.a(true);
        artistSongsAdapter.i(position);

    }

    @Override
    public void g(ArrayList<Song> genreSongs) {
        this.genreSongs = genreSongs;
        genreSongsAdapter.a(this.genreSongs);
        o event = new o();
        event.b_5("GenreListCount", genreSongs.size());
        analytics.a("AllSongs", event);

    }

    /**
     * Same setup as a(Context), except the host only has to be an AppCompatActivity.
     */
    @Override
    public void a(Activity activity) {
        super.a(activity);
        this.activity = (AppCompatActivity) activity;
        songStateDbHelper = SongStateDBHelper.getInstance(activity.getApplicationContext());
        songRepository = PlayerManager.togglePlayback();
        tabState = new AppSettings(activity.getApplicationContext());
        presenter = new SongListPresenter(analytics, this, tabState,
                new DatabaseSongRepository(activity.getApplicationContext()),
                e.a.f.b.a_2.a(), songRepository, songStateDbHelper);
        analytics = ((MyApplicationClass) activity.getApplicationContext()).getSdk();
    }


    /**
     * Shows the action sheet that matches the connected state and hides the toolbar. It passes 0
     * to the toolbar's layout params, where x() passes SCROLL | ENTER_ALWAYS. The params must be
     * set back with setLayoutParams for the change to reach the view.
     */
    @Override
    public void b(ArrayList<Song> playingQueue) {
        if (!connected) {
            activity.findViewById(R.id.rel_action_sheet).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.toolbar).setVisibility(View.GONE);

            AppBarLayout.LayoutParams params =
                    (AppBarLayout.LayoutParams) activity.findViewById(R.id.toolbar).getLayoutParams();
            params.a(0);
            activity.findViewById(R.id.toolbar).setLayoutParams(params);
        } else {
            activity.findViewById(R.id.rel_action_sheet_connected).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.rel_action_sheet).setVisibility(View.GONE);

            activity.findViewById(R.id.toolbar).setVisibility(View.GONE);

            AppBarLayout.LayoutParams params =
                    (AppBarLayout.LayoutParams) activity.findViewById(R.id.toolbar).getLayoutParams();
            params.a(0);
            activity.findViewById(R.id.toolbar).setLayoutParams(params);
        }
        if (allSongsAdapter != null)
            allSongsAdapter.c(playingQueue);
    }


    @Override
    public void c(boolean favExist) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setFavoriteState(favExist);
        }
    }

    /**
     * attachToRoot is false because the fragment adds the returned view itself. presenter.a() runs
     * only after binding exists.
     */
    @Override
    public View a(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.song_fragment_recycler_view, container, false);
        presenter.a();
        o event = new o();
        event.b("Opened");
        analytics.a("AllSongs", event);
        return binding.c();
    }


    @Override
    public void c(ArrayList<Song> albumSongs) {
        if (albumSongsAdapter != null)
            albumSongsAdapter.b(albumSongs);
    }

    @Override
    public void c(int position) {
        if (position < 0) {
            return;
        }
        if (connected) {
            Song checkedSong = artistSongsAdapter.b(position);
            presenter.b(checkedSong, position);
        }
    }

    /**
     * Permission results that arrive after the activity reference is cleared are dropped.
     */
    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        if (activity != null) {
            PermissionHelper.handleResult(
                    activity.getApplicationContext(),
                    requestCode,
                    grantResults);
        }
    }

    /**
     * Skipped once S0 has nulled the presenter.
     */
    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        if (presenter != null)
            presenter.playAt(requestCode);
    }

    /**
     * Stores the connected flag before anything else, because x() and b(ArrayList) both read it.
     * Only the adapter for the current tab is updated. Tabs 0, 4 and 5 share the all-songs
     * adapter, so they also reload it with presenter.A().
     */
    @Override
    public void b(boolean fromConnect) {
        connected = fromConnect;
        if (fromConnect == false) {
            x();
        } else {
            b(presenter.A());
        }
        if (presenter.d() == 0
                || presenter.d() == 4
                || presenter.d() == 5) {
            allSongsAdapter.a(connected);
            allSongsAdapter.c(presenter.A());
        } else if (presenter.d() == 1) {
            albumSongsAdapter.a(connected);
        } else if (presenter.d() == 2) {
            artistSongsAdapter.a(connected);
        } else if (presenter.d() == 3) {
            genreSongsAdapter.a(connected);
        }

    }

    /**
     * The list is stored as given and cast to ArrayList, so callers must pass an ArrayList or the
     * cast throws.
     */
    @Override
    public void a(List<Song> songs) {
        this.allSongs = songs;
        allSongsAdapter.a((ArrayList<Song>) this.allSongs);
        o event = new o();
        event.b_5("AlbumSongsListCount", songs.size());
        analytics.a("AllSongs", event);
    }

    @Override
    public void a(int position, Song checkedSong) {
        checkedSong.a(false);
        allSongsAdapter.i(position);
    }

    @Override
    public void a(int messageResId) {
        AppUtils.showToast(activity, activity.getString(messageResId));
    }

    /**
     * The dialog's two callbacks only forward to the presenter. It is shown under the tag
     * "ADD_PLAYLIST".
     */
    @Override
    public void a(ArrayList<Song> songs) {
        PlaylistDialog pListDialog = PlaylistDialog.newInstance(songs);
        pListDialog.setSongListener(new SongListenerHolder() {
            @Override
            public void setSongListener(MediaInfo mediaInfo) {
                presenter.f();
            }

            @Override
            public void reset() {
                presenter.z();
            }
        });
        pListDialog.a(activity.d1(), "ADD_PLAYLIST");
    }

    /**
     * hackLayout is visible only at offset 0. At any other offset it is INVISIBLE, so its space
     * stays reserved.
     */
    @Override
    public void a(AppBarLayout appBarLayout, int verticalOffset) {
        try {
            if (verticalOffset == 0) {
                binding.hackLayout.setVisibility(View.VISIBLE);
            } else {
                binding.hackLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(boolean decode) {
        binding.recyclerView.setIndexBarVisibility(decode);
    }

    @Override
    public void a(Song checkedSong) {
        selectedSong = checkedSong;
        deleteOption.setVisibility(View.GONE);
        ringtoneOption.setVisibility(View.GONE);
        shareOption.setVisibility(View.GONE);
        infoOption.setVisibility(View.GONE);
        renameOption.setVisibility(View.GONE);
        playSongsOption.setVisibility(View.VISIBLE);
        addToPlaylistOption.setVisibility(View.VISIBLE);
        appendOption.setVisibility(View.VISIBLE);
        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
        AppUtils.hideKeyboard(activity);
    }

    /**
     * Single-song menu: every file option shown and play hidden. It then calls x(), which resets
     * the action sheet when not connected.
     */
    @Override
    public void a(Song checkedSong, int position) {

        selectedSong = checkedSong;
        playSongsOption.setVisibility(View.GONE);
        deleteOption.setVisibility(View.VISIBLE);
        ringtoneOption.setVisibility(View.VISIBLE);
        shareOption.setVisibility(View.VISIBLE);
        infoOption.setVisibility(View.VISIBLE);
        renameOption.setVisibility(View.VISIBLE);
        addToPlaylistOption.setVisibility(View.VISIBLE);
        appendOption.setVisibility(View.VISIBLE);

        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
        AppUtils.hideKeyboard(activity);
        x();

    }

}
