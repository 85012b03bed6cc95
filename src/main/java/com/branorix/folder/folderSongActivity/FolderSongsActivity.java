/*
 * Shows a list of songs chosen by the launch intent. It offers per-song actions in a bottom sheet
 * and multi-song actions in an action sheet that replaces the toolbar. The activity is the passive
 * view for FolderSongsPresenter. onCreate builds the presenter, lets it apply the theme before the
 * layout is inflated, and then has it read the launch intent, which drives the view methods such
 * as setUpList, showSongs and setTitle. Clicks, scroll states, menu items, search submissions,
 * activity results and String events from the event bus are all handed to the presenter. Several
 * bottom-sheet actions save the chosen song with SongStateDBHelper and post a String on the bus,
 * which onMessageEvent receives while the activity is started.
 */
package com.branorix.folder.folderSongActivity;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.analytics.EventBusProvider;
import com.branorix.database.SongStateDBHelper;
import com.branorix.databinding.NowPlayingBaseBinding;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongEditor;
import com.branorix.listeners.SongListenerHolder;
import com.branorix.model.MediaInfo;
import com.branorix.model.TextHolder;
import com.branorix.nowplaying.SongPlayingFragment;
import com.branorix.playback.PlayerControls;
import com.branorix.playback.PlayerManager;
import com.branorix.playback2.PlaybackControlsFragment;
import com.branorix.sleeptimer.PlaylistDialog;
import com.branorix.util.AppUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import tracking.client.core.SongDataSource;
import tracking.client.core.TrackerEvent;

import java.sql.SQLException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays three roles: the FolderSongsView the presenter drives, the SongEditor the adapter reports
 * row clicks to (set in setUpList), and the single click listener for every button and
 * bottom-sheet row, with one switch on the view id.
 */
public class FolderSongsActivity extends AppCompatActivity implements FolderSongsView, SongEditor, View.OnClickListener {
    /**
     * Target of every bottom-sheet action. It stays null until showSongOptions first runs.
     */
    Song currentSong;
    BottomSheetDialog bottomSheetDialog;
    /**
     * SDK object taken from the application class. The same instance is handed to the presenter
     * and the adapter, so all of them log to one tracker.
     */
    SongDataSource analyticsTracker;
    LinearLayout shareLayout;
    LinearLayout infoLayout;
    LinearLayout renameLayout;
    LinearLayout playSongsLayout;
    private FrameLayout quickControlsLayout;
    /**
     * PlayerManager singleton, also passed to the presenter. It is set to null in onDestroy.
     */
    private PlayerControls queueManager;
    private MenuItem searchMenuItem;
    private MenuItem cleanMenuItem;
    private FolderSongsActions presenter;
    /**
     * False until setSelectionMode sets it. updateSelection reads it to choose between the action
     * sheet and the lone add-to-playlist button.
     */
    private boolean selectionMode;
    private NowPlayingBaseBinding binding;
    /**
     * Set by showPlayer and consumed once by expandSlideBar, so asking for the player and opening
     * the panel can happen at different times.
     */
    private boolean expandPanelPending;
    private FrameLayout progressLayout;
    private SongAdapter adapter;
    private SearchView searchView;
    private AppSettings settings;
    SongStateDBHelper dbHelper;
    LinearLayout ringtoneLayout;
    LinearLayout addToPlaylistLayout;
    LinearLayout addToQueueLayout;
    LinearLayout deleteLayout;
    /**
     * Playlist that the add-to-playlist button writes into. It is given by setSelectionMode and
     * read only in onClick.
     */
    private long playlistId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be fetched before the presenter is built, because the presenter's constructor
        // receives it.
        queueManager = PlayerManager.getInstance();
        analyticsTracker = ((MyApplicationClass) getApplicationContext()).getSdk();
        // getContext already returns the application context here, so the extra
        // getApplicationContext call changes nothing.
        settings = new AppSettings(getContext().getApplicationContext());
        dbHelper = SongStateDBHelper.getInstance(getContext().getApplicationContext());
        presenter = new FolderSongsPresenter(analyticsTracker, this, queueManager, settings, dbHelper);
        // Runs before setContentView. A theme only affects views inflated after it is set, so
        // swapping these two calls would inflate the layout with the default theme.
        presenter.applyTheme();
        binding = DataBindingUtil.setContentView(FolderSongsActivity.this, R.layout.activity_folder_songs);
        progressLayout = binding.progressBar;
        quickControlsLayout = binding.layQuickControls;
        binding.toolbar.setBackgroundColor(AppUtils.getThemeColor(FolderSongsActivity.this));
        // Comes after binding, progressLayout and quickControlsLayout are assigned, so any view
        // method the presenter calls while reading the intent finds them set.
        presenter.loadFromIntent();

        binding.deleteButton.setOnClickListener(this);
        binding.backButton.setOnClickListener(this);
        binding.addAllButton.setOnClickListener(this);
        binding.addToQueueButton.setOnClickListener(this);
        binding.selectAllButton.setOnClickListener(this);

        analyticsTracker.track("FolderSongsScreen", (new TrackerEvent()).setAction("Opened"));


        // One bottom sheet is built per activity and reused for every song. Which song its rows
        // act on is decided by currentSong, set in showSongOptions just before show().
        bottomSheetDialog = new BottomSheetDialog(FolderSongsActivity.this, R.style.Dialog);
        // Inflated without a parent. The dialog's setContentView at the end of onCreate gives it
        // its layout parameters.
        View bottomSheet = getLayoutInflater().inflate(R.layout.song_bottom_sheet, null);
        addToPlaylistLayout = bottomSheet.findViewById(R.id.lay_add_to_playlist);
        addToQueueLayout = bottomSheet.findViewById(R.id.lay_popup_song_append);
        deleteLayout = bottomSheet.findViewById(R.id.lay_popup_song_delete);
        ringtoneLayout = bottomSheet.findViewById(R.id.lay_popup_song_set_as_ringtone);
        renameLayout = bottomSheet.findViewById(R.id.lay_popup_rename_file);
        shareLayout = bottomSheet.findViewById(R.id.lay_popup_share_file);
        infoLayout = bottomSheet.findViewById(R.id.lay_popup_song_info);
        playSongsLayout = bottomSheet.findViewById(R.id.lay_play_songs);
        // The play-songs row is hidden and gets no click listener, so it never reaches onClick.
        playSongsLayout.setVisibility(View.GONE);
        ringtoneLayout.setOnClickListener(this);
        addToPlaylistLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        addToQueueLayout.setOnClickListener(this);
        renameLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        // This button lives in the main layout, not in the sheet, but goes through the same
        // onClick switch.
        binding.txtAddToPlaylist.setOnClickListener(this);
        bottomSheetDialog.setContentView(bottomSheet);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_folder_popup, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        // The action view can be null if the menu item has none, so the styling below is guarded.
        searchView = (SearchView) searchMenuItem.getActionView();

        if (searchView != null) {
            // An ARGB string with zero alpha, which removes the underline plate behind the query
            // text.
            searchView.findViewById(R.id.search_plate).setBackgroundColor(Color.parseColor("#00000000"));
            EditText searchPlate = searchView.findViewById(R.id.search_src_text);
            if (searchPlate != null) {
                FontUtils.applyRegularToTextView(FolderSongsActivity.this, searchPlate);
            }
        }
        cleanMenuItem = menu.findItem(R.id.action_clean);
        // Has to come after searchMenuItem is assigned, because setSearchHint dereferences it
        // without a null check.
        presenter.updateSearchHint();
        return true;
    }


    @Override
    protected void onDestroy() {
        // After this method runs, presenter is null. The scroll listener checks for that, and
        // onMessageEvent can no longer be reached because the bus registration already ended in
        // onStop.
        super.onDestroy();
        if (quickControlsLayout != null) {
            quickControlsLayout.removeAllViews();
        }
        binding = null;
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        if (adapter != null) {
            adapter.release();
        }
        queueManager = null;
        searchMenuItem = null;
        searchView = null;
        cleanMenuItem = null;
    }

    /**
     * Receives every String posted on the bus while the activity is registered, including the ones
     * posted from onClick below, and always on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String eventText) {
        presenter.onEventMessage(eventText);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so every item, including home-up, is treated as handled and its
        // meaning is left to the presenter.
        presenter.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop, so events posted while the activity is stopped
        // are not delivered here.
        EventBusProvider.getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusProvider.getBus().unregister(this);
    }

    /**
     * Created as a field initializer, before onCreate, so it exists before the presenter does. The
     * null checks also cover scroll callbacks after onDestroy.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // The RecyclerView stopped scrolling
                    if (presenter != null) {
                        presenter.onScrollIdle();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // The RecyclerView is being dragged
                    if (presenter != null) {
                        presenter.onScrollDragging();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    if (presenter != null) {
                        presenter.onScrollSettling();
                    }
                    break;
            }
        }
    };

    @Override
    public void setUpList() {
        // The adapter is created only here. Most view methods that touch the adapter assume this
        // has already run.
        adapter = new SongAdapter(analyticsTracker, this, presenter.isFolderMode(), settings);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        // setOnScrollListener keeps a single listener, so calling setUpList again replaces the
        // previous one instead of adding another.
        binding.recyclerView.setOnScrollListener(scrollListener);
        // Routes row clicks and long clicks back into onSongClicked and toggleSongSelection.
        adapter.setListener(this);
    }

    @Override
    public void hideEmptyView() {
        binding.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void collapsePlayer() {
        // Looked up on each call, so it requires the inflated layout to contain sliding_layout.
        SlidingUpPanelLayout slidingLayout = findViewById(R.id.sliding_layout);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setIcon(int icon) {
        binding.imgFolder.setImageResource(icon);
    }

    @Override
    public int getCount() {
        // Requires setUpList to have created the adapter first.
        return adapter.getItemCount();
    }

    @Override
    public void clearSelectionUi() {
        binding.relActionSheet.setVisibility(View.GONE);
        binding.toolbar.setVisibility(View.VISIBLE);
        binding.txtAddToPlaylist.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setSelectedSongs(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUpToolbar() {
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void showSongOptions(Song song, int position) {
        // The position is not used. Only the song is kept, and it becomes the target of every
        // bottom-sheet action.
        currentSong = song;
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
        }
        AppUtils.hideKeyboard(this);
    }

    @Override
    public void setSelection(ArrayList<Song> selection) {
        // No null check on the adapter, unlike updateSelection and clearSelectionUi.
        adapter.setSelectedSongs(selection);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setThemeResource(int themeRes) {
        // Only has an effect on views inflated afterwards, which is why the presenter's applyTheme
        // runs before setContentView.
        setTheme(themeRes);
    }

    @Override
    public void showDeleteDialog(int selectedCount) {
        Dialog dialog = new Dialog(FolderSongsActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        View contentView = inflater.inflate(R.layout.dialog_delete_song, null);
        TextView txtMessage = contentView.findViewById(R.id.txtMessage);
        TextView txtTitle = contentView.findViewById(R.id.txtTitle);
        TextView txtCancel = contentView.findViewById(R.id.txtCancel);
        TextView txtContinue = contentView.findViewById(R.id.txtContinue);
        txtTitle.setVisibility(View.VISIBLE);
        // The plural form is chosen by selectedCount. The title uses the singular string only for
        // exactly 1, so 0 or 3 selected songs both get the plural title.
        txtMessage.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.str_delete_song_confirmation_message, selectedCount)));
        if (selectedCount == 1) {
            txtTitle.setText(R.string.str_delete_song);
        } else {
            txtTitle.setText(R.string.str_delete_songs);
        }

        FontUtils.applySemiBoldToTextView(FolderSongsActivity.this, txtContinue);
        FontUtils.applySemiBoldToTextView(FolderSongsActivity.this, txtTitle);
        FontUtils.applySemiBoldToTextView(FolderSongsActivity.this, txtCancel);
        FontUtils.applyMediumToTextView(FolderSongsActivity.this, txtMessage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtMessage.setLetterSpacing(0.01f);
            txtCancel.setLetterSpacing(0.01f);
            txtContinue.setLetterSpacing(0.01f);
            txtTitle.setLetterSpacing(0.01f);
        }
        txtContinue.setTextColor(getContext().getResources().getColor(R.color.red_accent));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        // Cancelling also empties the Song table in dbHelper, removing a song saved by a
        // bottom-sheet action. A SQLException is only printed, and the dialog still closes.
        txtCancel.setOnClickListener(v -> {
            try {
                dbHelper.clearSongs(Song.class);
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
            dialog.dismiss();
        });

        // Dismisses before calling the presenter, so any dialog or toast the delete path shows is
        // not stacked on top of this one.
        txtContinue.setOnClickListener(v -> {
            dialog.dismiss();
            presenter.onDeleteSelected();
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        // Applied after show(). With a screen 1080 pixels wide, 1080 × 0.88 = 950.4, which the int
        // cast truncates to 950 pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showToast(int stringId) {
        AppUtils.showToast(FolderSongsActivity.this, getString(stringId));
    }

    @Override
    public void renameSong(Song song, String name) {
        // The lambda runs with the new name. It flags the rename in settings, changes the title on
        // the existing Song object and redraws only that row, so the list is not reloaded.
        AppUtils.showRenameDialog(FolderSongsActivity.this, song, name, value -> {
            settings.setSongRenamed(true);
            showToast(R.string.str_song_rename);
            song.setTitle(value);
            refreshSongRow(song);
            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent()).setAction("SongRenamed"));
        });
    }

    /**
     * Removes the row from the adapter and records in settings that a deletion happened, for code
     * that reads that flag later.
     */
    private void removeDeletedSong(Song song) {
        adapter.removeSong(song);
        settings.setSongDeleted(true);
    }

    private void refreshSongRow(Song song) {
        adapter.updateSong(song);
    }

    @Override
    public Intent getLaunchIntent() {
        return getIntent();
    }

    @Override
    public void hideCleanMenuItem() {
        if (cleanMenuItem != null) {
            cleanMenuItem.setVisible(false);
        }
    }

    @Override
    public void showCleanDialog() {
        Dialog dialog = new Dialog(FolderSongsActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View contentView = inflater.inflate(R.layout.dialog_delete_song, null);
        TextView txtMessage = contentView.findViewById(R.id.txtMessage);
        TextView txtTitle = contentView.findViewById(R.id.txtTitle);
        TextView txtCancel = contentView.findViewById(R.id.txtCancel);
        TextView txtContinue = contentView.findViewById(R.id.txtContinue);
        txtTitle.setVisibility(View.VISIBLE);
        // Same layout as the delete dialog, reused with the clean-names text. Continue calls
        // presenter.onCleanConfirmed.
        txtMessage.setText(R.string.str_clean_folder_songs);
        txtContinue.setText(R.string.str_filter);
        FontUtils.applySemiBoldToTextView(FolderSongsActivity.this, txtContinue);
        FontUtils.applySemiBoldToTextView(FolderSongsActivity.this, txtTitle);
        // Cancel uses the regular font here, while the delete dialog makes it semi-bold. Spacing
        // is 0.05 em instead of 0.01.
        FontUtils.applyRegularToTextView(FolderSongsActivity.this, txtCancel);
        FontUtils.applyMediumToTextView(FolderSongsActivity.this, txtMessage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtMessage.setLetterSpacing(0.05f);
            txtTitle.setLetterSpacing(0.05f);
            txtCancel.setLetterSpacing(0.05f);
            txtContinue.setLetterSpacing(0.05f);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        txtCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        txtContinue.setOnClickListener(v -> {
            // Logged before the presenter runs, so the event is recorded even if the cleaning
            // itself fails.
            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent()).setAction("CleanedSongsName"));
            dialog.dismiss();
            presenter.onCleanConfirmed();
        });
        dialog.show();
        // Same sizing as the delete dialog: 88% of the screen width, truncated to whole pixels.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isPlayerExpanded() {
        // Casts without a null check, so it needs sliding_layout in the current layout.
        return ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout)).getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
    }

    @Override
    public void toggleSongSelection(int position) {
        // A negative position, such as RecyclerView.NO_POSITION (-1) for a row being removed, is
        // ignored instead of being passed to getSong.
        if (position >= 0) {
            Song song = adapter.getSong(position);
            presenter.toggleSelection(song, position);
        }
    }

    @Override
    public void onSongClicked(int position) {
        if (position >= 0) {
            presenter.onSongClick(adapter.getSong(position), position);
        }
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public MenuItem getSearchMenuItem() {
        return searchMenuItem;
    }

    @Override
    public ArrayList<Song> getSongs() {
        // The cast succeeds only if the adapter's list is an ArrayList at runtime; any other List
        // type throws ClassCastException.
        return (ArrayList<Song>) adapter.getSongs();
    }

    @Override
    public void onSongsDeleted() {
        AppUtils.showToast(this, getString(R.string.str_songs_deleted));
        analyticsTracker.track("FolderSongsScreen", (new TrackerEvent()).setAction("SongDeleted"));
        settings.setSongDeleted(true);
    }

    @Override
    public void showPlayer() {
        // Only records the request. The panel opens when the presenter later calls expandSlideBar.
        expandPanelPending = true;
    }

    @Override
    public void navigateUp() {
        finish();
    }

    @Override
    public boolean isActionSheetShown() {
        // Decides selection state from the view's visibility, which updateSelection and
        // clearSelectionUi keep in step.
        return findViewById(R.id.rel_action_sheet).getVisibility() == View.VISIBLE;
    }

    @Override
    public void showEmptyView() {
        binding.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void styleEmptyView() {
        FontUtils.applyCondensedRegularToTextView(FolderSongsActivity.this, binding.emptyView);
    }

    @Override
    public void setSearchHint(int resId) {
        // Requires onCreateOptionsMenu to have run, because searchMenuItem is used without a null
        // check. The query listener is attached here, not in onCreateOptionsMenu.
        searchView = (SearchView) searchMenuItem.getActionView();
        EditText searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(AppUtils.getTextColor(FolderSongsActivity.this));
        // setIconified(false) shows the field open, and clearFocus then keeps the keyboard from
        // popping up for it.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(resId));
        searchView.clearFocus();
        searchView.setOnQueryTextListener(searchListener);
    }

    @Override
    public void expandSlideBar() {
        // The flag is cleared before posting, so a second call before the post runs does not queue
        // another expand.
        if (expandPanelPending) {
            expandPanelPending = false;
            // The no-argument Handler uses the calling thread's looper. Posting delays the expand
            // until the current main-thread work, such as a layout pass, has finished.
            new Handler().post(() -> {
                SlidingUpPanelLayout slidingLayout = findViewById(R.id.sliding_layout);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode is passed on; resultCode and data are not used, so the presenter
        // decides from the request alone.
        presenter.onWriteSettingsResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        // An expanded player gets the back press first through its goBack. The fragment is looked
        // up in the framework fragment manager, not the support one.
        if (isPlayerExpanded()) {
            SongPlayingFragment player = (SongPlayingFragment) getFragmentManager().findFragmentById(R.id.now_playing);
            player.goBack();
        } else {
            // With the player collapsed, the presenter decides between clearing a selection and
            // leaving the screen through navigateUp.
            presenter.onBackPressed();
        }
    }

    @Override
    public void setTitle(String title) {
        // Writes to the custom title view, because setUpToolbar turns off the action bar's own
        // title. This text is later reused as the playlist name in onClick.
        binding.toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        FontUtils.applyMediumToTextView(FolderSongsActivity.this, binding.toolbarTitle);
        binding.toolbarTitle.setText(title);
        binding.toolbarTitle.setTextColor(AppUtils.getTextColor(FolderSongsActivity.this));
    }

    @Override
    public void showSongs(ArrayList<Song> songArrayList) {
        adapter.setSongs(songArrayList);
    }

    @Override
    public void showPlaybackControls() {
        // A new fragment replaces whatever is in the quick-controls container on each call.
        // commitAllowingStateLoss avoids an exception if state was already saved, and onDestroy
        // clears that container.
        PlaybackControlsFragment playbackControlsFragment = new PlaybackControlsFragment();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.lay_quick_controls, playbackControlsFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void showList() {
        binding.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideList() {
        binding.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_button:
                presenter.onDeleteClick();
                break;
            case R.id.back_button:
                presenter.onClearSelection();
                break;
            case R.id.add_all_button:
                presenter.onAddToPlaylist();
                break;
            case R.id.add_to_queue_button:
                // The presenter runs first, then the event is logged.
                presenter.onAddToQueue();
                analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().setAction("SongsAddedToQue")));
                break;
            case R.id.select_all:
                // Works as a toggle. When every item is already selected (for example 5 of 5),
                // onDeselectAll runs; otherwise all items are selected.
                if (adapter.getSelectedSongs().size() == adapter.getItemCount()) {
                    presenter.onDeselectAll();
                } else {
                    presenter.onSelectAll();
                }
                break;
            case R.id.txt_add_to_playlist:
                // The toolbar title text is passed as the playlist name, and playlistId comes from
                // setSelectionMode. Afterwards the selection is cleared in both the presenter and the
                // adapter so the two stay in step.
                PlayerManager.addSongsToPlaylist(FolderSongsActivity.this, adapter.getSelectedSongs(), playlistId, binding.toolbarTitle.getText().toString());
                presenter.setSelectedSongs(new ArrayList<>());
                adapter.setSelectedSongs(new ArrayList<>());
                adapter.notifyDataSetChanged();
                break;
            case R.id.lay_add_to_playlist:
                // Every bottom-sheet case dismisses the sheet first, so the sheet is closed before
                // any dialog or chooser it opens appears.
                dismissSongSheet();
                if (presenter.isFolderMode()) {
                    analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Folder", "AddToPlayList")));
                } else {
                    // Sort-order values are matched exactly and case-sensitively against "album",
                    // "artist" and "Genre". Any other value logs nothing in this switch.
                    switch (settings.getSongSortOrder()) {
                        case "album":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Album", "AddToPlayList")));
                            break;
                        case "artist":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Artist", "AddToPlayList")));
                            break;
                        case "Genre":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Genre", "AddToPlayList")));
                            break;
                    }
                }
                // Uses the same fragment tag as showPlaylistDialog, but without a listener, so the
                // presenter is not told the outcome.
                PlaylistDialog.forSong(currentSong).show(getSupportFragmentManager(), "ADD_PLAYLIST");
                analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Genre", "AddToPlayList")));
                break;
            case R.id.lay_popup_rename_file:
                dismissSongSheet();
                try {
                    // The table is emptied and then only currentSong is saved, so the stored state
                    // holds exactly one song. If either call throws, the event below is not
                    // posted, but the analytics after the catch still run.
                    dbHelper.clearSongs(Song.class);
                    dbHelper.saveSongState(currentSong);
                    // This activity also subscribes to Strings, so while started it receives this
                    // through onMessageEvent and passes it to the presenter.
                    EventBusProvider.getBus().post("Folder Song Rename");
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
                if (presenter.isFolderMode()) {
                    analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Folder", "SongRename")));
                } else {
                    switch (settings.getSongSortOrder()) {
                        case "album":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Album", "SongRename")));
                            break;
                        case "artist":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Artist", "SongRename")));
                            break;
                        case "Genre":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Genre", "SongRename")));
                            break;
                    }
                }
                break;
            case R.id.lay_popup_share_file:
                dismissSongSheet();
                if (presenter.isFolderMode()) {
                    analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Folder", "ShareFile")));
                } else {
                    switch (settings.getSongSortOrder()) {
                        case "album":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Album", "ShareFile")));
                            break;
                        case "artist":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Artist", "ShareFile")));
                            break;
                        case "Genre":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Genre", "ShareFile")));
                            break;
                    }
                }
                // The share target is a URI built from the song id, sent as EXTRA_STREAM with an
                // audio MIME type so the chooser lists apps that accept audio files.
                Uri trackUri = Uri.parse(AppUtils.getSongUriString(this, currentSong.getId()));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, trackUri);
                startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
                break;
            case R.id.lay_popup_song_append:
                dismissSongSheet();
                queueManager.addToQueue(currentSong);
                // Clears the playlist name and the playing-playlist flag in settings, so playback
                // is no longer marked as coming from a named playlist.
                settings.setPlayListName("");
                settings.setPlayingPlayList(false);
                // The song title is formatted into the string resource, and the toast is shown
                // through the adapter.
                adapter.showToast(getContext().getResources().getString(R.string.str_song_added_que, currentSong.getTitle()));
                if (presenter.isFolderMode()) {
                    analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Folder", "SongsAddedToQue")));
                } else {
                    switch (settings.getSongSortOrder()) {
                        case "album":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Album", "SongsAddedToQue")));
                            break;
                        case "artist":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Artist", "SongsAddedToQue")));
                            break;
                        case "Genre":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Genre", "SongsAddedToQue")));
                            break;
                    }
                }
                break;
            case R.id.lay_popup_song_delete:
                dismissSongSheet();
                try {
                    // Same clear-then-save-then-post pattern as rename. The row is not removed
                    // here; removal happens only through removeSong.
                    dbHelper.clearSongs(Song.class);
                    dbHelper.saveSongState(currentSong);
                    EventBusProvider.getBus().post("Folder Song Delete");
                    analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Genre", "SongDeleted")));
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
                if (presenter.isFolderMode()) {
                    analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Folder", "SongDeleted")));
                } else {
                    switch (settings.getSongSortOrder()) {
                        case "album":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Album", "SongDelete")));
                            break;
                        case "artist":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Artist", "SongDelete")));
                            break;
                        case "Genre":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Genre", "SongDelete")));
                            break;
                    }
                }
                break;
            case R.id.lay_popup_song_info:
                dismissSongSheet();
                AppUtils.showSongInfo(currentSong, FolderSongsActivity.this);
                if (presenter.isFolderMode()) {
                    analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Folder", "SongInfo")));
                } else {
                    switch (settings.getSongSortOrder()) {
                        case "album":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Album", "SongInfo")));
                            break;
                        case "artist":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Artist", "SongInfo")));
                            break;
                        case "Genre":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Genre", "SongInfo")));
                            break;
                    }
                }
                break;
            case R.id.lay_popup_song_set_as_ringtone:
                dismissSongSheet();
                try {
                    // Catches any Exception here, while the rename and delete cases catch only
                    // SQLException.
                    dbHelper.clearSongs(Song.class);
                    dbHelper.saveSongState(currentSong);
                    analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Genre", "RingToneSet")));
                    EventBusProvider.getBus().post("Folder Set Song RingTone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (presenter.isFolderMode()) {
                    analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Folder", "RingToneSet")));
                } else {
                    switch (settings.getSongSortOrder()) {
                        case "album":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Album", "RingToneSet")));
                            break;
                        case "artist":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Artist", "RingToneSet")));
                            break;
                        case "Genre":
                            analyticsTracker.track("FolderSongsScreen", (new TrackerEvent().put("Genre", "RingToneSet")));
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void notifySongAdded(int position, Song song) {
        // Sets the flag on the Song object itself, puts it back at its position and rebinds only
        // that row, instead of calling notifyDataSetChanged.
        song.setSelected(true);
        adapter.setSongAt(song, position);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void notifySongRemoved(int lastIndex, Song song) {
        // Mirror of notifySongAdded: clears the flag and rebinds only the row at lastIndex.
        song.setSelected(false);
        adapter.setSongAt(song, lastIndex);
        adapter.notifyItemChanged(lastIndex);
    }

    @Override
    public void updateSelection(ArrayList<Song> selection) {
        // selectionMode comes from setSelectionMode. In normal mode a selection swaps the toolbar for
        // the action sheet; in playlist mode only the add-to-playlist button is shown.
        if (!selectionMode) {
            binding.relActionSheet.setVisibility(View.VISIBLE);
            binding.toolbar.setVisibility(View.GONE);
        } else {
            binding.txtAddToPlaylist.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setSelectedSongs(selection);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeSong(Song song) {
        // The presenter calls this through the view interface. It delegates to the private helper
        // that also sets the deletion flag.
        removeDeletedSong(song);
    }

    @Override
    public void showPlaylistDialog(ArrayList<Song> songs) {
        // The listener links the dialog's outcome to the presenter. The chosen MediaInfo is not
        // used; onSavePlaylist runs, and reset cancels the selection.
        PlaylistDialog playlistDialog = PlaylistDialog.forSongs(songs);
        playlistDialog.setListener(new SongListenerHolder() {
            @Override
            public void onPlaylistChosen(MediaInfo mediaInfo) {
                presenter.onSavePlaylist();
            }

            @Override
            public void reset() {
                presenter.onCancelSelection();
            }
        });
        playlistDialog.show(getSupportFragmentManager(), "ADD_PLAYLIST");
    }

    @Override
    public void setIndexBarVisibility(boolean visible) {
        // The RecyclerView in the binding is a subclass that has an index bar; this toggles it.
        binding.recyclerView.setIndexBarVisibility(visible);
    }

    @Override
    public void setSelectionMode(boolean selectionMode, long playlistId) {
        // Requires the adapter from setUpList. For example, setSelectionMode(true, 7) hides the
        // folder icon and makes the add-to-playlist button write into playlist 7.
        adapter.setSelectionMode(selectionMode);
        if (selectionMode){
            binding.imgFolder.setVisibility(View.GONE);
        } else {
            binding.imgFolder.setVisibility(View.VISIBLE);
        }
        this.selectionMode = selectionMode;
        this.playlistId = playlistId;
    }

    /**
     * The album, artist and genre callbacks of SongEditor are left empty; this screen reacts only
     * to song clicks and song selection.
     */
    @Override
    public void showAlbumOptions(Song song) {

    }

    @Override
    public void onAlbumLongClicked(int position) {

    }

    @Override
    public void showGenreOptions(Song song) {

    }

    @Override
    public void onArtistLongClicked(int position) {

    }

    @Override
    public void onArtistClicked(int position) {

    }

    @Override
    public void onGenreLongClicked(int position) {

    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    private void dismissSongSheet() {
        // The isShowing check lets every onClick case call this unconditionally, including for
        // buttons outside the sheet.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onAlbumClicked(int position) {

    }

    @Override
    public void onGenreClicked(int position) {

    }

    /**
     * Only a submitted query reaches the presenter, wrapped in a TextHolder. Typing alone does not
     * filter the list. Returning false leaves the default submit handling to the SearchView.
     */
    private final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            TextHolder textHolder = new TextHolder();
            textHolder.setText(query);
            presenter.onSearchQuery(textHolder);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false with no other work means text changes are left to the SearchView's
            // default handling.
            return false;
        }
    };
}
