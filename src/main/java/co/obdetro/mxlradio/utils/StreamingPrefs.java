/*
 * Stores two boolean flags in the app's default shared preferences: whether streaming was
 * requested and whether it is playing. Absent keys read as false. Writes use apply(), which
 * updates memory at once and saves to disk in the background. Only isStreamingPlaying is public;
 * the other methods are reachable only from this package.
 */
package co.obdetro.mxlradio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StreamingPrefs {

    static void setStreamingRequested(Context context, boolean requested) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreferences.edit().putBoolean("requesting_streaming", requested).apply();
    }

    static boolean isStreamingRequested(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getBoolean("requesting_streaming", false);
    }

    static void setStreamingPlaying(Context context, boolean streaming) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreferences.edit().putBoolean("playing_streaming", streaming).apply();
    }

    public static boolean isStreamingPlaying(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getBoolean("playing_streaming", false);
    }

}
