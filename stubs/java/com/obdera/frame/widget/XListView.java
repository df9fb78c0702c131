// Stands in for the maker's XListView (a ListView with a pull-down refresh header and a load-more footer): pulling
// the header past its height calls onRefresh, scrolling to or tapping the footer calls onLoadMore; the stop methods end
// either state. The listener interfaces under other names are the forms the callers use.
package com.obdera.frame.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface RefreshListener extends IXListViewListener {
    }

    public interface OnRefreshListener extends IXListViewListener {
    }

    public interface OnRefreshLoadListener extends IXListViewListener {
    }

    public interface OnLoadListener extends IXListViewListener {
    }

    public interface ListViewListener extends IXListViewListener {
    }

    public interface XListViewListener extends IXListViewListener {
    }

    public interface OnPullListener extends IXListViewListener {
    }

    public interface LoadListener extends IXListViewListener {
    }

    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private String timeKey;
    private OnScrollListener scrollListener;
    private final LinearLayout header;
    private final TextView headerText;
    private final TextView timeText;
    private final TextView footerText;
    private final int headerHeight;
    private float lastY = -1;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        timeText = new TextView(context);
        timeText.setVisibility(GONE);
        header.addView(headerText);
        header.addView(timeText);
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerText, null, false);
        setPullLoadEnable(false);
        super.setOnScrollListener(this);
    }

    private void setHeaderHeight(int height) {
        // keeps the list's own params (their view type marks the header, which must not be recycled as a row)
        android.view.ViewGroup.LayoutParams p = header.getLayoutParams();
        if (p == null) p = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        p.height = Math.max(height, 1);
        header.setLayoutParams(p);
        headerText.setText(refreshing ? "正在刷新..." : height > headerHeight ? "松开刷新数据" : "下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = header.getLayoutParams().height;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || height > 1)) {
                    setHeaderHeight(height + (int) (deltaY / PULL_RATIO));
                    setSelection(0);
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && header.getLayoutParams().height > headerHeight) {
                    startRefresh();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Shows the refreshing header; the caller loads (a pull gesture calls the listener). */
    public void startRefresh() {
        if (!pullRefreshEnable || refreshing) {
            return;
        }
        refreshing = true;
        setHeaderHeight(headerHeight);
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void stopRefresh() {
        if (refreshing && timeKey != null) {
            String now = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
            prefs().edit().putString(timeKey, now).apply();
            setRefreshTime(now);
        }
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("查看更多");
    }

    public void stopLoading() {
        stopRefresh();
        stopLoadMore();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        loading = false;
        footerText.setText("查看更多");
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        timeText.setText(time);
        timeText.setVisibility(VISIBLE);
    }

    /**
     * keys (an id, or strings) name where the time of the last refresh is kept, so the header shows it next time.
     */
    public void setXListViewListener(IXListViewListener l, Object... keys) {
        listener = l;
        timeKey = keys.length == 0 ? null : Arrays.deepToString(keys);
        String last = timeKey == null ? null : prefs().getString(timeKey, null);
        if (last != null) {
            setRefreshTime(last);
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("xlistview_refresh_time", Context.MODE_PRIVATE);
    }
}
