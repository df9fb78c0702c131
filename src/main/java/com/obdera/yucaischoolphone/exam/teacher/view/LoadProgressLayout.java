/*
 * Container that fills itself with a loading layout and gives its progress bar a custom
 * indeterminate drawable; both constructors run the same init.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;

public class LoadProgressLayout extends RelativeLayout {

    private Context context;
    private ProgressBar progressBar;

    public LoadProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LoadProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Stored before initProgressBar, which inflates with it.
        this.context = context;
        initProgressBar();
    }

    private void initProgressBar() {
        // Inflated into this layout; here the progress bar's indeterminate drawable is also set.
        View contentView = View.inflate(this.context, R.layout.load_progress_layout, this);
        // View.inflate with a root returns that root, so this lookup searches the whole container.
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(ScreenUtil.getDrawable(R.drawable.loading_progress_drawable));
    }
}
