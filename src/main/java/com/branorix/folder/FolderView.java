/*
 * Lets the presenter read a folder's name, song count and Context by position, and write row text.
 */
package com.branorix.folder;

import android.content.Context;

interface FolderView {

    void setCountText(FolderAdapter.FolderViewHolder holder, String countText);

    void setLabelText(FolderAdapter.FolderViewHolder holder, String label);

    String getFolderName(int position);

    int getSongCount(int position);

    Context getContext();

}
