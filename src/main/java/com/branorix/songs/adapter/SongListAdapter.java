/*
 * RecyclerView adapter that shows Song items as header rows or genre rows, chosen by each item's
 * type. Row text is bound by a SongRowBinder, which calls back into this adapter's setRowText,
 * while the adapter itself draws the selection state. It also supplies fast-scroll bubble letters
 * from the configured sort order and alphabet sections from titles. Row clicks, long clicks in
 * selection mode and popup taps go to the SongEditor set with setClickListener.
 */
package com.branorix.songs.adapter;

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

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> implements ScrollBubbleProvider, RowTextBinder, SectionIndexer {

	private ArrayList<Song> songs = new ArrayList<>();
	private AppCompatActivity activity;
	private ArrayList<Integer> sectionStarts;
	private boolean selectionMode;
	private ArrayList<Song> selectedSongs;
	private SongEditor clickListener;
	private RowBinder rowBinder;

	public SongListAdapter(AppCompatActivity activity, tracking.client.core.SongDataSource source) {
		// The binder gets this adapter as its RowTextBinder, so row titles end up in setRowText
		// below.
		rowBinder = new SongRowBinder(this, AppSettings.getInstance(activity), PlayerManager.getInstance());
		this.activity = activity;
		selectedSongs = new ArrayList<>();
	}

	@Override
	public int getItemCount() {
		return songs != null ? songs.size() : 0;
	}

	@Override
	public void onBindViewHolder(final SongViewHolder holder, final int position) {
		Song song = getSong(position);
		rowBinder.bind(holder, song);
		if (holder.popupMenu != null)
			holder.popupMenu.setOnClickListener(v -> clickListener.showGenreOptions(getSong(position)));

		if (holder.checkIcon != null)
			if (selectionMode)
				holder.checkIcon.setVisibility(View.VISIBLE);
			else
				holder.checkIcon.setVisibility(View.GONE);

		// Matching uses List.contains and so depends on Song's equals; a background of 0 is
		// transparent and clears the highlight from a recycled row.
		if (selectedSongs.contains(song)) {
			if (holder.checkIcon != null) holder.checkIcon.setImageResource(R.drawable.ic_check);
			holder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.light_gray_7));
		} else {
			if (holder.checkIcon != null)
				holder.checkIcon.setImageResource(R.drawable.circle_light_gray);
			holder.rowLayout.setBackgroundColor(0);
		}
	}

	@Override
	public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 1 inflates the header layout; every other type uses the genre row layout.
		if (viewType == 1) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_list_header, parent, false);
			return new SongViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_genre, parent, false);
			return new SongViewHolder(v);
		}
	}

	public Song getSong(int position) {
		return songs.get(position);
	}

	/**
	 * Stores the given list itself without notifying, so the caller must refresh the rows;
	 * setSelectionMode later replaces it with an empty list.
	 */
	public void setSelectedSongs(ArrayList<Song> selectedSongs) {
		this.selectedSongs = selectedSongs;
	}

	@Override
	public String getBubbleText(int pos) {
		// Sort keys that are digits show as "#"; for example, an album named "9 lives" under album
		// order gives "#".
		if (songs == null || songs.size() == 0) return "";

		Character key = getSortKey(getSong(pos));
        if (Character.isDigit(key))
			return "#";
		else
            return Character.toString(key);
	}

	/**
	 * Album and artist orders fall back to the title when the field is null or empty, and are
	 * upper-cased. Genre order gives character 0 for an empty genre. title_key and unknown orders
	 * use the title's first character unchanged.
	 */
	private Character getSortKey(Song song) {
		switch (AppSettings.getInstance(activity).getSongSortOrder()) {
			case "album":
				return ( song.getAlbumName() != null && song.getAlbumName().length() > 0 ? song.getAlbumName() : song.getTitle()).toUpperCase().charAt(0);
			case "artist":
				return ( song.getArtistName() != null && song.getArtistName().length() > 0 ? song.getArtistName() : song.getTitle()).toUpperCase().charAt(0);
			case "Genre":
                return ( song.getGenre() != null && song.getGenre().length() > 0 ? song.getGenre().toUpperCase().charAt(0) : 0);
			case "title_key":
			default:
				return song.getTitle().charAt(0);
		}
	}

	public void setSongs(ArrayList<Song> songs) {
		// A null list is ignored; otherwise the items are copied, so later changes to the caller's
		// list do not reach the adapter.
		if (songs != null) {
			this.songs = new ArrayList<>();
			this.songs.addAll(songs);
			notifyDataSetChanged();
		}
	}

	public void setClickListener(SongEditor onClickListener) {
		this.clickListener = onClickListener;
	}

	public Song getSongAt(int location) {
		return songs.get(location);
	}

	@Override
	public void setRowText(SongViewHolder holder, String text) {
		holder.titleView.setText(text);
	}

	@Override
	public int getItemViewType(int position) {
		// Types other than 0 and 1 fall through to 1, which is the header layout.
		if (songs.get(position).getType() == 1){
			return 1;
		}else if(songs.get(position).getType() == 0){
			return 0;
		}
		return 1;
	}

	public void setSelectionMode(boolean selectionMode) {
		// Each mode change starts with an empty selection and rebinds all rows.
		this.selectionMode = selectionMode;
		selectedSongs = new ArrayList<>();
		notifyDataSetChanged();
	}

	@Override
	public int getSectionForPosition(int pos) {
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		// Reads sectionStarts, which getSections fills, so getSections must be called first.
		return sectionStarts.get(section);
	}

	@Override
	public Object[] getSections() {
		// Maps each title's first character to upper case, or to "#" when it is not a letter, and
		// records the index where each label first appears. Titles apple, Avocado, banana, 3x give
		// sections A, B and # starting at 0, 2 and 3.
		List<String> out = new ArrayList<>(26);
		sectionStarts = new ArrayList<>(26);
		for (int y = 0, count = songs.size(); y < count; ++y) {
			String sort = String.valueOf(!Character.isAlphabetic(songs.get(y).getTitle().charAt(0)) ? '#' : songs.get(y).getTitle().charAt(0)).toUpperCase();
			if (!out.contains(sort)) {
				out.add(sort);
				sectionStarts.add(y);
			}
		}
		return out.toArray(new String[0]);
	}

	public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		final TextView titleView;
		public ImageView checkIcon;
		private LinearLayout rowLayout;
		public ImageView albumArt;
		private PopupImageView popupMenu;

		SongViewHolder(View v) {
			super(v);
			titleView = v.findViewById(R.id.song_title);
			checkIcon = v.findViewById(R.id.ic_send);
			rowLayout = v.findViewById(R.id.parent);
			// Only layouts with a popup menu get album art, the popup and click listeners, so
			// header rows ignore taps.
			if (v.findViewById(R.id.popup_menu) != null) {
				FontUtils.applySemiBoldToTextView(activity, titleView);
				albumArt = v.findViewById(R.id.albumArt);
				popupMenu = v.findViewById(R.id.popup_menu);
				v.setOnClickListener(this);
				v.setOnLongClickListener(this);
			} else
				FontUtils.applySemiBoldToTextView(activity, titleView);

		}

		@Override
		public void onClick(View v) {
			if (clickListener != null)
				clickListener.onGenreClicked(getAdapterPosition());
		}

		@Override
		public boolean onLongClick(View view) {
			// Outside selection mode the long click is left unconsumed.
			if (clickListener != null && selectionMode) {
				clickListener.onGenreLongClicked(getAdapterPosition());
				return true;
			} else
				return false;
		}
	}

}
