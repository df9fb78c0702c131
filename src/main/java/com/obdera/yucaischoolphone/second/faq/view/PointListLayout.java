/*
 * Builds an accordion list from a PointListBean: each chapter is a clickable header over a column
 * of point rows, with at most one chapter open and at most one point selected. Clicking a header
 * sets expandedChapter, and every ChapterHolder then re-applies its visibility and arrow. Clicking
 * a point sets selectedPoint and selectedChapter and recolours the open chapter's rows. The
 * holders read the outer expandedChapter and selectedPoint fields directly, so changing those
 * fields without calling the holders' update methods leaves the views stale.
 */
package com.obdera.yucaischoolphone.second.faq.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.second.module.PointListBean;

import java.util.ArrayList;
import java.util.List;

public class PointListLayout extends LinearLayout {
    private LayoutInflater inflater;
    private List<ChapterHolder> chapterHolders;
    private int normalTextColor;
    private int selectedTextColor;
    private Drawable arrowOpenDrawable;
    private Drawable arrowClosedDrawable;

    /**
     * Chapter and point IDs as strings; they are null right after setPointListBean and an empty
     * string after a collapse or deselect, so callers of the getters must handle both.
     */
    private String expandedChapter;
    private String selectedChapter;
    private String selectedPoint;

    public PointListLayout(Context context) {
        super(context);
        init(context);
    }

    public PointListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PointListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        normalTextColor = context.getResources().getColor(R.color.time_text2);
        selectedTextColor = context.getResources().getColor(R.color.selected_green);
        arrowOpenDrawable = context.getResources().getDrawable(R.drawable.list_menu_sq);
        arrowClosedDrawable = context.getResources().getDrawable(R.drawable.list_menu_zk);
    }

    public void setPointListBean(PointListBean bean) {
        // Each new bean clears expansion and selection and rebuilds every row from scratch.
        expandedChapter = selectedChapter = selectedPoint = null;
        removeAllViews();
        if (bean.getChapterData() != null && bean.getChapterData().size() > 0) {
            addChapters(bean.getChapterData());
        }
        requestLayout();
    }

    private void addChapters(List<PointListBean.ChapterDataBean> chapterDatas) {
        chapterHolders = new ArrayList<>();
        for (PointListBean.ChapterDataBean chapterData : chapterDatas) {
            // Chapters with no points get no header at all, so chapterHolders can be shorter than
            // the bean's chapter list.
            if (chapterData.getPointData() == null || chapterData.getPointData().size() <= 0) {
                continue;
            }
            View parentView = inflater.inflate(R.layout.faq_point_list_item, null);
            TextView chapterName = (TextView) parentView.findViewById(R.id.chapter_name);
            LinearLayout pointList = (LinearLayout) parentView.findViewById(R.id.point_list);
            chapterName.setText(chapterData.getChapterName());
            // The chapter ID travels in the view tag; the click handler and ChapterHolder both
            // read it back from there.
            chapterName.setTag(chapterData.getChapterID());
            chapterName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChapter((String) v.getTag());
                }
            });
            List<PointHolder> pointHolders = addPoints(chapterData.getPointData(), pointList);
            ChapterHolder chapterHolder = new ChapterHolder(chapterName, pointList, pointHolders);
            chapterHolders.add(chapterHolder);
            addView(parentView);
        }
    }

    private void toggleChapter(String id) {
        // Clicking the open chapter collapses it, because an empty expandedChapter matches no ID;
        // clicking another opens it, and the loop closes every other one. For example, with A
        // open, clicking B hides A and shows B with refreshed point colours.
        if (id.equals(expandedChapter)) {
            expandedChapter = "";
        } else {
            expandedChapter = id;
        }
        for (ChapterHolder chapter : chapterHolders) {
            chapter.updateState();
        }
    }

    private List<PointHolder> addPoints(List<PointListBean.ChapterDataBean.PointDataBean> pointDatas, LinearLayout parent) {
        List<PointHolder> pointHolders = new ArrayList<>();
        for (PointListBean.ChapterDataBean.PointDataBean pointData : pointDatas) {
            View pointParent = inflater.inflate(R.layout.faq_point_list_point_item, null);
            TextView pointName = (TextView) pointParent.findViewById(R.id.point_name);
            ImageView selectedIcon = (ImageView) pointParent.findViewById(R.id.selected_icon);
            // The point ID travels in the tag so the shared click handler knows which point was
            // tapped.
            pointName.setTag(pointData.getPointID());
            pointName.setText(pointData.getPointName());
            pointName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPoint((String) v.getTag());
                }
            });
            parent.addView(pointParent);
            pointHolders.add(new PointHolder(pointData.getPointID(), pointName, selectedIcon));
        }
        return pointHolders;
    }

    private void selectPoint(String id) {
        // Tapping the selected point again clears both point and chapter; otherwise the selected
        // chapter is taken to be the expanded one, since point rows are only tappable inside the
        // visible chapter.
        if (id.equals(selectedPoint)) {
            selectedPoint = "";
            selectedChapter = "";
        } else {
            selectedPoint = id;
            selectedChapter = expandedChapter;
        }
        // Only the open chapter's rows are recoloured; a point that was marked in a now-closed
        // chapter is refreshed by updateState when that chapter is next opened.
        for (ChapterHolder chapterHolder : chapterHolders) {
            if (chapterHolder.chapterId.equals(expandedChapter)) {
                chapterHolder.refreshPoints();
            }
        }
    }

    public String getSelectedPoint() {
        return selectedPoint;
    }

    public String getSelectedChapter() {
        return selectedChapter;
    }

    private class ChapterHolder {
        private TextView chapterView;
        private String chapterId;
        private LinearLayout pointContainer;
        private List<PointHolder> pointHolders;

        private ChapterHolder(TextView chapterView, LinearLayout pointContainer, List<PointHolder> pointHolders) {
            this.chapterView = chapterView;
            this.chapterId = (String) chapterView.getTag();
            this.pointContainer = pointContainer;
            this.pointHolders = pointHolders;
        }

        private void updateState() {
            // Opening refreshes the point rows first, so a selection that changed while this
            // chapter was closed shows correctly.
            boolean show = chapterView.getTag().equals(expandedChapter);
            if (show) {
                refreshPoints();
            }
            pointContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            chapterView.setCompoundDrawablesWithIntrinsicBounds(show ? arrowOpenDrawable : arrowClosedDrawable, null, null, null);
        }

        private void refreshPoints() {
            if (pointHolders != null && pointHolders.size() > 0) {
                for (PointHolder pointHolder : pointHolders) {
                    pointHolder.updateState();
                }
            }
        }
    }

    private class PointHolder {
        private String pointId;
        private TextView nameView;
        private ImageView iconView;

        private PointHolder(String pointId, TextView nameView, ImageView iconView) {
            this.pointId = pointId;
            this.nameView = nameView;
            this.iconView = iconView;
        }

        private void updateState() {
            boolean selected = pointId.equals(selectedPoint);
            nameView.setTextColor(selected ? selectedTextColor : normalTextColor);
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // as the selection moves.
            iconView.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }
}
