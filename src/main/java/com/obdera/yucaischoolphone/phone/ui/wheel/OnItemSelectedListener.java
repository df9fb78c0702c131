package com.obdera.yucaischoolphone.phone.ui.wheel;

/**
 * Told when an item other than the current one is tapped. The wheel does not move by itself;
 * the listener decides.
 */
public interface OnItemSelectedListener {

	void onItemSelected(WheelView wheel, int index);
}
