/*
 * Base adapter that gives each item an id that stays with the item when positions change, so a
 * list view can follow items while they are reordered.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.dragview;

import android.widget.BaseAdapter;

import java.util.HashMap;

public abstract class StableIdAdapter extends BaseAdapter implements
        Reorderable {

    private HashMap<Object, Integer> itemIds = new HashMap<Object, Integer>();

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final long getItemId(int position) {
        // Positions outside 0..getCount()-1 get -1 instead of an id.
        if (position < 0 || position >= getCount()) {
            return -1L;
        }
        Object item = getItem(position);
        // Ids are handed out in order of first request and keyed by item equality. The first item
        // asked for gets 0 and the next new one gets 1. A moved item keeps its id because the key
        // is the item, not its position.
        Integer id = itemIds.get(item);
        if (id == null) {
            id = itemIds.size();
            itemIds.put(item, id);
        }
        return id;
    }

}
