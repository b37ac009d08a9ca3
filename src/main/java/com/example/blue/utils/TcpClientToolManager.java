package com.example.blue.utils;

import com.example.blue.connection.TcpClientTool;

import java.util.HashMap;
import java.util.Map;

public class TcpClientToolManager {
    private static Map<String, TcpClientTool> clients = new HashMap<>();

    /**
     * A second add under the same deviceId replaces the first. getClient returns null for an
     * unknown id.
     */
    public static void addClient(String deviceId, TcpClientTool client) {
        clients.put(deviceId, client);
    }

    public static TcpClientTool getClient(String deviceId) {
        return clients.get(deviceId);
    }
}
