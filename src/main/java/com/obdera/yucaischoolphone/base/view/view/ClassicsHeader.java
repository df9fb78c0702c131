/*
 * Pull-down refresh header built on the library's InternalClassics. The constructor reads styled
 * attributes to size and colour the arrow, progress and text views, adds a last-update line under
 * the title, and loads the last-update time either as now or from per-activity SharedPreferences.
 * As the refresh layout drives the header, onStateChanged swaps the title text and arrow rotation
 * for each RefreshState. onFinish shows the finish or failure text and, on success, records a new
 * update time through setLastUpdateTime, which formats it with dateFormat and saves it when
 * preferences exist. The eight static strings are shared by every instance.
 */
package com.obdera.yucaischoolphone.base.view.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.internal.ArrowDrawable;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 经典的下拉头部
 */
public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    /**
     * Shared by all instances: each is loaded from string resources only while it is still null,
     * so assigning one before the first header is built replaces the resource text for every
     * header created afterwards.
     */
    public static String pullingText;
    public static String refreshingText;
    public static String loadingText;
    public static String releaseText;
    public static String finishText;
    public static String failedText;
    public static String updateText;
    public static String secondaryText;

    /**
     * Key for the stored time; the constructor appends the context's class name, so each activity
     * class keeps its own timestamp.
     */
    protected String lastUpdateKey = "LAST_UPDATE_TIME";
    protected Date lastUpdateTime;
    protected boolean showLastUpdate = true;
    protected TextView lastUpdateView;
    protected DateFormat dateFormat;
    /**
     * Stays null when the header sits in an activity that already holds fragments, and
     * setLastUpdateTime then skips saving.
     */
    protected SharedPreferences preferences;

    public ClassicsHeader(Context context) {
        this(context,null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if(pullingText == null) pullingText=context.getString(R.string.srl_header_pulling);
        if(refreshingText == null) refreshingText=context.getString(R.string.srl_header_refreshing);
        if(loadingText == null) loadingText=context.getString(R.string.srl_header_loading);
        if(releaseText == null) releaseText=context.getString(R.string.srl_header_release);
        if(finishText == null) finishText=context.getString(R.string.srl_header_finish);
        if(failedText == null) failedText=context.getString(R.string.srl_header_failed);
        if(updateText == null) updateText=context.getString(R.string.srl_header_update);
        if(secondaryText == null) secondaryText=context.getString(R.string.srl_header_secondary);

        lastUpdateView = new TextView(context);
        lastUpdateView.setTextColor(0xff7c7c7c);
        // updateText is used as the SimpleDateFormat pattern, not as display text, so it must be a
        // valid pattern or construction throws.
        dateFormat = new SimpleDateFormat(updateText, Locale.getDefault());

        View arrowView = mArrowView;
        View lastUpdateView = this.lastUpdateView;
        View progressView = mProgressView;
        ViewGroup centerLayout = mCenterLayout;
        DensityUtil mDisplayHandler = new DensityUtil();

        // 以下数字为 ClassicsHeader 样式属性的索引
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader);
        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams lpProgress = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        LinearLayout.LayoutParams lpUpdate = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Each number is a positional index into R.styleable.ClassicsHeader; when that attribute
        // is absent, the second argument or the current layout value is kept.
        lpUpdate.topMargin = ta.getDimensionPixelSize(12, mDisplayHandler.dp2px(0));
        lpProgress.rightMargin = ta.getDimensionPixelSize(4, mDisplayHandler.dp2px(20));
        // The arrow takes the same right margin as the progress view, which defaults to 20dp.
        lpArrow.rightMargin = lpProgress.rightMargin;

        lpArrow.width = ta.getLayoutDimension(3, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(3, lpArrow.height);

        lpProgress.width = ta.getLayoutDimension(6, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(6, lpProgress.height);

        // Index 7 is read after indexes 3 and 6, so when present it gives the arrow and the
        // progress view one shared size and overrides their separate sizes.
        lpArrow.width = ta.getLayoutDimension(7, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(7, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(7, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(7, lpProgress.height);

        mFinishDuration = ta.getInt(8, mFinishDuration);
        showLastUpdate = ta.getBoolean(13, showLastUpdate);
        // The stored integer indexes SpinnerStyle.values(); a value outside that range throws.
        mSpinnerStyle = SpinnerStyle.values()[ta.getInt(1, mSpinnerStyle.ordinal())];

        // With no drawable at index 2, a library ArrowDrawable is created and kept in
        // mArrowDrawable; the progress view follows the same pattern with index 5.
        if (ta.hasValue(2)) {
            this.mArrowView.setImageDrawable(ta.getDrawable(2));
        } else {
            mArrowDrawable = new ArrowDrawable();
            mArrowDrawable.setColor(0xff666666);
            this.mArrowView.setImageDrawable(mArrowDrawable);
        }

        if (ta.hasValue(5)) {
            this.mProgressView.setImageDrawable(ta.getDrawable(5));
        } else {
            mProgressDrawable = new ProgressDrawable();
            mProgressDrawable.setColor(0xff666666);
            this.mProgressView.setImageDrawable(mProgressDrawable);
        }

        if (ta.hasValue(11)) {
            // An explicit size is applied in pixels; otherwise setTextSize(float) uses sp, giving
            // 13sp for the title and 12sp for the update line.
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(11, DensityUtil.dp2px(16)));
        } else {
            mTitleText.setTextSize(13);
        }

        if (ta.hasValue(10)) {
            this.lastUpdateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(10, DensityUtil.dp2px(12)));
        } else {
            this.lastUpdateView.setTextSize(12);//12sp
        }

        // Colours are applied only when set, so the defaults stay otherwise; index 0 goes through
        // setTextColorAlpha so the update line is tinted as well.
        if (ta.hasValue(9)) {
            setPrimaryColor(ta.getColor(9, 0));
        }
        if (ta.hasValue(0)) {
            setTextColorAlpha(ta.getColor(0, 0));
        }
        ta.recycle();

        lastUpdateView.setId(4);
        // showLastUpdate, possibly overridden by index 13, decides whether the update line takes
        // any space at all.
        lastUpdateView.setVisibility(showLastUpdate ? View.VISIBLE : View.GONE);
        centerLayout.addView(lastUpdateView, lpUpdate);

        // In the layout editor the title shows refreshingText; at runtime it starts with
        // pullingText.
        if (isInEditMode()) {
            mTitleText.setText(refreshingText);
        } else {
            mTitleText.setText(pullingText);
        }
        // If the context is a FragmentActivity that already holds fragments, the time is set to
        // now and the constructor returns before preferences is assigned, so nothing is read or
        // stored for this header. Any error here is printed and execution falls through to the
        // stored-time path.
        try {
            if (context instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                if (manager != null) {
                    List<Fragment> fragments = manager.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        setLastUpdateTime(new Date());
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Example: a context class named a.b.Main gives the key LAST_UPDATE_TIMEa.b.Main in the
        // private ClassicsHeader preferences file. With no stored value, the current time is used
        // and then written back by setLastUpdateTime.
        lastUpdateKey = lastUpdateKey + context.getClass().getName();
        preferences = context.getSharedPreferences("ClassicsHeader", Context.MODE_PRIVATE);
        setLastUpdateTime(new Date(preferences.getLong(lastUpdateKey, System.currentTimeMillis())));
    }

    /**
     * 完成刷新
     *
     * @param layout  刷新布局
     * @param success 数据是否成功刷新或加载
     */
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // On success the title shows finishText and the update time becomes now; on failure only
        // failedText is shown and the stored time is left alone. The parent's return value is
        // passed back unchanged.
        if(success) {
            mTitleText.setText(finishText);
            if (lastUpdateTime != null) {
                setLastUpdateTime(new Date());
            }
        } else {
            mTitleText.setText(failedText);
        }
        return super.onFinish(layout, success);
    }

    /**
     * 状态改变
     *
     * @param layout   刷新布局
     * @param oldState 改变之前的状态
     * @param newState 改变之后的状态
     */
    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        View arrowView = mArrowView;
        View lastUpdateView = this.lastUpdateView;
        // None has no break and falls into PullDownToRefresh: after reapplying the update line's
        // visibility, it also restores the pulling text, shows the arrow and rotates it back to 0.
        // States not listed leave the views as they are.
        switch (newState) {
            case None:
                lastUpdateView.setVisibility(showLastUpdate ? View.VISIBLE : View.GONE);
            case PullDownToRefresh:
                mTitleText.setText(pullingText);
                arrowView.setVisibility(VISIBLE);
                arrowView.animate().rotation(0);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(refreshingText);
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(releaseText);
                // Rotation 180 turns the arrow around for the release state; the pull and
                // two-level cases animate it back to 0.
                arrowView.animate().rotation(180);
                break;
            case ReleaseToTwoLevel:
                mTitleText.setText(secondaryText);
                arrowView.animate().rotation(0);
                break;
            case Loading:
                arrowView.setVisibility(GONE);
                // When the update line is enabled, INVISIBLE hides it but keeps its space during
                // loading; when it is disabled it stays GONE.
                lastUpdateView.setVisibility(showLastUpdate ? INVISIBLE : GONE);
                mTitleText.setText(loadingText);
                break;
        }
    }

    /**
     * 设置上次更新时间并保存
     */
    public ClassicsHeader setLastUpdateTime(Date lastUpdateTime) {
        // The date is formatted straight away, so it must not be null. In edit mode, or when
        // preferences is null, the value is only displayed; otherwise its epoch milliseconds are
        // written asynchronously with apply().
        this.lastUpdateTime = lastUpdateTime;
        this.lastUpdateView.setText(dateFormat.format(lastUpdateTime));
        if (preferences != null && !isInEditMode()){
            preferences.edit().putLong(lastUpdateKey, lastUpdateTime.getTime()).apply();
        }
        return this;
    }

    /**
     * 设置文字颜色
     *
     * @param primaryColor 整体颜色
     */
    public ClassicsHeader setTextColorAlpha(int primaryColor) {
        // Keeps the colour's RGB bits and forces alpha to 0xcc for the update line, so 0xff336699
        // becomes 0xcc336699; the full colour then goes unchanged to the parent's setAccentColor.
        lastUpdateView.setTextColor(0xffffff & primaryColor | 0xcc000000);
        return (ClassicsHeader) super.setAccentColor(primaryColor);
    }

    /**
     * The parent's colour setter goes through setTextColorAlpha so the update line follows it;
     * that method calls super.setAccentColor, which avoids looping back here.
     */
    @Override
    public InternalClassics setAccentColor(int primaryColor) {
        return setTextColorAlpha(primaryColor);
    }

}
