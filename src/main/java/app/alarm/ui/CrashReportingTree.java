package app.alarm.ui;

import android.util.Log;

import timber.log.Timber;

/**
 * A tree that only reacts to warnings and errors.
 */
public class CrashReportingTree extends Timber.Tree {
    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        // Every priority other than Log.WARN and Log.ERROR returns at once.
        if (priority != Log.WARN && priority != Log.ERROR) {
            return;
        }

        if (t == null) {
            new Exception(message);
        }
    }
}
