package app.core;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.dash.sipbridge.SipService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The meaning of subject and owner depends on type. Each method casts them to what the constructor
 * for that type stored, so calling a method meant for another type throws ClassCastException.
 */
public final class TaggedHolder implements CancelListener, InsetsListener {
    public final int type; public final Object subject;
    public Object owner;

    @Override
    public final WindowInsetsCompat applyInsetsToBottomSheet(View itemView, WindowInsetsCompat compat) {
        SheetInsetsHandler outer = (SheetInsetsHandler)subject;
        PaddingSnapshot target = (PaddingSnapshot) owner;
        int initialLeftPadding = target.start;
        int initialRightPadding = target.end;
        int initialBottomPadding = target.bottom;
        InsetsCompat rootInsets = compat.impl;
        Insets systemBarInsets = rootInsets.getInsets(7);
        Insets mandatoryGestureInsets = rootInsets.getInsets(32);

        BottomSheetBehavior behavior = (BottomSheetBehavior) outer.behavior;
        behavior.insetTop = systemBarInsets.top;

        // In RTL the stored start padding belongs on the right. For example, with start=8, end=16,
        // a left inset of 24 and RTL layout, left padding becomes 16+24=40.
        boolean layoutRtl = SipCallUtil.isLayoutRtl(itemView);
        int finalBottomPadding = itemView.getPaddingBottom();
        int finalLeftPadding = itemView.getPaddingLeft();
        int finalRightPadding = itemView.getPaddingRight();
        if (behavior.paddingBottomSystemWindowInsets) {
            // Bottom padding is the window bottom inset plus the stored bottom value, for example
            // 48+12=60. The inset is also written onto the behavior.
            finalBottomPadding = (behavior.insetBottom = compat.getSystemWindowInsetBottom()) + initialBottomPadding;
        }
        if (behavior.paddingLeftSystemWindowInsets) {
            finalLeftPadding = (layoutRtl ? initialRightPadding : initialLeftPadding) + systemBarInsets.left;
        }
        if (behavior.paddingRightSystemWindowInsets) {
            finalRightPadding = (layoutRtl ? initialLeftPadding : initialRightPadding) + systemBarInsets.right;
        }

        // Margins are rewritten only when they differ, and setLayoutParams runs at most once,
        // which avoids extra layout requests.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)itemView.getLayoutParams();
        boolean requestedLayout = false;
        if (behavior.marginLeftSystemWindowInsets && layoutParams.leftMargin != systemBarInsets.left) {
            layoutParams.leftMargin = systemBarInsets.left;
            requestedLayout = true;
        }
        if (behavior.marginRightSystemWindowInsets && layoutParams.rightMargin != systemBarInsets.right) {
            layoutParams.rightMargin = systemBarInsets.right;
            requestedLayout = true;
        }
        if (behavior.marginTopSystemWindowInsets && layoutParams.topMargin != systemBarInsets.top) {
            layoutParams.topMargin = systemBarInsets.top;
            itemView.setLayoutParams(layoutParams);
        } else if (requestedLayout) {
            itemView.setLayoutParams(layoutParams);
        }
        // Top padding is left as it is; only the sides and bottom follow the insets.
        itemView.setPadding(finalLeftPadding, itemView.getPaddingTop(), finalRightPadding, finalBottomPadding);

        if (outer.gestureInsetsEnabled) {
            behavior.gestureInsetBottom = mandatoryGestureInsets.bottom;
        }
        // The behavior is refreshed only when bottom padding or the gesture value may have
        // changed.
        if (behavior.paddingBottomSystemWindowInsets || outer.gestureInsetsEnabled) {
            behavior.updatePeekHeight();
        }
        // The insets are returned unchanged, so child views still receive them.
        return compat;
    }


    /**
     * Type 6: a copy-on-write list lets listeners be iterated while others add or remove entries.
     */
    public TaggedHolder(PageManager holder) {
        this.type = 6;
        this.subject = new CopyOnWriteArrayList();
        this.owner = holder;
    }

    /**
     * Every dispatchState method first forwards to the parent page's dispatcher with true, so
     * ancestors are notified before this manager's own listeners.
     */
    public final void dispatchStateA(boolean v) {
        Page hintHolder = ((PageManager) owner).parent;
        if (hintHolder != null) {
            hintHolder.getParentManager().lifecycleDispatcher.dispatchStateA(true);
        }
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) {
                throw null;
            }
            throw null;
        }
    }

    public final void dispatchStateC(boolean v) {
        PageManager hostView = (PageManager)this.owner;
        Context context = hostView.host.context;
        Page hintHolder = hostView.parent;
        if (hintHolder != null) hintHolder.getParentManager().lifecycleDispatcher.dispatchStateC(true);
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) throw null;
            else throw null;
        }
    }
    public final void dispatchStateD(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) hintHolder.getParentManager().lifecycleDispatcher.dispatchStateD(true);
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) throw null;
            else throw null;
        }
    }
    public final void dispatchStateE(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) hintHolder.getParentManager().lifecycleDispatcher.dispatchStateE(true);
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) throw null;
            else throw null;
        }
    }
    public final void dispatchStateF(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) {
            hintHolder.getParentManager().lifecycleDispatcher.dispatchStateF(true);
        }
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) {
                throw null;
            }
            throw null;
        }
    }

    public final void dispatchStateG(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) {
            hintHolder.getParentManager().lifecycleDispatcher.dispatchStateG(true);
        }
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) throw null;
            else throw null;
        }
    }

    public final void dispatchStateH(boolean v) {
        PageManager hostView = (PageManager)this.owner;
        Context context = hostView.host.context;
        Page hintHolder = hostView.parent;
        if (hintHolder != null) hintHolder.getParentManager().lifecycleDispatcher.dispatchStateH(true);
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) throw null;
            else throw null;
        }
    }

    public final void dispatchStateI(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) hintHolder.getParentManager().lifecycleDispatcher.dispatchStateI(true);
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) throw null;
            else throw null;
        }
    }
    public final void dispatchStateJ(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) {
            hintHolder.getParentManager().lifecycleDispatcher.dispatchStateJ(true);
        }
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) {
                throw null;
            }
            throw null;
        }
    }
    public final void dispatchStateK(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) {
            hintHolder.getParentManager().lifecycleDispatcher.dispatchStateK(true);
        }
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) {
                throw null;
            }
            throw null;
        }
    }
    public final void dispatchStateL(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) {
            hintHolder.getParentManager().lifecycleDispatcher.dispatchStateL(true);
        }
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) {
                throw null;
            }
            throw null;
        }
    }
    public final void dispatchStateM(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) {
            hintHolder.getParentManager().lifecycleDispatcher.dispatchStateM(true);
        }
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) {
                throw null;
            }
            throw null;
        }
    }
    public final void dispatchStateN(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) {
            hintHolder.getParentManager().lifecycleDispatcher.dispatchStateN(true);
        }
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) {
                throw null;
            }
            throw null;
        }
    }

    public final void dispatchStateP(boolean v) {
        Page hintHolder = ((PageManager) this.owner).parent;
        if (hintHolder != null) {
            hintHolder.getParentManager().lifecycleDispatcher.dispatchStateP(true);
        }
        for (Object listener : (CopyOnWriteArrayList) subject) {
            CallbackChecks.check(listener);
            if (v) {
                throw null;
            }
            throw null;
        }
    }

    @Override
    public final String toString() {
        switch (this.type) {
            case 4:
                return "Bounds{lower=" + this.subject + " upper=" + this.owner + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final void endAnimation() {
        ((Animator) this.subject).end();
    }

    /**
     * Watch the argument order: this constructor is (subject, type, owner), but the next one is
     * (owner, subject, type).
     */
    public TaggedHolder(Object subject, int type, Object owner) {
        this.type = type;
        this.subject = subject;
        this.owner = owner;
    }

    public TaggedHolder(Object owner, Object subject, int type) {
        this.type = type;
        this.owner = owner;
        this.subject = subject;
    }

    /**
     * Type 1 leaves owner null, so no method that casts owner may run for it.
     */
    public TaggedHolder(TextView view) {
        this.type = 1;
        this.subject = view;
    }

    /**
     * Type 0: owner is an EmojiInputHelper for the same EditText. The key listener, attribute and
     * input connection methods all depend on it.
     */
    public TaggedHolder(EditText editText) {
        this.type = 0;
        this.subject = editText;
        this.owner = new EmojiInputHelper(editText);
    }

    /**
     * Type 9 rejects a null for either endpoint.
     */
    public TaggedHolder(Endpoint start, Endpoint end) {
        this.type = 9;
        if (start == null) throw null;
        if (end == null) throw null;
        if (0.0f <= 0.0f) {
            this.subject = start;
            this.owner = end;
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Type 2 builds parallel arrays sized by the first list. A shorter second list throws
     * IndexOutOfBoundsException, and a null element fails on unboxing.
     */
    public TaggedHolder(ArrayList arrayList, ArrayList arrayList2) {
        this.type = 2;
        int size = arrayList.size();
        this.subject = new int[size];
        this.owner = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.subject)[i] = ((Integer) arrayList.get(i)).intValue();
            ((float[]) this.owner)[i] = ((Float) arrayList2.get(i)).floatValue();
        }
    }

    /**
     * Two values are placed at positions 0 and 1.
     */
    public TaggedHolder(int i, int i2) {
        int[] iArr = new int[2];
        iArr[0] = i;
        iArr[1] = i2;
        float[] fArr = new float[2];
        fArr[0] = 0.0f;
        fArr[1] = 1.0f;
        this.type = 2;
        this.subject = iArr;
        this.owner = fArr;
    }

    /**
     * Three values are spaced evenly at positions 0, 0.5 and 1.
     */
    public TaggedHolder(int i, int i2, int i3) {
        int[] iArr = new int[3];
        iArr[0] = i;
        iArr[1] = i2;
        iArr[2] = i3;
        float[] fArr = new float[3];
        fArr[0] = 0.0f;
        fArr[1] = 0.5f;
        fArr[2] = 1.0f;
        this.type = 2;
        this.subject = iArr;
        this.owner = fArr;
    }

    /**
     * Number key listeners are returned unwrapped. All others go through the emoji helper.
     */
    public final KeyListener filterKeyListener(KeyListener listener) {
        if (listener instanceof NumberKeyListener) {
            return listener;
        }
        return ((EmojiInputHelper)this.owner).impl.wrapKeyListener(listener);
    }

    /**
     * When attribute index 14 is absent, the result defaults to true. The TypedArray is recycled
     * in finally even if reading it throws.
     */
    public final void loadEditTextAttrs(AttributeSet attrs, int resId) {
        TypedArray arr = ((EditText)this.subject).getContext().obtainStyledAttributes(attrs, Styleables.textView, resId, 0);
        boolean enabled = true;
        try {
            if (arr.hasValue(14)) {
                enabled = arr.getBoolean(14, true);
            }
        } finally {
            arr.recycle();
        }
        ((EmojiInputHelper)this.owner).impl.setEnabled(enabled);
    }

    /**
     * A short end means the call lasted under 5000 ms and neither dial-active nor ringing was
     * seen. For example, an end at 1200 ms on attempt 0 schedules a retry 1500 ms later.
     */
    public final void onSimCallEnded() {
        // Sip callback handler: compute elapsed and determine retry/failover path.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long elapsed = elapsedRealtime - ((SipService) this.owner).dialStartedAtMs;
        boolean isShortEnd = elapsed < 5000 && !((SipService) this.owner).simDialActiveSent && !((SipService) this.owner).simRingingObserved;

        if (isShortEnd && ((SipService) this.owner).dialAttempt < 2) {
            ((SipService) this.owner).pair("SIM dropped in " + elapsed + "ms \u2014 auto-retry pending");
            ((SipService) this.owner).simMonitor = null;
            ((SipService) this.owner).mainHandler.postDelayed(((SipService) this.owner).retryDialRunnable, 1500L);
            return;
        }

        // Failover is considered only after the retry budget (attempt below 2) is used up, and
        // only if another SIM is available.
        if (isShortEnd && ((SipService) this.owner).nextFailoverSim() != null) {
            ((SipService) this.owner).pair("All retries failed on " + ((SipService) this.owner).currentSimLabel + " \u2014 failing over");
            ((SipService) this.owner).simMonitor = null;
            ((SipService) this.owner).mainHandler.postDelayed(((SipService) this.owner).failoverDialRunnable, 1500L);
            return;
        }

        ((SipService) this.owner).pair("SIM ended " + this.subject + " (alive=" + elapsed + "ms, retries=" + ((SipService) this.owner).dialAttempt + ")");
        // When no retry or failover applies, the event is sent first and then all dial and
        // rotation state is reset, so the next call starts from attempt 0.
        if (((SipService) this.owner).btAuto != null) ((SipService) this.owner).btAuto.sendCommand((byte) 4, "");
        ((SipService) this.owner).simMonitor = null;
        ((SipService) this.owner).simDialNumber = "";
        ((SipService) this.owner).dialAttempt = 0;
        ((SipService) this.owner).currentSimHandle = null;
        ((SipService) this.owner).currentSimLabel = "";
        ((SipService) this.owner).simRotationList = Collections.emptyList();
        ((SipService) this.owner).simRotationIndex = 0;
    }

    /**
     * Recording that ringing happened keeps a later end from counting as a short drop.
     */
    public final void onSimRinging() {
        ((SipService) this.owner).simRingingObserved = true;
        ((SipService) this.owner).pair("SIM ringing " + this.subject);
        if (((SipService) this.owner).btAuto != null) ((SipService) this.owner).btAuto.sendCommand((byte) 2, (String)this.subject);
    }


    // Frames of type 16 carry little-endian 16-bit PCM: played locally and forwarded to the SIP side.
    public final void onAudioFrame(byte frameType, byte[] data, int len) {
        // Only frames of type 16 are handled, and only while a callback is set.
        if (((BridgeContext) this.owner).sipHost == null || frameType != 16) return;
        try {
            SipService svc = ((BridgeContext) this.owner).sipHost.service;
            // len must be at least 2 to hold one sample. With an odd length the trailing byte is
            // dropped locally; len 5 gives 2 samples.
            if (svc.btAudioBridge != null && svc.btAudioBridge.track != null && len > 1) {
                int samples = len / 2; short[] pcm = new short[samples];
                // Low byte first: 0x34 followed by 0x12 gives the sample 0x1234.
                for (int i = 0; i < samples; i++) pcm[i] = (short)((data[i*2] & 0xFF) | ((data[i*2+1] & 0xFF) << 8));
                // A failed local write is ignored so that the frame still reaches the SIP side.
                try { svc.btAudioBridge.track.write(pcm, 0, samples); } catch (Exception e) {}
            }
            // The SIP side receives all len raw bytes, including any odd trailing byte.
            if (svc.sip != null) svc.sip.writeAudio(data, len);
        } catch (Exception e) {}
    }

    /**
     * Status 0 posts the typeface and any other status posts the code. Both run on owner's Handler
     * thread.
     */
    public final void dispatchEvent(FontResult event) {
        int code = event.status;
        if (code == 0) {
            ((Handler) this.owner).post(new ValueTask(this, (FontCallback) this.subject, event.typeface, 0));
        } else {
            ((Handler) this.owner).post(new CodedTask(code, 3, this, (FontCallback) this.subject));
        }
    }

    public final InputConnection onCreateInputConnection(InputConnection inConn, EditorInfo info) {
        EmojiInputHelper owner = (EmojiInputHelper) this.owner;
        // A null connection stays null and is not wrapped.
        if (inConn == null) {
            return null;
        }
        return owner.impl.wrapInputConnection(inConn, info);
    }
}
