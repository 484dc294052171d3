package app.core;

/**
 * One end of a range held by a type 9 TaggedHolder.
 */
public interface Endpoint {
}
