/*
 * A title bar from navigation_bar with left, right and title text views plus right-side images,
 * bound through ViewId annotations. The constructor calls attach itself and only then widens the
 * left view's touch area, so leftView is bound before use. The setters make a view visible before
 * changing it. setClickListener gives one listener to both side views, so that listener must tell
 * them apart by view id.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.view.BaseInjectView;
import com.obdera.yucaischoolphone.phone.view.ContentView;
import com.obdera.yucaischoolphone.phone.view.ViewId;

@ContentView(layoutId = R.layout.navigation_bar)
public class NavigationBar extends BaseInjectView {

    @ViewId(viewId = R.id.bar_left)
    public TextView leftView;

    @ViewId(viewId = R.id.bar_right)
    private TextView rightView;

    @ViewId(viewId = R.id.bar_title)
    public TextView titleView;


    @ViewId(viewId = R.id.bar_right_img1)
    public ImageView rightImageView1;
    @ViewId(viewId = R.id.bar_right_img2)
    public ImageView rightImageView2;
    @ViewId(viewId = R.id.ivPoint)
    public ImageView pointView;

    public NavigationBar(Context context) {
        super(context);
        attach(context);
        // Extends the left view's tappable area by 100 on each of its four sides.
        ScreenUtil.expandTouchArea(leftView,100,100,100,100);
    }

    @Override
    protected boolean shouldSetContentView() {
        return false;
    }

    public void hideRight() {
        makeInvisible(rightView);
    }

    public void setRightText(String content) {
        show(rightView);
        setText(rightView, content);
    }

    public void setTitle(String title) {
        show(titleView);
        setText(titleView, title);
    }

    public void setClickListener(View.OnClickListener listener) {
        // The null checks skip any side view that the layout did not supply.
        if (leftView != null) {
            leftView.setOnClickListener(listener);
        }
        if (rightView != null) {
            rightView.setOnClickListener(listener);
        }
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getRightView() {
        return rightView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setRightIcon(Drawable icon) {
        show(rightView);
        // setCompoundDrawables uses the drawable's existing bounds, so the icon must already have
        // bounds set or it draws nothing.
        rightView.setCompoundDrawables(icon, null, null, null);
    }
}
