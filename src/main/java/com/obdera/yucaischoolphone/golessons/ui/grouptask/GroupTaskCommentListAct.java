/*
 * Lists the comments on one group's task record, lets the user post a new comment or reply to an
 * existing one, and hands the comment count back to the screen that opened it. initViews reads the
 * launch extras and initExtras runs the first fetch. Each network response, including the one for
 * a posted comment, is parsed on a new thread and posted to EventBusHelper, where the subscriber
 * for its type or tag updates the view. Tapping a comment posts a ReplyTarget, which the
 * reply_comment subscriber turns into the replyToId sent with the next comment. Both back paths
 * put commentCount into the result intent.
 */
package com.obdera.yucaischoolphone.golessons.ui.grouptask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTCommentList;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.view.GroupTaskCommentReplyView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 小组任务评论列表界面
 */
public class GroupTaskCommentListAct extends BaseUIActivity {
    /**
     * Carries the tapped comment's id and author name from the list click to the reply_comment
     * subscriber.
     */
    public class ReplyTarget implements Serializable {
        public String commentId;
        public String userName;

    }

    private static final String TAG = GroupTaskCommentListAct.class.getSimpleName();
    private TextView commentCountView;
    private LinearLayout sendContainer;
    private TextView replyHint;
    private EditText commentInput;

    private TextView sendButton;
    private RecyclerView commentList;

    private String groupId;

    private String actionId;

    private String recordId;

    /**
     * Number of top-level comments in the last successful fetch. It stays 0 until a fetch
     * succeeds, and it is the value returned on back.
     */
    private int commentCount = 0;


    private String groupStudentNumber;

    /**
     * context must be an Activity, because it is cast to start this page for a result with request
     * code 0. stuCount is only shown in the title.
     */
    public static void start(Context context, String actionId, String groupId, String stuCount, String recordID) {
        Intent intent = new Intent(context, GroupTaskCommentListAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("recordID", recordID);
        intent.putExtra("groupStudentNumber", stuCount);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_grouptask_comment_list, null);
    }

    @Override
    protected void initViews() {
        groupStudentNumber = getIntent().getStringExtra("groupStudentNumber");
        actionId = getIntent().getStringExtra("actionId");
        groupId = getIntent().getStringExtra("groupId");
        recordId = getIntent().getStringExtra("recordID");
        // The title is the group id, 组 and the student count as passed in; for example, 2组 (5).
        titleBar.setTitle(groupId + "组 (" + groupStudentNumber + ")");
        titleBar.getRightView().setText("查看组员");
    }

    @Override
    protected void initData() {
        super.initData();

        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        sendContainer = (LinearLayout) findViewById(R.id.ll_send);
        replyHint = (TextView) findViewById(R.id.tv_reply);
        commentInput = (EditText) findViewById(R.id.et_comment_edit);
        sendButton = (TextView) findViewById(R.id.tv_send);


        commentList = (RecyclerView) findViewById(R.id.rlv_comment_list);
        commentList.setItemAnimator(new DefaultItemAnimator());

        commentList.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Comment id that the next post replies to. It starts empty, is set by the reply_comment
     * subscriber and becomes null after a reply is sent, so a plain comment may carry either an
     * empty string or null.
     */
    private String replyToId = "";

    @Override
    protected void initListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only empty text is rejected; text made only of whitespace is still sent.
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    Toast.makeText(GroupTaskCommentListAct.this, "请输入评论内容 ", Toast.LENGTH_SHORT).show();
                } else {
                    sendComment(commentInput.getText().toString(), replyToId, recordId, PageExtra.getUid());
                    // The reply target is cleared as soon as the request is queued, not when it
                    // succeeds. The next comment is therefore a plain one even if this reply
                    // failed.
                    if (StringUtils.isNotEmpty(replyToId)) {
                        replyToId =null;
                        replyHint.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Item clicks reach this listener only for child views registered with addOnClickListener
        // in bindComment, which here is the comment root.
        commentList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int pos) {
                switch (view.getId()) {
                    case R.id.ll_comment_root:
                        // The item is read from the adapter's data at pos and posted with the
                        // reply_comment tag instead of being applied directly; the subscriber in
                        // this class receives it.
                        GsonGTCommentList.ResultListEntity commentdata= (GsonGTCommentList.ResultListEntity) adapter.getData().get(pos);
                        ReplyTarget reply = new ReplyTarget();
                        reply.userName = commentdata.getUserName();
                        reply.commentId = commentdata.getCommentID();
                        EventBusHelper.post(reply, "reply_comment");
                        break;
                }
            }
        });
    }

    @Override
    protected void initExtras() {
        requestComments(groupId, recordId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
    }


    private void showComments(List<GsonGTCommentList.ResultListEntity> resultList) {
        // A fresh adapter is set for each non-empty result. An empty result leaves the current
        // adapter and its rows unchanged.
        if (!ListUtils.isEmpty(resultList)) {
            CommentAdapter adapter = new CommentAdapter(resultList);
            commentList.setAdapter(adapter);
        }
    }

    /**
     * 按返回键时带回评论数
     */
    @Override
    public void onBackPressed() {
        // Puts commentCount on the result before the default back handling finishes the page.
        // onLeftClick does the same, also with result code 0.
        Intent intent = new Intent();
        intent.putExtra("commentCount", commentCount);
        setResult(0, intent);
        super.onBackPressed();
    }

    /**
     * 点击左上角返回时带回评论数
     */
    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        Intent intent = new Intent();
        intent.putExtra("commentCount", commentCount);
        setResult(0, intent);
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Opens the member list without the change-group flag, so members can be viewed from here
        // but not moved.
        GroupStudentListAct.start(this, actionId, groupId);
    }

    /**
     * 发送评论到服务器
     */
    private void sendComment(String content, String replyToId, String recordId, String uid) {
        LessonRequestBuilder main = new LessonRequestBuilder();
        // Content, reply target, record id and user id are passed to the builder for the form
        // params, with replyToId passed as is, even when empty or null.
        Map<String, String> params = main.buildGroupTaskCommentParams(content, replyToId,
                recordId, uid);
        HttpHelper.postWithoutTag(new LessonRequestBuilder().getPostCommentUrl(), params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's message body is broadcast over the WebSocket whatever the
                        // response code. The toast and reload happen only for a passing code, in
                        // the sendNewComment subscriber.
                        GsonCommonRes commonRes = GsonCommonRes.fromJson(response);
                        EventBusHelper.post(commonRes, "sendNewComment");
                        WebSocketHelper.broadcastMessage(commonRes.getMessageBody());
                    }
                }).start();
            }

            // Failures are dropped: no toast is shown and the typed text stays in the input.
            @Override
            public void onError() {

            }
        });
    }

    @Subscriber(tag = "sendNewComment")
    private void onReponseEventBus(GsonCommonRes gsonCommonRes) {
        // On success the input is cleared and the whole list is fetched again, so the new comment
        // or reply appears and commentCount is updated.
        if (ActivityStateUtil.isFlagSet(gsonCommonRes.getCode())) {
            Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
            commentInput.setText("");

            requestComments(groupId, recordId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
        }
    }

    /**
     * 请求评论数据
     */
    private void requestComments(String groupId, String recordId, String actionId, String uid, String prepareId) {
        LessonRequestBuilder builder = new LessonRequestBuilder();
        // Comments are looked up by group, record, action, user and lesson prepare. The parsed
        // GsonGTCommentList is delivered to the subscriber for that type.
        HttpHelper.get(builder.getMemberCommentListUrl(groupId, recordId,
                actionId, uid, prepareId), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post(new GsonUtils().fromJson(response, GsonGTCommentList.class));
                    }
                }).start();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTCommentList gsonCommentList) {

        if (ActivityStateUtil.isFlagSet(gsonCommentList.getCode())) {
            // Counts only top-level entries; replies nested in each entry's comment list are not
            // included. For example, 3 comments with 2 replies each gives 评论(3).
            commentCount = gsonCommentList.getResultList().size();
            commentCountView.setText("评论(" + commentCount + ")");
            showComments(gsonCommentList.getResultList());
        }
    }


    /**
     * 点击回复按钮时弹出键盘，显示回复对象
     */
    @Subscriber(tag = "reply_comment")
    private void onReponseEventBus(ReplyTarget replyTarget) {
        // Stores the target id for the next send, shows who is being replied to and opens the
        // keyboard on the input after a delay.
        replyToId=replyTarget.commentId;
        replyHint.setVisibility(View.VISIBLE);
        replyHint.setText("回复: " + replyTarget.userName);
        TimeUtils.showKeyboardDelayed(commentInput);
    }



    /**
     * Binds each top-level comment and builds its nested replies into the row's container. Holders
     * are made non-recyclable, and the container's tag records which comment's replies it holds.
     */
    class CommentAdapter extends BaseQuickAdapter<GsonGTCommentList.ResultListEntity, BaseViewHolder>{

        @Override
        protected void convert(BaseViewHolder holder,  GsonGTCommentList.ResultListEntity item) {
            bindComment(holder, item);

        }

        public CommentAdapter(List<GsonGTCommentList.ResultListEntity> commentList) {
            super(R.layout.item_group_comment_list, commentList);
        }

        protected void bindComment(BaseViewHolder holder, GsonGTCommentList.ResultListEntity resultListEntity) {

            holder.setText(R.id.tv_user_name, resultListEntity.getUserName()).setText(R.id.tv_comment_content, resultListEntity.getContent());
            // Registers the root so the list's OnItemChildClickListener fires when the row is
            // tapped.
            holder.addOnClickListener(R.id.ll_comment_root);
            //加载头像
            CircleImageView ivPhoto = holder.getView(R.id.iv_photo);
            // An empty icon URL falls back to the default avatar. A URL that fails to load shows
            // the same image through Picasso's error drawable.
            if (!TextUtils.isEmpty(resultListEntity.getIconurl())) {
                Picasso.with(mContext).load(resultListEntity.getIconurl()).fit().centerCrop()
                        .placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(ivPhoto);
            }else{
                ivPhoto.setImageResource( R.drawable.def_nan);
            }

            // Because the holder is not recyclable, a container keeps the reply view built into
            // it, and the tag check below decides whether to reuse that view or clear it.
            holder.setIsRecyclable(false);
            LinearLayout mRepliesContainer = holder.getView(R.id.container);
            // The tag holds the comment id set by setTag below; null means no replies were ever
            // added here.
            String tag = (mRepliesContainer.getTag()== null)? null:(String) mRepliesContainer.getTag();
            LogUtil.d(TAG, "convert: position = " + holder.getLayoutPosition() + ", tag = " + tag);
            //子评论容器属于其他评论时清空
            if (StringUtils.isNotEmpty(tag) && !tag.equals(resultListEntity.getCommentID())) {
                // For example, a container tagged c1 that is bound to comment c2 is emptied and
                // hidden, then rebuilt below if c2 has replies.
                mRepliesContainer.removeAllViews();
                mRepliesContainer.setVisibility(View.GONE);
            }



            // Replies are added only into an empty container, so binding the same comment again
            // does not add a second reply view. A comment without replies leaves the container as
            // it is.
            if (resultListEntity.getCommentList() != null && resultListEntity.getCommentList().size() > 0 &&
                    mRepliesContainer.getChildCount() == 0) {
                LogUtil.d(TAG, "convert: position = " + holder.getLayoutPosition() + ", commentList = " + resultListEntity.getCommentList().size());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mRepliesContainer.setVisibility(View.VISIBLE);
                GroupTaskCommentReplyView mCommentReply = new GroupTaskCommentReplyView(GroupTaskCommentListAct.this);
                mCommentReply.addReplies((ArrayList) resultListEntity.getCommentList());
                mRepliesContainer.addView(mCommentReply, lp);
                // BaseViewHolder.setTag sets the tag on the container view itself, which is what
                // getTag reads on the next bind.
                holder.setTag(R.id.container, resultListEntity.getCommentID());
            }
        }
    }
}
