/*
 * Checks the launch path: the splash screen decides between the tour and the main screen from
 * AppSettings' entry-screen flag. launch() builds the splash from the launcher intent and returns
 * the activity it started. The tour then sets the flag only when its last page's button is
 * clicked, which is what lets a later launch skip the tour.
 */
package com.branorix.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branorix.R;
import com.branorix.helpers.AppSettings;
import com.branorix.mainScreen.MainActivity;
import com.branorix.tourScreen.TourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null if the splash started nothing within the time let pass.
     */
    private Intent launch() {
        Robolectric.buildActivity(SplashScreen.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Moves the looper clock 200 ms ahead, so work the splash posted with a delay of up to 200
        // ms runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheTourAndItsLastPageOpensTheMainWindow() {
        Intent tour = launch();
        assertEquals(TourActivity.class.getName(), tour.getComponent().getClassName());

        TourActivity activity = Robolectric.buildActivity(TourActivity.class, tour).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        Button next = activity.findViewById(R.id.NEXT_BUTTON);
        assertEquals(3, pager.getAdapter().getCount());
        TextView title = pager.getChildAt(0).findViewById(R.id.blank_textView_title);
        assertTrue(title.getText().toString().contains("Types of Sorting"));
        // The next button stays hidden until the last page is shown.
        assertEquals(View.GONE, next.getVisibility());

        pager.setCurrentItem(1);
        // Pages are set one after another to reach the last of the three.
        pager.setCurrentItem(2);
        // The page change reaches the button's visibility only once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, next.getVisibility());
        // Reaching the last page alone does not mark the tour as seen.
        assertFalse(AppSettings.getInstance(app).isEntryScreenVisited(app));

        next.performClick();
        assertTrue(AppSettings.getInstance(app).isEntryScreenVisited(app));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondLaunchGoesFromTheSplashStraightToTheMainWindow() {
        // Sets the flag before launching, as a finished tour would, so the splash skips the tour.
        new AppSettings(app).setEntryScreenVisited(true);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
