/*
 * Binds each student row of a member-picking list. For every row the base adapter calls convert,
 * which casts the item and hands it to bindMember. bindMember loads the portrait through Picasso
 * or falls back to a fixed placeholder, fills the name and class text, and sets the checkbox icon
 * from the item's select flag.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.widget.ImageView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.AddGroupTempInfo;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 功    能：选择分组成员的adapter
 */
public class ChooseGroupMembersAdapter extends BaseQuickAdapter {

    /**
     * Holds the same list reference that is given to the base adapter, so it sees any change made
     * to that list.
     */
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> students;

    public ChooseGroupMembersAdapter(List data) {
        super(R.layout.item_choose_group_members, data);
        this.students = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be student entries; any other type fails here with a ClassCastException.
        bindMember(helper, (AddGroupTempInfo.GroupListInfo.StudentListInfo) item);
    }

    /**
     * 绑定 成员数据
     */
    protected void bindMember(BaseViewHolder helper, AddGroupTempInfo.GroupListInfo.StudentListInfo item) {
        helper.getAdapterPosition();
        CircleImageView iv_portrait_img = helper.getView(R.id.iv_portrait_img);
        // With no portrait URL a pending load is cancelled and the placeholder set directly, so a
        // recycled row never keeps the previous student's picture.
        if (StringUtils.isNotEmpty(item.getStuImg())) {
            // fit() scales the image to the view's measured size, and the same mipmap serves both
            // while loading and when the load fails.
            Picasso.with(mContext).load(item.getStuImg()).fit().placeholder(R.mipmap.list_img_erro).error(R.mipmap.list_img_erro).into(iv_portrait_img);
        } else {
            Picasso.with(mContext).cancelRequest(iv_portrait_img);
            iv_portrait_img.setImageResource(R.mipmap.list_img_erro);
        }
        helper.setText(R.id.tv_members_name, item.getFullname());
        helper.setText(R.id.tv_members_class, item.getClassName());
        ImageView iv_choose_img = helper.getView(R.id.iv_choose_img);
        boolean select = item.isSelect();
        if (select) {
            iv_choose_img.setImageResource(R.drawable.list_btn_checkbox_unselected);//未选中
        } else {
            iv_choose_img.setImageResource(R.drawable.list_btn_checkbox_selected);//选中
        }
    }

}
