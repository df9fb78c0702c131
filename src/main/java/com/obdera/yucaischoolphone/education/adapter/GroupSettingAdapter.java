/*
 * Binds draggable group rows. Each row shows the group name and registers its delete and add icons
 * as child click targets, so their clicks go to the base adapter's child-click listener rather
 * than being handled here.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.widget.ImageView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.AddTaskInfo;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 功    能：分组设置的adapter
 */
public class GroupSettingAdapter extends BaseItemDraggableAdapter {

    public GroupSettingAdapter(List data) {
        super(R.layout.item_group_setting_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be AddTaskInfo entries; the row name comes from getActName.
        bindGroup(helper, (AddTaskInfo) item);
    }

    /**
     * Both fields are overwritten on every bind, so they hold the icons of whichever row was bound
     * last, not of any particular group.
     */
    public ImageView deleteButton;
    public ImageView addButton;

    /**
     * 绑定 分组数据
     */
    protected void bindGroup(BaseViewHolder helper, AddTaskInfo item) {
        helper.setText(R.id.tv_group_name, item.getActName());
        deleteButton = helper.getView(R.id.iv_delete_group);
        addButton = helper.getView(R.id.iv_group_add);
        helper.addOnClickListener(R.id.iv_delete_group);
        helper.addOnClickListener(R.id.iv_group_add);
    }
}
