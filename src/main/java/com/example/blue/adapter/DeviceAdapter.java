/*
 * Shows the given Bluetooth devices as list rows of name and address, and switches each row
 * between an add control and an "already added" text depending on whether its address is stored in
 * DeviceDatabaseHelper. The adapter keeps the caller's list object rather than a copy, so
 * updateList refills that same list and then tells the list view to redraw.
 */
package com.example.blue.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.blue.R;
import com.example.blue.database.DeviceDatabaseHelper;

import java.util.ArrayList;
import java.util.UUID;

public class DeviceAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BluetoothDevice> mDevices;
    private DeviceDatabaseHelper deviceHelper;
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public DeviceAdapter(Context context, ArrayList<BluetoothDevice> devices) {
        mContext = context;
        mDevices = devices;
        deviceHelper = new DeviceDatabaseHelper(context);
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_item_layout, parent, false);
        }

        TextView deviceName = convertView.findViewById(R.id.device_info);
        View addDevice = convertView.findViewById(R.id.adddevice);
        TextView addDeviceText = convertView.findViewById(R.id.yiaddtext); // 注意ID的命名
        BluetoothDevice device = mDevices.get(position);
        String address = device.getAddress();

        // 判断设备是否已经存在
        ArrayList<String> alldevice = deviceHelper.getAllAddress();
        if(alldevice.contains(address)){
            addDevice.setVisibility(View.GONE);
            addDeviceText.setVisibility(View.VISIBLE);
        } else {
            addDevice.setVisibility(View.VISIBLE);
            addDeviceText.setVisibility(View.GONE);
        }

        // 设置设备名称和地址
        deviceName.setText(device.getName() + "   " + device.getAddress());

        return convertView;
    }


    /**
     * Clearing and refilling keeps the same list object the caller passed in, so the caller sees
     * the change too; if newDeviceList is that very list, clear empties it before addAll runs and
     * the adapter ends up empty.
     */
    public void updateList(ArrayList<BluetoothDevice> newDeviceList) {
        mDevices.clear();
        mDevices.addAll(newDeviceList);
        notifyDataSetChanged();
    }
}
