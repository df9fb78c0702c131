package com.obdera.yucaischoolphone.bill.fuzzysearch.azlist;

import android.support.v7.widget.RecyclerView;

import com.obdera.yucaischoolphone.bill.bean.ItemEntity;

import java.util.List;

/**
 * A list adapter over entries sorted by index letter, which finds where a letter's group starts.
 */
public abstract class AzListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	protected List<ItemEntity> itemList;

	public AzListAdapter(List<ItemEntity> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getItemCount() {
		return itemList == null ? 0 : itemList.size();
	}

	/** The index letter of the entry at position. */
	public String getSortLetters(int position) {
		return itemList.get(position).getSortLetters();
	}

	/** The first position whose index letter is letter, or -1. */
	public int getPositionForLetter(String letter) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getSortLetters(i).equalsIgnoreCase(letter)) {
				return i;
			}
		}
		return -1;
	}
}
