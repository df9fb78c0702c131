/*
 * Renders a chapter's knowledge points as selectable rows and keeps the owning screen told how
 * many are chosen. Tapping a row's icon or label flips the selected flag on the bean itself,
 * redraws that row and reports the new count and an all-selected flag through SelectionListener.
 * In mode 1 a selected row also shows a number selector that writes its count back into the bean;
 * any other mode hides it. The beans in the shared data list are the only selection state, and
 * getSelectedItems and getSelectedCount read it back from them later.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.make;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.view.EmptyView;
import com.obdera.yucaischoolphone.second.module.KnowledgePoints;
import com.obdera.yucaischoolphone.second.views.NumSelecterWithAddAndDeduct;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection lives on the caller's beans rather than in the adapter, so it survives rebinds and row
 * recycling.
 */
class KnowledgePointAdapter extends BaseQuickAdapter<KnowledgePoints.PointListBean, BaseViewHolder> {
    //1:每个知识点单独设置题目数量 2:批量模式
    private int mode = 1;
    private int selectedColor;
    private int unselectedColor;
    private SelectionListener listener;
    /**
     * Set when a change leaves every row selected; notifySelectionChanged decides when it is
     * cleared again.
     */
    private boolean allSelected;

    KnowledgePointAdapter(Context context, List<KnowledgePoints.PointListBean> data, SelectionListener listener) {
        super(R.layout.act_teacher_make_homework_pointer_item, data);
        selectedColor = context.getResources().getColor(R.color.login_text_color);
        unselectedColor = context.getResources().getColor(R.color.text_black);
        this.listener = listener;

        // The base adapter shows this view in place of rows when the list is empty.
        EmptyView emptyView = new EmptyView(context);
        emptyView.setNoDataDesc("暂无知识点");
        setEmptyView(emptyView);
    }

    @Override
    protected void convert(BaseViewHolder helper, KnowledgePoints.PointListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(final BaseViewHolder helper, final KnowledgePoints.PointListBean item) {
        helper.setText(R.id.item_tv, item.getPointName());
        TextView holderTv = helper.getView(R.id.item_tv);
        ImageView holderIcon = helper.getView(R.id.item_select_icon);
        holderTv.setTextColor(item.getIsSel() == 1 ? selectedColor : unselectedColor);
        holderIcon.setImageResource(item.isSelected() ? R.drawable.knowledge_choose_check : R.drawable.knowledge_choose_uncheck);

        holderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleItem(item, helper);
            }
        });

        holderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleItem(item, helper);
            }
        });

        NumSelecterWithAddAndDeduct mNumSelect = helper.getView(R.id.item_num);
        // Rows are recycled, and the old listener captured the bean this row showed before, so it
        // is removed first; otherwise an edit here would land on that old bean.
        mNumSelect.setOnChangeFromMarkNumberListener(null);
        // In any mode but 1 the count is not kept per row, so the selector stays hidden even for
        // selected points.
        if (mode == 1 && item.isSelected()) {
            mNumSelect.setVisibility(View.VISIBLE);
            mNumSelect.setMarkConfig(item.getSelectedNum(), 20, "");
            mNumSelect.setOnChangeFromMarkNumberListener(new NumSelecterWithAddAndDeduct.OnMarkNumberChangeListener() {
                @Override
                public void onMarkNumberChanged(String idx, int number) {
                    item.setSelectedNum(number);
                }
            });
        } else {
            mNumSelect.setVisibility(View.GONE);
        }
    }

    private void toggleItem(KnowledgePoints.PointListBean item, BaseViewHolder helper) {
        item.setSelected(!item.isSelected());
        // The position is read at click time rather than at bind time, because the row may have
        // moved since it was bound.
        notifyItemChanged(helper.getLayoutPosition());
        notifySelectionChanged();
    }

    /**
     * The flag turns true when every row is selected and turns false only when exactly one row
     * drops out of a fully selected list. Example with 5 rows: selecting the fifth gives 5, so
     * true; deselecting one gives 4, which is 5 - 1 with the flag set, so false.
     */
    private void notifySelectionChanged() {
        int selectedCount = getSelectedCount();
        if (selectedCount == mData.size()) {
            allSelected = true;
        } else if (selectedCount == mData.size() - 1 && allSelected) {
            allSelected = false;
        }
        listener.onSelectionChanged(allSelected, selectedCount);
    }

    /**
     * Scans the whole list on every call, so the cost grows with the number of points.
     */
    int getSelectedCount() {
        int selectedCount = 0;
        for (KnowledgePoints.PointListBean item : mData) {
            if (item.isSelected()) selectedCount++;
        }
        return selectedCount;
    }

    /**
     * Rebinds every row so each selector shows or hides for the new mode.
     */
    void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Updates the flag and every bean without calling the listener, so the caller must refresh its
     * own count display.
     */
    void setAllSelected(boolean isSelected) {
        this.allSelected = isSelected;
        for (KnowledgePoints.PointListBean item : mData) {
            item.setSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Returns a new list in adapter order, but the beans in it are the same objects the rows edit.
     */
    ArrayList<KnowledgePoints.PointListBean> getSelectedItems() {
        ArrayList<KnowledgePoints.PointListBean> list = new ArrayList<>();
        for (KnowledgePoints.PointListBean item : mData) {
            if (item.isSelected()) list.add(item);
        }
        return list;
    }

    interface SelectionListener {
        void onSelectionChanged(boolean allSelected, int selectedCount);
    }
}
