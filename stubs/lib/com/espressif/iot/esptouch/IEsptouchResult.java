// Stand-in for the ESPTouch library's IEsptouchResult (com.espressif.iot.esptouch): the outcome of
// one provisioning attempt, as EsptouchTask (a plain protocol of its own, not SmartConfig) gives it.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    /** true when a module answered. */
    boolean isSuc();

    /** The answering module's BSSID (its MAC), null when none answered. */
    String getBssid();

    /** The answering module's address, null when none answered. */
    InetAddress getInetAddress();

    /** true when EsptouchTask.interrupt() ended the wait. */
    boolean isCancelled();
}
