package com.branorix.folder;

import com.branorix.helpers.Song;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Screen side of the folder list. FolderListPresenterImpl drops its reference in onDestroy, so every
 * call must happen before that.
 */
interface FolderListView {
    void refreshFolders();

    void showHideDialog(int position, boolean showElseHide);

    void updateFolders(TreeMap<String, ArrayList<Song>> folders);

    void showFolders(TreeMap<String, ArrayList<Song>> folders, String emptyText);

    void setIndexBarVisibility(boolean visible);

    void notifyFolderChanged(int position);

    void setEditMode(boolean editMode);

    void onFolderDeselected(int position);

    androidx.appcompat.app.AppCompatActivity getContext();

    void updateSelection(ArrayList<String> checkedFolders);

    void hideProgress();

    String getFolderName(int position);

    void showProgress();
    void notifyDataSetChanged();
    Boolean getRefreshingState();

    boolean isEditMode();

    void stopRefreshing();
}
