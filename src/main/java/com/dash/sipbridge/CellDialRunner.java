/*
 * Places one cell call for the peer's number and is run on its own thread by SipService's retry
 * and failover runnables. It starts a SIM rotation when none is active and resolves the current
 * SIM's label. Before dialing, it resets the per-dial flags and installs a fresh TaggedHolder
 * monitor on the service, so SipInCallService's callback works on clean state. It then asks
 * TelecomManager to place the call with that SIM as the phone account, and logs the attempt.
 */
package com.dash.sipbridge;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import app.core.TaggedHolder;

import java.util.List;

/**
 * Places the cell call for the peer on the current SIM (a call-capable phone account) and makes
 * the SIM monitor that follows it.
 */
public final class CellDialRunner implements Runnable {
    public final SipService service;
    public final String number;

    public CellDialRunner(SipService service, String number) {
        this.service = service;
        this.number = number;
    }

    @Override
    public final void run() {
        SipService s = this.service;
        try {
            TelecomManager tm = s.getSystemService(TelecomManager.class);
            // A new rotation starts on the first SIM; a retry or failover keeps the SIM it set.
            if (s.simRotationList.isEmpty()) {
                List<PhoneAccountHandle> sims = tm.getCallCapablePhoneAccounts();
                s.simRotationList = sims;
                s.simRotationIndex = 0;
                // With no call-capable account the handle stays null, and the extras then carry no
                // account.
                s.currentSimHandle = sims.isEmpty() ? null : sims.get(0);
            }
            PhoneAccountHandle sim = s.currentSimHandle;
            PhoneAccount account = sim != null ? tm.getPhoneAccount(sim) : null;
            // A missing account or label gives an empty label, which still appears in the log
            // line.
            s.currentSimLabel = account != null && account.getLabel() != null ? account.getLabel().toString() : "";
            s.simDialNumber = number;
            s.dialStartedAtMs = SystemClock.elapsedRealtime();
            s.simDialActiveSent = false;
            s.simRingingObserved = false;
            // The monitor is replaced before placeCall, so state callbacks for this call reach the
            // new monitor and not the previous dial's.
            s.simMonitor = new TaggedHolder(number, 5, s);
            Bundle extras = new Bundle();
            if (sim != null) extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, sim);
            tm.placeCall(Uri.fromParts("tel", number, null), extras);
            s.pair("Dialing " + number + " on " + s.currentSimLabel + " (attempt " + s.dialAttempt + ")");
        } catch (SecurityException e) {
            // A refused dial is only logged; the service fields set above keep their new values.
            s.pair("Cell dial refused: " + e);
        }
    }
}
