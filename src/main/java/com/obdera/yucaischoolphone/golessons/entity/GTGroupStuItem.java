/*
 * One group member row of item type 1, holding a name and an avatar URL, shown under an expanded
 * GTGroupItem.
 */
package com.obdera.yucaischoolphone.golessons.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 未提交小组中的一个组员
 */
public class GTGroupStuItem implements MultiItemEntity {
    private String iconurl;
    private String username;

    public String getIconurl() {
        return iconurl;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
