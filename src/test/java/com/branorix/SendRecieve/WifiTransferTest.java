/*
 * Drives the app's Wi-Fi send and receive screen end to end under Robolectric. Two MainActivity
 * instances each open HotspotSender: the receiver with nothing picked and the sender with songs
 * picked. setUp points the host preference at loopback, binds a created HotSpotService and fakes a
 * single WPA2 scan result. Joining taps that scan result and fires the shadowed network callbacks,
 * so real sockets connect over loopback. idle advances only looper time, while waitFor also gives
 * background threads real time, up to 30 s.
 */
package com.branorix.SendRecieve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.folder.Screens;
import com.branorix.helpers.Song;
import com.branorix.mainScreen.MainActivity;
import com.branorix.playback.PlayerManager;
import com.branorix.playlist.PlayListFragment;
import com.branorix.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp and destroyed in tearDown, so each test gets its own service instance.
     */
    private ServiceController<HotSpotService> service;

    @Before
    public void setUp() {
        Host.addSongs(app);
        // The setting that names the hotspot's address points at this machine.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(NetworkAddressHelper.KEY_HOST, InetAddress.getLoopbackAddress().getHostAddress()).commit();
        // The service is only created, not started. Its onBind binder is registered so that any
        // bindService call for this component receives it.
        service = Robolectric.buildService(HotSpotService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HotSpotService.class), service.get().onBind(null));
        // This single result is the row at position 0 of the sender's hotspot list, which
        // joinHotspot taps.
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "Receiving phone";
        hotspot.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(hotspot));
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void songsAndAPlaylistPickedWhileConnectedGoIntoTheReceiversStoreAndTheReceiverSendsNothing() throws Exception {
        Host.freshApp(app);
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Songs are in title order. Indexes 0 to 2 are sent directly, and 4 then 3 are added to
        // the Road Trip playlist.
        List<File> songs = songsByTitle();
        long roadTrip = PlayerManager.getOrCreatePlaylist(app, "Road Trip", null);
        PlayerManager.addSongsToPlaylist(app, new ArrayList<>(List.of(song(songs.get(4)), song(songs.get(3)))), roadTrip, "Road Trip");
        ArrayList<MediaItem> picked = new ArrayList<>();
        for (File song : songs.subList(0, 3)) picked.add(item(null, null, song));
        // openScreen replaces the application's picked list before building each activity, so the
        // receiver gets an empty list and the sender gets three songs.
        HotspotSender receiver = openScreen(new ArrayList<>());
        HotspotSender sender = openScreen(picked);
        // Two seconds of looper time pass before the receiver's hotspot is checked.
        idle(2000);
        assertTrue(receiver.isHotspotEnabled());

        joinHotspot(sender, true);
        idle(10000); // NetworkBindCallback connects after 10 s
        // The sender's tabs hear the connection; the playlist is picked before the next tick sends.
        PlayListFragment playlists = Screens.fragment((MainActivity) sender.activity, PlayListFragment.class);
        // Polls in real time, pumping the main looper, until the playlists tab is in selection
        // mode or 30 s pass.
        for (long end = System.currentTimeMillis() + 30000; !playlists.isSelectionMode() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Screens.row(playlists.getView().findViewById(R.id.recycler_view), R.id.txt_playlist_name, "Road Trip").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The transfer is done once Road Trip has four members and the sender's message reads
        // Sent.
        waitFor(() -> playlistMembers("Road Trip").size() == 4 && sender.layout.txtMessage.getText().toString().equals("Sent"));
        idle(3000);

        // Every song, including the two sent only through the playlist, must arrive byte for byte
        // and have a positive audio id in the media store.
        File received = HotSpotService.receiveFolder();
        for (File song : songs) {
            File copy = new File(received, song.getName());
            assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(copy.toPath()));
            assertTrue(WifiConnector.getAudioIdByPath(copy.getPath(), app) > 0);
        }
        // one store for both phones: the sender's own two songs, then the two the receiver added
        assertEquals(List.of(new File(received, songs.get(4).getName()).getPath(), new File(received, songs.get(3).getName()).getPath()),
                playlistMembers("Road Trip").subList(2, 4));
        // The sender shows four Sent rows, and its picked list in the application ends up empty.
        assertEquals(List.of("Sent", "Sent", "Sent", "Sent"), statuses(sender));
        assertTrue(((MyApplicationClass) app).getSendReceiveItems().isEmpty());
        assertEquals(List.of("Received", "Received", "Received", "Received", "Received"), statuses(receiver));
        assertEquals(android.view.View.VISIBLE, receiver.layout.laySender.getVisibility());
        assertEquals(List.of(), crashes);
    }

    @Test
    public void backClosesTheSendScreenAndLeavesTheMainWindowOpen() {
        HotspotSender screen = openScreen(new ArrayList<>());
        MainActivity activity = (MainActivity) screen.activity;
        // Back must remove only the HotspotSender fragment: the activity keeps running and no
        // toast appears.
        activity.onBackPressed();
        idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(HotspotSender.TAG));
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPeerThatNeverAnswersShowsTheTimeOut() throws Exception {
        HotspotSender sender = openScreen(new ArrayList<>(List.of(item(null, null, songsByTitle().get(0)))));
        idle(2000);
        // With peerAnswers false no callback reports the network, and waitFor keeps advancing time
        // until the bind time-out message shows.
        joinHotspot(sender, false);
        waitFor(() -> "Bind time out".equals(sender.layout.txtMessage.getText().toString()));
        assertEquals("Failed to connect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAPickedItemRemovesItAndTheRowLeftShowsNoStaleStatus() {
        List<File> songs = songsByTitle();
        MediaItem sent = item(null, null, songs.get(0));
        // A selected item shows Sent. The unselected one has a hidden status, which statuses
        // reports as an empty string.
        sent.selected = true;
        HotspotSender screen = openScreen(new ArrayList<>(List.of(sent, item(null, null, songs.get(1)))));
        assertEquals(List.of("Sent", ""), statuses(screen));

        // Tapping the first row removes that item from the application's picked list, leaving one.
        screen.layout.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, ((MyApplicationClass) app).getSendReceiveItems().size());
        // Laying out again rebinds the row now at position 0. Its status must be hidden rather
        // than still showing the removed row's Sent.
        screen.layout.recyclerView.measure(0, 0);
        screen.layout.recyclerView.layout(0, 0, 1000, 5000);
        TextView status = screen.layout.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_send_receive);
        assertEquals(android.view.View.GONE, status.getVisibility());

        // Removing the last item shows the empty panel.
        screen.layout.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(android.view.View.VISIBLE, screen.layout.layEmpty.getVisibility());
    }

    @Test
    public void aHiddenNetworkIsListedAndJoiningKeepsTheOtherSavedNetworks() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult hidden = new ScanResult();
        // A scan result with an empty SSID must still get its own row, with empty text.
        hidden.SSID = "";
        hidden.capabilities = "[ESS]";
        ScanResult hotspot = wifi.getScanResults().get(0);
        shadowOf(wifi).setScanResults(List.of(hidden, hotspot));
        // A network saved beforehand, which must still be configured after the hotspot is joined.
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        wifi.addNetwork(home);

        HotspotSender sender = openScreen(new ArrayList<>(List.of(item(null, null, songsByTitle().get(0)))));
        idle(2000);
        RecyclerView list = sender.layout.myCircularList;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_item)).getText().toString());
        // Row 1 is the hotspot, because the hidden network takes position 0.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_lay).performClick();
        List<String> saved = new ArrayList<>();
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) saved.add(config.SSID);
        assertTrue(saved.toString(), saved.contains("\"Home\""));
    }

    @Test
    public void joiningTheHotspotAsTheFirstSavedNetworkEnablesIt() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        HotspotSender sender = openScreen(new ArrayList<>(List.of(item(null, null, songsByTitle().get(0)))));
        idle(2000);
        joinHotspot(sender, false);
        // No network was saved before, so the joined one is first. Its SSID is wrapped in quotes
        // the way WifiConfiguration stores it, and the shadow must report it enabled.
        WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Receiving phone\"", joined.SSID);
        assertTrue(shadowOf(wifi).isNetworkEnabled(joined.networkId));
    }

    @Test
    public void theSendIconOfASongRowOpensTheScreenWithThatSong() {
        // Storage permissions are granted so MainActivity can show the songs list.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        RecyclerView songs = activity.findViewById(R.id.recycler_view);
        songs.measure(0, 0);
        songs.layout(0, 0, 480, 4000);
        android.view.View send = null;
        // Walks the rows until one has a send icon. Running past the laid-out rows gives a null
        // holder and fails with NullPointerException.
        for (int i = 0; send == null; i++) send = songs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ic_send);
        send.performClick();
        idle(500);
        HotspotSender screen = (HotspotSender) activity.getSupportFragmentManager().findFragmentByTag(HotspotSender.TAG);
        // Exactly one path is picked, and its row shows no status.
        assertEquals(1, screen.getSelectedPaths().size());
        assertEquals(List.of(""), statuses(screen));
    }

    private HotspotSender openScreen(ArrayList<MediaItem> picked) {
        ((MyApplicationClass) app).setSendReceiveItems(picked);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HotspotSender.open(activity);
        idle(100);
        // The fragment is found by its tag after 100 ms of looper time, and is null if it hasn't
        // been added by then.
        return (HotspotSender) activity.getSupportFragmentManager().findFragmentByTag(HotspotSender.TAG);
    }

    /** Taps the receiving phone in the sender's list; the Wi-Fi shadow then reports its network up, or never. */
    private void joinHotspot(HotspotSender sender, boolean peerAnswers) {
        RecyclerView list = sender.layout.myCircularList;
        // Measuring and laying out creates row holders, so position 0 can be looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_lay).performClick();
        idle(100);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Iterates over a copy, so the loop is unaffected if a callback changes the registered
        // set. When peerAnswers is false, no callback is called.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (peerAnswers) callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /**
     * Sets the type and path fields as given and gives the item its own mutable copy of the files.
     * The tests always pass null for type and path.
     */
    private static MediaItem item(String type, String name, File... files) {
        MediaItem item = new MediaItem();
        item.type = type;
        item.path = name;
        item.files = new ArrayList<>(List.of(files));
        return item;
    }

    private Song song(File file) {
        // get throws NoSuchElementException if the loader has no song with that exact path.
        return com.branorix.media.SongLoader.getSortedSongs(app, null).stream().filter(s -> s.getPath().equals(file.getPath())).findFirst().get();
    }

    private List<File> songsByTitle() {
        List<File> files = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.TITLE)) {
            while (c.moveToNext()) files.add(new File(c.getString(0)));
        }
        return files;
    }

    /**
     * Returns member paths in play order. If no playlist has that name, id stays -1 and the
     * members of id -1 are queried.
     */
    private List<String> playlistMembers(String name) {
        List<String> paths = new ArrayList<>();
        long id = -1;
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null)) {
            if (c.moveToFirst()) id = c.getLong(0);
        }
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", id),
                new String[]{MediaStore.Audio.Playlists.Members.DATA}, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    private static List<String> statuses(HotspotSender screen) {
        RecyclerView list = screen.layout.recyclerView;
        list.measure(0, 0);
        // A 5000-pixel height lays out enough rows for findViewHolderForAdapterPosition to return
        // a holder at every index.
        list.layout(0, 0, 1000, 5000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView status = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_send_receive);
            texts.add(status.getVisibility() == android.view.View.VISIBLE ? status.getText().toString() : "");
        }
        return texts;
    }

    /**
     * Advances only the main looper's clock and runs the tasks that fall due; no real time passes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the socket threads and the timers run, up to 30 s of real time. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // Each pass sleeps 50 ms of real time for the socket threads, then advances 100 ms of
        // looper time. The final assertion reports a time-out if the condition never held.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
