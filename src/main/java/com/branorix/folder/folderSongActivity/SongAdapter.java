/*
 * Shows songs as RecyclerView rows, all with one layout, and forwards row clicks to a SongEditor
 * listener. Binding a row hands the holder and song to the presenter, which was built with this
 * adapter as its row view, so setTitle, setSubtitle and setDuration here are how text reaches a
 * holder's views. Songs in selectedSongs get a gray background, and the SectionIndexer methods
 * back fast scrolling by first letter. release must come last, because afterward the list and
 * activity reference are null.
 */
package com.branorix.folder.folderSongActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branorix.R;
import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongEditor;
import com.branorix.playback.PlayerManager;
import com.branorix.util.AppUtils;
import com.branorix.widgets.ScrollBubbleProvider;
import tracking.client.core.SongDataSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> implements ScrollBubbleProvider, SongRowView, SectionIndexer {

    private final SongRowPresenter presenter;
    /**
     * Read when a holder is built and on each row click; setSelectionMode changes only this flag
     * and does not rebind any rows.
     */
    private boolean selectionMode;
    /**
     * setSongs fills this list in place, so the reference returned by getSongs stays the same list
     * until release sets it to null.
     */
    private List<Song> songs;
    private SongEditor listener;
    /**
     * Start position of each section, rebuilt by every getSections call and parallel to the array
     * that call returns.
     */
    private ArrayList<Integer> sectionPositions;
    private WeakReference<AppCompatActivity> activityRef;
    /**
     * Matched against each bound song with equals; setSelectedSongs swaps in the caller's own
     * list, and getSelectedSongs returns this live list.
     */
    private ArrayList<Song> selectedSongs = new ArrayList<>();



    public SongAdapter( SongDataSource dataSource, AppCompatActivity activity, boolean folderMode, AppSettings appSettings) {

        songs = new ArrayList<>();
        // Held weakly so the adapter does not keep the activity alive; getContext, showToast, the
        // row background and the holders' fonts all read it and see null once the activity is
        // collected.
        activityRef = new WeakReference<>(activity);

          presenter = new SongRowBinder(dataSource,  this,
                  AppSettings.getInstance(activityRef.get()), PlayerManager.getInstance(), SongStateDBHelper.getInstance(activity.getApplicationContext()));
    }

    @Override
    public int getItemCount() {
        return songs != null ? songs.size(): 0;
    }

    public ArrayList<Song> getSelectedSongs() {
        return selectedSongs;
    }

    @Override
    public Context getContext(){
        return  activityRef.get();
    }

    /**
     * Reads positions recorded by getSections, so getSections must run first. sectionIndex indexes the array
     * that call returned.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Labels are added in list order, not alphabetical order. For titles "apple", "Avocado",
        // "banana", "3am" the labels are A, B and # with positions 0, 2 and 3: a lowercase first
        // letter is upper-cased, and any first character that is not a letter maps to #. Each
        // title needs at least one character, because charAt(0) is read.
        List<String> sectionList = new ArrayList<>(26);
        sectionPositions = new ArrayList<>(26);

        int songsSize = songs.size();
        for (int i = 0; i < songsSize; i++) {

            String section = String
                    .valueOf(Character.isAlphabetic(songs.get(i).getTitle().charAt(0)) ? songs.get(i).getTitle().charAt(0)
                            : "#").toUpperCase();

            if (!sectionList.contains(section)) {
                sectionList.add(section);
                sectionPositions.add(i);
            }
        }

        return sectionList.toArray(new String[0]);
    }

    public List<Song> getSongs() {
        return songs;
    }

    /**
     * After this, songs and activityRef are null. Only getItemCount and getBubbleText check for
     * the null list.
     */
    public void release(){
        songs.clear();
        songs = null;
        listener = null;
        presenter.onDestroy();
        activityRef = null;
    }


    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {

        Song song = songs.get(position);

        presenter.bindSong(holder, song);

        // Color 0 is fully transparent, so an unselected row clears the gray left behind when a
        // recycled holder last showed a selected song.
        int backgroundColor = selectedSongs.contains(song) ? activityRef.get().getResources().getColor(R.color.light_gray_7) : 0;
        holder.rootLayout.setBackgroundColor(backgroundColor);

        // This click passes the position captured at bind time, while row clicks in the holder
        // read getLayoutPosition at the moment of the click.
        holder.popupMenuButton.setOnClickListener(v -> listener.showSongOptions(song, position));

    }

    @Override
    public void setSubtitle(SongViewHolder holder, String subtitle) {
        holder.artistView.setText(subtitle);
    }

    @Override
    public int getItemViewType(int position) {
        int type = songs.get(position).getType();
        if (type == 2) {

        }

        // Every row reports view type 2, and onCreateViewHolder inflates the same layout whatever
        // type it receives.
        return 2;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View row;
           row = LayoutInflater.from(viewGroup.getContext()).inflate( R.layout.row_folder_song,viewGroup, false);

        return new SongViewHolder(row);
    }

    public Song getSong(int position){
        return songs.get(position);
    }

    @Override
    public String getBubbleText(int position) {
        // Returns an empty string for a missing or empty list. Unlike getSections, the first
        // character is not upper-cased and only digits become #, so "apple" shows "a" and
        // "(intro)" shows "(".
        if (songs == null || songs.size() == 0) return "";
        Character title = songs.get(position).getTitle().charAt(0);
        return Character.isDigit(title) ? "#" : Character.toString(title);
    }


    public void setSelectedSongs(ArrayList<Song> tracks) {
        this.selectedSongs = tracks;
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView titleView;
        final TextView artistView;
        final TextView durationView;
        final ImageView albumArtView;
        final ImageView popupMenuButton;
        private final LinearLayout rootLayout;

        public SongViewHolder(View view) {
            super(view);
            titleView =  view.findViewById(R.id.song_title);
            artistView =  view.findViewById(R.id.song_artist);
            durationView =  view.findViewById(R.id.duration);
            albumArtView = view.findViewById(R.id.albumArt);
            popupMenuButton =view.findViewById(R.id.popup_menu);
            rootLayout =  view.findViewById(R.id.parent);
            FontUtils.applyMediumToTextView(activityRef.get(), titleView);
            FontUtils.applyMediumToTextView(activityRef.get(), durationView);


            // Visibility follows selectionMode as it is when this holder is created, and holders
            // made earlier keep their setting.
            if (popupMenuButton != null) {
                if (selectionMode) {
                    popupMenuButton.setVisibility(View.GONE);
                } else {
                    popupMenuButton.setVisibility(View.VISIBLE);
                }
            }

            view.setOnClickListener(this);
            // A long press toggles selection in either mode and consumes the event by returning
            // true.
            view.setOnLongClickListener((view1 -> {
                if(listener != null){
                    listener.toggleSongSelection(getLayoutPosition());
                }
                return true;
            }));
        }

        @Override
        public void onClick(View view) {
            // In selection mode a tap toggles the row just as a long press does; otherwise the tap
            // is reported through onSongClicked.
            if (selectionMode) {
                listener.toggleSongSelection(getLayoutPosition());
            } else {
               listener.onSongClicked(getLayoutPosition());
            }
        }
    }

    void updateSong(Song song){
        // The song must already be in the list under equals. Its slot is overwritten with the
        // given object, and every row is redrawn.
        int position = songs.indexOf(song);
        songs.set(position, song);
        notifyDataSetChanged();
    }

    void setSongs(ArrayList<Song> songs){
        // A null list leaves the current songs in place; otherwise the contents are replaced, not
        // the list object itself.
        if (songs == null) {
            return;
        }
        this.songs.clear();
        this.songs.addAll(songs);
        notifyDataSetChanged();
    }

    public void setListener(SongEditor listener) {
        this.listener = listener;
    }


    void setSongAt(Song song, int position){
        // Sends no change notification, so the caller must notify the adapter for the row to
        // redraw.
        songs.set(position, song);
    }


    void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public void setTitle(SongViewHolder holder, String title) {
        holder.titleView.setText(title);
    }

    public void showToast(String message) {
        AppUtils.showToast(activityRef.get(), message);
    }

    public void removeSong(Song song) {
        songs.remove(song);
        notifyDataSetChanged();
    }

    @Override
    public void setDuration(SongViewHolder holder, String duration) {
        holder.durationView.setText(duration);
    }

}
