/*
 * Thin static wrappers: each sets a one-shot Timber tag for the next call, then logs the format
 * and args at debug, warn or error level.
 */
package common.logging.util;

import timber.log.Timber;

/**
 * Logs through Timber under the caller's tag.
 */
public final class AppLogger {

    public static void debug(String tag, String format, Object... args) {
        Timber.tag(tag).d(format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        Timber.tag(tag).w(format, args);
    }

    public static void error(String tag, String format, Object... args) {
        Timber.tag(tag).e(format, args);
    }
}
