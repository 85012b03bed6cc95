/*
 * RecyclerView adapter that shows Wi-Fi scan results as circular items. Each item shows the SSID
 * and its upper-cased first letter. Tapping an item passes that result's SSID to the
 * DeviceListener's onDeviceSelected. The adapter only reads the results list and never changes it.
 */
package com.branorix.SendRecieve;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branorix.R;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {
    /**
     * Holds the caller's list itself, so edits to it appear only after the owner calls a notify
     * method on this adapter.
     */
    private List<ScanResult> results;
    private DeviceListener listener;

    WifiListAdapter(DeviceListener listener, List<ScanResult> results) {
        this.listener = listener;
        this.results = results;


    }

    private ScanResult getItem(int position) {
        return results.get(position);
    }

    /**
     * Looks up its views in circular_item. The click listener sits on main_lay, so a tap anywhere
     * in that container selects the row.
     */
    public class WifiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView initial, nameView;
        final LinearLayout container;

        WifiViewHolder(View itemView) {

            super(itemView);

            initial = itemView.findViewById(R.id.bt_item);
            nameView = itemView.findViewById(R.id.item_name);
            container = itemView.findViewById(R.id.main_lay);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the holder's position when the tap happens, so the SSID matches the row's
            // current place even if items shifted after binding.
            listener.onDeviceSelected(getItem(getAdapterPosition()).SSID);
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, int position) {
        final ScanResult item = getItem(position);
        // Shows the upper-cased first letter of the SSID, or nothing for an empty (hidden) SSID.
        holder.initial.setText(item.SSID.isEmpty() ? "" : String.format("%s", item.SSID.toUpperCase().charAt(0)));
        holder.nameView.setText(item.SSID);
    }


    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_item, parent, false);
        return new WifiViewHolder(itemView);
    }

}
