package com.obdera.yucaischoolphone.sign.gesture;

import android.content.Context;

import com.obdera.yucaischoolphone.sign.GestureDrawView;
import com.obdera.yucaischoolphone.sign.GestureLockLayout;

/**
 * Nine-dot gesture pad for signing in. With check set, each drawn gesture is compared with the
 * given one; five wrong gestures use up the tries.
 */
public class GestureSignView extends GestureLockLayout {

	private static final int MAX_TRIES = 5;

	public GestureSignView(Context context, boolean check, String gesture,
			final GestureSignListeners.SignListener listener) {
		super(context, check, gesture, new GestureDrawView.GestureListener() {
			private int triesLeft = MAX_TRIES;

			@Override
			public void onComplete(String pattern) {
				listener.onGestureInput(pattern);
			}

			@Override
			public void onMatched() {
				listener.onGestureMatched();
			}

			@Override
			public void onMismatched() {
				triesLeft = Math.max(0, triesLeft - 1);
				listener.onGestureMismatched(triesLeft);
			}
		});
	}

	/** Leaves the drawn lines up for delay milliseconds, then clears the pad for a new try. */
	public void clearPattern(long delay) {
		displayPath(delay);
	}
}
