/*
 * Shows the detail page of an in-class quiz, with its title, description and question list, and
 * lets the teacher start the quiz. The start methods put the action id, name and prepare id into
 * the Intent, plus an optional isPrepare flag that hides the title bar's "开始" button. initExtras
 * asks LessonTestLoader for the scene, and the scene comes back through the tagged event bus
 * subscriber. That subscriber stores lessonScene and fills the views, or closes the page if the
 * result code fails. The quiz starts either from the right button, which posts state "1" over
 * WebSocketHelper, or from a socket GroupMsg carrying state "1" for this action. Both paths open
 * ActionDoingAct with the scene's teach time, but only when the scene has loaded, and then finish
 * this page.
 */
package com.obdera.yucaischoolphone.golessons.ui.lessontest;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.entity.LessonTestScene;
import com.obdera.yucaischoolphone.golessons.entity.Question;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.ui.ActionDoingAct;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.LessonTestLoader;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.view.SimpleQuestionView;
import com.obdera.yucaischoolphone.golessons.widget.DividerItemDecoration;
import com.obdera.yucaischoolphone.golessons.widget.ExpandTextView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 随堂测详情界面
 */
public class LessonTestAct extends BaseUIActivity {
    private String actionId;
    private String actionName;
    private String prepareId;
    /**
     * 判断是小测问卷页面还是预习问卷页面
     */
    private boolean isPrepare;

    /**
     * Sets no "isPrepare" extra, so initData reads false and the start button stays visible.
     */
    static public void start(Context context, String actionId, String lessonPrepareId, String actionName) {
        Intent intent = new Intent(context, LessonTestAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionName", actionName);
        // The key "prepareID" must match the one read in initData, or prepareId ends up null.
        intent.putExtra("prepareID", lessonPrepareId);
        context.startActivity(intent);
    }

    /**
     * isPrepare 为 true 时不显示"开始"按钮
     */
    static public void startWithPrepare(Context context, String actionId, String lessonPrepareId, String actionName, boolean isPrepare) {
        Intent intent = new Intent(context, LessonTestAct.class);
        intent.putExtra("isPrepare", isPrepare);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionName", actionName);
        intent.putExtra("prepareID", lessonPrepareId);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_lesson_test, null);
    }

    @Override
    protected void initData() {
        // Defaults to false when the extra is absent, as it is after start.
        isPrepare = getIntent().getBooleanExtra("isPrepare",false);
        actionId = getIntent().getStringExtra("actionId");
        actionName = getIntent().getStringExtra("actionName");
        prepareId = getIntent().getStringExtra("prepareID");
        // In prepare mode the right view is hidden, but its text is still set below, so
        // onRightClick can only run from the non-prepare page.
        if (isPrepare == true){
            titleBar.getRightView().setVisibility(View.GONE);
        }
        else{
            titleBar.getRightView().setVisibility(View.VISIBLE);
        }
        titleBar.setTitle("随堂测");
        titleBar.getRightView().setText("开始");

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Null until onReponseEventBusSuitangce runs, which is why both start paths check it before
     * reading the teach time.
     */
    private LessonTestScene lessonScene;
    private RecyclerView recyclerView;
    private ExpandTextView titleView;

    @Override
    protected void initViews() {
        titleView = (ExpandTextView) findViewById(R.id.view_expand_textview);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_ques_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        // Questions are laid out as one vertical list with divider lines between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Posts state "1" for this action. The same "4" is passed on to ActionDoingAct below.
        WebSocketHelper.postActivityStateWithCallback(actionId, "1", prepareId, "4", new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(activity, "随堂测已开始", Toast.LENGTH_SHORT).show();
                // If the scene has not loaded yet, the page still finishes, but ActionDoingAct is
                // not opened.
                if (lessonScene != null) {
                    ActionDoingAct.launchWithPrepare(activity, actionId, "4", lessonScene.getSceneTeachTime(), true, actionName, prepareId);
                }
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void initExtras() {
        // Dismissed in onReponseEventBusSuitangce once a scene arrives, whatever its code.
        LoadingDialog.show(activity,"加载中。。。");
        // The loader's result reaches this activity only through the event bus subscriber below,
        // not as a return value.
        new LessonTestLoader().loadLessonTest(this, actionId);
    }

    /**
     * Stores the scene before checking its code, so lessonScene is set even when loading fails and
     * the page is about to close.
     */
    @Subscriber(tag = "evebt_bug_tag_suitangce")
    private void onReponseEventBusSuitangce(LessonTestScene scene) {
        lessonScene = scene;
        // On a successful code the title and question list are filled. On any other code a toast
        // is shown and the page finishes.
        if (ActivityStateUtil.isFlagSet(scene.getCode())) {
            showTitle(scene.getSceneTeachName(), scene.getScenTeacheDesc());
            showQuestions(scene.getQuestionList());
            LoadingDialog.dismiss(activity);
        } else {
            Toast.makeText(this, "获取活动详情失败，请稍后重试", Toast.LENGTH_SHORT).show();
            LoadingDialog.dismiss(activity);
            finish();
        }
    }

    @Override
    protected void releaseResources() {

    }

    private void showQuestions(List<Question> list) {
        // A new adapter is built for each scene received, replacing any earlier list.
        QuestionAdapter adapter = new QuestionAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    private void showTitle(String sceneTeachName, String scenTeacheDesc) {
        titleView.setTitle(sceneTeachName);
        titleView.setContent(scenTeacheDesc);
    }

    class QuestionAdapter extends BaseQuickAdapter<Question, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, Question item) {
            convertQuestion(helper, item);
        }

        public QuestionAdapter(List<Question> datas) {
            super(R.layout.item_simple_question, datas);
        }

        protected void convertQuestion(BaseViewHolder helper, Question item) {
            SimpleQuestionView qView = (SimpleQuestionView) helper.getView(R.id.sqv_question);
            // The addition happens before string concatenation, so for the third of five items,
            // position 2 becomes 3 and the text is "3/5".
            String text = helper.getLayoutPosition() + 1 + "/" + getItemCount();
            qView.showQuestion(item, text, true);
        }
    }



    /**
     * 处理"开始"消息,跳转到活动详情界面.
     * 只有老师端处理该消息
     *
     * @param msg 长连接收到的消息
     * @return true有处理消息
     */
    private boolean checkStartMsg(GroupMsg msg) {
        // On the student side every message is ignored and false is returned.
        if (!PageExtra.isTeacher()) {
            return false;
        } else {
            // 老师端处理
            SocketActionStateMsg startMsg = SocketActionStateMsg.checkMsgTypeIsThis(msg.getContent(), actionId);
            if (startMsg != null) {
                // Only state "1" starts the quiz. A matching message with any other state still
                // returns true but does nothing.
                if ("1".equals(startMsg.getState())) {
                    Toast.makeText(activity, "随堂测已开始", Toast.LENGTH_SHORT).show();
                    if (lessonScene != null) {
                        ActionDoingAct.launchWithPrepare(activity, actionId, "4", lessonScene.getSceneTeachTime(), true, actionName, prepareId);
                    }
                    finish();
                }
                return true;
            } else {
                return false;
            }
        }
    }


    @Subscriber
    public void onReceiveEventBus(GroupMsg socketMsg) {
        DebugToast.showToast(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        LogUtil.i(tag, "onReceiveEventBus: socketMsg = " + socketMsg.getContent());
        checkStartMsg(socketMsg);
    }
}
