// Stand-in for Vitamio (io.vov.vitamio), a native media engine: its libraries are never unpacked here.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /** Whether the engine's native libraries are ready; they never are in this stand-in. */
    public static boolean isInitialized(Context context) {
        return false;
    }
}
