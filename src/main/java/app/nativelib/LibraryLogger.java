/*
 * A single callback taking one message string, with no level or tag.
 */
package app.nativelib;

/**
 * Receives the progress messages of a native library search.
 */
public interface LibraryLogger {
    void log(String message);
}
