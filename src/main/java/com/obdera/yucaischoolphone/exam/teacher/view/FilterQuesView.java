/*
 * Filter bar holding five DownSpreadComponent headers, a question count and score line, and a
 * filter icon, all inflated from one layout into this view. initViews tags the headers 0 to 4 and
 * sets their titles, and it gives the selected-questions header a count subtitle and no arrow.
 * Events can be wired in two ways. setTrueFilterViewListener hands one SpreadListener straight to
 * every header. setFakeFilterViewListener routes header changes through spreadListener, which maps
 * each tag to a FilterListener method, and also wires the filter icon. The collapse methods let
 * the host close headers from outside.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.api.StateDrawables;

public class FilterQuesView extends LinearLayout
{
    private Context context;
    private DownSpreadComponent dscSelectQues;
    private DownSpreadComponent dscSelectedQuesAndCount;
    private DownSpreadComponent dscChapter;
    private DownSpreadComponent dscPoint;
    private DownSpreadComponent dscQuesType;
    private RelativeLayout rlQuesCountAndScore;
    private TextView tvQuesCount;
    private TextView tvAllScore;

    private ImageView filerQues;

    private LinearLayout llQuesFilter;

    FilterListener filterQuesChangeListener;

    public FilterQuesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FilterQuesView(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        // attachToRoot true adds the inflated views as children of this view, which is why
        // findViewById is called on this.
        LayoutInflater.from(context).inflate(R.layout.top_stick_layout, this, true);
        dscSelectQues = (DownSpreadComponent) findViewById(R.id.dsc_select_ques);
        dscSelectedQuesAndCount = (DownSpreadComponent) findViewById(R.id.dsc_selected_ques_and_count);
        dscChapter = (DownSpreadComponent) findViewById(R.id.dsc_chapter);
        dscPoint = (DownSpreadComponent) findViewById(R.id.dsc_point);
        dscQuesType = (DownSpreadComponent) findViewById(R.id.dsc_ques_type);

        rlQuesCountAndScore = (RelativeLayout) findViewById(R.id.rl_ques_count_and_score);
        tvQuesCount = (TextView) findViewById(R.id.tv_ques_count);
        tvAllScore = (TextView) findViewById(R.id.tv_all_score);

        filerQues = (ImageView) findViewById(R.id.iv_filter_ques);
        StateDrawables.setSelectorDrawable(context, filerQues, R.drawable.list_filter_n, R.drawable.list_filter_p);
        llQuesFilter = (LinearLayout) findViewById(R.id.ll_ques_filter);
        // These tags are the keys spreadListener switches on, so each header's tag must stay an
        // Integer from 0 to 4.
        dscSelectQues.setTag(0);
        dscSelectedQuesAndCount.setTag(1);
        dscChapter.setTag(2);
        dscPoint.setTag(3);
        dscQuesType.setTag(4);

        dscSelectQues.setTitle("题库选题");
        dscSelectedQuesAndCount.setTitle("已选题目");
        dscChapter.setTitle("章节");
        dscPoint.setTitle("知识点");
        dscQuesType.setTitle("题型");

        dscSelectedQuesAndCount.setDescVisible(true);
        dscSelectedQuesAndCount.setArrowVisible(false);
        dscSelectedQuesAndCount.setVerticalLineVisible(false);
        dscSelectedQuesAndCount.setDesc("(0)");
        // This grey title colour is replaced by the expand or collapse colour once this header is
        // toggled.
        dscSelectedQuesAndCount.setTitleColor(0xffcccccc);
        // Puts the expand arrow on every header to match their spread flags, which start false.
        resetSpreads(dscSelectQues, dscSelectedQuesAndCount, dscChapter, dscPoint, dscQuesType);
    }

    public void setTrueFilterViewListener(DownSpreadComponent.SpreadListener spreadListener)
    {
        // Each header holds one listener, so this replaces any set by setFakeFilterViewListener;
        // the filter icon is not wired here.
        dscSelectedQuesAndCount.setDownSpreadComponentListener(spreadListener);
        dscSelectQues.setDownSpreadComponentListener(spreadListener);
        dscChapter.setDownSpreadComponentListener(spreadListener);
        dscPoint.setDownSpreadComponentListener(spreadListener);
        dscQuesType.setDownSpreadComponentListener(spreadListener);
    }


    public void setFakeFilterViewListener(final FilterListener filterListener)
    {
        // Stored so that spreadListener, which reads the field at event time, can reach it. The
        // icon click below keeps the listener passed here instead, so a later
        // setFilterQuesChangeListener does not retarget it.
        setFilterQuesChangeListener(filterListener);
        dscSelectedQuesAndCount.setDownSpreadComponentListener(spreadListener);
        dscSelectQues.setDownSpreadComponentListener(spreadListener);
        dscChapter.setDownSpreadComponentListener(spreadListener);
        dscPoint.setDownSpreadComponentListener(spreadListener);
        dscQuesType.setDownSpreadComponentListener(spreadListener);
        filerQues.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (filterListener != null)
                {
                    filterListener.onFilterClick();
                }
            }
        });
    }

    public FilterListener getFilterQuesChangeListener()
    {
        return filterQuesChangeListener;
    }

    public void setFilterQuesChangeListener(FilterListener filterQuesChangeListener)
    {
        this.filterQuesChangeListener = filterQuesChangeListener;
    }


    // 按组件的tag分发展开状态变化
    DownSpreadComponent.SpreadListener spreadListener = new DownSpreadComponent.SpreadListener()
    {
        // Does nothing until a FilterListener is set; a tag outside 0 to 4 falls through the
        // switch with no call.
        @Override
        public void onSpreadChanged(View view, boolean spread)
        {
            if (filterQuesChangeListener != null)
            {
                switch ((Integer) view.getTag())
                {
                    case 0:
                        filterQuesChangeListener.onSelectQuesSpread(spread);
                        break;
                    case 1:
                        filterQuesChangeListener.onSelectedCountSpread(spread);
                        break;
                    case 2:
                        filterQuesChangeListener.onChapterSpread(spread);
                        break;
                    case 3:
                        filterQuesChangeListener.onPointSpread(spread);
                        break;
                    case 4:
                        filterQuesChangeListener.onQuesTypeSpread(spread);
                        break;
                }
            }
        }
    };

    public void setHasSeletedQuesCount(int count)
    {
        // For a count of 3 the subtitle reads '(3)'.
        dscSelectedQuesAndCount.setDesc("(" + count + ")");
    }

    public void setQuesCountAndScore(int count, float score)
    {
        // score is a float, so string concatenation prints 10f as '10.0分'.
        tvQuesCount.setText(count + "道");
        tvAllScore.setText(score + "分");
    }

    private void resetSpreads(DownSpreadComponent... downComponents)
    {
        for (DownSpreadComponent component : downComponents)
        {
            // Only swaps the arrow icon; spread flags and title colours are not touched.
            component.showExpandIcon();
        }
    }

    /**
     * Closes the chapter, knowledge point and type headers. collapse skips any that are already
     * closed, and no listener is called because this bypasses onClick.
     */
    public void collapseFilters()
    {
        dscPoint.collapse();
        dscQuesType.collapse();
        dscChapter.collapse();
    }

    public void collapseSelectedCount()
    {
        dscSelectedQuesAndCount.collapse();
    }

    public void setScoreLayoutVisibility(int visibility)
    {
        rlQuesCountAndScore.setVisibility(visibility);
    }

    public void collapseSelectQues()
    {
        dscSelectQues.collapse();
    }

    public LinearLayout getLlQuesFilterLayout()
    {
        return llQuesFilter;
    }

    public void setLlQuesFilterLayout(LinearLayout llQuesFilter)
    {
        // Only replaces the stored reference; the inflated layout is left as it is.
        this.llQuesFilter = llQuesFilter;
    }

    public interface FilterListener
    {
        void onQuesTypeSpread(boolean spread);

        void onPointSpread(boolean spread);

        void onSelectedCountSpread(boolean spread);

        void onSelectQuesSpread(boolean spread);

        void onChapterSpread(boolean spread);

        void onFilterClick();
    }

    public DownSpreadComponent getDscSelectQues()
    {
        return dscSelectQues;
    }

    /**
     * Like the other header setters, this swaps the field only: the new component gets no tag,
     * title or listener and is not added to the layout.
     */
    public void setDscSelectQues(DownSpreadComponent dscSelectQues)
    {
        this.dscSelectQues = dscSelectQues;
    }

    public DownSpreadComponent getDscSelectedQuesAndCount()
    {
        return dscSelectedQuesAndCount;
    }

    public void setDscSelectedQuesAndCount(DownSpreadComponent dscSelectedQuesAndCount)
    {
        this.dscSelectedQuesAndCount = dscSelectedQuesAndCount;
    }

    public DownSpreadComponent getDscChapter()
    {
        return dscChapter;
    }

    public void setDscChapter(DownSpreadComponent dscChapter)
    {
        this.dscChapter = dscChapter;
    }

    public DownSpreadComponent getDscPoint()
    {
        return dscPoint;
    }

    public void setDscPoint(DownSpreadComponent dscPoint)
    {
        this.dscPoint = dscPoint;
    }

    public DownSpreadComponent getDscQuesType()
    {
        return dscQuesType;
    }

    public void setDscQuesType(DownSpreadComponent dscQuesType)
    {
        this.dscQuesType = dscQuesType;
    }

    public ImageView getFilerQues()
    {
        return filerQues;
    }

    public void setFilerQues(ImageView filerQues)
    {
        this.filerQues = filerQues;
    }
}
