/*
 * Base type for the song menu binding; SongMenuBinding subclasses it and supplies seven text views
 * for its options.
 */
package com.branorix.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractSongMenuBinding extends ViewDataBinding  {

    protected AbstractSongMenuBinding(Object bindingComponent, View root
                , int localFieldCount
                , android.widget.TextView optPopupAddToPlaylist
                , android.widget.TextView optPopupSongPlayNext
                , android.widget.TextView optPopupSongRemove
                , android.widget.TextView optPopupSongRemovePlaylist
                , android.widget.TextView txtInfo
                , android.widget.TextView txtRename
                , android.widget.TextView txtRingtone
                ) {
        // Hands the binding component, root view and local field count to ViewDataBinding;
        // SongMenuBinding passes zero for the count.
        super(bindingComponent, root, localFieldCount);
    }
}
