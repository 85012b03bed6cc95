package com.branorix.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractPopupMenuBinding extends ViewDataBinding  {

    // views
    public final android.widget.LinearLayout menuLayout;

    /**
     * PopupMenuBinding passes the view mapped at slot 0 as menuLayout, so this field is also that
     * binding's root container.
     */
    protected AbstractPopupMenuBinding(Object bindingComponent, View root
                , int localFieldCount
                , android.widget.LinearLayout menuLayout
                , android.widget.LinearLayout optAddToPlaylist
                , android.widget.LinearLayout popupSongRename
                , android.widget.LinearLayout shareFile
                , android.widget.LinearLayout optPopupSongAppend
                , android.widget.LinearLayout optPopupSongDelete
                , android.widget.LinearLayout optPopupSongInfo
                , android.widget.LinearLayout optPopupSongSetAsRingtone
                , android.widget.TextView txtRename
                , android.widget.TextView popupSongShare
                , android.widget.TextView popupSongAppend
                , android.widget.TextView popupSongDelete
                , android.widget.TextView popupSongInfo
                , android.widget.TextView popupSongSetAsRingtone
                , android.widget.TextView popupAddToPlaylist
                ) {
        super(bindingComponent, root, localFieldCount);
        this.menuLayout = menuLayout;
    }
}
