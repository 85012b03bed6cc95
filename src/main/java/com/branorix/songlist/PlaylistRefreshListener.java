/*
 * Turns a chosen playlist into a "PlayList_Refresh" string on the shared event bus; the presenter
 * is not kept, and reset does nothing.
 */
package com.branorix.songlist;

import com.branorix.analytics.EventBusProvider;
import com.branorix.listeners.SongListenerHolder;
import com.branorix.model.MediaInfo;

class PlaylistRefreshListener implements SongListenerHolder {


    PlaylistRefreshListener(SongListPresenter presenter) {

    }

    @Override
    public void onPlaylistChosen(MediaInfo mediaInfo) {
        EventBusProvider.getBus().post("PlayList_Refresh");
    }

    @Override
    public void reset() {

    }
}
