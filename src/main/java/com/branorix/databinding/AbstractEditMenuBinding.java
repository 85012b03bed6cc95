/*
 * Base type for the edit menu binding; EditMenuBinding subclasses it, and the constructor hands
 * the binding component, root view and local field count to ViewDataBinding.
 */
package com.branorix.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractEditMenuBinding extends ViewDataBinding  {

    protected AbstractEditMenuBinding(Object bindingComponent, View root
                , int localFieldCount
                , android.widget.TextView txtPlaylistAppend
                , android.widget.TextView txtPlaylistDelete
                , android.widget.TextView txtPlaylistRename
                ) {
        super(bindingComponent, root, localFieldCount);
    }
}
