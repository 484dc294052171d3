/*
 * Impl holds the one enabled flag, read at each wrap call to decide whether a wrapper is made.
 * Changing the flag leaves wrappers already handed out in place, so it only affects key listeners
 * and input connections requested afterwards. KeyWrapper is the key listener wrapper.
 */
package app.core;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * Emoji input for an EditText: while enabled, its key listener and input connection are wrapped
 * (the wrappers forward every call); while disabled they pass through unwrapped.
 */
public final class EmojiInputHelper {
    public final Impl impl = new Impl();

    public EmojiInputHelper(EditText editText) {
    }

    public static final class Impl {
        /**
         * Starts true, so wrapping happens until setEnabled(false).
         */
        boolean enabled = true;

        public KeyListener wrapKeyListener(KeyListener listener) {
            // A null listener comes back as null, since there is nothing to forward to.
            return enabled && listener != null ? new KeyWrapper(listener) : listener;
        }

        public InputConnection wrapInputConnection(InputConnection conn, EditorInfo info) {
            // With mutable false the platform wrapper forwards every call to conn and refuses any
            // later setTarget.
            return enabled ? new InputConnectionWrapper(conn, false) : conn;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** Forwards every key call to the wrapped listener. */
    static final class KeyWrapper implements KeyListener {
        final KeyListener inner;

        KeyWrapper(KeyListener inner) {
            this.inner = inner;
        }

        public int getInputType() {
            return inner.getInputType();
        }

        public boolean onKeyDown(View v, Editable text, int code, KeyEvent e) {
            return inner.onKeyDown(v, text, code, e);
        }

        public boolean onKeyUp(View v, Editable text, int code, KeyEvent e) {
            return inner.onKeyUp(v, text, code, e);
        }

        public boolean onKeyOther(View v, Editable text, KeyEvent e) {
            return inner.onKeyOther(v, text, e);
        }

        public void clearMetaKeyState(View v, Editable text, int states) {
            inner.clearMetaKeyState(v, text, states);
        }
    }
}
