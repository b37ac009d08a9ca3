/*
 * Callback that receives each incoming message as a String.
 */
package com.example.blue.connection;

public interface ConnectionReceivedListener {

    void onReceivedListener(String message);

}
