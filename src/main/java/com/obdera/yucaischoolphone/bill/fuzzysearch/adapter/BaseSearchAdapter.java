/*
 * Base for RecyclerView adapters that filter a list of ItemEntity rows. sourceList holds every
 * entry and itemList holds the rows shown. getFilter returns one lazily built Filter: given a
 * keyword, it collects the matching entries from sourceList, then swaps them into itemList and
 * notifies the adapter. Matching uses the supplied SearchRule, or the built-in name and pinyin
 * match when no rule was given. Subclasses bind their rows from itemList.
 */
package com.obdera.yucaischoolphone.bill.fuzzysearch.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.Filterable;

import com.obdera.yucaischoolphone.bill.bean.ItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows (itemList) are the entries of the source list that match the text
 * given to getFilter(): by name, full pinyin or pinyin initials, ignoring case. Empty text shows
 * every entry. A null rule uses that default match.
 */
public abstract class BaseSearchAdapter<VH extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<VH> implements Filterable {

	public interface SearchRule {
		boolean match(CharSequence keyword, ItemEntity entity);
	}

	protected List<ItemEntity> itemList = new ArrayList<>();
	private List<ItemEntity> sourceList = new ArrayList<>();
	private SearchRule rule;
	private Filter filter;

	public BaseSearchAdapter(SearchRule rule) {
		this(rule, null);
	}

	/**
	 * The given list becomes sourceList itself, not a copy, so later changes to it show up in the
	 * next filtering; itemList starts as a copy that shows everything.
	 */
	public BaseSearchAdapter(SearchRule rule, List<ItemEntity> dataList) {
		this.rule = rule;
		if (dataList != null) {
			sourceList = dataList;
			itemList = new ArrayList<>(dataList);
		}
	}

	@Override
	public int getItemCount() {
		return itemList.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<ItemEntity> found = new ArrayList<>();
					for (ItemEntity entity : sourceList) {
						// A null or blank keyword keeps every entry, so clearing the search
						// restores the full list.
						if (constraint == null || constraint.toString().trim().isEmpty()
								|| (rule != null ? rule.match(constraint, entity) : matches(constraint, entity))) {
							found.add(entity);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Filter runs performFiltering on a worker thread and publishResults on the UI
					// thread, so itemList is replaced only here, where the adapter may be
					// notified.
					itemList = (List<ItemEntity>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	/**
	 * Matches when the trimmed, lowercased keyword occurs in the lowercased name, in the joined
	 * pinyin, or in the string of pinyin initials; for pinyin [bei, jing], "bj" hits the initials
	 * and "eiji" hits "beijing".
	 */
	private static boolean matches(CharSequence constraint, ItemEntity entity) {
		String key = constraint.toString().trim().toLowerCase();
		if (entity.getValue() != null && entity.getValue().toLowerCase().contains(key)) {
			return true;
		}
		if (entity.getPinyinList() == null) {
			return false;
		}
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		for (String pin : entity.getPinyinList()) {
			full.append(pin);
			// Empty pinyin entries add nothing to the initials.
			if (!pin.isEmpty()) {
				initials.append(pin.charAt(0));
			}
		}
		return full.toString().contains(key) || initials.toString().contains(key);
	}
}
