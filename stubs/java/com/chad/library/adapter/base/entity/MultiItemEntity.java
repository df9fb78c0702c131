// Stands in for BaseRecyclerViewAdapterHelper 2.9.x (com.github.CymChad): an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
