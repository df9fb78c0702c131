/*
 * Static helpers for drag-and-drop lists: moving a list element and measuring half of a view's
 * width or height.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.dragview;

import android.view.View;

import java.util.List;

public class DragUtils {

    /**
     * Removes first, then inserts. For [a,b,c,d] moving 0 to 2: remove a gives [b,c,d], insert at
     * 2 gives [b,c,a,d].
     */
    public static void moveItem(List list, int fromPosition, int toPosition) {
        list.add(toPosition, list.remove(fromPosition));
    }

    public static float getViewHalfWidth(View view) {
        return Math.abs((view.getRight() - view.getLeft()) / 2f);
    }

    public static float getViewHalfHeight(View view) {
        return Math.abs((view.getBottom() - view.getTop()) / 2f);
    }

}
