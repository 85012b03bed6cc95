/*
 * Builds a picker from the media store's playlists and passes the chosen one, with the songs given
 * to newInstance, to PlayerManager.addSongsToPlaylist. The new-playlist button opens
 * CreatePlayListDialog with its own listener, whose pick goes through the same addTo path, so a
 * freshly made playlist receives the songs too. The added flag links picking and cancelling: once
 * a playlist has been picked, cancelling no longer sends reset().
 */
package com.branorix.sleeptimer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.branorix.R;
import com.branorix.helpers.Song;
import com.branorix.listeners.SongListenerHolder;
import com.branorix.media.PlaylistManager;
import com.branorix.model.MediaInfo;
import com.branorix.playback.PlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the media store's playlists and adds the song(s) to the one picked; "new playlist" makes
 * one through CreatePlayListDialog first. The listener hears the playlist, or reset() on cancel.
 */
public class PlaylistDialog extends DialogFragment {

    /**
     * Always a list; the single-song factories wrap the song in a new one.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongListenerHolder listener;
    /**
     * Set by addTo so that onCancel can tell a pick from a plain dismissal.
     */
    private boolean added;

    public static PlaylistDialog newInstance(Song song) {
        ArrayList<Song> songs = new ArrayList<>();
        songs.add(song);
        return newInstance(songs);
    }

    public static PlaylistDialog newInstance(ArrayList<Song> songs) {
        PlaylistDialog dialog = new PlaylistDialog();
        dialog.songs = songs;
        return dialog;
    }

    /**
     * forSong and forSongs are other names for the newInstance factories.
     */
    public static PlaylistDialog forSong(Song song) {
        return newInstance(song);
    }

    public static PlaylistDialog forSongs(ArrayList<Song> songs) {
        return newInstance(songs);
    }

    public void setSongListener(SongListenerHolder listener) {
        this.listener = listener;
    }

    public void setListener(SongListenerHolder listener) {
        setSongListener(listener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_add_to_playlist, null);
        // Only the playlist list and the new-playlist button stay visible in the shared layout.
        view.findViewById(R.id.edt_playlist_name).setVisibility(View.GONE);
        view.findViewById(R.id.txt_create_playlist).setVisibility(View.GONE);

        final List<MediaInfo> playlists = PlaylistManager.getPlaylists(requireContext());
        List<String> names = new ArrayList<>();
        // names is built in the same order as playlists, so a row's position indexes straight into
        // playlists.
        for (MediaInfo playlist : playlists) names.add(playlist.title);
        ListView list = view.findViewById(R.id.list_playlists);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, row, position, id) -> addTo(playlists.get(position)));

        view.findViewById(R.id.txt_new_playlist).setOnClickListener(v -> {
            CreatePlayListDialog create = CreatePlayListDialog.newInstance();
            create.setSongListener(new SongListenerHolder() {
                @Override
                public void onPlaylistChosen(MediaInfo playlist) {
                    addTo(playlist);
                }

                @Override
                public void reset() {
                }
            });
            // Shown through the parent fragment manager, beside this dialog rather than nested in
            // it.
            create.show(getParentFragmentManager(), "CREATE_PLAYLIST");
        });
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    private void addTo(MediaInfo playlist) {
        added = true;
        PlayerManager.addSongsToPlaylist(requireContext(), songs, playlist.id, playlist.title);
        if (listener != null) listener.onPlaylistChosen(playlist);
        // Dismisses only while this fragment still holds its dialog.
        if (getDialog() != null) dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(@NonNull android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        // reset() reaches the listener only when the dialog is cancelled without a pick.
        if (!added && listener != null) listener.reset();
    }
}
