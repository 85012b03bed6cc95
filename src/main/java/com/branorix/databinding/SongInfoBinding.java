/*
 * Binds an inflated song information screen built from ConstraintLayouts, ImageViews and label and
 * value TextViews. The public constructor runs mapBindings over 26 slots, and the private one
 * casts each slot to its view type and forwards them in the superclass parameter order; slot 0 is
 * kept as the root ConstraintLayout. No variables or observable fields exist, so the binding cycle
 * only raises and clears dirtyFlags.
 */
package com.branorix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.branorix.R;

public class SongInfoBinding extends com.branorix.databinding.AbstractSongInfoBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * 25 ids fill slots 1 to 25 in insertion order; with the root at slot 0 the array needs 26
     * entries, the count passed to mapBindings.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.constraintLayout, 1);
        viewsWithIds.put(R.id.str_info, 2);
        viewsWithIds.put(R.id.textView, 3);
        viewsWithIds.put(R.id.close, 4);
        viewsWithIds.put(R.id.songImage, 5);
        viewsWithIds.put(R.id.constraintLayout2, 6);
        viewsWithIds.put(R.id.constraintLayout3, 7);
        viewsWithIds.put(R.id.txt_storage_path, 8);
        viewsWithIds.put(R.id.txt_song_path, 9);
        viewsWithIds.put(R.id.txtAlbum, 10);
        viewsWithIds.put(R.id.txtAlbumName, 11);
        viewsWithIds.put(R.id.txtArtist, 12);
        viewsWithIds.put(R.id.txtArtistName, 13);
        viewsWithIds.put(R.id.txt_font_size, 14);
        viewsWithIds.put(R.id.txt_file_size, 15);
        viewsWithIds.put(R.id.txt_modify_date, 16);
        viewsWithIds.put(R.id.modify_date, 17);
        viewsWithIds.put(R.id.txt_audio_track, 18);
        viewsWithIds.put(R.id.txt_bitrate, 19);
        viewsWithIds.put(R.id.txt_bitrate_val, 20);
        viewsWithIds.put(R.id.txt_codec, 21);
        viewsWithIds.put(R.id.txt_codec_val, 22);
        viewsWithIds.put(R.id.channel_val, 23);
        viewsWithIds.put(R.id.txt_sample_rate, 24);
        viewsWithIds.put(R.id.txt_sample_rate_val, 25);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SongInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, includes, viewsWithIds));
    }
    private SongInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order differs from slot order: slot 23 comes first and slot 8 last, so moving a
        // view's slot in the table means changing its cast index here too. Slots 2, 4 and 5 are
        // cast to ImageView and slots 1, 6 and 7 to ConstraintLayout; the rest are TextViews.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag from inflation, then setRootTag attaches this binding to the root
        // view and markDirtyAndRebind schedules the first executeBindings.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    private long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
    /**
     * Returns true from construction until executeBindings has run, since dirtyFlags starts at -1
     * and the constructor sets it to 1.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    // this is to trigger a call and restart the binding cycle
    public void markDirtyAndRebind() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        // Called outside the lock; requestRebind schedules the pending bindings to run later
        // rather than running them here.
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirtyAndRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
