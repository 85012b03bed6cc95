/*
 * Robolectric tests of the settings screen. Each test builds SettingsPrefActivity through its full
 * lifecycle, clicks its rows or flips its theme switch, and then checks two things: the widget
 * state, and the values read back from the AppSettings instance the screen writes to. setUp builds
 * that instance against the application before any activity is launched, so each test reads the
 * same store the screen uses.
 */
package com.branorix.mainScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.widget.SwitchCompat;

import com.branorix.R;
import com.branorix.SettingsPrefActivity;
import com.branorix.helpers.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrefActivityTest {

    private AppSettings settings;

    @Before
    public void setUp() {
        new AppSettings(RuntimeEnvironment.getApplication());
        // The tests read and write settings only through this instance; the AppSettings
        // constructed on the line above is not kept.
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void lockScreenAndShakeRowsToggleTheirStoredBoxes() {
        SettingsPrefActivity activity = Robolectric.buildActivity(SettingsPrefActivity.class).setup().get();
        // The lock-screen value is read before the click, so the check holds whichever value the
        // store starts with. The shake box, by contrast, is asserted true outright, so it must
        // start unchecked.
        boolean lock = settings.getLockScreenVisibility();

        activity.findViewById(R.id.item_lock_screen).performClick();
        activity.findViewById(R.id.item_shake_screen).performClick();

        assertEquals(!lock, ((CheckBox) activity.findViewById(R.id.checkBox)).isChecked());
        assertEquals(!lock, settings.getLockScreenVisibility());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox_shake)).isChecked());
        assertTrue(settings.getShakeScreenVisibility());
    }

    @Test
    public void themeSwitchStoresTheOtherSkinAndRestartsWithIt() {
        // The test stores the dot theme first, so the switch opens checked and turning it off is a
        // real change.
        settings.setThemeDot(true);
        SettingsPrefActivity activity = Robolectric.buildActivity(SettingsPrefActivity.class).setup().get();
        assertTrue(((SwitchCompat) activity.findViewById(R.id.lay_theme)).isChecked());

        ((SwitchCompat) activity.findViewById(R.id.lay_theme)).setChecked(false);
        // Idling a full second of main-looper time lets delayed work posted by the switch run,
        // including the restart whose intent is checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Turning the switch off from the dot theme must store position 1, clear the dot flag and
        // apply AppTheme_White. The restart must also carry fromTheme set to true.
        assertEquals(1, settings.getThemeSelectedPosition());
        assertFalse(settings.getThemeDot());
        assertEquals(R.style.AppTheme_White, (int) shadowOf(activity).callGetThemeResId());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("fromTheme", false));
    }
}
