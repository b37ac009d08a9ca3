/*
 * Contract for saving device info records and reading them all back.
 */
package com.example.blue.Dao;

import com.example.blue.bean.DeviceInfo;

import java.util.List;

public interface DeviceInfoDao {
    void insertDevice(DeviceInfo device);

    List<DeviceInfo> getAllDevices();
}
