/*
 * Sends warnings straight to the Android log.
 */
package io.realm.log;

import android.util.Log;

/**
 * Stand-in for Realm (its native library can't run here): Realm's log, written to the Android log.
 */
public final class RealmLog {

    private RealmLog() {
    }

    /** Logs a warning; format follows String.format. */
    public static void a(String format, Object... args) {
        Log.w("REALM", String.format(format, args));
    }
}
