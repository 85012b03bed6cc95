/*
 * Abstract AndroidX fragment that adds no members of its own.
 */
package com.branorix.playback;

import androidx.fragment.app.Fragment;

public abstract class PlaybackFragment extends Fragment {
}
