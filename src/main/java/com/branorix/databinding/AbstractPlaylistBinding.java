/*
 * Holds the playlist screen's views as public final fields that a subclass fills once through the
 * constructor. Each view sits under its id-based name, and several also sit under a second name
 * assigned from the same parameter, so both names reach one object; emptyView has three names.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branorix.customview.RecyclerViewEmptySupport;
import com.branorix.widgets.FastScroller;

/**
 * Base binding for fragment_play_list. The fields named after the ids hold the views; the others
 * are the names PlayListFragment reads, each pointing at one of those views.
 */
public abstract class AbstractPlaylistBinding extends ViewDataBinding {

    /**
     * Views without a second name, such as bottomView, fastScroller, pbHeaderProgress,
     * recyclerView and swipeRefreshLayout, are reached only through these id-named fields.
     */
    public final LinearLayout bottomView;
    public final TextView emptyView;
    public final FastScroller fastScroller;
    public final LinearLayout hack;
    public final LinearLayout layCreatePlaylist;
    public final LinearLayout layGym;
    public final LinearLayout layMeditate;
    public final LinearLayout layOldies;
    public final LinearLayout layParty;
    public final HorizontalScrollView layPlayList;
    public final LinearLayout layRelax;
    public final View line;
    public final ProgressBar pbHeaderProgress;
    public final RecyclerViewEmptySupport recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TextView txtCreatePlaylist;
    public final TextView txtGym;
    public final TextView txtMeditate;
    public final TextView txtOldies;
    public final TextView txtParty;
    public final TextView txtRelax;

    /** The divider under the playlist shortcuts (line). */
    public final View dividerView;
    /** The shortcut rows (lay_create_playlist, lay_party, lay_meditate, lay_relax). */
    public final LinearLayout createPlaylistLayout;
    public final LinearLayout partyLayout;
    public final LinearLayout meditateLayout;
    public final LinearLayout relaxLayout;
    /** The gym shortcut row (lay_gym). */
    public final LinearLayout cleanMenuItem;
    /** The oldies shortcut row (lay_oldies). */
    public final LinearLayout loadingLayout;
    /** The empty-state text (emptyView), shown when there is no playlist. */
    public final TextView quickControlsContainer;
    /** The title of the create-playlist shortcut (txt_create_playlist). */
    public final TextView titleText;
    /** The text shown while the playlists load: the list's message text (emptyView). */
    public final TextView loadingText;

    /**
     * Views in id-alphabetical order, as PlaylistBinding passes them.
     */
    protected AbstractPlaylistBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout bottomView, TextView emptyView, FastScroller fastScroller,
            LinearLayout hack, LinearLayout layCreatePlaylist, LinearLayout layGym,
            LinearLayout layMeditate, LinearLayout layOldies, LinearLayout layParty,
            HorizontalScrollView layPlayList, LinearLayout layRelax, View line,
            ProgressBar pbHeaderProgress, RecyclerViewEmptySupport recyclerView,
            SwipeRefreshLayout swipeRefreshLayout, TextView txtCreatePlaylist, TextView txtGym,
            TextView txtMeditate, TextView txtOldies, TextView txtParty, TextView txtRelax) {
        // localFieldCount passes unchanged to ViewDataBinding, which sizes its observed-field
        // tracking from it.
        super(bindingComponent, root, localFieldCount);
        // The parameters follow id-alphabetical order, and eight are LinearLayouts and seven
        // TextViews, so a subclass that swaps two of one type still compiles and quietly puts a
        // view under the wrong names.
        this.bottomView = bottomView;
        this.emptyView = emptyView;
        this.fastScroller = fastScroller;
        this.hack = hack;
        this.layCreatePlaylist = layCreatePlaylist;
        this.layGym = layGym;
        this.layMeditate = layMeditate;
        this.layOldies = layOldies;
        this.layParty = layParty;
        this.layPlayList = layPlayList;
        this.layRelax = layRelax;
        this.line = line;
        this.pbHeaderProgress = pbHeaderProgress;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.txtCreatePlaylist = txtCreatePlaylist;
        this.txtGym = txtGym;
        this.txtMeditate = txtMeditate;
        this.txtOldies = txtOldies;
        this.txtParty = txtParty;
        this.txtRelax = txtRelax;
        // Each second name copies the same parameter as an id-named field, so a change made
        // through dividerView or createPlaylistLayout is a change to line or layCreatePlaylist.
        this.dividerView = line;
        this.createPlaylistLayout = layCreatePlaylist;
        this.partyLayout = layParty;
        this.meditateLayout = layMeditate;
        this.relaxLayout = layRelax;
        // cleanMenuItem and loadingLayout reach the gym and oldies rows, so hiding either of them
        // hides that shortcut.
        this.cleanMenuItem = layGym;
        this.loadingLayout = layOldies;
        // quickControlsContainer and loadingText both take emptyView, so setting text or
        // visibility through one also changes what the other and emptyView show.
        this.quickControlsContainer = emptyView;
        this.titleText = txtCreatePlaylist;
        // Assigned from the same view as quickControlsContainer, so the order of these lines has
        // no effect.
        this.loadingText = emptyView;
    }
}
