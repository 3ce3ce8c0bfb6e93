package app.nativelib;

/**
 * A source that native libraries are looked up in (NativeLibFinder searches the app's APKs).
 */
public interface NativeLibSource {
}
