/*
 * Base type for the play menu binding, subclassed by PlayMenuBinding; its constructor gives
 * ViewDataBinding the binding component, root view and local field count.
 */
package com.branorix.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractPlayMenuBinding extends ViewDataBinding  {

    protected AbstractPlayMenuBinding(Object bindingComponent, View root
                , int localFieldCount
                , android.widget.TextView txtAddToPlaylist
                , android.widget.TextView txtAddToQue
                , android.widget.TextView txtPlay
                ) {
        super(bindingComponent, root, localFieldCount);
    }
}
