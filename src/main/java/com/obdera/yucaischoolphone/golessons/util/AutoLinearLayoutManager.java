package com.obdera.yucaischoolphone.golessons.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sums child sizes along one axis and takes the other axis from the first child only; a dimension
 * whose mode is EXACTLY replaces the sum with the given size.
 */
public class AutoLinearLayoutManager extends LinearLayoutManager{
    private static final String TAG=AutoLinearLayoutManager.class.getSimpleName();
    public AutoLinearLayoutManager(Context context){
        super(context);
    }
    public AutoLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    /**
     * Reused for every child. Cleared before each child is measured, so a child that cannot be measured adds nothing.
     */
    private int[] measuredSize=new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // With AT_MOST the summed size is clamped to widthSize or
        // heightSize.
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        /**测量各个子孩子的布局*/
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i, widthSpec, heightSpec, measuredSize);
            // 将获取的宽高进行累加
            if (getOrientation()==0) {
                // When getOrientation() is 0, widths are summed and the height comes from item 0. Otherwise
                // heights are summed and the width comes from item 0.
                width += measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height += measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY://jingque
                    width = widthSize;
                    break;
                case View.MeasureSpec.AT_MOST:
                    width = Math.min(width, widthSize);
                    break;
                case View.MeasureSpec.UNSPECIFIED:
                    break;
            }
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                    break;
                case View.MeasureSpec.AT_MOST:
                    height = Math.min(height, heightSize);
                    break;
                case View.MeasureSpec.UNSPECIFIED:
                    break;
            }
        setMeasuredDimension(width, height);
    }
    /**
     * Any exception is printed and swallowed; measuredDimension is then left at zero, so the
     * caller adds nothing for that position.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        measuredDimension[0] = 0;
        measuredDimension[1] = 0;
        try {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                // 获取该view的测量的宽高
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // 重新回收该view
                recycler.recycleView(view);
            }
        }catch (Exception e){e.printStackTrace();}
    }

}
