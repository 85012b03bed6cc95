/*
 * Drives both roles of a phone-to-phone transfer screen, with a SendReceivePresenter built on this
 * view. As sender it scans for Wi-Fi networks and joins the tapped one through WifiConnector. It
 * then waits for NetworkBindCallback or BindTimeoutTask, and once connectToHost has a socket,
 * startSending streams each file with a wait for the receiver's reply between files. As receiver
 * it starts HotSpotService's server and shows peers and received files through the ReceiveListener
 * callbacks. socket is shared between the UI thread and worker threads, and workers change views
 * only through runOnUiThread.
 */
package com.branorix.SendRecieve;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.branorix.MyApplicationClass;
import com.branorix.R;
import com.branorix.analytics.EventBusProvider;
import com.branorix.databinding.DeviceTransferBaseBinding;
import com.branorix.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;

/**
 * The send/receive screen. A phone with picked items is the sender: it lists the hotspots in
 * range, joins the one tapped, binds to it and sends every picked file over TCP port 6678. A phone
 * with nothing picked makes the hotspot through HotSpotService and receives.
 */
public class HotspotSender extends Fragment implements SendReceiveView, DeviceListener, HotSpotService.ReceiveListener {
    /**
     * Milliseconds to wait for the joined network before BindTimeoutTask runs.
     */
    static final long BIND_TIMEOUT = 15000;
    /**
     * Used as both the fragment tag and the back stack name.
     */
    static final String TAG = "send_receive";

    Activity activity;
    /**
     * volatile because it is set on the hotspot-connect thread and read on the UI and hotspot-send
     * threads.
     */
    volatile Socket socket;
    boolean networkBound;
    long lastConnectTime;
    DeviceTransferBaseBinding layout;

    private SendReceivePresenter presenter;
    private SendReceiveAdapter adapter;
    /**
     * The list the adapter shows: the picks at open time plus received files; startSending sends a
     * copy of it.
     */
    private final ArrayList<MediaItem> items = new ArrayList<>();
    private final ArrayList<ScanResult> networks = new ArrayList<>();
    private WifiListAdapter wifiAdapter;
    private HotSpotService service;
    private Timer bindTimer;
    private boolean sending;
    private boolean scanning;
    /**
     * Calls presenter.refresh about once a second while the screen is resumed; the runnable
     * reposts itself and onPause removes it.
     */
    private final Handler ticks = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            presenter.refresh();
            ticks.postDelayed(this, 1000);
        }
    };
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            presenter.setServiceBinder((HotSpotService.ServiceBinder) binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /** Opens the screen over the given activity, for the items picked so far. */
    public static void open(FragmentActivity activity) {
        // Added over android.R.id.content and put on the back stack, so Back or the popBackStack
        // in stopService removes it.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HotspotSender(), TAG).addToBackStack(TAG).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        layout = DataBindingUtil.inflate(inflater, R.layout.fragment_send_receive, container, false);
        presenter = new SendReceivePresenterImpl(this);
        // The cast requires the application object to be a MyApplicationClass.
        items.addAll(((MyApplicationClass) activity.getApplicationContext()).getSendReceiveItems());
        adapter = new SendReceiveAdapter((AppCompatActivity) activity, items, presenter);
        layout.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        layout.recyclerView.setEmptyView(layout.layEmpty);
        layout.recyclerView.setAdapter(adapter);
        wifiAdapter = new WifiListAdapter(this, networks);
        layout.myCircularList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        layout.myCircularList.setAdapter(wifiAdapter);
        layout.bntStop.setOnClickListener(v -> presenter.stop());
        layout.bntStopReceive.setOnClickListener(v -> presenter.stop());
        layout.txtDisconnect.setOnClickListener(v -> {
            // The close is scheduled on a Timer so it runs off the UI thread.
            if (socket != null) new Timer().schedule(new CloseSocketTimerTask(this), 0);
            EventBusProvider.getBus().post("Device DisConnected");
        });
        // BIND_AUTO_CREATE creates the service if needed, but the binder arrives later, so service
        // stays null until then.
        activity.bindService(new Intent(activity, HotSpotService.class), connection, Context.BIND_AUTO_CREATE);
        return layout.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        ticks.post(tick);
    }

    @Override
    public void onPause() {
        presenter.disableTicks();
        ticks.removeCallbacks(tick);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the bind in onCreateView.
        activity.unbindService(connection);
        presenter.onDestroy();
        if (bindTimer != null) bindTimer.cancel();
        if (socket != null) {
            new Timer().schedule(new CloseSocketWatchdog(this), 0);
            EventBusProvider.getBus().post("Device DisConnected");
        }
        super.onDestroyView();
    }

    // SendReceiveView

    @Override
    public boolean isConnected() {
        // The field is read once into a local, so every check sees the same socket; this is true
        // in either role, with a live client socket or with the service reporting a peer.
        Socket s = socket;
        return (s != null && s.isConnected() && !s.isClosed()) || (service != null && service.isConnected());
    }

    @Override
    public boolean isHotspotEnabled() {
        return service != null && service.isRunning();
    }

    @Override
    public void sendFiles(ArrayList<String> paths) {
        // A second call while a send is running is ignored.
        if (sending) return;
        if (isConnected()) {
            // Picks made in the tabs since the screen opened (they pick while a phone is connected) go too.
            for (Object item : ((MyApplicationClass) activity.getApplicationContext()).getSendReceiveItems())
                if (!items.contains(item)) adapter.addItem((MediaItem) item);
            startSending();
            return;
        }
        // Not joined yet: list the hotspots in range for the user to pick.
        layout.layReceiver.setVisibility(View.VISIBLE);
        layout.laySender.setVisibility(View.GONE);
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only the first call starts a scan and the pulse animation; later calls only refresh the
        // list.
        if (!scanning) {
            scanning = true;
            wifiManager.startScan();
            layout.pulsator.start();
        }
        networks.clear();
        // getScanResults gives the last completed scan, so the first call may show an old or empty
        // list.
        networks.addAll(wifiManager.getScanResults());
        wifiAdapter.notifyDataSetChanged();
    }

    @Override
    public void startHotspot() {
        // Does nothing until the service binder has arrived.
        if (service == null) return;
        service.startServer(this);
        layout.laySender.setVisibility(View.VISIBLE);
        layout.layReceiver.setVisibility(View.GONE);
        layout.txtDeviceId.setText(Build.MODEL);
    }

    @Override
    public void stopService() {
        if (service != null) service.stopServer();
        if (socket != null) new Timer().schedule(new CloseSocketTimerTask(this), 0);
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void showWaitingForPeer() {
        layout.layProgress.setVisibility(View.VISIBLE);
        layout.txtMessage.setText(R.string.wifi_waiting_for_peer);
    }

    @Override
    public void showSending() {
        layout.layConnected.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        layout.layEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindService(HotSpotService.ServiceBinder serviceBinder) {
        service = serviceBinder.getService();
    }

    @Override
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        // Received items are shown, not sent again.
        for (MediaItem item : AppUtils.getSelectedItems(items)) {
            // A selected item can hold several files, and every one of their paths is listed.
            for (File file : item.files) paths.add(file.getPath());
        }
        return paths;
    }

    // DeviceListener

    @Override
    public void onDeviceAdded(String deviceName, Bitmap image) {
    }

    /** Joins the tapped hotspot and waits for the network to come up, or for the bind time-out. */
    @Override
    public void onDeviceSelected(String deviceName) {
        layout.progressBar.setVisibility(View.VISIBLE);
        layout.txtMessage.setText(getString(R.string.wifi_joining, deviceName));
        new WifiConnector(activity).connectToNetwork(deviceName, "");
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        // Two outcomes race: NetworkBindCallback reaching onNetworkAvailable cancels bindTimer, or
        // else BindTimeoutTask runs after BIND_TIMEOUT.
        connectivityManager.registerNetworkCallback(request, new NetworkBindCallback(this, connectivityManager));
        bindTimer = new Timer();
        bindTimer.schedule(new BindTimeoutTask(this), BIND_TIMEOUT);
    }

    @Override
    public void onSendStarted() {
        layout.layProgress.setVisibility(View.VISIBLE);
        layout.txtMessage.setText(R.string.wifi_sending);
    }

    @Override
    public void onSendFinished() {
        layout.progressBar.setVisibility(View.GONE);
        layout.txtMessage.setText(R.string.wifi_sent);
        // The picks are done with: the song, playlist and folder screens clear their marks on "Song_Sent".
        ((MyApplicationClass) activity.getApplicationContext()).resetSendReceiveItems();
        // The saved copy is emptied along with the in-memory picks, so the two stay in step.
        AppUtils.saveSendReceiveItems(activity, new ArrayList<>());
        EventBusProvider.getBus().post("Song_Sent");
    }

    // HotSpotService.ReceiveListener

    @Override
    public void onPeerConnected(String deviceName) {
        layout.connectedDevice.setText(deviceName);
        showSending();
        EventBusProvider.getBus().post("Device Connected");
    }

    @Override
    public void onFileReceived(MediaItem item) {
        adapter.addItem(item);
        // HotSpotService gives each received item exactly one file, so index 0 is the received
        // file.
        layout.txtMessage.setText(getString(R.string.wifi_received, item.files.get(0).getName()));
    }

    @Override
    public void onPeerDisconnected() {
        layout.layConnected.setVisibility(View.GONE);
        layout.progressBar.setVisibility(View.GONE);
        EventBusProvider.getBus().post("Device DisConnected");
    }

    // Called by NetworkBindCallback and the timer tasks.

    void onNetworkAvailable() {
        if (bindTimer != null) bindTimer.cancel();
    }

    /**
     * Static and taking the fragment so worker and timer code can call it; it changes views, so it
     * must run on the UI thread.
     */
    static void reportError(HotspotSender sender, String message) {
        Log.w("HotspotSender", message);
        sender.sending = false;
        sender.layout.progressBar.setVisibility(View.GONE);
        sender.layout.txtMessage.setText(message);
    }

    /**
     * The connect runs on its own thread, off the main thread; port is parsed from text such as
     * "6678", and the attempt gives up after 5000 ms.
     */
    static void connectToHost(HotspotSender sender, String host, String port) {
        new Thread(() -> {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host, Integer.parseInt(port)), 5000);
                // socket is set only after connect succeeds, so isConnected never sees an
                // unconnected socket from this path.
                sender.socket = s;
                sender.activity.runOnUiThread(() -> {
                    sender.layout.connectedDevice.setText(host);
                    EventBusProvider.getBus().post("Device Connected");
                });
            } catch (IOException e) {
                sender.activity.runOnUiThread(() -> reportError(sender, "Could not connect to " + host));
            }
        }, "hotspot-connect").start();
    }

    /** Sends each picked file with its collection, waiting for the receiver's PingPong after each. */
    private void startSending() {
        sending = true;
        onSendStarted();
        // A copy is walked, so items added on the UI thread during the send are not sent in this
        // run.
        ArrayList<MediaItem> list = new ArrayList<>(items);
        new Thread(() -> {
            try {
                // Output is buffered and flushed after each file; the reply stream is read
                // directly.
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // The first message is the greeting that HotSpotService.receive reads for the
                // device name.
                out.writeUTF(new JSONObject().put(Keys.deviceName, Build.MODEL).toString());
                for (MediaItem item : list) {
                    for (File file : item.files) {
                        JSONObject header = new JSONObject().put(Keys.file, file.getName());
                        // The item types are the names of the keys: Playlist, Album, Artist, Genre, Folder.
                        if (item.type != null) header.put(item.type, item.path);
                        out.writeUTF(header.toString());
                        // The length is taken before the bytes are read, and the receiver reads
                        // exactly this many bytes.
                        out.writeLong(file.length());
                        try (InputStream fileIn = new FileInputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = fileIn.read(buffer)) > 0) out.write(buffer, 0, read);
                        }
                        out.flush();
                        // Waits for the receiver's reply; its content is not checked, only that
                        // one arrives before the next file.
                        in.readUTF();
                    }
                    // An item is marked selected on the UI thread once all of its files are
                    // acknowledged.
                    activity.runOnUiThread(() -> {
                        item.selected = true;
                        adapter.notifyDataSetChanged();
                    });
                }
                activity.runOnUiThread(this::onSendFinished);
                // CloseSocketDelayTask runs a second later, after the finish has been posted to
                // the UI thread.
                new Timer().schedule(new CloseSocketDelayTask(this), 1000);
            } catch (IOException | JSONException e) {
                // Any error ends the whole run; files already acknowledged stay with the receiver.
                activity.runOnUiThread(() -> reportError(this, "Sending failed"));
            }
        }, "hotspot-send").start();
    }
}
