/*
 * Shows the steps of one recorded lesson and opens the step the user taps. initViews takes the
 * course name and a serialized lesson entity from the launching intent, and initData lists the
 * entity's steps or shows the empty layout. The click handler picks one of three routes: an
 * external link, an interactive-teaching screen chosen by type, or a resource that first needs the
 * resource server address. That last route is asynchronous: requestServerIp fetches the address
 * and posts it on the event bus under the tag IPSERVER_RecordItemInfoAct, and getIpCome receives
 * it and opens the step saved in currentAct.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.LinkOpener;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.yucaischoolphone.golessons.ui.grouptask.GroupTaskAct;
import com.obdera.yucaischoolphone.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonRecord;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.question.GBDoQuestionActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 课堂记录详情
 */
public class RecordItemInfoAct extends BaseActivity {

    /**
     * Starts as an empty list, so when no lesson entity was passed initData finds size 0 and shows
     * the no-data layout.
     */
    private List<GsonRecord.LessonListEntity.ActListEntity> actList = new ArrayList<GsonRecord.LessonListEntity.ActListEntity>();
    private TextView backView;
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView lessonNameView;
    private GsonRecord.LessonListEntity lessonEntity;
    private Context context;
    private LinearLayout noDataLayout;
    /**
     * Overwritten only when a reply carries code 1, so a later failed reply posts whatever an
     * earlier call stored.
     */
    private String serverIp;
    private String courseName;
    /**
     * Holds the item last clicked. getIpCome reads it when the server-address event arrives, so it
     * is assigned before requestServerIp is started.
     */
    GsonRecord.LessonListEntity.ActListEntity currentAct;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.record_info_layout);
    }

    @Override
    protected void initViews() {
        context = this;

        courseName = getIntent().getStringExtra("coursename");
        // RecordListActivity puts the lesson here under "lessonListEntity" and the course title
        // under "coursename".
        lessonEntity = (GsonRecord.LessonListEntity) getIntent().getSerializableExtra("lessonListEntity");
        if (lessonEntity != null) {
            actList = lessonEntity.getActList();
        }
    }

    @Override
    protected void initData() {
        Logger2.logDebug(">] RecordItemInfoAct 课堂记录详情的详情");
        //头标题和左上角按钮
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        titleView.setText(courseName + "");
        backView = (TextView) findViewById(R.id.leftButton);
        recyclerView = (RecyclerView) findViewById(R.id.class_listview);
        ScreenUtil.expandTouchArea(backView, 80, 80, 80, 80);

        lessonNameView = (TextView) findViewById(R.id.lessonName);
        if (lessonEntity != null) {
            lessonNameView.setText(lessonEntity.getLessonTitle() + "");
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);

        // The adapter is only created when there are steps; otherwise the list is hidden and the
        // no-data layout is shown in its place.
        if (actList.size() > 0) {
            ActionItemAdapter adapter = new ActionItemAdapter(actList);
            recyclerView.setAdapter(adapter);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    //拿到服务器IP后打开所选资源
    @Subscriber(tag = "IPSERVER_RecordItemInfoAct")
    public void getIpCome(String ip) {
        LogUtil.d("AAA", "IPSERVER_RecordItemInfoAct:" + ip);
        LoadingDialog.dismiss(this);
        String protocol = "http://";
        String serverPath = protocol + ip;
        // currentAct is read only now, so a second tap before the reply arrives replaces it and
        // the later step is the one opened.
        ResourceHelper.getInstance().openResourceByType(currentAct.getRsc_type_id(), serverPath, currentAct.getFilePath(), currentAct.getSuffix(), currentAct.getActID(), this);
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //备课详情点击事件
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger2.logDebug(">] onSimpleItemClick ");
                // Kept in a field rather than a local because the resource route finishes later,
                // in getIpCome.
                currentAct = actList.get(position);
                Logger2.logDebug(">] actionsEntity=" + CommonUtils.toDebugString(currentAct));
                //优先打开url
                if (currentAct != null && !TextUtils.isEmpty(currentAct.getLinkPath())) {
                    LinkOpener.open(currentAct.getLinkPath());
                }
                // 互动教学：按typeID打开对应页面
                else if (currentAct.getDetailType().equals("2")) {
                    String typeID = currentAct.getTypeID();
                    if ("1".equals(typeID)) {
                        //课堂中的记录 互动教学阅读记录--> 投票提问
                        VoteAskMainAct.startWithPrepare(context, currentAct.getActID(), 3, lessonEntity.getPrepareID());
                    } else if ("2".equals(typeID)) {
                        //头脑风暴
                        BrainStormAct.startByPrepareId(context, currentAct.getActID(), 3, lessonEntity.getPrepareID());
                    } else if ("3".equals(typeID)) {
                        //小组任务
                        GroupTaskAct.start(context, currentAct.getActID(), 3, lessonEntity.getPrepareID());
                    } else if ("4".equals(typeID)) {
                        //选择题
                        openQuestionActivity(3, currentAct.getActID());
                    }
                } else {//备课内
                    //先请求资源服务器IP，再打开资源
                    LoadingDialog.show(RecordItemInfoAct.this, "请稍候...");
                    requestServerIp();

                }

            }
        });

    }

    /**
     * Opens the question screen for an interactive step of type "4". The activity ID travels under
     * "SceneTeachUserID", together with the fixed command 1, record type "4", location "3" and the
     * given action status.
     */
    private void openQuestionActivity(int actionStatus, String actID) {
        Intent intent = new Intent(this, GBDoQuestionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cmd", 1);
        intent.putExtra("SceneTeachUserID", actID);
        intent.putExtra("recordType", "4");
        intent.putExtra("locationDesc", "3");
        intent.putExtra("actionStatus", actionStatus);
        startActivity(intent);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    //备课阅读详情
    class ActionItemAdapter extends BaseQuickAdapter<GsonRecord.LessonListEntity.ActListEntity, BaseViewHolder> {

        public ActionItemAdapter(List<GsonRecord.LessonListEntity.ActListEntity> dataSet) {
            super(R.layout.record_item_info, dataSet);
        }

        /**
         * Builds the row title: for example, type name "投票" and step name "Lesson 1" give
         * "[投票]Lesson 1", and an empty type name leaves the bare name. The icon follows the same
         * split as the click handler: by typeID for detail type "2" and by resource type
         * otherwise.
         */
        protected void bindItem(BaseViewHolder helper, GsonRecord.LessonListEntity.ActListEntity item) {
            if (TextUtils.isEmpty(item.getTypeName()))
                helper.setText(R.id.eventName, item.getActName());
            else
                helper.setText(R.id.eventName, "[" + item.getTypeName() + "]" + item.getActName());

            ImageView icon = (ImageView) helper.getView(R.id.eventIcon);
            //互动教学按类型取图标
            if ("2".equals(item.getDetailType())) {
                icon.setImageResource(TimeUtils.getTypeIcon(item.getTypeID()));
            } else {
                icon.setImageResource(TimeUtils.getListIcon(item.getRsc_type_id()));
            }

        }

        @Override
        protected void convert(BaseViewHolder helper, GsonRecord.LessonListEntity.ActListEntity item) {
            bindItem(helper, item);
        }
    }

    /**
     * 请求资源服务器IP，结果通过事件发出
     */
    private void requestServerIp() {
        // Fetches the address with a 10000 ms timeout and parses a successful reply on a new
        // thread. The result reaches getIpCome only through the event bus post, so the tag string
        // here and the one in the @Subscriber annotation must stay identical.
        String url = new ApiUrlBuilder().getServerIpUrl();
        HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int errorCode = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt gives 0 when "code" is absent, so such a reply is treated
                            // like a failure and serverIp is left as it was.
                            errorCode = jsonObject.optInt("code");

                            if (errorCode == 1) {
                                serverIp = jsonObject.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        EventBusHelper.post(serverIp, "IPSERVER_RecordItemInfoAct");
                    }
                }).start();

            }

            @Override
            public void onError() {
                // A network failure posts no event, so the dialog is closed here and a failure
                // toast is shown instead.
                LoadingDialog.dismiss(RecordItemInfoAct.this);
                ToastUtil.show(RecordItemInfoAct.this,"数据获取失败");
            }
        }, 10000);
    }

}
