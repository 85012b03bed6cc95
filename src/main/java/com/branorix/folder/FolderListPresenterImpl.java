/*
 * Loads songs grouped by folder, shows the map through FolderListView on observeScheduler and
 * keeps it for search filtering. Taps in edit mode with a non-empty send list, and all long
 * presses, add or remove a Folder entry in the application's shared send list, mirror that in
 * checkedFolders and save the list; other taps open the folder's songs or show the hide dialog,
 * with FolderDBHelper telling whether a folder is hidden. Event strings reset the selection or
 * reload. onDestroy has to come last, since every other method uses the view.
 */
package com.branorix.folder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.SendRecieve.MediaItem;
import com.branorix.database.FolderDBHelper;
import com.branorix.folder.folderSongActivity.FolderSongsActivity;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.media.SongLoader;
import com.branorix.permissions.PermissionHelper;
import com.branorix.util.AppUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FolderListPresenterImpl implements FolderListPresenter {

    private final CompositeDisposable disposables;
    private final FolderDBHelper dbHelper;
    private io.reactivex.Scheduler observeScheduler;
    private FolderListView view;
    /**
     * Null until the first load delivers, and again after onDestroy; replaced wholesale by each
     * load.
     */
    private TreeMap<String, ArrayList<Song>> folders;

    /**
     * Folder paths currently selected, kept in step with the Folder items this class adds to the
     * application send list; the event handler replaces it with a new list instead of clearing it.
     */
    private ArrayList<String> checkedFolders = new ArrayList<>();

    FolderListPresenterImpl(FolderListView view, io.reactivex.Scheduler observeScheduler, AppSettings settings, FolderDBHelper dbHelper) {
        this.view = view;
        this.observeScheduler = observeScheduler;
        this.dbHelper = dbHelper;
        disposables = new CompositeDisposable();
    }

    @Override
    public void onScrollIdle() {
        // The index bar shows only while the user drags: idle hides it, dragging shows it, and
        // settling leaves it as it is.
        view.setIndexBarVisibility(false);
    }


    @Override
    public void onScrollSettling() {
    }


    @Override
    public void onFoldersChanged() {
        view.refreshFolders();
    }

    @Override
    public void loadFolders() {
        queryFolders();
    }

    @Override
    public void onDestroy() {
        // After this the view and folder map are gone, so any later call that uses view throws
        // NullPointerException.
        disposables.dispose();
        view = null;
        folders = null;
        observeScheduler = null;
    }

    /**
     * Returns null for a null or empty map, although callers already guard against that. Keys are
     * matched case-insensitively as substrings, so "rock" matches "/Music/Rock" and an empty query
     * keeps every folder. The song lists are shared with the source map, and query must not be
     * null.
     */
    private static TreeMap<String, ArrayList<Song>> filterFolders(
            TreeMap<String, ArrayList<Song>> folders, String query) {

        if (folders == null || folders.size() == 0) {
            return null;
        } else {

            // Keys are copied first and walked in TreeMap order, and the result is a TreeMap too,
            // so matches keep the source's sort.
            ArrayList<String> folderNames = new ArrayList<>(folders.keySet());
            TreeMap<String, ArrayList<Song>> filtered = new TreeMap<>();
            for (int i = 0; i < folderNames.size(); i++) {
                if (folderNames.get(i).toLowerCase().contains(query.toLowerCase())) {
                    filtered.put(folderNames.get(i), folders.get(folderNames.get(i)));
                }
            }
            return filtered;
        }
    }

    @Override
    public void onSearchQuery(String query) {
        // Searches filter the last loaded map without reloading, and nothing happens before the
        // first load.
        if (folders != null && folders.size() > 0) {
            TreeMap<String, ArrayList<Song>> filtered = filterFolders(folders, query);
            view.updateFolders(filtered);
        }
    }



    @Override
    public void onScrollDragging() {
        view.setIndexBarVisibility(true);
    }

    private void queryFolders() {
        // Without read permission, loading stops silently with no progress bar and no list.
        if (AppUtils.isRuntimePermissionRequired()) {
            // An empty branch here means the permission is held and loading goes on below.
            if (PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, view.getContext())) {

            } else {
                return;
            }
        }

        if (view.getRefreshingState() == false) view.showProgress();//Don't disturb when we are swipe refreshing

        // Observable.just receives a value that is already computed, so getSongsByFolder runs here
        // on the calling thread; subscribeOn and observeOn decide only where that value is emitted
        // and delivered.
        io.reactivex.Observable.just(SongLoader.getSongsByFolder(view.getContext(), "title_key"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(observeScheduler)
                .subscribe(new io.reactivex.Observer<TreeMap<String, ArrayList<Song>>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Tracked so onDestroy can release the subscription along with the others.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TreeMap<String, ArrayList<Song>> songs) {
                        // The map is kept for later searches. Checked folders are reapplied
                        // because showFolders built a new adapter.
                        folders = songs;
                        view.showFolders(songs, view.getContext().getString(R.string.str_no_folder_songs));
                        view.updateSelection(checkedFolders);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress bar is hidden and the swipe refresh ended on both error and
                        // completion.
                        view.hideProgress();
                        view.stopRefreshing();
                    }

                    @Override
                    public void onComplete() {
                        view.hideProgress();
                        view.stopRefreshing();
                    }
                });
    }


    @Override
    public void onFolderClick(String folderPath, ArrayList<Song> songList, int position) {

        Context context = view.getContext();
        // Works on a clone of the shared send list, then stores the result both on disk and in the
        // application object. Removal passes a newly built item, so it depends on MediaItem
        // equality.
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) (((MyApplicationClass) context.getApplicationContext()).getSendReceiveItems()).clone();
        // Selection toggling happens only when the send list has valid items and edit mode is on.
        // Otherwise a tap opens the folder, or offers to show it again if it is hidden.
        if (AppUtils.getSelectedItems(items).size() > 0 && view.isEditMode()) {
            MediaItem mediaItem = new MediaItem();
            mediaItem.type = "Folder";
            mediaItem.path = folderPath;

            mediaItem.files = toFiles(songList);

            // Whether a folder counts as selected comes from checkedFolders, not from the send
            // list, so the two must stay in step for removal to find the item.
            if (checkedFolders.contains(folderPath)) {
                items.remove(mediaItem);
                checkedFolders.remove(folderPath);
                // Deselection and selection reach the view through different calls, each given the
                // row position.
                view.onFolderDeselected(position);
            } else {
                items.add(mediaItem);
                checkedFolders.add(folderPath);
                view.notifyFolderChanged(position);
            }
            view.updateSelection(checkedFolders);
            // Here the list is saved before the application object is updated, while
            // onFolderLongClick does the reverse; neither step reads the other's result.
            AppUtils.saveSelectedItems(view.getContext(), items);
            ((MyApplicationClass) context.getApplicationContext()).setSendReceiveItems(items);
        } else {
            boolean isHidden = false;
            Folder folder = new Folder();
            // The hidden check goes by the name the view gives for this position, not by
            // folderPath, so it relies on the view's rows matching position.
            folder.setFolderName(view.getFolderName(position));
            isHidden = dbHelper.hasFolder(Folder.class, folder);
            // Hidden folders are never opened; the dialog is shown with showElseHide true instead.
            if (dbHelper.hasFolder(Folder.class, folder) == false) {

                Intent i = new Intent(view.getContext(), FolderSongsActivity.class);
                // FolderSongsActivity reads these keys; putParcelableArrayListExtra requires Song
                // to be Parcelable.
                i.putExtra("title", folderPath);
                i.putExtra("folder_songs", true);
                i.putParcelableArrayListExtra("Song_List", songList);

                view.getContext().startActivity(i);


            } else {

                view.showHideDialog(position, isHidden);
            }

        }
    }


    @Override
    public void onHideIconClick(String folderPath, ArrayList<Song> songList, int position) {
        // Unlike onFolderClick, the dialog appears whether or not the folder is hidden, with
        // isHidden telling it which case applies.
        boolean isHidden = false;
        Folder folder = new Folder();
        folder.setFolderName(view.getFolderName(position));
        isHidden = dbHelper.hasFolder(Folder.class, folder);
        view.showHideDialog(position, isHidden);
    }

    @Override
    public void onEventMessage(String message) {
        // Event strings must match exactly. Both device events and "Song_Sent" discard the checked
        // folders, and the device events also switch edit mode on or off.
        switch (message) {
            case "Folder Refresh":
                // Reloads through queryFolders, so the permission check and progress rules there
                // apply.
                loadFolders();
                break;
            case "Device Connected":
                // Only checkedFolders is reset; the application's send list keeps its items. The
                // device events skip updateSelection, unlike Song_Sent, so the view learns of the
                // empty selection only on a later update.
                checkedFolders = new ArrayList<>();
                view.setEditMode(true);
                break;
            case "Device DisConnected":
                checkedFolders = new ArrayList<>();
                view.setEditMode(false);
                break;
            case "Song_Sent":
                checkedFolders = new ArrayList<>();
                view.updateSelection(checkedFolders);
                view.notifyDataSetChanged();
                break;
        }

    }

    /**
     * One File per song path, in list order; an empty list gives an empty result.
     */
    public List<File> toFiles(List<Song> songs) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            // new File throws NullPointerException if a song's path is null.
            files.add(new File(songs.get(i).getPath()));
        }
        return files;
    }


    /**
     * Unlike onFolderClick, this toggles the selection regardless of edit mode or send-list
     * contents.
     */
    @Override
    public void onFolderLongClick(String folderPath, ArrayList<Song> songList, int position) {
        Context context = view.getContext();
        // Edits go to a clone, so code that read the list earlier through getSendReceiveItems
        // keeps the old contents.
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) (((MyApplicationClass) context.getApplicationContext()).getSendReceiveItems()).clone();
        MediaItem mediaItem = new MediaItem();
        mediaItem.type = "Folder";
        mediaItem.path = folderPath;

        mediaItem.files = toFiles(songList);


        // A first long press on a folder adds it to both lists, a second removes it from both;
        // removal relies on MediaItem equality, as in onFolderClick.
        if (checkedFolders.contains(folderPath)) {
            items.remove(mediaItem);
            checkedFolders.remove(folderPath);
            view.onFolderDeselected(position);
        } else {
            items.add(mediaItem);
            checkedFolders.add(folderPath);
            view.notifyFolderChanged(position);
        }
        ((MyApplicationClass) context.getApplicationContext()).setSendReceiveItems(items);
        AppUtils.saveSelectedItems(view.getContext(), items);
        // The view's selection is refreshed last, after the send list is stored both in memory and
        // on disk.
        view.updateSelection(checkedFolders);
    }
}
