/*
 * Plays the host's part before startup: settings committed, Bluetooth enabled, and the service
 * created from the start request that MainActivity's create step records. It then starts and
 * resumes the activity, runs pending main-looper work and prints the status text. It asserts
 * nothing; the printed text is its output, and the activity is taken down through its full
 * lifecycle before the service is destroyed.
 */
package com.dash.sipbridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The README's start example: does only the host's part (settings, Bluetooth on, starting the service
 * the activity asks for), runs MainActivity through its lifecycle and prints the screen's text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sipbridge", 0).edit()
                .putString("sip_user", "bridgeA")
                .putString("sip_server", "127.0.0.1")
                .putInt("sip_port", 5060)
                .putString("sip_local_ip", "127.0.0.1")
                .putInt("sip_local_port", 0)
                .commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).create();
        // Created between create() and start(), so the activity resumes with the service already
        // running.
        ServiceController<SipService> service =
                Robolectric.buildService(SipService.class, shadowOf(app).getNextStartedService()).create();
        activity.start().resume();
        // idle() runs work already due without moving the clock forward, so timed refreshes that
        // are still pending do not run.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== MainActivity shows:\n"
                + ((TextView) activity.get().findViewById(R.id.status)).getText());
        activity.pause().stop().destroy();
        service.destroy();
    }
}
