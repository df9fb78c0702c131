// Stand-in for the maker's player library (com.obdera.baseplayer): events a player reports to its screen.
package com.obdera.baseplayer.listener;

public interface PlayerListener {
    /** Called about once a second while playing. */
    boolean onProgress();

    /** A seek has finished and playback goes on. */
    void onPlayStart();

    void onPrepared();

    /** Negative codes come from the player layer, larger ones from the media engine. */
    boolean onError(int what);

    void onCompletion();

    /** 0 when buffering starts, any other value when it ends. */
    void onBuffering(int percent);
}
