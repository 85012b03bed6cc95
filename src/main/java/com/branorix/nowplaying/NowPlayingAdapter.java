/*
 * Lists songs in a RecyclerView, each row showing title, artist, and either album art or a playing
 * visualizer. The adapter sets the text itself and hands the rest of each row, plus taps and
 * scroll-bubble letters, to a RowPresenterImpl it creates, which calls back through the RowView
 * methods implemented here. The list is the caller's own, kept by reference and edited in place:
 * the insert, remove, update and clear methods refresh the whole list, addSong notifies only the
 * inserted row, and release clears without notifying. The per-row menu button goes to the
 * SongEditor given to setSongEditor.
 */
package com.branorix.nowplaying;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branorix.R;
import com.branorix.customview.MusicVisualizer;
import com.branorix.database.SongStateDBHelper;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.FontUtils;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongEditor;
import com.branorix.playback.PlayerControls;
import com.branorix.util.AppUtils;
import com.branorix.widgets.ScrollBubbleProvider;

import java.util.List;

/**
 * It is a RecyclerView impl to show the Now playing songs.
 */
public class NowPlayingAdapter extends RecyclerView.Adapter<NowPlayingAdapter.RowViewHolder>
    implements ScrollBubbleProvider, RowView {

  private AppCompatActivity activity;
  /**
   * Public and held by reference, so edits made directly through this field reach the screen only
   * after a notify call.
   */
  public final List<Song> songs;
  /**
   * When true, titles pass through AppUtils.cleanTitle; setFormattedNames sets it.
   */
  private boolean showFormattedName;
  private SongEditor songEditor;
  private RowPresenter rowPresenter;

  public NowPlayingAdapter(
      AppCompatActivity activity,
      List<Song> songs,
      PlayerControls player,
      SongStateDBHelper songStateDb) {
    this.activity = activity;
    this.songs = songs;
    // The presenter calls back through this adapter as its RowView and reads the sort order from
    // the AppSettings instance for the activity.
    this.rowPresenter =
        new RowPresenterImpl(this, player, AppSettings.getInstance(activity), songStateDb);
  }

  @Override
  public void showAlbumArt(RowViewHolder holder) {
    holder.albumArt.setVisibility(View.VISIBLE);
  }

  @Override
  public int getItemCount() {
    return songs.size();
  }

  @Override
  public void highlightRow(RowViewHolder holder) {
    holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_gray));
  }

  @Override
  public void hideAlbumArt(RowViewHolder holder) {
    holder.albumArt.setVisibility(View.INVISIBLE);
  }

  /**
   * This method removes all the data from the list of song objects and notifies the data change.
   */
  public void clearSongs() {
    songs.clear();
    notifyDataSetChanged();
  }

  /**
   * Clears without notifying and drops the activity and presenter, so no binding, row tap,
   * refreshOnUiThread or image load may run afterwards.
   */
  public void release() {
    songs.clear();
    activity = null;
    rowPresenter = null;
  }

  public void refreshOnUiThread() {
    // Posts the refresh to the UI thread, for callers on other threads.
    activity.runOnUiThread(this::notifyDataSetChanged);
  }

  public Song getSong(int position) {
    return songs.get(position);
  }

  /**
   * @param position Index of the song object to be removed.
   */
  public void removeSongAt(int position) {
    songs.remove(position);
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(RowViewHolder holder, int position) {

    Song song = getSong(position);
    if (showFormattedName) holder.titleView.setText(AppUtils.cleanTitle(song.getTitle()));
    else holder.titleView.setText(song.getTitle());
    holder.artistView.setText(song.getArtistName());

    rowPresenter.bindRow(holder, position);
  }

  public void updateSong(Song song) {

    // Matches by Song.equals and stores the passed instance in its place; with no equal song,
    // indexOf gives -1 and set throws IndexOutOfBoundsException.
    int index = songs.indexOf(song);
    songs.set(index, song);
    notifyDataSetChanged();
  }

  @Override
  public void showVisualizer(RowViewHolder holder) {
    holder.visualizer.setVisibility(View.VISIBLE);
  }

  @Override
  public RowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself.
    View view =
        LayoutInflater.from(activity).inflate(R.layout.row_unsaved_now_plaing, viewGroup, false);

    final RowViewHolder viewHolder = new RowViewHolder(view);
    viewHolder.itemView.setOnLongClickListener(
        v -> {
          // Returns true in every case, consuming each long press so it never also fires the tap
          // listener.
          int position = viewHolder.getAdapterPosition();
          if (position < 0) {
            return true;
          }
          return true;
        });
    viewHolder.itemView.setOnClickListener(
        v -> {
          int position = viewHolder.getAdapterPosition();

          // getAdapterPosition is negative while the row has no position, for example during
          // removal, and the tap is then ignored.
          if (position < 0) return;
          // Delegate the click event to presenter class
          rowPresenter.onItemClicked(getSong(position));
        });

    return viewHolder;
  }

  @Override
  public void hideVisualizer(RowViewHolder holder) {
    holder.visualizer.setVisibility(View.INVISIBLE);
  }

  public void setFormattedNames(boolean status) {
    showFormattedName = status;
    notifyDataSetChanged();
  }

  @Override
  public Song getSongAt(int position) {
    return getSong(position);
  }

  /**
   * @param song Song object to be removed.
   */
  public void removeSong(Song song) {
    // Removes the first equal song; the full refresh runs even when none matched.
    songs.remove(song);
    notifyDataSetChanged();
  }

  void setSongEditor(SongEditor songEditor) {
    this.songEditor = songEditor;
  }

  /**
   * This Method Adds a Song at a particular index and notifies the data change
   *
   * @param position position where to insert
   * @param song Song to be inserted.
   */
  public void insertSong(int position, Song song) {
    // position must lie from 0 to the list size, otherwise add throws IndexOutOfBoundsException.
    songs.add(position, song);
    notifyDataSetChanged();
  }

  @Override
  public String getBubbleText(int position) {
    return rowPresenter.getSectionHeader(getSong(position));
  }

  @Override
  public void loadAlbumArt(Uri albumUri, RowViewHolder holder) {
    // albumUri must not be null, since toString is called on it.
    AppUtils.loadImage(
            activity, albumUri.toString(), holder.albumArt, R.drawable.default_song_playing, true, 20);
  }

  public void showMessage(String message) {
    AppUtils.showToast((Context) activity, message);
  }

  @Override
  public void resetBackground(RowViewHolder holder) {
    holder.rowLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
  }

  public void addSong(Song song) {
    // Songs already present by equals are skipped; a new song goes last and only that row is
    // notified.
    if (!songs.contains(song)) {
      songs.add(song);
      notifyItemInserted(songs.size() - 1);
    }
  }

    /** View Holder class for the Adapter * */
  public class RowViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;
    final TextView artistView;
    final ImageView albumArt;

    final ImageView menuButton;
    final RelativeLayout rowLayout;
    private final MusicVisualizer visualizer;

    RowViewHolder(View itemView) {
      super(itemView);
      albumArt = (ImageView) itemView.findViewById(R.id.albumArt);

      menuButton = (ImageView) itemView.findViewById(R.id.menu);
      titleView = (TextView) itemView.findViewById(R.id.song_name);
      artistView = (TextView) itemView.findViewById(R.id.artist);
      rowLayout = (RelativeLayout) itemView.findViewById(R.id.rel_lay);
      visualizer = (MusicVisualizer) itemView.findViewById(R.id.visualizer);
      FontUtils.applyMediumToTextView(activity, titleView);
      FontUtils.applyRegularToTextView(activity, artistView);

      // songEditor must be set through setSongEditor before the first tap.
      menuButton.setOnClickListener(
          v -> {
            // A negative adapter position means the row is detached, so the tap is ignored.
            if (getAdapterPosition() < 0) return;
            songEditor.showSongOptions(getSongAt(getAdapterPosition()), getAdapterPosition());
          });
    }
  }
}
