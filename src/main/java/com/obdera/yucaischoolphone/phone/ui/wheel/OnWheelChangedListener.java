package com.obdera.yucaischoolphone.phone.ui.wheel;

/**
 * Told when the wheel's current item changes, by scrolling or by setCurrentItem.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
