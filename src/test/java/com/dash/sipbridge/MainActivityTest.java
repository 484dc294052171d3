/*
 * Checks that opening MainActivity with saved SIP settings asks for SipService and that its status
 * text follows the service. Settings are committed and Bluetooth is switched off before the
 * activity is built, so the activity starts from them. Robolectric only records a service start,
 * so the test creates SipService from that recorded intent, sets a SIP status, and advances the
 * main looper by one second to reach the next screen refresh.
 */
package com.dash.sipbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensStartsSipServiceAndShowsItsStatus() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("sipbridge", Context.MODE_PRIVATE).edit().putString("sip_user", "alice")
                .putString("sip_server", "127.0.0.1").putString("sip_local_ip", "127.0.0.1")
                .putInt("sip_local_port", 0).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        TextView status = activity.get().findViewById(R.id.status);
        // Before any service has been created the screen shows the not-running text.
        assertEquals("Service not running", status.getText().toString());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SipService.class.getName(), started.getComponent().getClassName());
        // The service is built from the activity's own recorded start intent, so it gets the same
        // extras.
        ServiceController<SipService> service = Robolectric.buildService(SipService.class, started).create();
        service.get().sip.setStatus("SIP idle");
        // The screen refreshes every second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The status text is the service's pair log followed by the SIP status line.
        assertEquals(service.get().getPairLog() + "SIP: SIP idle", status.getText().toString());

        activity.pause();
        service.destroy();
    }
}
