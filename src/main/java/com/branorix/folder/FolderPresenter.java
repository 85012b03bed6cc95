/*
 * Row-binding and section-label work the folder adapter delegates to its presenter.
 */
package com.branorix.folder;

import java.util.ArrayList;

interface FolderPresenter {

    void bindViewHolder(FolderAdapter.FolderViewHolder holder, int position);

    void onDestroy();

    String getSectionLabel(ArrayList<String> folderNames, int position);

}
