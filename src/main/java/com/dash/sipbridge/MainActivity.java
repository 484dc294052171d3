/*
 * Starts SipService when created and shows its status text. While the screen is resumed, a
 * runnable on the main looper reads the static SipService.instance, writes its pair log followed
 * by the SIP status into the view, and reposts itself every 1000 ms. onPause removes the runnable,
 * so the loop runs only while the screen is in front. The static helpers describe the device's
 * current audio outputs or inputs as short names for status lines.
 */
package com.dash.sipbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The launcher screen: starts SipService and shows its status log and SIP status, refreshed
 * every second while the screen is in front.
 */
public class MainActivity extends Activity {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView status;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The instance is read once into a local, so the null check and the later use see the
            // same service.
            SipService s = SipService.instance;
            status.setText(s == null ? "Service not running"
                    : s.getPairLog() + "SIP: " + s.sip.status);
            mainHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        status = findViewById(R.id.status);
        startService(new Intent(this, SipService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the first update at once; from then on it keeps reposting itself.
        refresh.run();
    }

    @Override
    protected void onPause() {
        // Removing the callback ends the chain, since each run schedules only the next one.
        mainHandler.removeCallbacks(refresh);
        super.onPause();
    }

    /** The current audio outputs, e.g. "out:earpiece,bt-sco". */
    public static String buildHeadsetLine(Context ctx) {
        return devices(ctx, AudioManager.GET_DEVICES_OUTPUTS, "out:");
    }

    /** The current audio inputs, e.g. "in:mic,bt-sco". */
    public static String buildMicLine(Context ctx) {
        return devices(ctx, AudioManager.GET_DEVICES_INPUTS, "in:");
    }

    private static String devices(Context ctx, int flag, String prefix) {
        AudioManager am = ctx.getSystemService(AudioManager.class);
        StringBuilder sb = new StringBuilder(prefix);
        for (AudioDeviceInfo d : am.getDevices(flag)) {
            // A comma goes before every name but the first, detected by the builder having grown
            // past the prefix.
            if (sb.length() > prefix.length()) sb.append(',');
            sb.append(typeName(d.getType()));
        }
        // With no devices the result is the prefix plus none, for example out:none.
        if (sb.length() == prefix.length()) sb.append("none");
        return sb.toString();
    }

    private static String typeName(int type) {
        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE: return "earpiece";
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER: return "speaker";
            case AudioDeviceInfo.TYPE_BUILTIN_MIC: return "mic";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET: return "wired-headset";
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES: return "wired-headphones";
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO: return "bt-sco";
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP: return "bt-a2dp";
            case AudioDeviceInfo.TYPE_USB_HEADSET: return "usb-headset";
            case AudioDeviceInfo.TYPE_TELEPHONY: return "telephony";
            // Unlisted types show their numeric constant after the word type, so each device still
            // appears in the line.
            default: return "type" + type;
        }
    }
}
