/*
 * Feeds a RecyclerView with Song rows and supplies its section index and fast-scroll bubble text.
 * The adapter owns the song list and the selection state. A DefaultSongItemBinder created in the
 * constructor fills each row's title, artist, duration, art and highlight by calling back into
 * this adapter through SongRowCallbacks. Clicks and long clicks on a row go to the SongEditor
 * listener by list position, and the send button adds the song to the application's shared send
 * list. After release the adapter holds no data and reports zero items.
 */
package com.branorix.songlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.SendRecieve.MediaItem;
import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongEditor;
import com.branorix.playback.PlayerManager;
import com.branorix.util.AppUtils;
import com.branorix.widgets.ScrollBubbleProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> implements ScrollBubbleProvider, SongRowCallbacks, SectionIndexer {
    /**
     * Starts empty and is set to null by release; only getItemCount and getBubbleText check for
     * null.
     */
    private List<Song> songs = new ArrayList<>();
    private SongEditor listener;
    private PopupMenu popupMenu;
    /**
     * Time of the last accepted row tap, from SystemClock.elapsedRealtime, used to drop taps less
     * than 100 ms apart.
     */
    private long lastClickTime = 0;
    /**
     * Membership is tested with contains, so Song equality decides which rows are drawn as
     * selected.
     */
    private ArrayList<Song> selectedSongs = new ArrayList<>();
    /**
     * Controls whether the send button of each row is visible.
     */
    private boolean showCheckboxes = false;
    private AppCompatActivity activity;
    private SongRowPresenter presenter;
    /**
     * Start position of each section from getSections, index-aligned with the returned array.
     * getPositionForSection reads it, so getSections must run first.
     */
    private ArrayList<Integer> sectionPositions;
    SongListAdapter(AppCompatActivity activity) {
        MyApplicationClass app = (MyApplicationClass)activity.getApplicationContext();
        app.getSdk();
        this.activity = activity;
        DefaultSongItemBinder binder = new DefaultSongItemBinder(
                this,
                AppSettings.getInstance(activity),
                PlayerManager.getInstance(),
                SongStateDBHelper.getInstance(activity.getApplicationContext()));
        // The binder gets this adapter as its SongRowCallbacks, and load runs once here before any
        // row is bound.
        this.presenter = binder;
        this.presenter.load();
    }

    @Override
    public int getItemCount() {
        return songs != null ? songs.size() : 0;
    }

    @Override
    public void onRowsChanged() {

    }

    public void release() {
        // After release only getItemCount and getBubbleText cope with the null list; the presenter
        // is destroyed before its reference is dropped.
        songs = null;
        listener = null;
        presenter.onDestroy();
        presenter = null;
        activity = null;
        popupMenu = null;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public int getPositionForSection(int section) {
        // Maps a section index from getSections to the first adapter position whose title falls in
        // that section.
        return sectionPositions.get(section);
    }

    @Override
    public Object[] getSections() {
        // Sections come from titles alone, whatever the sort order. Each first character is
        // upper-cased, non-letters become #, and a section is recorded once, at its first
        // position. For titles apple, Avocado, 9 Lives, Banana this yields A, #, B with positions
        // 0, 2, 3. Every title must be non-empty, since charAt(0) is read.
        List<String> sections = new ArrayList<>(26);
        sectionPositions = new ArrayList<>(26);

        for (int i = 0, size = songs.size(); i < size; i++) {
            String section = String.valueOf(songs.get(i).getTitle().charAt(0)).toUpperCase();
            if (!Character.isAlphabetic(songs.get(i).getTitle().charAt(0))){
                section = "#";
            }
            if (!sections.contains(section)) {
                sections.add(section);
                sectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1, 2 and 4 pass through unchanged; any other type, say 3, is treated as 2.
        if (songs.get(position).getType() == 2){
            return 2;
        }
        else if (songs.get(position).getType() == 1){
            return 1;
        }
        else if (songs.get(position).getType() == 4){
            return 4;
        }
        return 2;
    }

    void setSelectedSongs(ArrayList<Song> songs) {
        // The caller's list is kept by reference, and every row is rebound.
        selectedSongs = songs;
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        Song song = songs.get(position);
        this.presenter.bindSong(holder, song);
        // Rows whose layout has no ic_send view have a null sendButton, hence these checks.
        if (holder.sendButton != null) {
            if (showCheckboxes) {
                holder.sendButton.setVisibility(View.VISIBLE);
            } else {
                holder.sendButton.setVisibility(View.GONE);
            }
        }

        // This runs after bindSong, so the selection background replaces any highlight the binder
        // set for the row.
        if (selectedSongs.contains(song)) {
            if (holder.sendButton != null) holder.sendButton.setImageResource(R.drawable.ic_check);
            holder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.light_gray_7));
        } else {
            if (holder.sendButton != null) holder.sendButton.setImageResource(R.drawable.circle_light_gray);
            holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public SongListAdapter.SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 2 inflates a song row and type 4 a hint row; every other type, in practice 1, gets
        // the list header.
        if (viewType == 2){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_song, viewGroup, false);
            return new SongViewHolder(view);
        }else if (viewType == 4){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_hint, viewGroup, false);
            return new SongViewHolder(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_main_list_header, viewGroup, false);
        return new SongViewHolder(view);
    }

    @Override
    public void setTitleText(SongViewHolder holder, String title) {
        holder.titleView.setText(title);
    }

    @Override
    public void setArtistText(SongViewHolder holder, String artist) {
        holder.artistView.setText(artist);
    }

    @Override
    public void setDurationText(SongViewHolder holder, String durationText) {
        if (holder.durationView != null) holder.durationView.setText(durationText);
    }

    @Override
    public void loadAlbumArt(SongViewHolder holder, Uri artUri) {
        // Holders from layouts without an albumArt view skip art loading.
        if (holder.albumArtView != null) {
            AppUtils.loadImage(
                    getContext(),
                    artUri.toString(),
                    holder.albumArtView,
                    R.drawable.default_song,
                    true,
                    20
            );
        }
    }

    @Override
    public void highlightRow(SongViewHolder holder) {
        holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_gray));
    }

    @Override
    public void clearRowHighlight(SongViewHolder holder) {
        holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
    }

    public void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Each view is looked up by id and stays null when the inflated layout lacks it, so later code
     * checks the optional ones before use.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView albumArtView;
        ImageView popupMenuButton;
        ImageView sendButton;
        LinearLayout rowLayout;

        public SongViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.song_title);
            artistView = view.findViewById(R.id.song_artist);
            durationView = view.findViewById(R.id.duration);
            albumArtView = view.findViewById(R.id.albumArt);
            popupMenuButton = view.findViewById(R.id.popup_menu);
            sendButton = view.findViewById(R.id.ic_send);
            rowLayout = view.findViewById(R.id.parent);

            FontUtils.applyMediumToTextView(activity, titleView);
            // Duration and artist fonts are applied only when getItemViewType() returns 2; other rows change
            // only the title font.
            if (getItemViewType() == 2){
                FontUtils.applyMediumToTextView(activity, durationView);
                FontUtils.applyRegularToTextView(activity, artistView);
            }

            if (popupMenuButton != null) {
                popupMenuButton.setOnClickListener(v -> {
                    // The position is read again at tap time, and a negative value, meaning the
                    // holder is no longer bound, is ignored.
                    if (listener != null && getAdapterPosition() >= 0) {
                        listener.showSongOptions(getSong(getAdapterPosition()), getAdapterPosition());
                    }
                });
            }

            view.setOnClickListener(this);
            if (sendButton != null) sendButton.setOnClickListener(this);
            // Returning true consumes the long press, so it does not also trigger onClick.
            view.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.toggleSongSelection(getAdapterPosition());
                }
                return true;
            });
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == (R.id.ic_send)) {
                // A negative getAdapterPosition() cannot index songs, so the tap is dropped.
                if (getAdapterPosition() < 0) return;

                Song song = getSong(getAdapterPosition());
                // The shared send list is cloned and given this song's id and single file, unless
                // an equal item is already present. The copy is then shared and stored back as the
                // application's list.
                ArrayList<MediaItem> items = (ArrayList<MediaItem>) ((MyApplicationClass) activity.getApplicationContext()).getSendReceiveItems().clone();

                Set<File> files = new HashSet<>();
                files.add(new File(song.getPath()));

                MediaItem item = new MediaItem();
                item.id = song.getId();
                item.files = new ArrayList<>(files);

                if (!items.contains(item)) items.add(item);

                AppUtils.shareMediaItems(activity, items);
                ((MyApplicationClass) activity.getApplicationContext()).setSendReceiveItems(items);

            }else{
                // Ignore taps repeated within 100 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 100) {
                    return;
                }
                // The click sound plays and lastClickTime moves forward for every accepted tap.
                // With taps at 1000 ms and 1060 ms only the first is kept, while one at 1150 ms
                // passes because 150 ms have passed since the accepted tap. Hint rows (type 4)
                // still make the sound but are not forwarded to the listener.
                AppUtils.playClickSound(activity);
                lastClickTime = SystemClock.elapsedRealtime();
                if (getSong(getAdapterPosition()).getType() != 4) listener.onSongClicked(getAdapterPosition());
            }
        }
    }

    private Character getSectionKey(Song song) {
        // Picks the character a song is grouped under from the current sort order. Album and
        // artist fall back to the title when null or empty and are upper-cased. Genre yields the
        // null character '\0' when missing. title_key, or any other order, returns the raw first
        // title character.
        String order = AppSettings.getInstance(activity).getSongSortOrder();

        switch (order) {
            case "title_key":
                return song.getTitle().charAt(0);

            case "album":
                String album = (song.getAlbumName() != null && !song.getAlbumName().isEmpty())
                        ? song.getAlbumName()
                        : song.getTitle();
                return album.toUpperCase().charAt(0);

            case "artist":
                String artist = (song.getArtistName() != null && !song.getArtistName().isEmpty())
                        ? song.getArtistName()
                        : song.getTitle();
                return artist.toUpperCase().charAt(0);

            case "Genre":
                if (song.getGenre() != null && song.getGenre().length() > 0) {
                    return song.getGenre().toUpperCase().charAt(0);
                } else {
                    return '\0';
                }

            default:
                return song.getTitle().charAt(0);
        }
    }

    @Override
    public String getBubbleText(int position) {
        if (songs == null || songs.size() == 0) return "";
        Song song = songs.get(position);
        char section = getSectionKey(song);
        // Digits collapse to #, and every other character is shown as returned. Under artist
        // order, a song with an empty artist and the title 9 Lives gives #. Under Genre, a song
        // without a genre gives a string holding '\0'.
        if (Character.isDigit(section)) return "#";
        return Character.toString(section);
    }

    public Song getSong(int position) {
        return songs.get(position);
    }

    public void removeSongs(ArrayList<Song> toRemove) {
        // Rows are matched by Song equality, and the whole list is redrawn instead of notifying
        // single removals.
        songs.removeAll(toRemove);
        notifyDataSetChanged();
    }

    public void removeSong(Song song) {
        songs.remove(song);
        notifyDataSetChanged();
    }

    void addSongs(ArrayList<Song> toAdd) {
        // Null input is ignored; otherwise the songs are appended after the current rows.
        if (toAdd != null) {
            songs.addAll(toAdd);
            notifyDataSetChanged();
        }
    }

    void setListener(SongEditor listener) {
        this.listener = listener;
    }

    void setShowCheckboxes(boolean show) {
        showCheckboxes = show;
        // Switching checkbox mode either way discards the current selection.
        selectedSongs = new ArrayList<>();
        notifyDataSetChanged();
    }

}
