/*
 * Posted to deliver a font failure later on whichever thread runs it, passing the code unchanged
 * to onTypefaceRequestFailed.
 */
package app.core;

/**
 * Hands a font request's failure code to a font callback when run.
 */
public final class CodedTask implements Runnable {
    public final int code;
    public final FontCallback callback;

    public CodedTask(int code, int kind, TaggedHolder source, FontCallback callback) {
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(code);
    }
}
