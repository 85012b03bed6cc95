/*
 * RecyclerView adapter listing the media items queued for send or receive. Each row shows a
 * status: "Sent" for selected items and "Received" for hidden ones. Single songs appear with their
 * title and album art, found through the first file's path. Collections appear with their path,
 * file count and a type icon. Clicking a row removes that item from the adapter's list and from
 * the application-wide list, and saves the result. When the adapter's list becomes empty, the
 * presenter callback is told.
 */
package com.branorix.SendRecieve;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.mainScreen.MainActivity;
import com.branorix.media.SongLoader;
import com.branorix.util.AppUtils;

import java.util.ArrayList;

public class SendReceiveAdapter extends RecyclerView.Adapter<SendReceiveAdapter.SendReceiveViewHolder> {
    /**
     * Null unless the constructor received a MainActivity; it is passed on to font, song-loading
     * and image helpers.
     */
    private MainActivity activity;
    private SendReceivePresenter callback;
    /**
     * Held by reference, not copied, so adds and removes here also change the list the caller
     * passed in, until clearItems swaps in a new one.
     */
    private ArrayList<MediaItem> items;

    /**
     * Holds a row's views and removes that row's item when the row is clicked.
     */
    public class SendReceiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView albumArt;
        ImageView statusIcon;
        final TextView statusText;
        final TextView countView;
        final TextView labelView;

        SendReceiveViewHolder(View view) {
            super(view);
            this.labelView = view.findViewById(R.id.text_label);
            this.countView = view.findViewById(R.id.text_count);
            this.albumArt = view.findViewById(R.id.albumArt);
            this.statusIcon = view.findViewById(R.id.img_send_receive);
            this.statusText = view.findViewById(R.id.txt_send_receive);
            FontUtils.applyMediumToTextView(SendReceiveAdapter.this.activity, this.labelView);
            FontUtils.applyRegularToTextView(SendReceiveAdapter.this.activity, this.countView);
            view.setOnClickListener(this);
        }

        // Removes the clicked item from the shared send/receive list and persists the change.
        @Override
        public void onClick(View view) {
            // Works on a clone of the application's list and then stores that clone back through
            // the setter; the clone is shallow, so the MediaItem objects are shared.
            ArrayList<MediaItem> items = (ArrayList) ((MyApplicationClass) activity.getApplicationContext()).getSendReceiveItems().clone();
            MediaItem item = SendReceiveAdapter.this.getItem(getAdapterPosition());
            // ArrayList.remove drops the first element equal to the item, so it relies on
            // MediaItem's equality.
            items.remove(item);
            // Removing from the adapter list may trigger notifyListEmpty before the refresh below.
            SendReceiveAdapter.this.removeItem(item);
            ((MyApplicationClass) SendReceiveAdapter.this.activity.getApplicationContext()).setSendReceiveItems(items);
            AppUtils.saveSendReceiveItems(SendReceiveAdapter.this.activity, items);
            // A full data-set refresh, not a single-item removal notice, redraws every row after
            // the click.
            SendReceiveAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * The activity field is set only when the activity is a MainActivity. Otherwise it stays null.
     */
    SendReceiveAdapter(AppCompatActivity activity, ArrayList<MediaItem> items, SendReceivePresenter callback) {
        this.items = items;
        this.callback = callback;
        if (activity instanceof MainActivity) {
            this.activity = (MainActivity) activity;
        }
    }

    private MediaItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The current list is cleared in place, which also empties any list sharing that reference. A
     * fresh list then replaces it, so later adds do not reach the old one.
     */
    void clearItems() {
        this.items.clear();
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public SendReceiveViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_send_receive, viewGroup, false);
        return new SendReceiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SendReceiveViewHolder holder, int position) {
        MediaItem currentItem = getItem(position);
        // selected is checked first, so an item that is both selected and hidden shows "Sent".
        if (currentItem.selected) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("Sent");
            holder.statusIcon.setImageResource(R.drawable.ic_round_done_button);
        } else if (currentItem.hidden) {
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("Received");
        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        }
        // Single songs show their album art; collections show a count and a type icon.
        if (currentItem.type == null || !(currentItem.type.equals("Playlist") || currentItem.type.equals("Album") || currentItem.type.equals("Artist") || currentItem.type.equals("Genre") || currentItem.type.equals("Folder"))) {
            // Only the first file of the item is used; the item needs at least one file, and the
            // title and art come from the loaded Song.
            Song song = SongLoader.getSongByPath(currentItem.files.iterator().next().getPath(), this.activity);
            holder.countView.setVisibility(View.GONE);
            holder.labelView.setText(song.getTitle());
            AppUtils.loadImage(this.activity, String.valueOf(AppUtils.getAlbumArtUri(song.getAlbumId())), holder.albumArt, R.drawable.default_song, true, 20);
            // Returns early so the count and collection-icon code below never runs for single
            // songs.
            return;
        }
        // For collections the label is the item's path, and the count is its number of files, e.g.
        // 12 files shows "12 files".
        holder.labelView.setText(currentItem.path);
        holder.countView.setText(currentItem.files.size() + " files");
        holder.countView.setVisibility(View.VISIBLE);
        // Only the five collection types reach here, and each maps to a code 0 to 4. The -1
        // default would leave the image as it was.
        int iconType = -1;
        switch (currentItem.type) {
            case "Album":
                iconType = 0;
                break;
            case "Artist":
                iconType = 1;
                break;
            case "Genre":
                iconType = 2;
                break;
            case "Folder":
                iconType = 3;
                break;
            case "Playlist":
                iconType = 4;
                break;
            default:
                break;
        }
        switch (iconType) {
            case 0:
                holder.albumArt.setImageResource(R.drawable.album);
                return;
            case 1:
                holder.albumArt.setImageResource(R.drawable.artist);
                return;
            case 2:
                holder.albumArt.setImageResource(R.drawable.genre);
                return;
            case 3:
                holder.albumArt.setImageResource(R.drawable.ic_folder_open_gray_24dp);
                return;
            case 4:
                holder.albumArt.setImageResource(R.drawable.ic_playlist_play_gray_24dp);
                return;
            default:
                return;
        }
    }

    /**
     * Does not notify the adapter itself; the click handler refreshes afterwards. Reaching size 0
     * makes the presenter show the empty state.
     */
    private void removeItem(MediaItem item) {
        this.items.remove(item);
        if (this.items.size() == 0) {
            this.callback.notifyListEmpty();
        }
    }

    /**
     * Each add triggers a full data-set refresh.
     */
    void addItem(MediaItem item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    void addItems(ArrayList<MediaItem> newItems) {
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }
}
