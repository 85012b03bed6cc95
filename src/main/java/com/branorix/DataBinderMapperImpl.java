/*
 * Connects Android layout resource ids to the generated data-binding classes that wrap inflated
 * views. A static table turns each supported layout into a local number from 1 to 17.
 * getDataBinder switches on that number and checks that the root view's tag matches the expected
 * "layout/<name>_0" string before it builds the binding. getLayoutId goes the other way, from tag
 * to layout, through a map in a nested holder class. Layouts that are not in the table give null
 * or 0 rather than an error.
 */
package com.branorix;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.branorix.databinding.CollapsingPlayerBinding;
import com.branorix.databinding.EditMenuBinding;
import com.branorix.databinding.HomeBindingImpl;
import com.branorix.databinding.LockScreenBinding;
import com.branorix.databinding.MainActivityBindingImpl;
import com.branorix.databinding.NowPlayingBindingImpl;
import com.branorix.databinding.NowPlayingSheetBinding;
import com.branorix.databinding.PlayMenuBinding;
import com.branorix.databinding.PlaylistBinding;
import com.branorix.databinding.PopupMenuBinding;
import com.branorix.databinding.RingtoneEditorBindingImpl;
import com.branorix.databinding.SettingsBindingImpl;
import com.branorix.databinding.SongInfoBinding;
import com.branorix.databinding.SongMenuBinding;
import com.branorix.databinding.SwipeRecyclerBinding;
import com.branorix.databinding.TabPagerBinding;
import com.branorix.databinding.DeviceTransferBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are the local case numbers 1 to 17. SparseIntArray.get
     * returns 0 for a missing key, so numbering starts at 1 and 0 means "not a layout this mapper
     * handles".
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(17);

    static {
        // Each number here must match the case in getDataBinder that builds the binding for that
        // layout. Adding or renaming a layout means editing this table, the switch and the tag map
        // together.
        layoutIds.put(R.layout.activity_entry, 1);
        layoutIds.put(R.layout.activity_folder_songs, 2);
        layoutIds.put(R.layout.activity_lock_screen, 3);
        layoutIds.put(R.layout.activity_main, 4);
        layoutIds.put(R.layout.activity_ringdroind_edit, 5);
        layoutIds.put(R.layout.activity_settings, 6);
        layoutIds.put(R.layout.activity_song_playing, 7);
        layoutIds.put(R.layout.dialog_info, 8);
        layoutIds.put(R.layout.dialog_info_menu, 9);
        layoutIds.put(R.layout.dialog_info_sorting, 10);
        layoutIds.put(R.layout.dialog_menu_playlist, 11);
        layoutIds.put(R.layout.dialog_nowplaying_menu, 12);
        layoutIds.put(R.layout.fragment_play_list, 13);
        layoutIds.put(R.layout.fragment_recycler_view, 14);
        layoutIds.put(R.layout.fragment_send_receive, 15);
        layoutIds.put(R.layout.song_detail_activity, 16);
        layoutIds.put(R.layout.song_fragment_recycler_view, 17);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, an id that is not in the table, such as a layout from another module, gives
        // 0. It skips the whole block and falls to return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // A root view with no tag cannot be matched against any expected tag string, so this
            // throws instead of guessing a binding class.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag as an exact string. A tag that differs in any way, for
            // example one from another layout, throws IllegalArgumentException naming the expected
            // layout and the tag received.
            switch (localizedLayoutId) {
                // Binding class names do not follow the layout names; activity_entry builds
                // TabPagerBinding. Read this switch, not the names, to find which class a layout
                // gets.
                case 1: {
                    if ("layout/activity_entry_0".equals(tag)) {
                        return new TabPagerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_entry is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_folder_songs_0".equals(tag)) {
                        return new NowPlayingSheetBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_folder_songs is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/activity_lock_screen_0".equals(tag)) {
                        return new LockScreenBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_lock_screen is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new MainActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/activity_ringdroind_edit_0".equals(tag)) {
                        return new RingtoneEditorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ringdroind_edit is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/activity_settings_0".equals(tag)) {
                        return new SettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/activity_song_playing_0".equals(tag)) {
                        return new NowPlayingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_song_playing is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/dialog_info_0".equals(tag)) {
                        return new SongInfoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_info is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/dialog_info_menu_0".equals(tag)) {
                        return new PopupMenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_info_menu is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/dialog_info_sorting_0".equals(tag)) {
                        return new PlayMenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_info_sorting is invalid. Received: " + tag);
                }
                // dialog_menu_playlist builds EditMenuBinding and dialog_nowplaying_menu builds
                // SongMenuBinding, so match on the layout, not on the class name.
                case 11: {
                    if ("layout/dialog_menu_playlist_0".equals(tag)) {
                        return new EditMenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_menu_playlist is invalid. Received: " + tag);
                }
                case 12: {
                    if ("layout/dialog_nowplaying_menu_0".equals(tag)) {
                        return new SongMenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_nowplaying_menu is invalid. Received: " + tag);
                }
                case 13: {
                    if ("layout/fragment_play_list_0".equals(tag)) {
                        return new PlaylistBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_play_list is invalid. Received: " + tag);
                }
                case 14: {
                    if ("layout/fragment_recycler_view_0".equals(tag)) {
                        return new SwipeRecyclerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recycler_view is invalid. Received: " + tag);
                }
                case 15: {
                    if ("layout/fragment_send_receive_0".equals(tag)) {
                        return new DeviceTransferBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_send_receive is invalid. Received: " + tag);
                }
                // song_detail_activity builds CollapsingPlayerBinding, and the next case gives
                // song_fragment_recycler_view HomeBindingImpl.
                case 16: {
                    if ("layout/song_detail_activity_0".equals(tag)) {
                        return new CollapsingPlayerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for song_detail_activity is invalid. Received: " + tag);
                }
                case 17: {
                    if ("layout/song_fragment_recycler_view_0".equals(tag)) {
                        return new HomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for song_fragment_recycler_view is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when layoutId is not in the table. Every matched case either returns a
        // binding or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // This overload takes several root views. A null or empty array returns null before any
        // lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked, and a null tag still throws. Even so, every
            // path through this method ends in null, so no binding is built from a view array
            // here.
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list is sized for exactly one entry, the mapper from the library's base-adapters
        // package.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public int getLayoutId(String tag) {
        // Maps a root tag "layout/<name>_0" back to its layout; 0 when the tag is unknown.
        if (tag == null) {
            return 0;
        }
        // The first access to tagToLayout initializes InnerLayoutIdLookup, which fills the map
        // once. A missing tag gives null, which is turned into 0 rather than unboxed.
        Integer layoutId = InnerLayoutIdLookup.tagToLayout.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No layout declares variables, so only BR._all (0) has a name.
        return id == 0 ? "_all" : null;
    }

    /**
     * The static map is built only when this class is first touched, under Java's
     * class-initialization rules. The JVM runs that one-time fill under its initialization lock,
     * so concurrent first calls see a complete map.
     */
    private static class InnerLayoutIdLookup {
        /**
         * An initial capacity of 17 rounds up to a 32-slot table with a resize threshold of 24 at
         * the default 0.75 load factor, so the 17 entries fit without rehashing.
         */
        static final java.util.HashMap<String, Integer> tagToLayout = new java.util.HashMap<String, Integer>(17);

        static {
            // These entries reverse layoutIds, keyed by the same tag strings that getDataBinder
            // checks. A tag must be spelled identically in both places for a
            // tag-to-layout-to-binding round trip to work.
            tagToLayout.put("layout/activity_entry_0", R.layout.activity_entry);
            tagToLayout.put("layout/activity_folder_songs_0", R.layout.activity_folder_songs);
            tagToLayout.put("layout/activity_lock_screen_0", R.layout.activity_lock_screen);
            tagToLayout.put("layout/activity_main_0", R.layout.activity_main);
            tagToLayout.put("layout/activity_ringdroind_edit_0", R.layout.activity_ringdroind_edit);
            tagToLayout.put("layout/activity_settings_0", R.layout.activity_settings);
            tagToLayout.put("layout/activity_song_playing_0", R.layout.activity_song_playing);
            tagToLayout.put("layout/dialog_info_0", R.layout.dialog_info);
            tagToLayout.put("layout/dialog_info_menu_0", R.layout.dialog_info_menu);
            tagToLayout.put("layout/dialog_info_sorting_0", R.layout.dialog_info_sorting);
            tagToLayout.put("layout/dialog_menu_playlist_0", R.layout.dialog_menu_playlist);
            tagToLayout.put("layout/dialog_nowplaying_menu_0", R.layout.dialog_nowplaying_menu);
            tagToLayout.put("layout/fragment_play_list_0", R.layout.fragment_play_list);
            tagToLayout.put("layout/fragment_recycler_view_0", R.layout.fragment_recycler_view);
            tagToLayout.put("layout/fragment_send_receive_0", R.layout.fragment_send_receive);
            tagToLayout.put("layout/song_detail_activity_0", R.layout.song_detail_activity);
            tagToLayout.put("layout/song_fragment_recycler_view_0", R.layout.song_fragment_recycler_view);
        }
    }
}
