/*
 * Drives SipService's SIM side through BridgeCommandTask opcodes and checks the result against
 * Robolectric's telecom. Outgoing call records from ShadowTelecomManager stand for placed cell
 * calls; a proxy IInCallAdapter records what a call is asked to do into network. Each test builds
 * a fresh service in setUp; tearDown also clears the static arm flag and
 * SipInCallService.instance, which would otherwise carry over between tests.
 */
package com.dash.sipbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.Phone;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import app.core.BridgeCommandTask;
import app.core.TaggedHolder;

import com.android.internal.telecom.IInCallAdapter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelecomManager.OutgoingCallRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The SIM side (dial, call watch, end, DTMF, relay) with Robolectric's telecom as the cell network. */
@RunWith(RobolectricTestRunner.class)
public class SimSideTest {
    private ServiceController<SipService> controller;
    private SipService service;
    private ShadowTelecomManager telecom;
    /** What the cell call was asked to do, through its InCallAdapter. */
    private final List<String> network = new ArrayList<>();

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sipbridge", 0).edit()
                .putString("sip_server", "127.0.0.1").putString("sip_local_ip", "127.0.0.1")
                .putInt("sip_local_port", 0).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Built directly, not started by an activity, so no start intent is passed.
        controller = Robolectric.buildService(SipService.class).create();
        service = controller.get();
        telecom = shadowOf(service.getSystemService(TelecomManager.class));
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The arm flag is static; clearing it makes every test start disarmed.
        SipService.sippyDisarmBtCall();
        SipInCallService.instance = null;
    }

    private void op(int op, String arg) {
        // Runs one command synchronously as if it came from the bluetooth link tagged "client": op
        // is the opcode byte, arg its text argument.
        new BridgeCommandTask(new TaggedHolder(service.btAuto, "client", 7), (byte) op, arg).run();
    }

    private OutgoingCallRecord awaitCall(int n) throws InterruptedException {
        // The dial may reach telecom off the test thread, so this polls up to 500 times 10 ms
        // (about 5 seconds), then demands exactly n calls and returns the newest.
        for (int i = 0; i < 500 && telecom.getAllOutgoingCalls().size() < n; i++) Thread.sleep(10);
        assertEquals(n, telecom.getAllOutgoingCalls().size());
        return telecom.getAllOutgoingCalls().get(n - 1);
    }

    private static PhoneAccountHandle sim(TelecomManager tm, String id) {
        PhoneAccountHandle h = new PhoneAccountHandle(new ComponentName("com.android.phone", "Tel"), id);
        // A call-provider account, enabled below, is what the service picks up as a SIM;
        // registration order makes SIM1 the first choice.
        tm.registerPhoneAccount(PhoneAccount.builder(h, id).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        shadowOf(tm).enablePhoneAccount(h, true);
        return h;
    }

    private static PhoneAccountHandle accountOf(OutgoingCallRecord r) {
        return r.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
    }

    @Test
    public void dialRetriesThenFailsOverThenReportsEnd() throws Exception {
        TelecomManager tm = service.getSystemService(TelecomManager.class);
        PhoneAccountHandle sim1 = sim(tm, "SIM1");
        PhoneAccountHandle sim2 = sim(tm, "SIM2");
        // Leading and trailing spaces are trimmed but inner spaces are kept, as the next assertion
        // shows.
        op(1, "  +31 6 1234 ");
        OutgoingCallRecord first = awaitCall(1);
        assertEquals("+31 6 1234", first.address.getSchemeSpecificPart());
        assertEquals(sim1, accountOf(first));
        assertEquals("SIM1", service.currentSimLabel);
        // Two quick drops retry on SIM1, the third fails over to SIM2 from attempt 0.
        PhoneAccountHandle[] expected = {sim1, sim1, sim2, sim2, sim2};
        for (int n = 0; n < expected.length; n++) {
            service.simMonitor.onSimCallEnded();
            // 1.5 seconds of main-looper time lets the delayed redial run. Calls 1 to 3 use SIM1
            // (attempts 0 to 2), calls 4 to 6 use SIM2 (attempts 0 to 2), which leaves dialAttempt
            // at 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(expected[n], accountOf(awaitCall(n + 2)));
        }
        assertEquals("SIM2", service.currentSimLabel);
        assertEquals(2, service.dialAttempt);
        // Retries and SIMs used up: op 4 goes to the (absent) link and the dial state is cleared.
        service.simMonitor.onSimCallEnded();
        assertTrue(service.getPairLog().contains("op=4"));
        assertEquals("", service.simDialNumber);
        assertEquals(0, service.dialAttempt);
        assertNull(service.currentSimHandle);
        assertTrue(service.simRotationList.isEmpty());
    }

    private Call cellCall(SipInCallService ics) {
        IInCallAdapter recorder = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[] {IInCallAdapter.class}, (p, m, a) -> {
                    // Records the method name plus its second argument if there is one:
                    // playDtmfTone(id, '1') becomes "playDtmfTone1", stopDtmfTone(id) just
                    // "stopDtmfTone".
                    network.add(m.getName() + (a != null && a.length > 1 ? a[1] : ""));
                    return null;
                });
        Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, "c1"), ClassParameter.from(InCallAdapter.class, new InCallAdapter(recorder)),
                ClassParameter.from(String.class, "com.dash.sipbridge"), ClassParameter.from(int.class, 35));
        // The shadow must hold the call for lookups, and onCallAdded must run for the service to
        // start watching it; both are needed.
        shadowOf(ics).addCall(call);
        ics.onCallAdded(call);
        return call;
    }

    private void state(Call call, int state) {
        shadowOf(call).setState(state);
        // setState alone changes the state silently; the trigger is what reaches the registered
        // callbacks.
        shadowOf(call).triggerStateChanged(state);
    }

    @Test
    public void inCallServiceFollowsTheArmedCall() throws Exception {
        op(1, "555");
        awaitCall(1);
        SipInCallService ics = Robolectric.buildService(SipInCallService.class).create().get();
        Call call = cellCall(ics);
        // Dialing counts as ringing and sends op 2 with the number to the link.
        state(call, Call.STATE_DIALING);
        assertTrue(service.simRingingObserved);
        assertTrue(service.getPairLog().contains("op=2 (555)"));
        state(call, Call.STATE_ACTIVE);
        state(call, Call.STATE_ACTIVE);
        assertTrue(service.simDialActiveSent);
        String log = service.getPairLog();
        // ACTIVE is reported twice but op 3 is sent once: its first and last positions in the log
        // match.
        assertEquals(log.indexOf("op=3"), log.lastIndexOf("op=3"));
        // Rang, so this end is not a short drop: op 4 and no retry.
        state(call, Call.STATE_DISCONNECTED);
        assertTrue(service.getPairLog().contains("op=4"));
        assertNull(service.simMonitor);
        assertEquals("", service.simDialNumber);
    }

    @Test
    public void endDtmfAndRelayOps() {
        // No dial was made here, so the call is armed by hand for the ops to act on it.
        SipService.sippyArmBtCall();
        SipInCallService ics = Robolectric.buildService(SipInCallService.class).create().get();
        Call call = cellCall(ics);
        op(6, "1#");
        // DTMF while the call is not yet active sends nothing to the network.
        assertTrue(network.isEmpty());
        shadowOf(call).setState(Call.STATE_ACTIVE);
        op(6, "1#");
        op(6, null);
        // Each character of "1#" becomes a play then a stop; the null argument adds nothing, so
        // exactly four entries remain.
        assertEquals(List.of("playDtmfTone1", "stopDtmfTone", "playDtmfTone#", "stopDtmfTone"), network);
        op(5, "");
        assertFalse(SipService.btCallArmed);
        // Op 5 on a live call disarms and sends disconnectCall as the fifth entry, and logs no
        // end-call line.
        assertEquals("disconnectCall", network.get(4));
        assertFalse(service.getPairLog().contains("End cell call"));
        shadowOf(call).setState(Call.STATE_DISCONNECTED);
        op(5, "");
        // On a call that is already disconnected op 5 sends nothing new and logs that no call
        // ended.
        assertEquals(5, network.size());
        assertTrue(service.getPairLog().contains("End cell call: no call ended"));
        op(7, "mute on");
        assertTrue(service.getPairLog().contains("Relayed: mute on"));
    }
}
