// Stands in for Android-PullToRefresh 2.1.x (com.github.chrisbanes.pulltorefresh): a ScrollView that refreshes on pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // The view's id stays unset in this stub, whereas the library assigns it R.id.scrollview.
        scrollView.setId(View.NO_ID);
        return scrollView;
    }
}
