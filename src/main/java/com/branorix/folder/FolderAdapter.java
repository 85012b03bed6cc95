/*
 * Shows a list of folders from a TreeMap of folder name to songs. Names are copied into
 * folderNames and sorted, and every position indexes that list and then keys into the map. Binding
 * hands label, count and hidden styling to FolderPresenterImpl through the FolderView methods this
 * adapter implements, then draws the edit-mode check state. Row clicks forward the folder name,
 * its songs and the position to the PlaylistActionListener. getSections fills sectionStarts, which
 * getPositionForSection reads, so getSections has to run first.
 */
package com.branorix.folder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branorix.R;
import com.branorix.database.FolderDBHelper;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.listeners.PlaylistActionListener;
import com.branorix.widgets.ScrollBubbleProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder>
        implements ScrollBubbleProvider, FolderView, SectionIndexer {
    /**
     * Source of each folder's song list for counts and for click callbacks.
     */
    private TreeMap<String, ArrayList<Song>> folderSongs;
    /**
     * Display order; positions refer to this list, not to the map's key order.
     */
    private ArrayList<String> folderNames;
    /**
     * Selection is held by folder name, so it stays correct after a re-sort.
     */
    private ArrayList<String> checkedFolders;
    private androidx.appcompat.app.AppCompatActivity activity;
    /**
     * Null until getSections runs; rebuilt on every call to it.
     */
    private ArrayList<Integer> sectionStarts;
    private PlaylistActionListener listener;
    private FolderPresenter presenter;
    private boolean editMode;


    /**
     * activity is kept whatever its type; rows read their resources and fonts through it.
     */
    FolderAdapter(androidx.appcompat.app.AppCompatActivity activity, TreeMap<String, ArrayList<Song>> folders) {
        // The presenter gets this adapter as its FolderView and reads names and counts back
        // through it while binding.
        presenter = new FolderPresenterImpl(this, FolderDBHelper.getInstance(activity.getApplicationContext()));
        folderSongs = folders;
        checkedFolders = new ArrayList<>();
        // A copy of the map's keys, so sorting it leaves the map untouched.
        folderNames = new ArrayList<>(folderSongs.keySet());
        this.activity = activity;
        // sortFolders reads activity, so it has to run after the field is set on the previous
        // line.
        sortFolders(folderNames);
    }

    @Override
    public int getSongCount(int position) {
        return folderSongs.get(folderNames.get(position)).size();
    }

    ArrayList<String> getFolderNames() {
        return folderNames;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Throws NullPointerException if getSections has not run yet, and
        // IndexOutOfBoundsException for an index past the recorded sections.
        return sectionStarts.get(sectionIndex);
    }

    /**
     * After this, binding or counting dereferences the nulled fields, so the adapter must not be
     * displayed again; listener and checkedFolders are kept.
     */
    public void release() {
        folderSongs = null;
        activity = null;
        folderNames = null;
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {

        // The presenter sets label, count, alpha and hide icon first; the lines below then draw
        // only the check state.
        presenter.bindViewHolder(holder, position);
        // findViewById gives null when the inflated row has no such view, so the check icon is
        // optional.
        if (holder.checkIcon != null) {
            if (editMode) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }
        // Membership is checked by name against the checked list, so a linear scan per bind.
        if (checkedFolders.contains(folderNames.get(position))) {
            if (holder.checkIcon != null) {
                holder.checkIcon.setImageResource(R.drawable.ic_check);
            }
            holder.container.setBackgroundColor(activity.getResources().getColor(R.color.light_gray_7));
        } else {
            if (holder.checkIcon != null) {
                holder.checkIcon.setImageResource(R.drawable.circle_light_gray);
            }
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    @Override
    public String getFolderName(int position) {
        return folderNames.get(position);
    }

    @Override
    public void setLabelText(FolderViewHolder holder, String labelText) {
        holder.labelView.setText(labelText);
    }

    @Override
    public void setCountText(FolderViewHolder holder, String countText) {
        holder.countView.setText(countText);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    // Sorts by name, then moves hidden folders behind the visible ones.
    void sortFolders(ArrayList<String> folders) {
        final FolderDBHelper dbHelper = FolderDBHelper.getInstance(activity.getApplicationContext());
        // First pass orders names ignoring case, so "beta", "Alpha" becomes "Alpha", "beta".
        Collections.sort(folders, (String::compareToIgnoreCase));
        // Collections.sort is stable, so this second pass keeps name order inside each group and
        // moves hidden folders last: "Alpha" (hidden), "beta", "Cat" becomes "beta", "Cat",
        // "Alpha". Each comparison makes two database lookups.
        Collections.sort(folders, (o1, o2) -> {
            Folder folder = new Folder();
            folder.setFolderName(o1);
            Folder folder2 = new Folder();
            folder2.setFolderName(o2);
            boolean hidden1 = dbHelper.hasFolder(Folder.class, folder);
            boolean hidden2 = dbHelper.hasFolder(Folder.class, folder2);
            if (hidden1 == hidden2) {
                return 0;
            }
            if (!hidden1) {
                return -1;
            }
            return 1;
        });
    }

    @Override
    public String[] getSections() {
        List<String> sections = new ArrayList<>(26);
        sectionStarts = new ArrayList<>(26);
        for (int i = 0, size = folderNames.size(); i < size; i++) {
            // The first character, or '#' for a non-letter, uppercased: "Alpha", "beta", "9x" give
            // sections A at 0, B at 1 and # at 2. An empty name throws here.
            String section = String.valueOf(
                    Character.isAlphabetic(folderNames.get(i).charAt(0)) ?
                            folderNames.get(i).charAt(0) : '#').toUpperCase();
            // Because hidden folders come after visible ones, a letter can appear again later in
            // the list; only its first index is recorded.
            if (!sections.contains(section)) {
                sections.add(section);
                sectionStarts.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    void updateFolders(TreeMap<String, ArrayList<Song>> folders) {
        folderSongs = folders;
        // The names are rebuilt and re-sorted, but checkedFolders is left as it is, still keyed by
        // name.
        folderNames = new ArrayList<>(folderSongs.keySet());
        sortFolders(folderNames);
        notifyDataSetChanged();
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every toggle, on or off, clears the selection.
        checkedFolders = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public String getBubbleText(int position) {
        return presenter.getSectionLabel(folderNames, position);
    }

    void setListener(PlaylistActionListener listener) {
        this.listener = listener;
    }

    void setCheckedFolders(ArrayList<String> checkedFolders) {
        // Stores the caller's list itself, so the caller's later changes show on the next bind.
        this.checkedFolders = checkedFolders;
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView labelView;
        final TextView countView;
        final ImageView checkIcon;
        final ImageView folderIcon;
        LinearLayout container;
        ImageView hideIcon;

        FolderViewHolder(View view) {
            super(view);
            labelView = view.findViewById(R.id.text_label);
            countView = view.findViewById(R.id.text_count);
            folderIcon = view.findViewById(R.id.image_folder);
            container = view.findViewById(R.id.main_lay);
            hideIcon = view.findViewById(R.id.ic_folder_hide);
            checkIcon = view.findViewById(R.id.ic_send);
            // The folder icon is set once per holder, not on each bind.
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_folder);
            folderIcon.setImageDrawable(drawable);
            container.setOnClickListener(this);
            container.setOnLongClickListener(this);
            // The hide icon passes the folder to onShuffleList; setListener must have run before
            // any row is clicked.
            hideIcon.setOnClickListener(view1 -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) listener.onShuffleList(folderNames.get(getAdapterPosition()),
                        folderSongs.get(folderNames.get(getAdapterPosition())), getAdapterPosition());
            });
            FontUtils.applyMediumToTextView(activity, labelView);
            FontUtils.applyRegularToTextView(activity, countView);
        }

        @Override
        public void onClick(View view) {
            // A row tapped while the list is rebuilt has no position yet.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // A tap forwards name, songs and position to onQueueList.
            listener.onQueueList(folderNames.get(getAdapterPosition()),
                    folderSongs.get(folderNames.get(getAdapterPosition())), getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Long presses act only in edit mode; returning false otherwise leaves the event
            // unconsumed.
            if (editMode && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onPlayList(folderNames.get(getAdapterPosition()),
                        folderSongs.get(folderNames.get(getAdapterPosition())), getAdapterPosition());
                return true;
            }
            return false;
        }
    }
}
