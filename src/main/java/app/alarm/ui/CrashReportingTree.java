package app.alarm.ui;

import android.util.Log;

/**
 * A tree that only reacts to warnings and errors.
 */
public class CrashReportingTree extends k.a.a.b_2 {
    @Override
    public void g(int priority, String tag, String message, Throwable t) {
        // Every priority other than Log.WARN and Log.ERROR returns at once.
        if (priority != Log.WARN && priority != Log.ERROR) {
            return;
        }

        if (t == null) {
            new Exception(message);
        }
    }
}
