/*
 * Shows the device's songs grouped by folder path in a swipe-to-refresh list and hands every
 * decision to a FolderListPresenter, which calls back through the FolderListView methods. onAttach
 * builds the presenter, database helper and analytics client. onCreateView wires the views, and
 * each onResume asks the presenter to load folders. showFolders then builds a fresh adapter,
 * reapplying the stored editMode and restoring the scrollPosition saved in onPause. Adapter
 * callbacks and bus events are forwarded to the presenter. The hide/show dialog writes the change
 * to FolderDBHelper, rewrites a backup file and tells the presenter the folders changed.
 */
package com.branorix.folder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.analytics.EventBusProvider;
import com.branorix.database.FolderDBHelper;
import com.branorix.databinding.SwipeRecyclerBaseBinding;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.listeners.PlaylistActionListener;
import com.branorix.mainScreen.MainActivity;
import com.branorix.model.TextHolder;
import com.branorix.util.AppUtils;

import tracking.client.core.SongDataSource;
import tracking.client.core.TrackerEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TreeMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Folder list screen: shows songs grouped by folder path, forwards taps and bus events to
 * FolderListPresenterImpl, and offers a dialog to hide or show a folder.
 */
public class FolderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FolderListView, PlaylistActionListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Index of the first visible row, saved in onPause and applied once by showFolders, which then
     * resets it to 0.
     */
    private int scrollPosition;
    /**
     * Analytics client taken from the application class in onAttach, used for every tracked event
     * in this fragment.
     */
    SongDataSource sdk;
    /**
     * Set in onAttach and cleared in onDestroy, so getContext returns null outside that span.
     */
    private androidx.appcompat.app.AppCompatActivity activity;
    private FolderDBHelper dbHelper;
    private FolderListPresenter presenter;
    private SwipeRecyclerBaseBinding binding;
    /**
     * Null until the first showFolders call, and methods such as refreshFolders, updateFolders and
     * notifyFolderChanged use it without a check.
     */
    private FolderAdapter adapter;
    private boolean editMode;
    /**
     * Handle recyclerview actions
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Each scroll state is only translated into a presenter hook; any reaction to
            // scrolling is decided there.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE://scroll state stopped
                    presenter.onScrollIdle();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING://user is touching recyclerview thus scrolling
                    presenter.onScrollDragging();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING://scrollstate is past but scrolling still in progress
                    presenter.onScrollSettling();
                    break;

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };


    /**
     * Writes the list of hidden folders to a backup file on external storage.
     * <p>
     * It makes sure the required folder exists before writing.
     */

    private void backupHiddenFolders() throws SQLException {
        // mkdir creates only the last path level and its result is ignored; if the folder cannot
        // be made, the FileOutputStream below throws FileNotFoundException, which is caught.
        File root = new File(Environment.getExternalStorageDirectory().getPath() + "/BranoRix");
        if (!root.exists()) {
            root.mkdir();
        }

        File file = new File(root, "hiddenFolders.txt");
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
            // FileOutputStream opens without append, so each backup replaces the whole file with a
            // Java-serialized copy of what getAllFolders returns.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(dbHelper.getAllFolders(Folder.class));
            objectOutputStream.close();
            // Success and each failure branch send one "Folders" event with a different action, so
            // the outcomes can be told apart.
            TrackerEvent event = new TrackerEvent();
            event.setAction("HiddenFolderRestored");
            sdk.track("Folders", event);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            TrackerEvent event = new TrackerEvent();
            event.setAction("Restore Folder List File not found");
            sdk.track("Folders", event);
        } catch (IOException e) {
            e.printStackTrace();
            TrackerEvent event = new TrackerEvent();
            event.setAction("Failed to restore hidden folder");
            sdk.track("Folders", event);
        }
    }

    @Override
    public void refreshFolders() {
        // Re-sorts using the adapter's current names and redraws every row; the posted string is
        // delivered to every subscriber of String bus events, including onMessageEvent here while
        // the fragment is started.
        adapter.sortFolders(adapter.getFolderNames());
        adapter.notifyDataSetChanged();
        EventBusProvider.getBus().post("Song Refresh");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusProvider.getBus().unregister(this);
        presenter.onDestroy();
        // The app bar belongs to the activity, so the listener added in onCreateView is removed
        // here; the lookup needs activity, so it runs before activity is cleared.
        if (activity.findViewById(R.id.appbar) != null) {
            ((AppBarLayout) activity.findViewById(R.id.appbar)).removeOnOffsetChangedListener(this);
        }
        activity = null;
        binding = null;
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        presenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cast relies on the LinearLayoutManager that showFolders installs;
        // findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when no row is visible.
        if (binding != null && binding.recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, not only the first display, so returning to the screen re-reads
        // the folders.
        presenter.loadFolders();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Bus events reach onMessageEvent and onSearchQueryTextChange only between this
        // registration and the unregister in onStop or onDestroy.
        EventBusProvider.getBus().register(this);
    }

    @Override
    public void onStop() {

        super.onStop();
        EventBusProvider.getBus().unregister(this);
    }


    @Override
    public void onFolderDeselected(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the same load as onResume; getRefreshingState and stopRefreshing
        // let the presenter end the spinner.
        presenter.loadFolders();
        TrackerEvent event = new TrackerEvent();
        event.setAction("Refresh");
        sdk.track("Opened", event);
    }

    @Override
    public void updateSelection(ArrayList<String> checkedFolders) {
        adapter.setCheckedFolders(checkedFolders);
    }

    @Override
    public void hideProgress() {
        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so the presenter may touch views directly; any
     * String posted on the bus arrives here, including the "Song Refresh" this class posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        presenter.onEventMessage(s);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchQueryTextChange(TextHolder event) {
        presenter.onSearchQuery(event.getText());
    }

    @Override
    public String getFolderName(int position) {
        return adapter.getFolderName(position);
    }

    @Override
    public void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public Boolean getRefreshingState() {
        return binding.swipeRefreshLayout.isRefreshing();
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void stopRefreshing() {
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a MainActivity.
        activity = (MainActivity) context;
        // getContext returns the activity just stored, so the helper is obtained with the
        // application context rather than the activity.
        dbHelper = FolderDBHelper.getInstance(getContext().getApplicationContext());
        // The presenter gets the Rx main-thread scheduler along with the settings and the same
        // database helper the dialog uses.
        presenter = new FolderListPresenterImpl(this, io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), AppSettings.getInstance(activity), dbHelper);
        sdk = ((MyApplicationClass) context.getApplicationContext()).getSdk();
    }


    @Override
    public void notifyFolderChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onQueueList(String folderPath, ArrayList<Song> songs, int position) {
        // The adapter's onQueueList callback is routed to the presenter's folder click handler.
        presenter.onFolderClick(folderPath, songs, position);
    }

    @Override
    public androidx.appcompat.app.AppCompatActivity getContext() {
        return activity;
    }

    @Override
    public void setEditMode(boolean editMode) {
        // The flag is kept so a later
        // adapter built in showFolders starts in the same mode, and onFolderClick reads it to
        // choose between selecting and opening.
        if (adapter != null) adapter.setEditMode(editMode);
        this.editMode = editMode;
    }


    @Override
    public void onShuffleList(String folderPath, ArrayList<Song> songs, int position) {
        // The adapter's onShuffleList callback is routed to the presenter's hide-icon handler.
        presenter.onHideIconClick(folderPath, songs, position);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (androidx.appcompat.app.AppCompatActivity) activity;
        dbHelper = FolderDBHelper.getInstance(getContext().getApplicationContext());
        // Like onAttach(Context), this builds a fresh presenter. Whichever callback runs last owns
        // presenter and dbHelper.
        presenter = new FolderListPresenterImpl(this, io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), AppSettings.getInstance(activity), dbHelper);
        sdk = ((MyApplicationClass) activity.getApplicationContext()).getSdk();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_recycler_view, container, false);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        binding.swipeRefreshLayout.setColorSchemeColors(AppUtils.getThemeColor(activity));
        // setOnScrollListener replaces any listener set before, so scrollListener is the only one.
        binding.recyclerView.setOnScrollListener(scrollListener);
        if (activity.findViewById(R.id.appbar) != null) {
            ((AppBarLayout) activity.findViewById(R.id.appbar)).addOnOffsetChangedListener(this);
        }
        // Sent on every view creation, for example each time the fragment returns from the back
        // stack.
        TrackerEvent event = new TrackerEvent();
        event.setAction("Opened");
        sdk.track("Folders", event);
        return binding.getRoot();
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


    }



    @Override
    public void updateFolders(TreeMap<String, ArrayList<Song>> folders) {
        adapter.updateFolders(folders);
    }


    @Override
    public void showFolders(TreeMap<String, ArrayList<Song>> folders, String emptyText) {
        // A new adapter is built on every call, so state kept by the old one is dropped; edit mode
        // and the listener are reapplied below.
        adapter = new FolderAdapter(activity, folders);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.emptyView.setText(emptyText);
        binding.recyclerView.setEmptyView(binding.emptyView);
        binding.recyclerView.setAdapter(adapter);
        adapter.setEditMode(editMode);
        adapter.setListener(this);
        // Example: if onPause saved 12, row 12 is placed at the top; scrollPosition then becomes
        // 0, so a later rebuild without a pause starts at the first row.
        if (binding.recyclerView.getLayoutManager() != null) {
            ((LinearLayoutManager) binding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
        }
        scrollPosition = 0;
    }

    @Override
    public void showHideDialog(int position, final boolean showElseHide) {
        // Only the folder name from the row at position is copied; that name identifies the record
        // deleted or saved below.
        final Folder folder = new Folder();
        folder.setFolderName(adapter.getFolderName(position));
        Context context=getContext();
        final Dialog dialog = new Dialog(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_delete_song, null);

        TextView txtMessage = view.findViewById(R.id.txtMessage);
        TextView txtCancel = view.findViewById(R.id.txtCancel);
        TextView txtContinue = view.findViewById(R.id.txtContinue);

        // True means the folder is currently stored as hidden and the dialog offers to show it
        // again; false offers to hide it.
        if (showElseHide) {
            txtMessage.setText(R.string.str_show_folder);
        } else {
            txtMessage.setText(R.string.str_hide_folder);
        }
        txtContinue.setText(R.string.srt_yes);

        //Font
        FontUtils.applySemiBoldToTextView(context, txtContinue);
        FontUtils.applyMediumToTextView(context, txtMessage);
        FontUtils.applyRegularToTextView(context, txtCancel);
        // setLetterSpacing exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtMessage.setLetterSpacing(0.05f);
            txtCancel.setLetterSpacing(0.05f);
            txtContinue.setLetterSpacing(0.05f);
        }
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        // A transparent window background lets the inflated layout's own background define the
        // dialog's look.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing deletes the folder's record and hiding saves one; a SQLException is only
                // printed, and the dialog still closes and the backup and presenter update still
                // run.
                try {
                    if (showElseHide) {
                        dbHelper.deleteFolder(Folder.class, folder);
                        TrackerEvent event = new TrackerEvent();
                        event.put("Folder Show Clicked", folder.getFolderName());
                        sdk.track("Folders", event);

                    } else {
                        dbHelper.saveFolder(folder);
                        TrackerEvent event = new TrackerEvent();
                        event.put("Folder Hide Clicked", folder.getFolderName());
                        sdk.track("Folders", event);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                try {
                    // Runs after the database change so the file mirrors the new hidden set.
                    backupHiddenFolders();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // This reaches refreshFolders, which re-sorts the adapter and posts "Song Refresh"
                // on the bus.
                presenter.onFoldersChanged();
            }
        });
        dialog.show();
        // The width is set after show; at 0.88 of the screen, a 1080 px wide screen gives 950 px
        // (950.4 truncated by the int cast).
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setIndexBarVisibility(boolean visible) {
        binding.recyclerView.setIndexBarVisibility(visible);
    }

    @Override
    public void onPlayList(String folderPath, ArrayList<Song> songList, int position) {
        // The adapter's onPlayList callback is routed to the presenter's long-click handler.
        presenter.onFolderLongClick(folderPath, songList, position);
    }


}
