package com.branorix.songlist.sorted;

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
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongEditor;
import com.branorix.playback.PlayerManager;
import com.branorix.widgets.PopupImageView;
import com.branorix.widgets.ScrollBubbleProvider;

import java.util.ArrayList;
import java.util.List;

public class SortedSongAdapter extends RecyclerView.Adapter<SortedSongAdapter.SongViewHolder> implements ScrollBubbleProvider, TitleBinder, SectionIndexer {
    private AppCompatActivity appcompatActivity;
    private ArrayList<Song> songs = new ArrayList<>();
    private RowBinder rowBinder;
    private SongEditor listener;
    private boolean selectionMode;
    private ArrayList<Song> selectedSongs;
    private ArrayList<Integer> sectionPositions;

    public SortedSongAdapter(AppCompatActivity activity, tracking.client.core.SongDataSource dataSource) {
        rowBinder = new DefaultRowBinder(
                this,
                AppSettings.getInstance(activity),
                PlayerManager.getInstance());
        this.appcompatActivity = activity;
        this.selectedSongs = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return songs != null ? songs.size() : 0;
    }

    public void release() {
        songs = null;
        rowBinder.onDestroy();
        rowBinder = null;
        appcompatActivity = null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>(26);
        sectionPositions = new ArrayList<>(26);

        String section;
        for (int i = 0, size = songs.size(); i < size; i++) {

            if (Character.isAlphabetic(songs.get(i).getTitle().charAt(0))) {
                section = String.valueOf(songs.get(i).getTitle().charAt(0)).toUpperCase();
            } else {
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
    public int getItemViewType(int position) {
        if (getSongAt(position).getType() == 1) {
            return 1;
        } else if (getSongAt(position).getType() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public Song getSong(int position) {
        return songs.get(position);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, final int position) {
        final Song song = getSongAt(position);

        if (holder.popupMenu != null) {
            holder.popupMenu.setOnClickListener(v -> listener.showAlbumOptions(getSongAt(position)));
        }

        rowBinder.bindRow(holder, song, position);

        if (holder.sendIcon != null) {
            if (selectionMode) {
                holder.sendIcon.setVisibility(View.VISIBLE);
            } else {
                holder.sendIcon.setVisibility(View.GONE);
            }
        }

        if (selectedSongs.contains(song)) {
            if (holder.sendIcon != null) {
                holder.sendIcon.setImageResource(R.drawable.ic_check);
            }
            holder.parentLayout.setBackgroundColor(appcompatActivity.getResources().getColor(R.color.light_gray_7));
        } else {
            if (holder.sendIcon != null) {
                holder.sendIcon.setImageResource(R.drawable.circle_light_gray);
            }
            holder.parentLayout.setBackgroundColor(0);
        }
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_main_list_header, parent, false);
            return new SongViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_genre, parent, false);
            return new SongViewHolder(view);
        }
    }

    public Song getSongAt(int index) {
        return songs.get(index);
    }

    public void setSelectedSongs(ArrayList<Song> selectedSongs) {
        this.selectedSongs = selectedSongs;
    }

    @Override
    public String getBubbleText(int position) {
        if (songs == null || songs.size() == 0) {
            return "";
        } else {
            Character c = getSortKeyChar(getSongAt(position));

            if (Character.isDigit(c))
                return "#";
            else return Character.toString(c);
        }
    }

    private Character getSortKeyChar(Song song) {
        String order = AppSettings.getInstance(appcompatActivity).getSongSortOrder();

        char sortKey = '\0'; // Same as \u0000, 0

        switch (order) {
            case "album":
                return song.getAlbumName() != null && song.getAlbumName().length() > 0
                        ? song.getAlbumName().toUpperCase().charAt(0)
                        : song.getTitle().toUpperCase().charAt(0);
            case "artist":
                return song.getArtistName() != null && song.getArtistName().length() > 0
                        ? song.getArtistName().toUpperCase().charAt(0)
                        : song.getTitle().toUpperCase().charAt(0);
            case "Genre":
                return song.getGenre() != null && song.getGenre().length() > 0
                        ? song.getGenre().toUpperCase().charAt(0)
                        : song.getTitle() != null
                        ? song.getTitle().toUpperCase().charAt(0)
                        : sortKey;
            default:
                return song.getTitle().charAt(0);
        }
    }

    public void setSongs(ArrayList<Song> songs) {
        if (songs != null) {
            this.songs = new ArrayList<>();
            this.songs.addAll(songs);
            notifyDataSetChanged();
        }
    }

    public void setSelectionMode(boolean flag) {
        selectionMode = flag;
        selectedSongs = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void bindTitle(SongViewHolder holder, String title) {
        holder.titleView.setText(title);
    }

    public void setListener(SongEditor listener) {
        this.listener = listener;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView;
        PopupImageView popupMenu;
        ImageView sendIcon;
        LinearLayout parentLayout;

        SongViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.song_title);
            parentLayout = itemView.findViewById(R.id.parent);

            if (itemView.findViewById(R.id.popup_menu) != null) {
                popupMenu = itemView.findViewById(R.id.popup_menu);
                sendIcon = itemView.findViewById(R.id.ic_send);
                ImageView albumArt = itemView.findViewById(R.id.albumArt);
                FontUtils.applySemiBoldToTextView(appcompatActivity, titleView);

                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            } else {
                FontUtils.applyMediumToTextView(appcompatActivity, titleView);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onAlbumClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null && selectionMode) {
                listener.onAlbumLongClicked(getAdapterPosition());
                return true;
            } else {
                return false;
            }
        }
    }
}
