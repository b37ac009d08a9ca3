/*
 * Checks navigation into and out of ChoiceActivity. On a home screen with no saved devices, both
 * add buttons start ChoiceActivity. Each model card starts the screen for its connection type and
 * passes the model name in "selectedDeviceName". Every tap goes through tap(), which drains the
 * main looper before it reads the next activity started by the tapped screen.
 */
package com.example.blue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.blue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The add buttons of the empty home screen and the model cards they lead to. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceActivityTest {

    @Test
    public void bothAddButtonsOfAnEmptyHomeOpenTheChoice() {
        // A fresh test database holds no devices, so HomeActivity shows its empty state.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View bigAdd = home.findViewById(R.id.add_device_button2);
        // With nothing saved, the large add button is visible and usbText is hidden.
        assertEquals(View.VISIBLE, bigAdd.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.usbText).getVisibility());
        // One home instance serves both taps; tap() consumes each started intent, so the second
        // check never sees the first tap's intent.
        for (View button : new View[]{bigAdd, home.findViewById(R.id.add_device_button)}) {
            assertEquals(ChoiceActivity.class.getName(), tap(home, button).getComponent().getClassName());
        }
    }

    @Test
    public void eachCardOpensTheNextScreenForItsModel() {
        // Each row holds the card id, the expected activity class and the expected extra. UM and
        // RK models go to DeviceActivity, TC66C to BleDeviceActivity, AT25 to AtPeiActivity and RD
        // models to EsptouchActivity.
        Object[][] cards = {
                {R.id.um24ccard, DeviceActivity.class, "UM24C"},
                {R.id.um25ccard, DeviceActivity.class, "UM25C"},
                {R.id.um34ccard, DeviceActivity.class, "UM34C"},
                {R.id.tc66cCard, BleDeviceActivity.class, "TC66C"},
                {R.id.at25card, AtPeiActivity.class, "AT25"},
                {R.id.rk6006card, DeviceActivity.class, "RK6006"},
                {R.id.rk6012card, DeviceActivity.class, "RK6012"},
                {R.id.rk6018card, DeviceActivity.class, "RK6018"},
                {R.id.rk6006hcard, DeviceActivity.class, "RK6006H"},
                {R.id.rk8009card, DeviceActivity.class, "RK8009"},
                {R.id.rd6006card, EsptouchActivity.class, "RD6006"},
                {R.id.rd6012card, EsptouchActivity.class, "RD6012"},
                {R.id.rd6018card, EsptouchActivity.class, "RD6018"},
                {R.id.rd6024card, EsptouchActivity.class, "RD6024"},
                {R.id.rd6030card, EsptouchActivity.class, "RD6030"},
                {R.id.rd6006pcard, EsptouchActivity.class, "RD6006P"},
                {R.id.rd6012pcard, EsptouchActivity.class, "RD6012P"},
                {R.id.rd6018pcard, EsptouchActivity.class, "RD6018P"},
                {R.id.rd6012hcard, EsptouchActivity.class, "RD6012H"},
        };
        ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        // One ChoiceActivity serves every card in turn, so each tap must start exactly one
        // activity for the intent queue to stay in step with the rows.
        for (Object[] card : cards) {
            Intent next = tap(choice, choice.findViewById((Integer) card[0]));
            // The model name is the failure message, so a failing assertion names its card.
            assertEquals(card[2].toString(), ((Class<?>) card[1]).getName(), next.getComponent().getClassName());
            assertEquals(card[2], next.getStringExtra("selectedDeviceName"));
        }
        // The desk clock card names no model.
        Intent clock = tap(choice, choice.findViewById(R.id.deskClock));
        assertEquals(CloDeviceActivity.class.getName(), clock.getComponent().getClassName());
        // hasExtra is false only when the key is absent; an extra set to null would still count as
        // present.
        assertFalse(clock.hasExtra("selectedDeviceName"));
    }

    /**
     * Taps the view, runs whatever it posted to the main looper, and returns the next activity the
     * given activity started, or null if it started none.
     */
    private static Intent tap(Activity activity, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
