/*
 * A grouped list adapter with two row types: type 0 rows show a GTGroupItem name and its student
 * count, and type 1 rows show a GTGroupStuItem avatar and username. The constructor registers one
 * layout per type and passes null as the initial data. convert casts each item and hands it to
 * bindItem, which switches on the holder's view type. Clicking a group row calls collapse only
 * when that group is expanded; a click on a collapsed group does nothing here.
 */
package com.obdera.yucaischoolphone.golessons.adapter;

import android.text.TextUtils;
import android.view.View;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.entity.GTGroupItem;
import com.obdera.yucaischoolphone.golessons.entity.GTGroupStuItem;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.squareup.picasso.Picasso;

public class GTDontSubmitGroupAdapter extends BaseMultiItemQuickAdapter {
    private static final String TAG = GTDontSubmitGroupAdapter.class.getSimpleName();

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must implement MultiItemEntity, or this cast throws ClassCastException.
        bindItem(helper, (MultiItemEntity) item);
    }

    protected void bindItem(final BaseViewHolder holder, MultiItemEntity item) {
        // These case values must match the type ids given to addItemType in the constructor; a row
        // of any other type is left unbound.
        switch (holder.getItemViewType()) {
            case 0:
                final GTGroupItem groupItem = (GTGroupItem) item;
                holder.setText(R.id.tv_group_name, groupItem.getGroupName());
                // A group of 5 students renders as "(5人)".
                holder.setText(R.id.tv_group_student_nuber, "("+groupItem.getGroupStudentNumber() + "人)");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not when the row is bound,
                        // because earlier collapses can shift rows after binding.
                        int pos = holder.getAdapterPosition();
                        if (groupItem.isExpanded()) {
                            collapse(pos);
                        }
                    }
                });
                break;
            case 1:
                GTGroupStuItem groupStuItem = (GTGroupStuItem) item;
                CircleImageView photo = (CircleImageView) holder.getView(R.id.iv_photo);
                // A null or empty URL sets the default drawable directly. Otherwise Picasso loads
                // the URL sized with fit and centerCrop, and shows def_nan while loading and on
                // error.
                if (!TextUtils.isEmpty(groupStuItem.getIconurl())) {
                    Picasso.with(mContext).load(groupStuItem.getIconurl()).fit()
                            .centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(photo);
                } else {
                    photo.setImageResource(R.drawable.def_nan);
                }
                holder.setText(R.id.tv_user_name,  groupStuItem.getUsername());
                break;
        }
    }

    /**
     * Being protected, it can be called only from this package or from subclasses.
     */
    protected GTDontSubmitGroupAdapter() {
        super(null);
        addItemType(0, R.layout.item_gt_dont_submit_group);
        addItemType(1, R.layout.item_gt_dont_submit_student);
    }
}
