/*
 * Lets the user reorder grid items by long-pressing one the adapter marks draggable and sliding
 * over others. The long-click listener records the start in dragPosition; while it is set,
 * onTouchEvent takes every event, asks the adapter to move the item each time the finger enters
 * another draggable cell, and clears the drag on release or cancel. The adapter must implement
 * Reorderable, otherwise no drag starts.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的网格：长按可拖动的条目后，手指经过的位置由适配器（Reorderable）移动数据，松手结束
 */
public class DynamicGridView extends GridView {

    /**
     * Position of the item being dragged, or INVALID_POSITION when no drag is active.
     */
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (getAdapter() instanceof Reorderable && ((Reorderable) getAdapter()).isDraggable(position)) {
                    dragPosition = position;
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Reorderable adapter = (Reorderable) getAdapter();
            // Cell under the finger, or INVALID_POSITION over gaps and padding.
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (target != INVALID_POSITION && target != dragPosition && adapter.isDraggable(target)) {
                adapter.move(dragPosition, target);
                // The dragged item now sits at target, so later moves start there: dragging from 2
                // onto 5 calls move(2, 5) and leaves dragPosition at 5.
                dragPosition = target;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
        }
        // Every event is consumed during a drag, so the grid neither scrolls nor clicks.
        return true;
    }
}
