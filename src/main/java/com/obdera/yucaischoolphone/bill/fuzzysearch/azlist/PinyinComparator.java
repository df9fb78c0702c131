/*
 * Sorts ItemEntity rows for the A–Z list. Entries whose index letter is "#" go after all others;
 * the rest are ordered by index letter and then by the joined pinyin of the name, or by the name
 * itself when there is no pinyin list.
 */
package com.obdera.yucaischoolphone.bill.fuzzysearch.azlist;

import com.obdera.yucaischoolphone.bill.bean.ItemEntity;

import java.util.Comparator;

/**
 * Orders entries by index letter A–Z with "#" last, then by the pinyin of their names.
 */
public class PinyinComparator implements Comparator<ItemEntity> {

	@Override
	public int compare(ItemEntity o1, ItemEntity o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		// Letters compare as strings, so single capitals give A–Z order.
		int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
		return byLetter != 0 ? byLetter : join(o1).compareTo(join(o2));
	}

	private static String join(ItemEntity entity) {
		if (entity.getPinyinList() == null) {
			return entity.getValue() == null ? "" : entity.getValue();
		}
		StringBuilder sb = new StringBuilder();
		for (String pin : entity.getPinyinList()) {
			sb.append(pin);
		}
		return sb.toString();
	}
}
