package com.obdera.yucaischoolphone.sign.gesture;

/**
 * Callbacks of GestureSignView.
 */
public final class GestureSignListeners {

	private GestureSignListeners() {
	}

	/**
	 * Each event goes by two names (onGestureInput/onGestureDrawn, onGestureMatched/
	 * onGestureCorrect, onGestureMismatched/onGestureError); implement either one.
	 */
	public interface SignListener {

		/** A gesture was drawn while recording, not checking. */
		default void onGestureInput(String gesture) {
			onGestureDrawn(gesture);
		}

		default void onGestureDrawn(String gesture) {
		}

		default void onGestureMatched() {
			onGestureCorrect();
		}

		default void onGestureCorrect() {
		}

		/** The gesture was wrong; triesLeft more tries are allowed, 0 means none. */
		default void onGestureMismatched(int triesLeft) {
			onGestureError(triesLeft);
		}

		default void onGestureError(int triesLeft) {
		}
	}
}
