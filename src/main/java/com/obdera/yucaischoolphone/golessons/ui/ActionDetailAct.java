/*
 * Shows the details of one lesson activity. The activity's type and id come from the launching
 * intent. When opened from lesson preparation, the screen also lets the user mark the activity as
 * chosen and hand it back to the caller. loadAction picks a loader by type; each loader issues an
 * HTTP GET, parses the body on a new thread and posts the parsed object through the event bus. A
 * subscriber typed to that object then fills the title, instructions, question list, grading row
 * or attachment views, and subscribers are registered only between onStart and onStop. Leaving
 * through the bar arrow or the back key returns listEntity as the result only when selectState is
 * 1.
 */
package com.obdera.yucaischoolphone.golessons.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.ImageShowWidget;
import com.obdera.yucaischoolphone.golessons.entity.LessonTestScene;
import com.obdera.yucaischoolphone.golessons.entity.Option;
import com.obdera.yucaischoolphone.golessons.entity.Question;
import com.obdera.yucaischoolphone.golessons.entity.VoteOptionResult;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainStormDetail;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTGroupInfoList;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonVoteAskDetail;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.LessonTestLoader;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.view.SimpleQuestionView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 活动详情界面
 */
public class ActionDetailAct extends BaseActivity {
    private String actionId;//活动ID
    private String actionType;//活动类型
    private TextView barTitle;//圈子页头的标题
    private TextView barLeft;//圈子页头的做箭头
    private NoScrollListView questionList;//调查问卷问题列表
    private TextView titleView;//活动详情标题
    private TextView contentView;//活动详情指导语
    private LinearLayout accessoryLayout;//附件布局
    private TextView iconShow;//附件图标
    private ImageShowWidget accessoryImage;//附件图片
    private TextView accessoryText;//附件文件名
    private RelativeLayout markLayout;//分组任务评分方式布局
    private TextView markWay;//评分方式
    private TextView markRatio;//老师占比
    /**
     * Resource passed in by startForResult. Its state seeds selectState, and it is returned
     * unchanged as the "item" result. It is null when the screen is launched through start.
     */
    private GsonResourceItem.ResourceListEntity listEntity;

    private TextView barCollect;//圈子收藏按钮
    private TextView barSelect;//圈子选用按钮
    private int selectState = 0;//活动的选用状态  0 未选用 1 已选用  用以区分从备课界面跳转到圈子详情界面
    public boolean isChosen = false;//是否已经被选用
    private boolean isFromPrepare = false;//是否从备课界面跳转过来的,用以区分从备课界面跳转到圈子详情界面

    /**
     * @param actionType 活动类型
     * @param actionId   活动ID
     */
    public static void start(Context context, String actionType, String actionId) {//跳转 普通
        // Plain launch sets neither "listEntity" nor "isFromPrepare", so initData hides the select
        // button and no result is ever set.
        Intent intent = new Intent(context, ActionDetailAct.class);
        intent.putExtra("actionType", actionType);
        intent.putExtra("actionId", actionId);
        context.startActivity(intent);
    }

    /**
     * 带有选用功能的跳转，带有回调
     *
     * @param activity   宿主
     * @param actionType 圈子活动类型
     * @param isChosen   是否已被选用
     */
    public static void startForResult(Activity activity, String actionType, GsonResourceItem.ResourceListEntity listEntity, boolean isChosen) {//跳转 带回调
        // The activity id is taken from the resource itself. The entity travels as an extra that
        // initViews reads back with getSerializableExtra, so its class must be Serializable. The
        // "isChoosed" key must match the one initViews reads.
        Intent intent = new Intent(activity, ActionDetailAct.class);
        intent.putExtra("actionType", actionType);
        intent.putExtra("actionId", listEntity.getResourceID());
        intent.putExtra("listEntity", listEntity);
        intent.putExtra("isChoosed", isChosen);
        intent.putExtra("isFromPrepare", true);
        // Request code 200; the result is set in setItemResult as RESULT_OK with the "item" extra.
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void beforeInit() {
        setContentView(R.layout.activity_action_detail);
    }

    @Override
    protected void initViews() {
        // The extras read here are used later by initData for the button state and by loadAction,
        // so they must be read before either runs. Missing booleans default to false, which gives
        // the plain, non-preparation layout.
        actionId = getIntent().getStringExtra("actionId");
        actionType = getIntent().getStringExtra("actionType");
        isChosen = getIntent().getBooleanExtra("isChoosed", false);
        listEntity = (GsonResourceItem.ResourceListEntity) getIntent().getSerializableExtra("listEntity");
        isFromPrepare = getIntent().getBooleanExtra("isFromPrepare", false);
        // Both extras are required: the id builds every request, and loadAction switches on the
        // type, which throws on a null string.
        if (TextUtils.isEmpty(actionId) || TextUtils.isEmpty(actionType)) {
            finish();
        }
    }


    @Override
    protected void initData() {
        barTitle = (TextView) findViewById(R.id.bar_title);
        barLeft = (TextView) findViewById(R.id.bar_left);
        barCollect = (TextView) findViewById(R.id.bar_collect);
        barSelect = (TextView) findViewById(R.id.bar_select);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        accessoryLayout = (LinearLayout) findViewById(R.id.ll_accessory_location);
        accessoryImage = (ImageShowWidget) findViewById(R.id.miv_accessory_img);
        accessoryText = (TextView) findViewById(R.id.tv_accessory_txt);
        iconShow = (TextView) findViewById(R.id.tv_icon_show);

        markLayout = (RelativeLayout) findViewById(R.id.rl_mark_location);
        markWay = (TextView) findViewById(R.id.tv_mark_way);
        markRatio = (TextView) findViewById(R.id.tv_mark_ratio);

        ScreenUtil.expandTouchArea(barLeft, 80, 80, 80, 80);
        ScreenUtil.expandTouchArea(barSelect, 80, 80, 80, 80);
        if (isFromPrepare) {//判断从备课跳转过来显示一个按钮
            if (listEntity != null) {//判断资源状态 显示已选用或未选用
                // The resource state must be a numeric string, since Integer.valueOf throws
                // NumberFormatException otherwise. State 1 means already chosen, and it also makes
                // a plain back press return the result.
                selectState = Integer.valueOf(listEntity.getResourceState());
                if (selectState == 1) {
                    barSelect.setText("已选用");
                    barSelect.setClickable(false);
                }
            }
            // isChosen on its own only disables the button. selectState stays 0 unless the
            // resource state was 1, so in that case backing out sets no result.
            if (isChosen) {// 判断是否已被选中
                barSelect.setText("已选用");
                barSelect.setClickable(false);
            }
        } else {
            // Outside the preparation flow there is nothing to choose, so the button is removed
            // from the layout. selectState then stays 0, and back never sets a result.
            barSelect.setVisibility(View.GONE);
        }

        questionList = (NoScrollListView) findViewById(R.id.rlv_ques_list);
    }

    @Override
    protected void initListeners() {
        barLeft.setOnClickListener(new View.OnClickListener() {//标题左侧返回键监听
            @Override
            public void onClick(View view) {
                // setItemResult must run before finish so the caller of startForResult receives
                // RESULT_OK with the "item" extra. Without it, the caller gets the default
                // cancelled result.
                if (selectState == 1)
                    setItemResult();
                finish();
            }
        });
        barSelect.setOnClickListener(new View.OnClickListener() {//标题右侧选用按钮监听
            @Override
            public void onClick(View view) {
                // Choosing only flips local state and the label; nothing is sent to the server.
                // The choice reaches the caller only when the screen is left through the arrow or
                // the back key.
                selectState = 1;//被选用
                barSelect.setText("已选用");
                barSelect.setClickable(false);//不可立即的被选用
            }
        });
    }

    @Override
    protected void initExtras() {
        // The dialog is dismissed by the show methods once data arrives, or by a loader's onError.
        LoadingDialog.show(this, "正在加载...");
        loadAction(actionType);
    }

    /**
     * 显示问题列表
     */
    private void showQuestions(List<Question> questionList) {
        // The adapter keeps the list reference as given, and getCount reads its size, so a null
        // list throws a NullPointerException once the list view asks for the count.
        LoadingDialog.dismiss(this);
        QuestionAdapter questionAdapter = new QuestionAdapter(questionList);
        this.questionList.setAdapter(questionAdapter);
    }

    /**
     * 问题列表适配器
     */
    class QuestionAdapter extends BaseAdapter {
        private List<Question> questions;//初始化后传进来
        private LayoutInflater inflater;

        public QuestionAdapter(List<Question> questions) {
            this.questions = questions;
            if (inflater == null) {
                inflater = LayoutInflater.from(activity);
            }
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed placeholders, null and 0. Rows are built only in
            // getView, which reads the list directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Question question = questions.get(i);//首先拿到数据源
            // A fresh row is inflated on every call in place of the passed-in view, so nothing
            // carries over between rows. The position label is 1-based over the total: the third
            // of five questions shows "3/5".
            view = inflater.inflate(R.layout.item_simple_question, null);
            SimpleQuestionView simpleQuestionView = (SimpleQuestionView) view.findViewById(R.id.sqv_question);
            simpleQuestionView.showQuestion(question, (i + 1) + "/" + getCount(), true);
            return view;
        }
    }

    @Override
    protected void releaseResources() {

    }


    //***************************************公共模块***************************************

    /**
     * 显示标题和指导语
     */
    private void showTitleAndContent(String title,String content)
    {
        // Shared by the survey and lesson-test paths, and it closes the loading dialog before
        // filling text. Instructions are skipped when StringUtils.isNotNull rejects them or they
        // are the literal text "null"; the title is skipped only when isNotNull rejects it.
        LoadingDialog.dismiss(this);
        if (StringUtils.isNotNull(content)&&!content.equals("null"))
            contentView.setText(content);
        if (StringUtils.isNotNull(title))
            titleView.setText(title);
    }

    private void loadAction(String actionType) {
        // Types are numeric strings. Only "3" reveals the grading row, and "13" only sets the bar
        // title without loading anything. Any other value matches no case and nothing is loaded.
        switch (actionType) {
            case "1":
                barTitle.setText("调查/问卷");//AskVote
                // Loads with notified false and no abandon value, for the current user id taken
                // from PageExtra.
                loadVote(actionId, false, null, PageExtra.getUid());
                break;
            case "2":
                barTitle.setText("头脑风暴");//BrainStorm
                loadBrainstorm(actionId);
                break;
            case "3":
                barTitle.setText("分组任务");//GroupTask
                markLayout.setVisibility(View.VISIBLE);
                loadGroupTask(null, actionId, PageExtra.getUid());
                break;
            case "4":
                barTitle.setText("随堂测");//LessonTest 课上围练
                // No callback is passed here. The tagged subscriber below handles a
                // LessonTestScene that is posted under that tag.
                new LessonTestLoader().loadLessonTest(this, actionId);
                break;
            case "13":
                barTitle.setText("图片");
                break;
        }
    }


    //****************************************课上围练***************************************
    @org.simple.eventbus.Subscriber(tag = "evebt_bug_tag_suitangce")
    private void onReponseEventBusSuitangce(LessonTestScene result) {
        // Only events posted with this exact tag reach this method. Its title and instructions go
        // through the shared rules in showTitleAndContent.
        showTitleAndContent(result.getSceneTeachName(),result.getScenTeacheDesc());
        showQuestions(result.getQuestionList());
    }


    //****************************************调查问卷***************************************
    private ArrayList<Question> toQuestions(GsonVoteAskDetail gson) {
        // Converts the parsed survey into Question objects in the order the server lists them.
        // quesTypeID and both sequence values must be numeric strings for Integer.valueOf.
        ArrayList<Question> list = new ArrayList<>();
        for (GsonVoteAskDetail.QuestionsEntity entity : gson.getQuestions()) {
            Question q = new Question();
            q.setContent(entity.getContent());
            q.setQuesTypeID(Integer.valueOf(entity.getQuesTypeID()));
            q.setViewTypeName(entity.getQuesTypeName());
            q.setQuestionID(entity.getQuestionID());
            q.setSequence(Integer.valueOf(entity.getSequence()));

            ArrayList<Option> options = new ArrayList<>();
            for (GsonVoteAskDetail.QuestionsEntity.OptionsEntity subEntity : entity.getOptions()) {
                Option option = new Option();
                // Every option gets its parent question's id as its own id, so the question id
                // must also parse as an int. For example, question "57" gives all its options id
                // 57.
                option.setId(Integer.valueOf(q.getQuestionID()));
                option.setOption(subEntity.getQuesOption());
                option.setValue(subEntity.getQuesValue());
                option.setSequence(Integer.valueOf(subEntity.getSequence()));

                // Each option carries its tally as given by the server: the option text, the
                // number of selections and the percentage.
                VoteOptionResult result = new VoteOptionResult();
                result.setQuesOption(subEntity.getQuesOption());
                result.setNumberSelect(subEntity.getNumberSelect());
                result.setPercentSelect(subEntity.getPercentSelect());
                option.setOptionResult(result);

                options.add(option);
            }
            q.setOptions(options);
            list.add(q);
        }
        return list;
    }

    private void loadVote(String schoolActivityId, boolean notified, String abandon, String uid) {
        // The notified flag and abandon value go into the URL built by LessonRequestBuilder, and
        // this screen always passes false and null.
        String url = new LessonRequestBuilder().getVoteAskDetailUrl(schoolActivityId, notified, abandon, uid);
        HttpHelper.get(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                // Parsing runs on a separate thread. Its result reaches the views only through the
                // event bus, matched by type to the GsonVoteAskDetail subscriber, rather than from
                // this callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post(new GsonUtils().fromJson(response, GsonVoteAskDetail.class));
                    }
                }).start();
            }

            @Override
            public void onError() {
                // Any failure closes the dialog and shows a short "加载失败" toast, with no retry.
                LogUtil.i(tag, "onErrorResponse: ");
                LoadingDialog.dismiss(ActionDetailAct.this);
                Toast.makeText(ActionDetailAct.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonVoteAskDetail result) {
        // The three untagged onReponseEventBus overloads are told apart by the event bus only by
        // parameter type, so each payload class must belong to exactly one loader.
        showTitleAndContent(result.getTheme(),result.getInstructions());
        showQuestions(toQuestions(result));
    }

    //***************************************头脑风暴***************************************
    private void loadBrainstorm(String actionId) {
        // Follows the same fetch, parse and post pattern as loadVote, with null for the URL's
        // second argument.
        String url = new LessonRequestBuilder().getBrainStormDetailUrl(actionId, null);
        HttpHelper.get(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A malformed body is caught and printed, so no event is posted and the
                        // subscriber never runs for that response.
                        try {
                            EventBusHelper.post(new GsonUtils().fromJson(response, GsonBrainStormDetail.class));
                        } catch (JsonSyntaxException e) {e.printStackTrace();}
                    }
                }).start();
            }

            @Override
            public void onError() {
                LogUtil.i(tag, "onErrorResponse: ");
                LoadingDialog.dismiss(ActionDetailAct.this);
                Toast.makeText(ActionDetailAct.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonBrainStormDetail result) {
        // getBrainstromInfo must be non-null, because the same entity supplies the title, the
        // instructions and the attachment fields.
        showBrainstorm(result.getBrainstromInfo().getTheme(), result.getBrainstromInfo().getInstructions(), result.getBrainstromInfo());
    }

    /**
     * 初始化头脑风暴
     */
    private void showBrainstorm(String title, String content, final GsonBrainStormDetail.BrainstromInfoEntity ent) {
        // Closes the dialog and applies the same title and instruction rules as
        // showTitleAndContent. It then lays out an optional single attachment.
        LoadingDialog.dismiss(this);
        if (StringUtils.isNotNull(content)&&!content.equals("null"))
            contentView.setText(content);
        if (StringUtils.isNotNull(title))
            titleView.setText(title);

        // The attachment row appears only when both path and suffix pass isNotNull; otherwise the
        // whole row is hidden.
        if (StringUtils.isNotNull(ent.getFilePath()) && StringUtils.isNotNull(ent.getSuffix())) {//显示Item
            accessoryLayout.setVisibility(View.VISIBLE);
            // An image suffix shows a one-image gallery; any other suffix shows the file name as a
            // tappable label.
            if (StringUtils.isImage(ent.getSuffix())) {//判断是否需要显示图片
                final List<String> imagePaths = new ArrayList<>();
                imagePaths.add(ent.getFilePath());
                iconShow.setVisibility(View.VISIBLE);
                accessoryImage.setVisibility(View.VISIBLE);
                accessoryImage.setList(imagePaths);
                accessoryImage.setOnItemClickListener(new ImageShowWidget.OnItemClickListener() {//未查看附件监听
                    @Override
                    public void onItemClick(View view, int position) {

                        Intent intent = new Intent(ActionDetailAct.this, TouchNewActivity.class);
                        intent.putExtra("from", "QuestionAdapter");
                        // A copy of the one-path list goes to TouchNewActivity together with the
                        // tapped position and the "from" marker.
                        ArrayList<String> imagelist = new ArrayList<>();
                        imagelist.addAll(imagePaths);
                        intent.putStringArrayListExtra("pathList", imagelist);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
            } else {//显示别的文件title
                iconShow.setVisibility(View.VISIBLE);
                accessoryText.setVisibility(View.VISIBLE);
                accessoryText.setText(ent.getFileName());
                accessoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the file through ResourceHelper by its path and suffix, together
                        // with this activity's id; the first two arguments are empty strings.
                        ResourceHelper.getInstance().openResourceByType("", "", ent.getFilePath(), ent.getSuffix(), actionId, ActionDetailAct.this);
                    }
                });
            }
        } else {
            accessoryLayout.setVisibility(View.GONE);
        }

    }

    //********************************************分组任务***************************************
    private void loadGroupTask(String studentId, String schoolActivityId, String uid) {
        // The student id is null here, so the URL is built from the activity id and the current
        // user's id.
        String url = new LessonRequestBuilder().getGroupInfoUrl(studentId, schoolActivityId, uid);
        HttpHelper.get(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post(new GsonUtils().fromJson(response, GsonGTGroupInfoList.class));
                    }
                }).start();
            }

            @Override
            public void onError() {
                // Failure closes the dialog and shows the same toast as the other loaders, but is
                // not logged here.
                LoadingDialog.dismiss(ActionDetailAct.this);
                Toast.makeText(ActionDetailAct.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 加载分组任务
     */
    @Subscriber
    private void onReponseEventBus(GsonGTGroupInfoList gson) {
        // Only responses whose code passes ActivityStateUtil.isFlagSet are displayed. Any other
        // response is dropped without touching the views or the dialog.
        if (ActivityStateUtil.isFlagSet(gson.getCode())) {
            showGroupTask(gson.getTheme(), gson.getInstructions(), gson);
        }
    }

    /**
     * 初始化分组任务 评定方式和老师评分占比
     */
    private void showGroupTask(String title, String content, final GsonGTGroupInfoList gson) {
        LoadingDialog.dismiss(this);
        if (StringUtils.isNotNull(content)&&!content.equals("null"))
            contentView.setText(content);

        if (StringUtils.isNotNull(title))
            titleView.setText(title);

        // With rulesType 1 the number is a group size; with any other value it is a group count.
        // For example, taskNumber 4 gives "每组4人" (4 per group) under rule 1 and "分为4组" (4 groups)
        // otherwise.
        if (1 == gson.getRulesType()) {
            markWay.setText("每组" + gson.getTaskNumber() + "人");
        } else {
            markWay.setText("分为" + gson.getTaskNumber() + "组");
        }

        float markRatiof = gson.getTeacherScorePercent();
        // The teacher share is truncated, not rounded, by the int cast: 66.7 is shown as "66%".
        markRatio.setText((int) markRatiof + "%");

        LogUtil.i("---" + gson.fileName + "--" + gson.filePath + "--" + gson.suffix);
        // Attachment fields are read from the response's public fields rather than through
        // getters. Otherwise the layout and click handling mirror showBrainstorm.
        if (StringUtils.isNotNull(gson.filePath) && StringUtils.isNotNull(gson.suffix)) {//显示Item
            accessoryLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isImage(gson.suffix)) {//判断是否需要显示图片
                final List<String> imagePaths = new ArrayList<>();
                imagePaths.add(gson.filePath);
                iconShow.setVisibility(View.VISIBLE);
                accessoryImage.setVisibility(View.VISIBLE);
                accessoryImage.setList(imagePaths);
                accessoryImage.setOnItemClickListener(new ImageShowWidget.OnItemClickListener() {//未查看附件监听
                    @Override
                    public void onItemClick(View view, int position) {

                        Intent intent = new Intent(ActionDetailAct.this, TouchNewActivity.class);
                        intent.putExtra("from", "QuestionAdapter");
                        ArrayList<String> imagelist = new ArrayList<>();
                        imagelist.addAll(imagePaths);
                        intent.putStringArrayListExtra("pathList", imagelist);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
            } else {//显示别的文件title
                iconShow.setVisibility(View.VISIBLE);
                accessoryText.setVisibility(View.VISIBLE);
                accessoryText.setText(gson.fileName);

                accessoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResourceHelper.getInstance().openResourceByType("", "", gson.filePath, gson.suffix, actionId, ActionDetailAct.this);
                    }
                });
            }
        } else {
            accessoryLayout.setVisibility(View.GONE);
        }
    }

    //*************************************注册/注销 eventbus
    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so the subscribers in this class are registered
        // only while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean goBackResult = true;
        // Only a first, non-repeated back press is handled here: it sets the result if chosen,
        // finishes, and consumes the event by returning true. Held-key repeats and all other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (selectState == 1) {
                setItemResult();
            }
            finish();
        } else {
            goBackResult = super.onKeyDown(keyCode, event);
        }
        return goBackResult;
    }

    /**
     * 设置返回结果
     */
    private void setItemResult() {
        // Puts the same entity that was passed in under "item" with RESULT_OK. The callers in this
        // class invoke it before finish.
        Intent data = new Intent();
        data.putExtra("item", listEntity);
        setResult(RESULT_OK, data);
    }

}
