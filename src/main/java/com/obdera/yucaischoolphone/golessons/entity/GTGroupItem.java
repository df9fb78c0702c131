/*
 * One group row in an expandable multi-type list. It has item type 0, and its student items of
 * type 1 are the sub-items that appear when the row is expanded.
 */
package com.obdera.yucaischoolphone.golessons.entity;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 未提交小组列表中的小组（可展开显示组员）
 */
public class GTGroupItem implements MultiItemEntity, IExpandable<GTGroupStuItem> {
    private String groupName;
    private String groupStudentNumber;
    private boolean expanded;
    /**
     * Final and created empty, so getSubItems never returns null; it hands out this live list, not
     * a copy.
     */
    private final List<GTGroupStuItem> students = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public String getGroupStudentNumber() {
        return groupStudentNumber;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<GTGroupStuItem> getSubItems() {
        return students;
    }

    @Override
    public int getItemType() {
        // Differs from GTGroupStuItem's type 1, so the two kinds of row can be told apart.
        return 0;
    }
}
