/*
 * Long-lived hub of the bridge. onCreate publishes the service in instance, builds the SIP client
 * and the Bluetooth BridgeContext, and starts that context as server or client by role. Other
 * classes read and write its public volatile fields to share one dial's state: the number, attempt
 * count, SIM rotation list and index, current SIM, flags and monitor. Runnables on the main
 * handler drive the timed steps: retry and failover start CellDialRunner on a new thread, and the
 * pair response timeout rejects a pending INVITE.
 */
package com.dash.sipbridge;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;
import android.util.Log;

import app.core.BridgeContext;
import app.core.SipCallHandler;
import app.core.SipClient;
import app.core.TaggedHolder;

import java.util.Collections;
import java.util.List;

/**
 * Runs the bridge: the SIP client on this phone and the Bluetooth link to the peer phone, and
 * keeps the state of the cell call that the SIM side places for the SIP caller.
 */
public class SipService extends Service {
    /** How long the peer has to report the SIM ringing before the INVITE gets 480. */
    public static final long PAIR_RESPONSE_TIMEOUT_MS = 30000L;

    /** The running service, or null. */
    public static volatile SipService instance;
    /** The audio route that the peer reported with op 9. */
    public static volatile String sPeerAudioRoute = "";
    /** True while a cell call placed for the peer is to be followed. */
    public static volatile boolean btCallArmed;

    public SipClient sip;
    public BridgeContext btAuto;
    public volatile BtAudioBridge btAudioBridge;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile String simDialNumber = "";
    public volatile int dialAttempt;
    public volatile long dialStartedAtMs;
    public volatile boolean simRingingSeen;
    public volatile boolean simConnectedSeen;
    public volatile boolean simDialActiveSent;
    public volatile boolean simRingingObserved;
    public volatile TaggedHolder simMonitor;
    public volatile PhoneAccountHandle currentSimHandle;
    public volatile String currentSimLabel = "";
    public volatile List<PhoneAccountHandle> simRotationList = Collections.emptyList();
    public volatile int simRotationIndex;

    private final StringBuilder pairLog = new StringBuilder();

    /** Dials the same number on the same SIM again. */
    public final Runnable retryDialRunnable = () -> {
        dialAttempt++;
        // The attempt count is raised before the thread starts, so the runner logs the new number;
        // because the rotation list is already filled, the runner keeps the current SIM.
        new Thread(new CellDialRunner(this, simDialNumber)).start();
    };

    /** Dials the same number on the next SIM of the rotation, from attempt 0. */
    public final Runnable failoverDialRunnable = () -> {
        PhoneAccountHandle next = nextFailoverSim();
        // At the end of the rotation nothing happens: no dial and no log line.
        if (next == null) return;
        // Index and handle advance together, so the runner dials this SIM. Example: with rotation
        // [A, B] and index 0, next is B and the index becomes 1; a further failover finds index 2
        // out of range and stops.
        simRotationIndex++;
        currentSimHandle = next;
        dialAttempt = 0;
        new Thread(new CellDialRunner(this, simDialNumber)).start();
    };

    /** The peer did not report the SIM ringing in time: the INVITE is turned down. */
    public final Runnable pairResponseTimeout = () -> {
        // Only an INVITE that is still pending is rejected; otherwise the timeout does nothing.
        if (sip != null && sip.pendingInvite != null) {
            pair("No answer from the BT peer — SIP 480 Temporarily Unavailable");
            sip.reject(480, "Temporarily Unavailable");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sip = new SipClient(this);
        btAuto = new BridgeContext(this, new SipCallHandler(this), null);
        // The role decides which side opens the Bluetooth link.
        if (btAuto.isListenRole()) btAuto.startServer();
        else btAuto.startClient();
        pair("Service started");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        // Dropping every posted runnable keeps a retry, failover or timeout from running after the
        // client is closed.
        mainHandler.removeCallbacksAndMessages(null);
        sip.close();
        if (btAuto.serverLink != null) btAuto.serverLink.close();
        if (btAuto.clientLink != null) btAuto.clientLink.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Adds a line to the status log that MainActivity shows. */
    public void pair(String text) {
        Log.i("SipService", text);
        synchronized (pairLog) {
            pairLog.append(text).append('\n');
            // The log keeps its last 4000 characters, and the trim may cut the oldest line
            // partway. Example: at 4012 characters, the first 12 are deleted.
            if (pairLog.length() > 4000) pairLog.delete(0, pairLog.length() - 4000);
        }
    }

    public String getPairLog() {
        synchronized (pairLog) {
            return pairLog.toString();
        }
    }

    public static void relayPairStatus(SipService service, String text) {
        if (service != null) service.pair(text);
    }

    public static void sippyArmBtCall() {
        btCallArmed = true;
    }

    public static void sippyDisarmBtCall() {
        btCallArmed = false;
    }

    /** Started when the peer is asked to dial (op 1). */
    public void startPairResponseTimeout() {
        // Removing first leaves a single pending timeout; a repeated call restarts the 30 s window
        // instead of adding a second one.
        mainHandler.removeCallbacks(pairResponseTimeout);
        mainHandler.postDelayed(pairResponseTimeout, PAIR_RESPONSE_TIMEOUT_MS);
    }

    public void cancelPairResponseTimeout() {
        mainHandler.removeCallbacks(pairResponseTimeout);
    }

    /** Stops following the cell call: no monitor, no pending retry or failover. */
    public void stopSimMonitor() {
        // With the field cleared, SipInCallService's callback skips its monitor calls, and
        // removing the dial runnables cancels any scheduled redial.
        simMonitor = null;
        mainHandler.removeCallbacks(retryDialRunnable);
        mainHandler.removeCallbacks(failoverDialRunnable);
    }

    /** The SIM after the current one in the rotation, or null when there is none. */
    public PhoneAccountHandle nextFailoverSim() {
        List<PhoneAccountHandle> list = simRotationList;
        int next = simRotationIndex + 1;
        // Example: for a list of 2 at index 1, next is 2, which is not below the size, so the
        // result is null. An empty list always gives null, since the index is never below zero.
        return next < list.size() ? list.get(next) : null;
    }
}
