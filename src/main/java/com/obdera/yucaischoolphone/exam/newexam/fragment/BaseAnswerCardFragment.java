/*
 * Builds an answer-card screen whose content is supplied by a subclass layout. onCreateView wraps
 * that layout in a RelativeLayout, and once the activity exists, refreshAnswerCard hooks a
 * delegate onto the AnswerCardView with id answer_card and builds its panels. The delegate
 * forwards every item, status count, click and part lookup to the AnswerCardDataSource passed to
 * setDataSource. That source must be set before onActivityCreated, or the card is not built and a
 * failure toast appears instead.
 */
package com.obdera.yucaischoolphone.exam.newexam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.exam.newexam.view.answercard.AnswerCardView;
import com.obdera.yucaischoolphone.exam.newexam.view.answercard.AnswerItemView;

public abstract class BaseAnswerCardFragment extends Fragment {
    private ViewGroup rootLayout;
    protected AnswerCardDataSource dataSource;

    private AnswerCardView getAnswerCardView()
    {
        // getView() is null before onCreateView returns or after the view is destroyed, and this
        // call then throws NullPointerException.
        return (AnswerCardView)getView().findViewById(R.id.answer_card);
    }


    /**
     * 这里是个模板模式，见{@link #getLayoutId()}
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new RelativeLayout(getActivity());
        // The content is inflated with rootLayout as its parent but not attached, so its own
        // layout params resolve against a RelativeLayout; the next line adds it filling the
        // wrapper.
        View view = createContentView(inflater, rootLayout, savedInstanceState);
        rootLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }

    /**
     * 可以在这里进行inflate
     */
    protected  View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){return inflater.inflate(getLayoutId(), container, false);}

    /**
     * 各个子fragment必须在实现这个方法返回一个布局id，这个布局是答题卡布局
     * 里面必须有一个id为answer_card的答题卡控件
     * @see AnswerCardView
     */
    protected abstract int getLayoutId();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshAnswerCard();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If setDataSource is only called after the fragment attaches, the source is null here and
        // gets no shown notification.
        if(dataSource!=null)
            dataSource.onCardShown();

    }

    public void setDataSource(AnswerCardDataSource ds)
    {
        this.dataSource = ds;
    }


    public  void refreshAnswerCard()
    {
        // All three must be present; if any is missing, nothing is built and only the toast is
        // shown.
        if (cardProvider != null && dataSource!=null && getAnswerCardView() != null)
        {
            cardProvider.attachTo(getAnswerCardView());
            // A non-positive count, for example -1, builds 0 panels rather than being passed on.
            if(dataSource.getCount()>0)
                getAnswerCardView().buildPanels(dataSource.getCount(), 4);
            else
                getAnswerCardView().buildPanels(0, 4);
        }
        else
        {
            ToastUtil.show(getActivity(), "答题卡获取数据失败");
        }
    }

    /**
     * None of these forwarding methods checks dataSource for null, so they depend on a source
     * having been set; calls after setDataSource(null) would throw.
     */
    private AnswerCardView.AnswerCardDelegate cardProvider = new AnswerCardView.AnswerCardDelegate() {
        @Override
        public AnswerItemView.AnswerItemData getItem(int index) {
            return dataSource.getAnswer(index);
        }

        @Override
        public int getQuestionCount(int statusFlag) {
            return dataSource.getStatus(statusFlag);
        }

        @Override
        public void onItemClick(int index) {
            dataSource.onItemClick(index);
        }

        @Override
        public QuesPart getPart(int index) {
            return dataSource.getPart(index);
        }
    };

    /**
     * The contract a screen implements to fill the card, react to item clicks and handle
     * dismissal.
     */
    public static abstract class AnswerCardDataSource
    {
        public abstract AnswerItemView.AnswerItemData getAnswer(int index);
        public abstract int getStatus(int statusFlag);
        public abstract int getCount();
        public abstract boolean dismiss();
        public abstract void onCardShown();
        public abstract void onItemClick(int index);
        public abstract QuesPart getPart(int index);
    }

}
