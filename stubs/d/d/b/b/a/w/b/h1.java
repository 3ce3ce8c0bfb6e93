// Stand-in for the Google Mobile Ads logging helper that the shrunk name d.d.b.b.a.w.b.h1 names (the SDK is not
// served here): it writes to the Android log.
package d.d.b.b.a.w.b;

import android.util.Log;

public final class h1 {
    public static void h(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
