/*
 * Keeps a process-wide registry of BluFi clients keyed by SSID; adding an existing SSID replaces
 * its client, and unknown SSIDs return null.
 */
package com.example.blue.utils;

import blufi.espressif.BlufiClient;

import java.util.HashMap;
import java.util.Map;

public class BlufiClientManager {
    private static Map<String, BlufiClient> clients = new HashMap<>();

    public static void addClient(String ssid, BlufiClient client) {
        clients.put(ssid, client);
    }

    public static BlufiClient getClient(String ssid) {
        return clients.get(ssid);
    }
}
