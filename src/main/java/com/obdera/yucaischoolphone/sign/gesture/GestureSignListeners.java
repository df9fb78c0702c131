package com.obdera.yucaischoolphone.sign.gesture;

/**
 * Callbacks of GestureSignView.
 */
public final class GestureSignListeners {

	private GestureSignListeners() {
	}

	public interface SignListener {

		/** A gesture was drawn while recording, not checking. */
		default void onGestureInput(String gesture) {
		}

		default void onGestureMatched() {
		}

		/** The gesture was wrong; triesLeft more tries are allowed, 0 means none. */
		default void onGestureMismatched(int triesLeft) {
		}
	}
}
