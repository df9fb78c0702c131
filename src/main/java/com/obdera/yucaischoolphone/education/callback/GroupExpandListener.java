/*
 * A callback that gets the position of a group an adapter reports as expanded.
 */
package com.obdera.yucaischoolphone.education.callback;

public interface GroupExpandListener {
    void onGroupExpand(int groupPosition);
}
