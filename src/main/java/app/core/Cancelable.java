package app.core;

public interface Cancelable {
    /**
     * Having a single method lets callers implement this with a lambda.
     */
    void cancel();
}
