/*
 * List adapter backed by an internal ArrayList whose move reorders items in place and refreshes
 * the attached views. Every position is draggable, and item ids come from StableIdAdapter.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.dragview;

import java.util.ArrayList;

public abstract class ReorderableAdapter extends StableIdAdapter {

    private int dragPosition;
    private ArrayList<Object> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getDragPosition() {
        return dragPosition;
    }

    @Override
    public void move(int fromPosition, int toPosition) {
        // A target at or past getCount() is ignored: nothing moves and no refresh is sent.
        if (toPosition < getCount()) {
            DragUtils.moveItem(items, fromPosition, toPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isDraggable(int position) {
        return true;
    }

}
