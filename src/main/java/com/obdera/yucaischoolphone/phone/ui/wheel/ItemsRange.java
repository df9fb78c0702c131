package com.obdera.yucaischoolphone.phone.ui.wheel;

/**
 * A run of wheel item indexes: count items from first on. The empty range holds none.
 */
public class ItemsRange {

	private final int first;
	private final int count;

	public ItemsRange() {
		this(0, 0);
	}

	public ItemsRange(int first, int count) {
		this.first = first;
		this.count = count;
	}

	public int getFirst() {
		return first;
	}

	public int getLast() {
		return first + count - 1;
	}

	public int getCount() {
		return count;
	}

	public boolean contains(int index) {
		return index >= first && index <= getLast();
	}
}
