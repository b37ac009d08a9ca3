/*
 * Feeds a ListView with devices found by a BLE scan. addDevice appends each new MAC in arrival
 * order, and clearScanDevice empties the list between scans. getView labels each row with its name
 * and MAC. It marks a row as added when that MAC is among the meters table addresses.
 */
package com.example.blue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.blue.R;
import com.example.blue.database.DeviceDatabaseHelper;
import com.rdtc.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists BLE scan results, each device once (by MAC), and marks the ones whose address is already
 * stored in the device database.
 */
public class BleListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Positions in this list are what getItem, getItemId and getView index by.
     */
    private List<BleDevice> mDevices = new ArrayList<>();
    private DeviceDatabaseHelper deviceHelper;

    public BleListAdapter(Context context) {
        mContext = context;
        deviceHelper = new DeviceDatabaseHelper(context);
    }

    /**
     * A device whose MAC is already listed is ignored. The caller refreshes the list with
     * notifyDataSetChanged.
     */
    public void addDevice(String label, BleDevice device) {
        // This is a linear search on the MAC string. A later scan result for a MAC already listed
        // does not replace the BleDevice object stored first.
        for (BleDevice listed : mDevices) {
            if (listed.getMac().equals(device.getMac())) {
                return;
            }
        }
        mDevices.add(device);
    }

    public void clearScanDevice() {
        mDevices.clear();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public BleDevice getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same id can name a different device after
        // clearScanDevice and a new scan.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it comes. A new row is inflated without attaching it to
        // parent, because the ListView adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_item_layout, parent, false);
        }

        TextView deviceName = convertView.findViewById(R.id.device_info);
        View addDevice = convertView.findViewById(R.id.adddevice);
        TextView addDeviceText = convertView.findViewById(R.id.yiaddtext);
        BleDevice device = mDevices.get(position);
        String mac = device.getMac();

        // 判断设备是否已经存在
        ArrayList<String> alldevice = deviceHelper.getAllAddress();
        // Both views are set in both branches because a recycled row still carries the state of
        // the device it showed before. The address list is read fresh for every row, so a device
        // saved meanwhile shows as added on the next redraw.
        if (alldevice.contains(mac)) {
            addDevice.setVisibility(View.GONE);
            addDeviceText.setVisibility(View.VISIBLE);
        } else {
            addDevice.setVisibility(View.VISIBLE);
            addDeviceText.setVisibility(View.GONE);
        }

        // 设置设备名称和地址
        deviceName.setText(device.getName() + "   " + mac);

        return convertView;
    }
}
