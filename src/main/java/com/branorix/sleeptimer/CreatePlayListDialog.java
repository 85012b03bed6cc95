/*
 * Shows the shared add-to-playlist layout with only the name field and create button, prefilled
 * with the given title, and on create asks PlayerManager for a playlist of that name. An id of -1
 * reaches the listener as reset(), any other id as the chosen playlist, and the dialog closes
 * either way.
 */
package com.branorix.sleeptimer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.branorix.R;
import com.branorix.listeners.SongListenerHolder;
import com.branorix.model.MediaInfo;
import com.branorix.playback.PlayerManager;

/** Asks for a name and makes a new playlist in the media store; the listener hears it. */
public class CreatePlayListDialog extends DialogFragment {

    /**
     * Empty unless newInstance(String) set it; it prefills the name field.
     */
    private String title = "";
    private SongListenerHolder listener;

    public static CreatePlayListDialog newInstance() {
        return new CreatePlayListDialog();
    }

    public static CreatePlayListDialog newInstance(String title) {
        CreatePlayListDialog dialog = new CreatePlayListDialog();
        dialog.title = title;
        return dialog;
    }

    public void setSongListener(SongListenerHolder listener) {
        this.listener = listener;
    }

    /**
     * Same as setSongListener.
     */
    public void setListener(SongListenerHolder listener) {
        setSongListener(listener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_add_to_playlist, null);
        // The layout is shared with PlaylistDialog, which hides the opposite views.
        view.findViewById(R.id.txt_new_playlist).setVisibility(View.GONE);
        view.findViewById(R.id.list_playlists).setVisibility(View.GONE);
        final EditText name = view.findViewById(R.id.edt_playlist_name);
        name.setText(title);
        view.findViewById(R.id.txt_create_playlist).setOnClickListener(v -> {
            // Surrounding spaces are trimmed before the name is used.
            String playlistName = name.getText().toString().trim();
            long id = PlayerManager.getOrCreatePlaylist(requireContext(), playlistName, null);
            if (id == -1) {
                if (listener != null) listener.reset();
            } else if (listener != null) {
                listener.onPlaylistChosen(new MediaInfo(id, playlistName, 0, null));
            }
            // Allowing state loss lets the dismiss go through even after the activity has saved
            // its state.
            dismissAllowingStateLoss();
        });
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }
}
