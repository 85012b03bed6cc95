/*
 * Uses Robolectric to check, for every row of LAYOUTS, that DataBindingUtil returns a binding of
 * exactly the listed class, that its pending bindings run without throwing, and that each public
 * View field it exposes is non-null. One themed AppCompatActivity supplies the inflater for all
 * rows. Each assertion message carries the layout's resource entry name.
 */
package com.branorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.branorix.databinding.CollapsingPlayerBinding;
import com.branorix.databinding.DeviceTransferBinding;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout the app's mapper knows inflates through DataBindingUtil to its binding class. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutsTest {

    /**
     * Each row pairs a layout resource id, boxed to Integer, with its expected binding class. Rows
     * that name an ...Impl class need that exact runtime class, because the check below compares
     * getClass with equals rather than instanceof.
     */
    private static final Object[][] LAYOUTS = {
            {R.layout.activity_entry, TabPagerBinding.class},
            {R.layout.activity_folder_songs, NowPlayingSheetBinding.class},
            {R.layout.activity_lock_screen, LockScreenBinding.class},
            {R.layout.activity_main, MainActivityBindingImpl.class},
            {R.layout.activity_ringdroind_edit, RingtoneEditorBindingImpl.class},
            {R.layout.activity_settings, SettingsBindingImpl.class},
            {R.layout.activity_song_playing, NowPlayingBindingImpl.class},
            {R.layout.dialog_info, SongInfoBinding.class},
            {R.layout.dialog_info_menu, PopupMenuBinding.class},
            {R.layout.dialog_info_sorting, PlayMenuBinding.class},
            {R.layout.dialog_menu_playlist, EditMenuBinding.class},
            {R.layout.dialog_nowplaying_menu, SongMenuBinding.class},
            {R.layout.fragment_play_list, PlaylistBinding.class},
            {R.layout.fragment_recycler_view, SwipeRecyclerBinding.class},
            {R.layout.fragment_send_receive, DeviceTransferBinding.class},
            {R.layout.song_detail_activity, CollapsingPlayerBinding.class},
            {R.layout.song_fragment_recycler_view, HomeBindingImpl.class},
    };

    @Test
    public void everyLayoutInflatesToItsBinding() throws Exception {
        // The theme is set before any inflation, so the attributes the layouts refer to resolve
        // against AppTheme_White.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme_White);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Object[] row : LAYOUTS) {
            int layout = (Integer) row[0];
            // With a null parent and attachToParent false, the root is inflated on its own. A null
            // result fails the assertNotNull below.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout, null, false);
            String name = activity.getResources().getResourceEntryName(layout);
            assertNotNull(name, binding);
            assertEquals(name, row[1], binding.getClass());
            // Runs the binding expressions now, so an expression that throws fails this test
            // instead of going unnoticed.
            binding.executePendingBindings();
            // Every view the binding holds was found in the layout.
            for (java.lang.reflect.Field field : binding.getClass().getFields()) {
                // getFields returns public fields only, inherited ones included, and only those
                // whose type is a View or a subclass are checked.
                if (android.view.View.class.isAssignableFrom(field.getType())) {
                    assertNotNull(name + "." + field.getName(), field.get(binding));
                }
            }
        }
    }
}
