/*
 * Shows the user's playlists in a RecyclerView and serves as the view half of a presenter pair.
 * Lifecycle callbacks go to the presenter, which answers through the PlayListView methods here to
 * set up views, fill the adapter and toggle the loading and empty states. onAttach builds
 * analytics, the song repository, settings and the presenter. onCreateView inflates the binding
 * and builds a bottom sheet of per-playlist options, and all taps route through one onClick keyed
 * on view id. The play and append options post an InfoHolder on the event bus, which reaches
 * onPlayListAppend while the fragment is registered between onStart and onStop.
 */
package com.branorix.playlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.analytics.EventBusProvider;
import com.branorix.databinding.AbstractPlaylistBinding;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongListenerHolder;
import com.branorix.model.InfoHolder;
import com.branorix.model.MediaInfo;
import com.branorix.model.TextHolder;
import com.branorix.playback.PlayerManager;
import com.branorix.sleeptimer.CreatePlayListDialog;
import com.branorix.songlist.DatabaseSongRepository;
import com.branorix.songlist.SongRepository;
import com.branorix.util.AppUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import tracking.client.core.SongDataSource;
import tracking.client.core.TrackerEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        PlayListAdapter.AdapterCallback, View.OnClickListener, SongListenerHolder,
        PlayListView, AppBarLayout.OnOffsetChangedListener {

    /**
     * Null until onCreateView inflates it and again after onDestroy; setUserVisibleHint checks it
     * for that reason.
     */
    private AbstractPlaylistBinding binding;
    private AppCompatActivity activity;
    private PlayListAdapter adapter;
    /**
     * Rows of the options bottom sheet, looked up and wired to onClick in onCreateView.
     */
    LinearLayout appendLayout;
    LinearLayout deleteLayout;
    LinearLayout renameLayout;
    LinearLayout playSongsLayout;
    LinearLayout addSongsLayout;
    BottomSheetDialog bottomSheetDialog;
    private SongRepository songRepository;
    /**
     * Set by showOptionsDialog and read by every bottom-sheet branch of onClick, so those branches
     * act on whichever playlist was last long-pressed or opened.
     */
    private MediaInfo selectedPlayList;
    private AppSettings settings;
    private PlayListPresenter presenter;
    SongDataSource analytics;
    /**
     * Kept here as well as in the adapter so that a fresh adapter built by setUpRecyclerView
     * starts in the same mode.
     */
    private boolean selectionMode;
    /**
     * One-shot flag: requestExpandPanel only sets it, and the next expandPlayerPanel call consumes
     * it and does the expansion.
     */
    private boolean pendingPanelExpand;

    /**
     * Null-checked because onDestroy can run for a fragment whose view, and so its dialog, was
     * never created.
     */
    private void dismissBottomSheet() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
    }

    @Override
    public void clearPlayLists() {
        adapter.clear();
    }

    @Override
    public void hideList() {
        binding.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        binding.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isAdapterMissing() {
        return adapter == null;
    }

    @Override
    public List<MediaInfo> getPlayLists() {
        // Each call also records the current item count as an analytics event before returning the
        // adapter's list.
        TrackerEvent event = new TrackerEvent();
        event.putInt("PlaylistCount", adapter.getItemCount());
        analytics.track("PlayLists", event);
        return adapter.getPlayLists();
    }

    @Override
    public void bindAdapterCallback() {
        adapter.setCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The app bar outlives this fragment; its offset listener goes with the binding.
        if (activity.findViewById(R.id.appbar) != null)
            ((AppBarLayout) activity.findViewById(R.id.appbar)).removeOnOffsetChangedListener(this);
        // The sheet is dismissed before references are dropped so that a sheet still showing does
        // not outlive the fragment.
        dismissBottomSheet();
        activity = null;
        if (null != presenter) {
            // The presenter is told first, while binding and adapter are still set.
            presenter.onDestroy();
        }
        binding = null;
        if (null != adapter) {
            adapter.release();
        }
        // Once adapter and binding are null, isAdapterMissing reports true and any view method
        // that reads them would throw.
        adapter = null;
        presenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter exists from onAttach onward, so no null check is needed between attach and
        // destroy.
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so the @Subscribe methods below
        // only receive events while the fragment is started.
        EventBusProvider.getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Observation stops before the bus registration is dropped, so neither source can reach
        // the view after onStop.
        presenter.stopObserving();
        EventBusProvider.getBus().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts assume the host types; a different Application class or an activity that is
        // not an AppCompatActivity throws ClassCastException here.
        analytics = ((MyApplicationClass) context.getApplicationContext()).getSdk();
        activity = (AppCompatActivity) context;
        songRepository = new DatabaseSongRepository(activity);
        settings = new AppSettings(activity);
        // The presenter is built at attach time because onCreateView calls presenter.onViewCreated
        // before the view exists.
        presenter = new PlayListPresenterImpl(analytics,
                this, settings, AndroidSchedulers.mainThread(), PlayerManager.getInstance(), songRepository);
    }

    @Override
    public void showPlayLists(List<MediaInfo> playLists) {
        adapter.setPlayLists(playLists);
    }

    @Override
    public void addPlayList(MediaInfo playList) {
        if (adapter != null)
            adapter.addPlayList(playList);
    }

    @Override
    public void showOptionsDialog(MediaInfo playList) {
        selectedPlayList = playList;
        // The dialog exists only after onCreateView; before that, nothing is shown but the
        // keyboard is still hidden.
        if (bottomSheetDialog != null) {
            // The add-songs option is shown only for a playlist whose songCount is 0.
            if (playList.songCount == 0) {
                addSongsLayout.setVisibility(View.VISIBLE);
            } else {
                addSongsLayout.setVisibility(View.GONE);
            }
            bottomSheetDialog.show();
        }
        AppUtils.hideKeyboard(activity);
    }

    @Override
    public void refreshPlayList(MediaInfo playList) {
        // The adapter position is found by indexOf on the given playlist, then only that row is
        // rebound.
        adapter.refreshItem(adapter.indexOf(playList));
    }

    public void showPlaylistDialog(String title) {
        // The title is passed to the dialog, so the quick-create tiles open it with a preset name.
        CreatePlayListDialog dialog = CreatePlayListDialog.newInstance(title);
        dialog.setListener(this);
        dialog.show(activity.getSupportFragmentManager(),
                getString(R.string.str_create_playlist));
    }

    @Override
    public void hideFastScroller() {
        binding.fastScroller.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        // Returns the stored activity rather than the host context, so it is null before onAttach
        // and after onDestroy.
        return activity;
    }

    @Override
    public void onRefresh() {
        presenter.refreshPlayLists();
        TrackerEvent event = new TrackerEvent();
        event.setAction("Refresh");
        analytics.track("PlayLists", event);
    }

    @Override
    public void requestExpandPanel() {
        pendingPanelExpand = true;
    }

    @Override
    public void showNewPlaylistDialog() {
        CreatePlayListDialog dialog = CreatePlayListDialog.newInstance();
        dialog.setListener(this);
        dialog.show(activity.getSupportFragmentManager(), getString(R.string.str_create_playlist));
    }

    @Override
    public void setUpViews() {
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.swipeRefreshLayout.setColorSchemeColors(AppUtils.getThemeColor(activity));
        FontUtils.applyCondensedRegularToTextView(activity, binding.loadingText);
        binding.createPlaylistLayout.setOnClickListener(this);
        binding.cleanMenuItem.setOnClickListener(this);
        binding.partyLayout.setOnClickListener(this);
        binding.meditateLayout.setOnClickListener(this);
        binding.relaxLayout.setOnClickListener(this);
        binding.loadingLayout.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads only when the view exists and the page becomes visible; a hidden page or one
        // with no view does nothing.
        if (binding != null && isVisibleToUser) {
            presenter.reloadPlayLists();
        }
    }

    @Override
    public void showLoading() {
        binding.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelectedIds(ArrayList<Long> selectedIds) {
        adapter.setSelectedIds(selectedIds);
    }

    @Override
    public void hideEmptyState() {
        binding.quickControlsContainer.setVisibility(View.GONE);
    }

    @Override
    public void expandPlayerPanel() {
        if (pendingPanelExpand) {
            pendingPanelExpand = false;
            // A Handler built here uses the calling thread's looper, and post defers the expansion
            // until the current message has finished.
            new Handler().post(() -> {
                //expand the sliding layout
                SlidingUpPanelLayout slidingLayout =
                        activity.findViewById(R.id.sliding_layout);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            });
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the header tiles and the bottom-sheet rows; each branch matches one
        // view id.
        if (view.getId() == R.id.lay_create_playlist) {
            presenter.createPlayList();
            TrackerEvent event = new TrackerEvent();
            event.setAction("CreatePlaylist");
            analytics.track("PlayLists", event);
        } else if (view.getId() == R.id.lay_party) {
            // Mood tiles open the create dialog with that mood's string as the preset title.
            showPlaylistDialog(activity.getString(R.string.str_party));
        } else if (view.getId() == R.id.lay_meditate) {
            showPlaylistDialog(activity.getString(R.string.str_meditate));
        } else if (view.getId() == R.id.lay_relax) {
            showPlaylistDialog(activity.getString(R.string.str_relax));
        } else if (view.getId() == R.id.lay_gym) {
            showPlaylistDialog(activity.getString(R.string.str_gym));
        } else if (view.getId() == R.id.lay_oldies) {
            showPlaylistDialog(activity.getString(R.string.str_oldies));
        } else if (view.getId() == R.id.lay_play_songs) {
            // The player is cleared before the selected playlist is wrapped for the bus call; the
            // append branch below skips the clear.
            dismissBottomSheet();
            // Play clears the player first, so the posted playlist replaces the queue instead of
            // being added to it.
            PlayerManager.getInstance().clearPlayer(activity);
            InfoHolder holder=new InfoHolder();
            holder.setInfo(selectedPlayList);
            // Posting goes through the bus, so this fragment's own onPlayListAppend picks it up
            // while it is registered.
            EventBusProvider.getBus().post(holder);
        } else if (view.getId() == R.id.lay_popup_song_append) {
            dismissBottomSheet();
            InfoHolder holder=new InfoHolder();
            holder.setInfo(selectedPlayList);
            EventBusProvider.getBus().post(holder);
        } else if (view.getId() == R.id.lay_popup_song_delete) {
            dismissBottomSheet();
            // Removes the row at the selected playlist's adapter index.
            adapter.removeItem(adapter.indexOf(selectedPlayList));
        } else if (view.getId() == R.id.lay_popup_rename_file) {
            dismissBottomSheet();
            // The rename dialog receives the id and current title of the selected playlist
            // together with the settings.
            AppUtils.showRenameDialog(activity, settings, selectedPlayList.id, selectedPlayList.title);
        } else if (view.getId() == R.id.lay_popup_add_songs) {
            dismissBottomSheet();
            // This row is visible only for playlists with no songs, as set in showOptionsDialog.
            presenter.showAddSongs(selectedPlayList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayListAppend(InfoHolder holder){
        // Runs on the main thread for every InfoHolder posted on the bus, including those from the
        // play and append rows.
        presenter.appendToQueue(holder.getInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayListChange(String name){
        // Any String posted on the bus arrives here and is handed to the presenter as an action
        // name.
        presenter.handleAction(name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchQueryTextChange(TextHolder holder) {
        // Search text typed elsewhere arrives as a TextHolder and filters the playlists through
        // the presenter.
        presenter.searchPlayLists(holder.getText());
    }

    @Override
    public void setUpRecyclerView() {
        // A new adapter is built on each call and takes the presenter, so row events go straight
        // to it.
        adapter = new PlayListAdapter(activity, presenter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Applies the stored selection mode so a rebuilt list keeps the mode it had before.
        adapter.setSelectionMode(isSelectionMode());
        binding.recyclerView.setAdapter(adapter);
        // The fast scroller is bound to the recycler view after the adapter is set.
        binding.fastScroller.setRecyclerView(binding.recyclerView);
    }

    @Override
    public void hideLoading() {
        binding.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        binding.quickControlsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearSelection() {
        adapter.clearSelection();
    }

    @Override
    public boolean isRefreshing() {
        return binding.swipeRefreshLayout.isRefreshing();
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void stopRefreshing() {
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updatePlayList(MediaInfo playList) {
        adapter.refreshItem(adapter.indexOf(playList));
    }

    @Override
    public void setSelectionMode(boolean select) {
        // The adapter must already exist, so this is valid only after setUpRecyclerView.
        adapter.setSelectionMode(select);
        selectionMode = select;
    }

    @Override
    public void showMessage(String message) {
        AppUtils.showToast(activity, message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Builds the same collaborators as the Context overload, except that the settings field is
        // left as is and the presenter gets its own AppSettings.
        analytics = ((MyApplicationClass) activity.getApplicationContext()).getSdk();
        this.activity = (AppCompatActivity) activity;
        songRepository = new DatabaseSongRepository(activity);
        this.presenter =
                new PlayListPresenterImpl(analytics, this, new AppSettings(activity),
                        AndroidSchedulers.mainThread(), PlayerManager.getInstance(), songRepository);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrackerEvent event = new TrackerEvent();
        event.setAction("Opened");
        analytics.track("PlayLists", event);
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_play_list, container, false);
        ((RelativeLayout) activity.findViewById(R.id.rel_lay)).requestDisallowInterceptTouchEvent(true);
        // Called only after binding is assigned, because the view methods here that set up the
        // list read binding.
        presenter.onViewCreated();

        if (activity.findViewById(R.id.appbar) != null) {
            ((AppBarLayout) activity.findViewById(R.id.appbar)).addOnOffsetChangedListener(this);
        }

        FontUtils.applyMediumToTextView(activity, binding.titleText);

        // A new sheet is built on each view creation, and its rows call back into this fragment's
        // onClick.
        bottomSheetDialog =
                new BottomSheetDialog(activity, R.style.Dialog);
        View bottomSheetView =
                activity.getLayoutInflater().inflate(R.layout.dialog_playlist, null);

        appendLayout = bottomSheetView.findViewById(R.id.lay_popup_song_append);
        deleteLayout = bottomSheetView.findViewById(R.id.lay_popup_song_delete);
        renameLayout = bottomSheetView.findViewById(R.id.lay_popup_rename_file);
        addSongsLayout = bottomSheetView.findViewById(R.id.lay_popup_add_songs);
        playSongsLayout = bottomSheetView.findViewById(R.id.lay_play_songs);
        appendLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        renameLayout.setOnClickListener(this);
        playSongsLayout.setOnClickListener(this);
        addSongsLayout.setOnClickListener(this);
        bottomSheetDialog.setContentView(bottomSheetView);
        return binding.getRoot();
    }

    @Override
    public void onPlaylistChosen(MediaInfo item) {
        // Hands the chosen playlist to the presenter to save, then logs a save event.
        presenter.savePlayList(item);
        TrackerEvent event = new TrackerEvent();
        event.setAction("PlaylistSaved");
        analytics.track("PlayLists", event);
    }

    @Override
    public void reset() {

    }

    @Override
    public void onPlayListSongsLoaded(MediaInfo info, List<Song> songs, boolean multiSelect) {
        // Passes the loaded songs and the multi-select flag through to the presenter unchanged.
        presenter.onPlayListSongsLoaded(info, songs, multiSelect);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 only when the app bar is fully expanded; any collapse gives a negative
        // offset and hides the divider.
        if (verticalOffset == 0)
            binding.dividerView.setVisibility(View.VISIBLE);
        else
            binding.dividerView.setVisibility(View.GONE);
    }

    @Override
    public void onPanelIdle() {

    }
}
