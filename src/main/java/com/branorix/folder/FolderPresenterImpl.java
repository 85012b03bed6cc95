/*
 * Fills a folder row from data read through FolderView: label, hidden state looked up by name in
 * FolderDBHelper, and song count text. The view is held until onDestroy clears it, after which
 * binding would throw. getSectionLabel gives a row's first character, or '#' for digits.
 */
package com.branorix.folder;

import android.view.View;

import com.branorix.R;
import com.branorix.database.FolderDBHelper;

import java.util.ArrayList;

class FolderPresenterImpl implements FolderPresenter {

    private FolderView view;
    private final FolderDBHelper dbHelper;

    FolderPresenterImpl(FolderView view, FolderDBHelper dbHelper) {
        this.view = view;
        this.dbHelper = dbHelper;
    }

    @Override
    public void bindViewHolder(FolderAdapter.FolderViewHolder holder, int position) {
        view.setLabelText(holder, view.getFolderName(position));
        int count = view.getSongCount(position);

        Folder folder = new Folder();
        folder.setFolderName(view.getFolderName(position));
        // hidden folders are dimmed and show the crossed-out eye
        if (dbHelper.hasFolder(Folder.class, folder)) {
            // Alpha and icon are set in both branches because holders are recycled; a row that
            // once showed a hidden folder would otherwise stay dimmed.
            View itemView = holder.itemView;
            if (itemView != null) {
                itemView.setAlpha(0.5f);
            }
            holder.hideIcon.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ic_eye_hiddden));

        } else {
            View itemView = holder.itemView;
            if (itemView != null) {
                itemView.setAlpha(1.0f);
            }
            holder.hideIcon.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.ic_eye));

        }
        // Zero uses the no-songs string; a count of 3 is passed both as the plural quantity and as
        // the format argument.
        if (count == 0) {
            view.setCountText(holder, view.getContext().getResources().
                    getText(R.string.str_playlist_no_songs).toString());
        } else {
            view.setCountText(holder, view.getContext().getResources()
                    .getQuantityString(R.plurals.song_count, count, count));
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public String getSectionLabel(ArrayList<String> folderNames, int position) {
        // A null or empty list gives an empty label instead of an index error.
        if (folderNames == null ||
                folderNames.size() == 0) {
            return "";
        }
        // "2021 Trips" gives "#" and "music" gives "m"; the character is not uppercased, and an
        // empty name throws.
        Character section = folderNames.get(position).charAt(0);
        if (Character.isDigit(section)) {
            return "#";
        } else {
            return Character.toString(section);
        }
    }
}
