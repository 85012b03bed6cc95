/*
 * Robolectric tests of the main screen: the three tabs and the toolbar title, search, menu
 * actions, drawer items, back-button handling, the storage-permission flow, importing hidden
 * folders, and the update prompt. In setUp the test object subscribes to the app's event bus and
 * collects CountHolder and TextHolder events in posted, and assertions read the latest entry.
 * setUp also points the app's singletons at this test's application and clears version_code, so no
 * update dialog appears unless a test sets one. launch grants storage permissions before building,
 * so the lists load at once. The permission test instead builds without a grant.
 */
package com.branorix.mainScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.branorix.R;
import com.branorix.SettingsPrefActivity;
import com.branorix.analytics.EventBusProvider;
import com.branorix.database.FolderDBHelper;
import com.branorix.folder.Folder;
import com.branorix.helpers.AppSettings;
import com.branorix.model.CountHolder;
import com.branorix.model.TextHolder;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events are kept in arrival order. Tests read the last one, because earlier events from
     * startup can also be present.
     */
    private final List<Object> posted = new ArrayList<>();
    /**
     * Kept as a field so a test can drive the activity's lifecycle to destroy, for example to
     * check what is saved on exit.
     */
    private ActivityController<MainActivity> controller;

    @Subscribe
    public void onCount(CountHolder count) {
        posted.add(count);
    }

    @Subscribe
    public void onText(TextHolder text) {
        posted.add(text);
    }

    @Before
    public void setUp() throws Exception {
        // Registering before launch means events posted while the activity is being set up are
        // also recorded.
        EventBusProvider.getBus().register(this);
        // the app's singletons outlive one test's application: point them at this one
        new AppSettings(app);
        // The static folderDBHelper field is set to null by reflection, so the next getInstance
        // builds a helper on this test's application and not on one from an earlier test.
        java.lang.reflect.Field helper = FolderDBHelper.class.getDeclaredField("folderDBHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        // Removing version_code means launch sees no stored version and shows no update dialog
        // unless a test writes one.
        FirebaseDatabase.getInstance().getReference("version_code").setValue(null);
    }

    @After
    public void tearDown() {
        // The bus outlives the test, so leaving this object registered would keep it receiving
        // events in later tests.
        EventBusProvider.getBus().unregister(this);
    }

    private MainActivity launch() {
        // Permissions are granted before the activity is built, so its startup permission check
        // passes and it builds the tabs during setup().
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    private void clickDrawer(MainActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's action as a tap would. idle() then runs whatever
        // the handler posted.
        nav.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheListsAndAChangeIsPosted() {
        MainActivity activity = launch();
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertEquals("Playlists", pager(activity).getAdapter().getPageTitle(1));

        // Switching pages makes the activity post a CountHolder and update the toolbar title, both
        // of which are checked next.
        pager(activity).setCurrentItem(2);

        assertEquals(2, ((CountHolder) posted.get(posted.size() - 1)).getCount());
        assertEquals("Folders", ((android.widget.TextView) activity.findViewById(R.id.toolbar_title)).getText());
        // the tab is kept as the start page for the next launch
        controller.pause().stop().destroy();
        // The page index is written to the settings by the time destroy completes.
        assertEquals(2, AppSettings.getInstance(app).getStartPageIndex());
    }

    @Test
    public void searchExpandsWithTheTabHintAndPostsEachQuery() {
        MainActivity activity = launch();
        // On page 1, the Playlists tab, the search hint names playlists.
        pager(activity).setCurrentItem(1);
        MenuItem search = activity.getSearchMenuItem();

        search.expandActionView();
        SearchView view = (SearchView) search.getActionView();
        assertEquals("Search playlists", view.getQueryHint());
        // setQuery with submit false only changes the text, and that change is already enough to
        // post a TextHolder with the query.
        view.setQuery("rock", false);
        assertEquals("rock", ((TextHolder) posted.get(posted.size() - 1)).getText());

        // back closes the search first
        activity.onBackPressed();
        assertFalse(search.isActionViewExpanded());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void equalizerOpensTheSystemPanelAndShuffleOnlyLogs() {
        MainActivity activity = launch();
        // menu clicks within a second of the last one (or of the clock's start) are dropped
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        shadowOf(activity).clickMenuItem(R.id.action_equalizer);

        // The equalizer item starts the system audio-effect panel and names this app's package in
        // the extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, started.getAction());
        assertEquals(app.getPackageName(), started.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME));

        // A second two-second wait keeps the shuffle click outside the one-second window that
        // follows the equalizer click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        shadowOf(activity).clickMenuItem(R.id.action_shuffle);
        // The shuffle item starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerOpensSettingsAndRatesTheAppOnlyWithNetwork() {
        MainActivity activity = launch();
        clickDrawer(activity, R.id.nav_settings);
        assertEquals(SettingsPrefActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        clickDrawer(activity, R.id.nav_rate);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // With a network available, the rate item opens the store page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // A null active network makes the app treat the device as offline.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        clickDrawer(activity, R.id.nav_rate);
        // Offline, the rate item starts nothing and shows a toast instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheDrawerThenPromptsAndExitsOnASecondPress() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The back press closes the drawer, and the one-second advance gives the close time to
        // finish before isDrawerOpen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer closed, the first back press only shows the toast. A second press right
        // after it finishes the activity.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedAndTheListsLoadAfterTheGrant() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Without the grant, the pager has no adapter, so the tabs are not built.
        assertNull(pager(activity).getAdapter());
        // Reads the permissions the activity asked for, with read-storage first.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        // The grant is recorded on the shadow before the result is delivered, so permission checks
        // made while handling the result also pass.
        shadowOf(app).grantPermissions(asked);
        // Each 0 is PackageManager.PERMISSION_GRANTED, one result per requested permission. The
        // array length assumes two permissions were requested.
        activity.onRequestPermissionsResult(MainActivity.STORAGE_REQUEST, asked, new int[]{0, 0});

        // Once permission is granted, the loader is hidden and the three tabs are built.
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());
        assertEquals(3, pager(activity).getAdapter().getCount());
    }

    @Test
    public void hiddenFoldersFileIsImportedOnStart() throws Exception {
        // The same BranoRix folder on external storage where the folders tab writes its
        // hidden-folder backup.
        File root = new File(Environment.getExternalStorageDirectory(), "BranoRix");
        root.mkdirs();
        Folder folder = new Folder();
        folder.setFolderName("hidden");
        ArrayList<Folder> folders = new ArrayList<>();
        folders.add(folder);
        // An ArrayList of Folder objects is written with Java serialization, the form the app
        // reads back on start.
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(root, "hiddenFolders.txt")))) {
            out.writeObject(folders);
        }

        launch();

        // After launch, the folder database holds the folder read from the file.
        assertTrue(FolderDBHelper.getInstance(app).hasFolder(Folder.class, folder));
    }

    @Test
    public void aHigherStoredVersionPromptsForTheUpdate() {
        // A stored string "1" causes no dialog, so nothing is prompted at launch.
        FirebaseDatabase.getInstance().getReference("version_code").setValue("1");
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        // Changing the stored value while the activity is open brings up the dialog without a
        // relaunch.
        FirebaseDatabase.getInstance().getReference("version_code").setValue(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // "don't show again" stops later checks
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button stores the flag that disables later update checks.
        assertTrue(AppSettings.getInstance(app).isUpdateVersionDialogDisabled());
    }
}
