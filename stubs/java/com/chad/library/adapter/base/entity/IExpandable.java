// Stands in for BaseRecyclerViewAdapterHelper 2.9.x (com.github.CymChad): an item whose sub items follow it in the list while it is expanded.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
