package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dash.sipbridge.SipService;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds the Bluetooth links the bridge shares. Control frames go out on activeLink, which may be
 * null.
 */
public final class BridgeContext {

    public final Context appContext;
    public final SipCallHandler sipHost;

    public final SimListener events;

    public BtLink serverLink;
    public BtLink clientLink;
    public BtLink activeLink;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeContext(Context ctx, SipCallHandler sipHost, SimListener events) {
        this.appContext = ctx.getApplicationContext();
        this.sipHost    = sipHost;
        this.events     = events;
    }

    /** Mirror een status-tekst naar Logcat en de SipService. */
    public final void log(String msg) {
        android.util.Log.i("BtPhoneAuto", msg);
        // Relays only when a host exists.
        if (sipHost != null) SipService.relayPairStatus(sipHost.service, msg);
    }

    /** Stuur een control-op naar de peer. Zonder peer-link wordt alleen
     *  gelogd; het schrijven gebeurt onder de lock van de link. */
    public final void sendCommand(byte op, String payloadUtf8) {
        // activeLink is read once, so the null check, the stream and the lock all belong to the
        // same link even if the field is reassigned meanwhile.
        BtLink l = activeLink;
        OutputStream out = l != null ? l.out : null;
        if (out == null) {
            log("BT not linked — dropping op=" + (int) op + " (" + payloadUtf8 + ")");
            return;
        }
        if (payloadUtf8 == null) payloadUtf8 = "";
        byte[] bytes = payloadUtf8.getBytes(StandardCharsets.UTF_8);
        // Example: a 300-byte payload is sent with length bytes 0x01 0x2C.
        int len = bytes.length;
        // The cap counts UTF-8 bytes, not chars, and keeps len within the two-byte length field.
        if (len > 4096) {
            Log.w("BtCtrl", "send payload too big (" + len + ")");
            return;
        }
        // Frame-header: magic 0xCC, op, payload-lengte (big-endian)
        byte[] header = {(byte) 0xCC, op, (byte) ((len >> 8) & 0xFF), (byte) (len & 0xFF)};
        try {
            // Holding writeLock keeps header and payload contiguous when other threads write to
            // the same stream.
            synchronized (l.writeLock) {
                out.write(header);
                if (len > 0) out.write(bytes);
                out.flush();
            }
            l.log("tx op=" + (int) op + " payload=\"" + payloadUtf8 + "\"");
        } catch (Exception e) {
            Log.w("BtCtrl", "send failed: " + e.getMessage());
        }
    }

    /** Stuur een ruw frame (op 16) over de link; fouten worden genegeerd. */
    public final void sendRaw(byte[] bytes, int len) {
        BtLink l = activeLink;
        if (l == null) return;
        OutputStream out = l.out;
        // Negative or over-4096 lengths are dropped without a log, as are all write errors.
        if (out == null || len < 0 || len > 4096) return;
        byte[] header = {(byte) 0xCC, 16, (byte) ((len >> 8) & 0xFF), (byte) (len & 0xFF)};
        try {
            synchronized (l.writeLock) {
                out.write(header);
                if (len > 0) out.write(bytes, 0, len);
            }
        } catch (Exception ignored) {}
    }
    // ================================================================
    // Role + link lifecycle
    // ================================================================

    /** Listener-vs-caller role.
     *
     *  Zonder suffix-afspraak wordt op Bluetooth-naam vergeleken:
     *  TRUE voor het device met de alfabetisch lagere bluetooth-naam.
     *
     *  Fallback (namen gelijk of niet beschikbaar): TRUE voor het device met het lagere
     *  Bluetooth-adres. */
    public final boolean isListenRole() {
        // sip_user-suffix is de eerste rol-bron. Suffix bepaalt:
        //   * eindigt op "B" → CONNECT-rol (init RFCOMM-connect)
        //   * eindigt op "A" → LISTEN-rol (server-mode)
        SharedPreferences prefs = appContext.getSharedPreferences("sipbridge", Context.MODE_PRIVATE);
        // The default "" matches neither suffix, so an unset sip_user falls through to the name
        // comparison.
        String sipUser = prefs != null ? prefs.getString("sip_user", "") : null;
        if (sipUser != null) {
            if (sipUser.endsWith("B")) {
                android.util.Log.i("BtPhoneAuto", "role: suffix=B → CONNECT");
                return false;
            } else if (sipUser.endsWith("A")) {
                android.util.Log.i("BtPhoneAuto", "role: suffix=A → LISTEN");
                return true;
            }
        }
        // Fallback op naam-vergelijking
        try {
            BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
            // A missing adapter, a missing peer MAC or any exception all yield LISTEN.
            if (ad == null) return true;
            String peerMac = AppConfig.getPeerMac(appContext);
            if (peerMac == null || peerMac.isEmpty()) return true;
            String mine = ad.getName();
            String other = null;
            try { other = ad.getRemoteDevice(peerMac).getName(); }
            catch (Exception ignored) {}
            if (mine != null && other != null && !mine.equalsIgnoreCase(other)) {
                // The comparison ignores case. For example, "alpha" vs "Beta" gives cmp < 0, so
                // this side listens. Equal names fall through to the address comparison.
                int cmp = mine.compareToIgnoreCase(other);
                android.util.Log.i("BtPhoneAuto",
                        "role: localName='" + mine + "' peerName='" + other + "' cmp=" + cmp
                        + " → " + (cmp < 0 ? "LISTEN" : "CONNECT"));
                return cmp < 0;
            }
            android.util.Log.w("BtPhoneAuto",
                    "names equal or unavailable, falling back to mac-pair compare");
            // The two sides see the same address pair the other way round, so exactly one listens.
            return String.valueOf(ad.getAddress()).compareToIgnoreCase(peerMac) < 0;
        } catch (Exception e) {
            return true;
        }
    }

    public final void startClient() {
        // One client link at a time. A non-null clientLink means an attempt is already in place.
        if (clientLink != null) return;
        String macStr = AppConfig.getPeerMac(appContext);
        if (macStr == null || macStr.isEmpty()) {
            log("BT auto: no peer configured (open Bluetooth Phone Bridge)");
            return;
        }
        BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
        if (ad == null || !ad.isEnabled()) {
            mainHandler.postDelayed(new DelayedAction(this, 2), 3000);
            return;
        }
        BluetoothDevice peer;
        try { peer = ad.getRemoteDevice(macStr); }
        catch (Exception e) {
            log("BT auto: bad peer MAC " + macStr);
            return;
        }
        clientLink = new BtLink(appContext, new TaggedHolder(this, "client", 7));
        try {
            clientLink.connect(peer);
        } catch (Exception e) {
            log("BT client failed: " + e.getMessage());
            // Cleared so the guard at the top does not block a later startClient call.
            clientLink = null;
            mainHandler.postDelayed(new DelayedAction(this, 3), 3000);
        }
    }

    public final void startServer() {
        if (serverLink != null) return;
        BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
        if (ad == null || !ad.isEnabled()) {
            mainHandler.postDelayed(new DelayedAction(this, 0), 3000);
            return;
        }
        serverLink = new BtLink(appContext, new TaggedHolder(this, "server", 7));
        try {
            serverLink.openServerSocket();
            // Set before the accept thread starts, so the flag is already true when that thread
            // runs.
            serverLink.running.set(true);
            serverLink.log("Listening for inbound RFCOMM…");
            serverLink.acceptThread = new Thread(new AcceptTask(serverLink, 0),
                    "btctrl-accept");
            // As a daemon, this thread does not block JVM exit.
            serverLink.acceptThread.setDaemon(true);
            serverLink.acceptThread.start();
        } catch (Exception e) {
            log("BT server failed: " + e.getMessage());
            // Cleared so the guard at the top of startServer admits the next attempt.
            serverLink = null;
            // Opnieuw proberen na een mislukte startServer.
            mainHandler.postDelayed(new DelayedAction(this, 1), 3000);
        }
    }
}
