/*
 * Fills a song row's title. Header rows (type 1) show the title, or "#" when it starts with a
 * non-letter. Genre rows (type 0) show the title and a genre icon.
 */
package com.branorix.songs.adapter;

import com.branorix.R;
import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.playback.PlayerControls;

public class SongRowBinder implements RowBinder {

    private RowTextBinder textBinder;


    public SongRowBinder(RowTextBinder textBinder, AppSettings settings, PlayerControls controls) {
        this.textBinder = textBinder;
    }

    @Override
    public void bind(SongListAdapter.SongViewHolder holder, Song song) {
        if(song.getType() == 1){
            // The length check shows an empty title as empty text without reading charAt(0).
            if (song.getTitle().length() > 0 && ! Character.isAlphabetic(song.getTitle().charAt(0))) {
                textBinder.setRowText(holder, "#");
            } else {
                textBinder.setRowText(holder, "" + song.getTitle());
            }
        }else if(song.getType() == 0) {
            // Concatenating with "" renders a null title as the text "null".
            textBinder.setRowText(holder, "" + song.getTitle());
            holder.albumArt.setImageResource(R.drawable.genre);
        }
    }

}
