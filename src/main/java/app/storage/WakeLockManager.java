/*
 * Keeps one process-wide pair of wake locks: a full one that turns the screen on and a partial one
 * that keeps only the CPU running. getInstance creates both on its first call.
 */
package app.storage;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * Holds the shared wake locks
 */
public class WakeLockManager {
    private static final String logTag = "WUHeroes:SharedWakeLock";
    public static WakeLockManager instance;
    public PowerManager.WakeLock fullWakeLock;
    public PowerManager.WakeLock partialWakeLock;

    public WakeLockManager(Context context) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // These flags make acquiring the lock turn the screen on, and keep the screen on for a
        // short time after release.
        this.fullWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, logTag);
        this.partialWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, logTag);
    }

    public static WakeLockManager getInstance(Context context) {
        if (instance == null) {
            instance = new WakeLockManager(context);
            Log.d(logTag, "Initialize shared WAKE_LOCKs");
        }

        return instance;
    }

    public void releaseFullWakeLock() {
        // The isHeld check skips release when the lock is not held, since releasing a
        // reference-counted lock that is not held throws.
        if (fullWakeLock.isHeld()) {
            fullWakeLock.release();
            Log.d(logTag, "Released Full WAKE_LOCK");
        }
    }
}
