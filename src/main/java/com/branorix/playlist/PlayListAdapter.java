package com.branorix.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branorix.R;
import com.branorix.helpers.FontUtils;
import com.branorix.media.PlaylistManager;
import com.branorix.model.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the playlists tab, one MediaInfo each (id is the playlist id, title its name,
 * songCount its song count). A tap plays the playlist, a long press picks it for sending, the
 * menu button asks the callback for the options sheet.
 */
public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {

    /** Opens the options sheet of one playlist. */
    interface AdapterCallback {
        void showOptionsDialog(MediaInfo playList);
    }

    private AppCompatActivity activity;
    private PlayListPresenter presenter;
    private AdapterCallback callback;
    private List<MediaInfo> playLists = new ArrayList<>();
    private ArrayList<Long> selectedIds = new ArrayList<>();
    private boolean selectionMode;

    PlayListAdapter(AppCompatActivity activity, PlayListPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public PlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_play_list, parent, false);
        return new PlayListViewHolder(row);
    }

    @Override
    public void onBindViewHolder(PlayListViewHolder holder, int position) {
        MediaInfo playList = playLists.get(position);
        holder.nameView.setText(playList.title);
        holder.countView.setText(playList.songCount == 0
                ? activity.getString(R.string.str_playlist_no_songs)
                : activity.getResources().getQuantityString(R.plurals.song_count, playList.songCount, playList.songCount));
        holder.itemView.setBackgroundColor(selectedIds.contains(playList.id)
                ? activity.getResources().getColor(R.color.light_gray_7) : 0);
        holder.menuButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    List<MediaInfo> getPlayLists() {
        return playLists;
    }

    void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    void setPlayLists(List<MediaInfo> playLists) {
        this.playLists = new ArrayList<>(playLists);
        notifyDataSetChanged();
    }

    void addPlayList(MediaInfo playList) {
        playLists.add(playList);
        notifyItemInserted(playLists.size() - 1);
    }

    void clear() {
        playLists.clear();
        notifyDataSetChanged();
    }

    void refreshItem(int position) {
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /** The position of the playlist with the same id, or -1. */
    int indexOf(MediaInfo playList) {
        for (int i = 0; i < playLists.size(); i++) {
            if (playLists.get(i).id == playList.id) {
                return i;
            }
        }
        return -1;
    }

    /** Deletes the playlist from the media store and its row, then lets the presenter tidy up. */
    void removeItem(int position) {
        if (position < 0) {
            return;
        }
        MediaInfo playList = playLists.get(position);
        if (PlaylistManager.removePlaylist(activity, playList.id)) {
            playLists.remove(position);
            notifyItemRemoved(position);
            presenter.onPlayListDeleted(playList);
        }
    }

    void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    void setSelectedIds(ArrayList<Long> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    void clearSelection() {
        selectedIds = new ArrayList<>();
        notifyDataSetChanged();
    }

    void release() {
        activity = null;
        presenter = null;
        callback = null;
    }

    class PlayListViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;
        final ImageView menuButton;

        PlayListViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txt_playlist_name);
            countView = view.findViewById(R.id.txt_playlist_count);
            menuButton = view.findViewById(R.id.img_playlist_menu);
            FontUtils.applyMediumToTextView(activity, nameView);
            FontUtils.applyRegularToTextView(activity, countView);
            view.setOnClickListener(v -> {
                if (getAdapterPosition() >= 0) {
                    presenter.playPlayList(playLists.get(getAdapterPosition()));
                }
            });
            view.setOnLongClickListener(v -> {
                if (getAdapterPosition() >= 0) {
                    presenter.selectPlayList(playLists.get(getAdapterPosition()));
                }
                return true;
            });
            menuButton.setOnClickListener(v -> {
                if (callback != null && getAdapterPosition() >= 0) {
                    callback.showOptionsDialog(playLists.get(getAdapterPosition()));
                }
            });
        }
    }
}
