/*
 * Holds every id-bearing view of the song information dialog as a public final field, set once
 * when a subclass passes the inflated views up through the constructor. Code that fills the dialog
 * reads these fields directly, and none is ever reassigned.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for dialog_info, the song information dialog. Each field is named after its id.
 */
public abstract class AbstractSongInfoBinding extends ViewDataBinding {

    /**
     * Fields follow the ids in alphabetical order, the same order as the constructor parameters;
     * keeping both in that order when adding a view keeps the subclass call easy to check.
     */
    public final TextView channelVal;
    public final ImageView close;
    /**
     * The three ConstraintLayouts are distinct views whose ids differ only by a number.
     */
    public final ConstraintLayout constraintLayout;
    public final ConstraintLayout constraintLayout2;
    public final ConstraintLayout constraintLayout3;
    public final TextView modifyDate;
    public final ImageView songImage;
    public final ImageView strInfo;
    public final TextView textView;
    public final TextView txtAlbum;
    public final TextView txtAlbumName;
    public final TextView txtArtist;
    public final TextView txtArtistName;
    public final TextView txtAudioTrack;
    public final TextView txtBitrate;
    public final TextView txtBitrateVal;
    public final TextView txtCodec;
    public final TextView txtCodecVal;
    public final TextView txtFileSize;
    public final TextView txtFontSize;
    public final TextView txtModifyDate;
    public final TextView txtSampleRate;
    public final TextView txtSampleRateVal;
    public final TextView txtSongPath;
    public final TextView txtStoragePath;

    /**
     * Views in id-alphabetical order, as SongInfoBinding passes them.
     */
    protected AbstractSongInfoBinding(Object bindingComponent, View root, int localFieldCount,
            TextView channelVal, ImageView close, ConstraintLayout constraintLayout,
            ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3,
            TextView modifyDate, ImageView songImage, ImageView strInfo, TextView textView,
            TextView txtAlbum, TextView txtAlbumName, TextView txtArtist, TextView txtArtistName,
            TextView txtAudioTrack, TextView txtBitrate, TextView txtBitrateVal, TextView txtCodec,
            TextView txtCodecVal, TextView txtFileSize, TextView txtFontSize,
            TextView txtModifyDate, TextView txtSampleRate, TextView txtSampleRateVal,
            TextView txtSongPath, TextView txtStoragePath) {
        super(bindingComponent, root, localFieldCount);
        // Nineteen parameters are TextViews, three ImageViews and three ConstraintLayouts; a swap
        // across types fails to compile, but two TextViews passed in each other's place compile
        // and show text in the wrong view.
        this.channelVal = channelVal;
        this.close = close;
        this.constraintLayout = constraintLayout;
        this.constraintLayout2 = constraintLayout2;
        this.constraintLayout3 = constraintLayout3;
        this.modifyDate = modifyDate;
        this.songImage = songImage;
        this.strInfo = strInfo;
        this.textView = textView;
        this.txtAlbum = txtAlbum;
        this.txtAlbumName = txtAlbumName;
        this.txtArtist = txtArtist;
        this.txtArtistName = txtArtistName;
        this.txtAudioTrack = txtAudioTrack;
        this.txtBitrate = txtBitrate;
        this.txtBitrateVal = txtBitrateVal;
        this.txtCodec = txtCodec;
        this.txtCodecVal = txtCodecVal;
        this.txtFileSize = txtFileSize;
        this.txtFontSize = txtFontSize;
        this.txtModifyDate = txtModifyDate;
        this.txtSampleRate = txtSampleRate;
        this.txtSampleRateVal = txtSampleRateVal;
        this.txtSongPath = txtSongPath;
        // Every parameter is stored as given, with no null check, so a null passed by the subclass
        // leaves that field null.
        this.txtStoragePath = txtStoragePath;
    }
}
