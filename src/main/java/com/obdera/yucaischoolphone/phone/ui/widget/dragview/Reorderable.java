/*
 * Contract for an adapter whose items can be dragged: it reports the drag position, moves an item
 * and says whether a position is draggable.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.dragview;

public interface Reorderable {

    public int getDragPosition();

    public void move(int fromPosition, int toPosition);

    public boolean isDraggable(int position);

}
