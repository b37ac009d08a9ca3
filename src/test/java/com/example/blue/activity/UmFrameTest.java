package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.blue.R;

import java.time.Duration;
import java.util.Arrays;

import devices.InsecureRfcommShadow;
import devices.UmMeter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The USB tester screens take only whole frames of their own model. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InsecureRfcommShadow.class)
public class UmFrameTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aFrameOfAnotherModelIsIgnored() throws Exception {
        UmMeter meter = new UmMeter("UM34C", ADDRESS);
        TextView volts = openUm25c().findViewById(R.id.V);

        awaitPoll(meter);
        meter.send(meter.frame());
        awaitRead(meter);
        assertEquals("0.000V", volts.getText().toString());
    }

    @Test
    public void aShortAnswerIsDroppedAtTheNextPoll() throws Exception {
        UmMeter meter = new UmMeter("UM25C", ADDRESS);
        TextView volts = openUm25c().findViewById(R.id.V);
        awaitPoll(meter);
        meter.send(Arrays.copyOf(meter.frame(), 100));
        awaitRead(meter);
        assertEquals("0.000V", volts.getText().toString());

        // The next answer is whole and shown as it is, not glued to the short one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitPoll(meter);
        meter.send(meter.frame());
        awaitRead(meter);
        assertEquals(String.format("%.3fV", meter.millivolts / 1000.0), volts.getText().toString());
    }

    private Activity openUm25c() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("Device", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until the screen has polled the meter, for up to 10 s. */
    private static void awaitPoll(UmMeter meter) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (meter.polls() > 0) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Waits, up to 10 s, until the app has read what the meter sent and handed it to the main looper; runs it. */
    private static void awaitRead(UmMeter meter) throws Exception {
        for (int i = 0; i < 1000 && (!meter.delivered() || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
