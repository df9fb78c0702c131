/*
 * Vertical LinearLayout that renders a comment's replies as stacked rows, one inflated row per
 * reply with avatar, name line and content.
 */
package com.obdera.yucaischoolphone.golessons.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTCommentList;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GroupTaskCommentReplyView extends LinearLayout {
    public GroupTaskCommentReplyView(Context context) {
        super(context);
        init();
    }

    public GroupTaskCommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Rows are appended to any already present and nothing is cleared, so calling this twice with
     * the same list shows every reply twice; an empty list adds nothing.
     */
    public void addReplies(ArrayList<GsonGTCommentList.ResultListEntity.CommentListEntity> replies) {
        for (GsonGTCommentList.ResultListEntity.CommentListEntity reply : replies) {
            // With a null parent the row's root layout parameters are dropped; addView then gives
            // it LinearLayout's vertical default of full width and wrapped height.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_group_comment_reply, null);
            TextView tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
            CircleImageView iv_photo = (CircleImageView) view.findViewById(R.id.iv_photo);
            if (!TextUtils.isEmpty(reply.getIconurl())) {
                // Picasso shows def_nan while loading and on failure; a null or empty URL skips
                // loading and sets def_nan directly.
                Picasso.with(BaseApplication.appContext).load(reply.getIconurl()).fit().centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(iv_photo);
            } else {
                iv_photo.setImageResource(R.drawable.def_nan);
            }
            // Example: user A replying to B reads "A 回复 B"; when the reply-to user is the author,
            // only the name shows.
            if (reply.getUserName().equals(reply.getReplyUserName())) {
                tv_user_name.setText(reply.getUserName());
            } else {
                tv_user_name.setText(reply.getUserName() + " 回复 " + reply.getReplyUserName());
            }
            tv_comment_content.setText(reply.getContent());
            addView(view);
        }
    }
}
