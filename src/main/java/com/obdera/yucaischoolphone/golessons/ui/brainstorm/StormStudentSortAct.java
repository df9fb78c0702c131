/*
 * Shows a list of other students' brainstorm answers that the student reorders by dragging, then
 * submits the order to the server. initExtras checks a preference flag on a worker thread. If the
 * flag is missing, or the cached file yields no answers, handler message 0 fetches the list over
 * HTTP. Otherwise message 1 shows the cached list as already submitted and not draggable. HTTP
 * responses are parsed on new threads and posted through EventBus to the two onReponseEventBus
 * overloads, chosen by payload type. One key from buildSortKey names both the preference flag and
 * the cache file; submitting sets both, and a socket message with state "0" for this action clears
 * both.
 */
package com.obdera.yucaischoolphone.golessons.ui.brainstorm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.widget.CenterToast;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.entity.StormIdea;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainStormRandomFiveItem;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util.DebugToast;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActionCacheUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.phone.util.FileCacheUtil;
import com.obdera.yucaischoolphone.websocket.WebSocketHelper;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 描述：头脑风暴,学生评分,排序界面
 */
public class StormStudentSortAct extends BaseUIActivity {


    public static final String TAG = StormStudentSortAct.class.getSimpleName();
    // 动作id,每个动作id唯一
    private String actionId;
    private RecyclerView recyclerView;
    private Handler handler;
    private TextView tipsView;
    /**
     * Set only when the list is restored from cache; showIdeas reads it to decide whether dragging
     * is enabled, so it must be set before showIdeas runs.
     */
    private boolean submitted = false;
    /**
     * Stays null until showIdeas receives a non-empty list, which is why onRightClick checks it
     * before reading data.
     */
    StormSortAdapter adapter;

    /**
     * 启动上下文
     *
     * @param context   ActivityContext
     * @param actionId  头脑风暴id,每个动作id唯一
     */
    public static void start(Context context, String actionId) {
        Intent intent = new Intent(context, StormStudentSortAct.class);
        // The extra name must match the getStringExtra call in initViews, or actionId stays null
        // and every cache key and request uses null.
        intent.putExtra("actionId", actionId);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        View rootView = View.inflate(this, R.layout.activity_storm_sort, null);
        return rootView;
    }

    @Override
    protected void initViews() {
        // Dismissed in showIdeas, in either onReponseEventBus overload, or in the fetch error
        // callback.
        LoadingDialog.show(this, "加载中...");
        Intent intent = getIntent();
        actionId = intent.getStringExtra("actionId");

        titleBar.setTitle("头脑风暴");
        titleBar.getRightView().setText("提交排序");
    }


    private String readSortCache() {
       // Reads from a subfolder named after this class; saveSortCache and clearSortCache build the
       // same path, so all three must change together.
       return FileCacheUtil.readFile(buildSortKey(), FileCacheUtil.getFilesDirPath() + FileCacheUtil.getAppSubPath(StormStudentSortAct.class.getSimpleName()));
    }

    @Override
    protected void initData() {
        super.initData();
        recyclerView = (RecyclerView) findViewById(R.id.rlv_idea);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        tipsView = (TextView) findViewById(R.id.tv_sort_tips);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initExtras() {
        // The no-argument Handler binds to the looper of the creating thread, which lets the
        // worker thread below hand results over through messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Message 0 means no usable cache, so the list comes from the server and
                        // arrives through onReponseEventBus(GsonBrainStormRandomFiveItem).
                        fetchRandomFiveAnswers(actionId, PageExtra.getCurrentLessonPrepareID(), PageExtra.getUid());
                        break;
                    case 1:
                        // Message 1 carries a cached, already submitted order; submitted is set
                        // first so showIdeas skips enabling drag.
                        submitted = true;
                        // 缓存正常显示评分界面
                        titleBar.getRightView().setText("已提交");
                        titleBar.getRightView().setEnabled(false);
                        tipsView.setText("评分成功！");

                        Bundle data = msg.getData();
                        // The worker thread stored the parsed cache object under the key "result".
                        GsonBrainStormRandomFiveItem result = (GsonBrainStormRandomFiveItem) data.getSerializable("result");
                        List<StormIdea> ideaList = result.getAnswerList();
                        showIdeas((ArrayList<StormIdea>) ideaList);

                        break;

                    default:
                        break;
                }
            }
        };

        // The preference lookup and file read run off the creating thread; results come back only
        // through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "run: 检测是否有提交过排序");
                // The flag, not the file, decides whether the cache is used; a missing flag
                // defaults to false and triggers a fetch even if a file exists.
                if (!AppPreferences.getInstance().getBoolean(buildSortKey(), false)) {
                    LogUtil.d(TAG, "run: 缓存内容为空");
                    handler.sendEmptyMessage(0);
                } else {
                    String content = readSortCache();
                    if (!TextUtils.isEmpty(content)) {
                        // 内容不为空
                        GsonBrainStormRandomFiveItem gsonBrainStormRandomFiveItem = new GsonUtils().fromJson(content, GsonBrainStormRandomFiveItem.class);
                        // 解析内容,为空则还是查询,不为空直接显示并设置状态
                        if (ListUtils.isEmpty(gsonBrainStormRandomFiveItem.getAnswerList())) {
                            LogUtil.d(TAG, "run: 缓存内容为空");
                            handler.sendEmptyMessage(0);
                        } else {
                            LogUtil.d(TAG, "run: 获取到缓存内容");
                            // The parsed object travels in a Bundle as a Serializable, read back
                            // in case 1.
                            Message message = new Message();
                            Bundle data = new Bundle();

                            data.putSerializable("result", gsonBrainStormRandomFiveItem);
                            message.setData(data);
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    } else {
                        LogUtil.d(TAG, "run: 缓存内容为空");
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }


    /**
     * 显示数据源
     *
     * @param ideaList
     */
    private void showIdeas(ArrayList<StormIdea> ideaList) {
        // Dismissed before the empty check, so an empty list closes the dialog but creates no
        // adapter; a later submit then shows the "no answers" toast.
        LoadingDialog.dismiss(StormStudentSortAct.this);
        //设置数据源
        if (!ListUtils.isEmpty(ideaList)) {
            adapter = new StormSortAdapter(ideaList);
            adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            // The touch helper is attached in both states, but dragging only turns on below when
            // the list has not been submitted.
            itemTouchHelper.attachToRecyclerView(recyclerView);

            if (!submitted) {
                adapter.enableDragItem(itemTouchHelper);
                // The listener's callbacks do nothing; the new order is read from
                // adapter.getData() at submit time instead.
                adapter.setOnItemDragListener(dragListener);
            }

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Empty drag callbacks, registered only for an unsubmitted list.
     */
    OnItemDragListener dragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

        }
    };

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Leaves without submitting; cache and flag stay as they were.
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();

        // 点击提交
        try {
            // 判断答案是否为空
            if (adapter == null || ListUtils.isEmpty(adapter.getData())) {
                // Shown when there is nothing to order, whether the list was empty or never
                // loaded.
                CenterToast.showWithDuration(ModelApplication.context, "当前无其他学生答案，请等待老师结束评分", Toast.LENGTH_LONG);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Read at submit time so the order after dragging is what gets sent and cached.
        final List<StormIdea> items = adapter.getData();
        StringBuilder sortId = new StringBuilder();
        for (StormIdea idea : items) {
            // Each id is followed by a comma, so ids a, b, c become "a,b,c," with a trailing
            // comma.
            sortId.append(idea.getItemId() + ",");
            LogUtil.d(TAG, "titleRightButton: idea." + " = " + idea.getItemId() + ", idea.sequence = " + idea.getSequence());
        }

        LoadingDialog.show(this.activity, "提交中...");
        // The request is asynchronous; the flag and cache below are written right away, before the
        // server answers.
        postSort(actionId, sortId.toString(), PageExtra.getCurrentLessonPrepareID(), PageExtra.getUid());
        // 显示提交成功的界面还是要等待接口回调

        AppPreferences.getInstance().saveBoolean(buildSortKey(), true);
        // The cache is written whether or not the post succeeds; on failure onError removes only
        // the flag, which is enough to make initExtras ignore the file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    saveSortCache(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 保存排序结果
     *
     * @param items
     */
    private void saveSortCache(List<StormIdea> items) throws JSONException {
        // Wraps the items under "answerList" so initExtras can parse the file back into
        // GsonBrainStormRandomFiveItem and read getAnswerList.
        String key = buildSortKey();
        String filesDirPath = FileCacheUtil.getFilesDirPath() + FileCacheUtil.getAppSubPath(StormStudentSortAct.class.getSimpleName());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("answerList", new JSONArray(new Gson().toJson(items)));
        FileCacheUtil.writeFile(key, filesDirPath, jsonObject.toString());
    }

    /**
     * 学生提交按钮点击后,提交内容
     */
    private void postSort(final String actionId, final String sortId, final String prepareId, final String userId) {
        // The id string keeps its trailing comma from onRightClick.
        Map<String, String> postParams = new LessonRequestBuilder().buildBrainStormRandomParams(actionId, sortId, prepareId, userId);

        HttpHelper.postWithoutTag(new LessonRequestBuilder().getBrainStormRandomFiveUrl(), postParams, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The GsonCommonRes type routes this event to the submit-result
                        // subscriber, not the list subscriber.
                        EventBusHelper.post(GsonCommonRes.fromJson(response));
                    }
                }).start();
            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(StormStudentSortAct.this.activity);
                // Clearing the flag means the next launch fetches from the server instead of
                // showing this order as submitted.
                clearSortRecord();
                LogUtil.d(TAG, "onErrorResponse: ");
            }
        });
    }


    /**
     * Runs for any parsed submit response without checking its content; it locks the list by
     * disabling drag on the adapter rather than setting submitted.
     */
    @Subscriber
    private void onReponseEventBus(GsonCommonRes response) {
        // 弹窗显示已提交
        LoadingDialog.dismiss(activity);
        // 已提交
        titleBar.getRightView().setText("已提交");
        titleBar.getRightView().setEnabled(false);
        // 禁止拖动
        if (adapter != null) {
            // Null when no list was shown; submit cannot reach this path then, because
            // onRightClick returns first.
            adapter.disableDragItem();
        }
        // Sets the same text and button state that message 1 sets when restoring from cache.
        tipsView.setText("评分成功！");
        CenterToast.showWithDuration(ModelApplication.context, "已提交，请等待老师结束评分", Toast.LENGTH_LONG);

        // 发送长连接消息
        WebSocketHelper.sendSocketMessage(response.getMessageBody(), "头脑风暴-学生提交排序评分");
    }

    /**
     * 获取排序列表
     */
    private void fetchRandomFiveAnswers(final String actionId, final String prepareId, final String userId) {
        // The URL carries the action, prepare and user ids; the list it returns is shown as-is,
        // with no cache written until submit.
        String url = new LessonRequestBuilder().getBrainStormRandomAnswerUrl(actionId, prepareId, userId);

        HttpHelper.get(url, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "getBrainStormRandomFiveAnswer.onResponse :  获取到五条回答条目");
                        // Parsed on a new thread, then posted so
                        // onReponseEventBus(GsonBrainStormRandomFiveItem) shows the list.
                        EventBusHelper.post((GsonBrainStormRandomFiveItem) new GsonUtils().fromJson(response, GsonBrainStormRandomFiveItem.class));
                    }
                }).start();
            }

            @Override
            public void onError() {
                LoadingDialog.dismiss(StormStudentSortAct.this);
                // The dialog closes but no adapter is created, so submit shows the "no answers"
                // toast.
                CenterToast.showWithDuration(ModelApplication.context, "加载失败", Toast.LENGTH_LONG);
                LogUtil.d(TAG, "onErrorResponse: ");
            }
        });
    }

    /**
     * Reached only after a fresh fetch, when submitted is still false, so the list shown here is
     * draggable.
     */
    @Subscriber
    private void onReponseEventBus(GsonBrainStormRandomFiveItem response) {
        LogUtil.d(TAG, "onReponseEventBus: 加载列表内容");
        LoadingDialog.dismiss(StormStudentSortAct.this);
        showIdeas((ArrayList<StormIdea>) response.getAnswerList());
    }


    /**
     * 接收长连接消息
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg msg) {
        DebugToast.showToast(StormStudentSortAct.this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        // A null result means the socket message is not a state change for this action, and it is
        // ignored.
        SocketActionStateMsg message = SocketActionStateMsg.checkMsgTypeIsThis(msg.getContent(), actionId);
        if (message != null) {
            // 状态为结束时返回头脑风暴页面
            if ("0".equals(message.getState())) {
                // 需要将缓存文件夹中的内容清理
                // 清理记录
                clearSortRecord();
                // 清理文件
                clearSortCache();
                // The flag and file are both cleared first, so reopening this action later does
                // not restore the finished round's order.
                Toast.makeText(StormStudentSortAct.this, "评分环节结束", Toast.LENGTH_SHORT).show();
                // Hands back to the brainstorm screen for the same action and lesson, then closes
                // this one.
                BrainStormAct.startByPrepareId(StormStudentSortAct.this, actionId, 3, PageExtra.getCurrentLessonPrepareID());
                finish();
            }
        }
    }

    /**
     * 删除排序缓存
     */
    private void clearSortCache() {
        // Deletes the file at the path read by readSortCache and written by saveSortCache.
        FileCacheUtil.deleteFile(buildSortKey(), FileCacheUtil.getFilesDirPath() + FileCacheUtil.getAppSubPath(StormStudentSortAct.class.getSimpleName()));
    }

    /**
     * 删除排序记录
     */
    private void clearSortRecord() {
        // Without this key initExtras fetches from the server even when a cache file is left over.
        AppPreferences.getInstance().removeKey(buildSortKey());
    }

    // key的前半部分
    private String buildBaseKey() {
        // Built from the current lesson prepare id, this action and this user, so each student and
        // action has its own entry.
        return ActionCacheUtil.buildKey("2", PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid());
    }

    // 生成头脑风暴的缓存key
    private String buildSortKey() {
        // The same key names both the preference flag and the cache file.
        return buildBaseKey() + "_sort";
    }

    /**
     * 描述：排序列表适配器
     */
    class StormSortAdapter extends BaseItemDraggableAdapter<StormIdea, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, StormIdea item) {
            // Binding lives in bindIdea, called for each visible row.
            bindIdea(helper, item);
        }

        /**
         * @param items 回答列表
         */
        public StormSortAdapter(List<StormIdea> items) {
            // Row layout with index, text and image views bound by bindIdea.
            super(R.layout.item_storm_sort, items);
        }


        /**
         * 绑定文本和图片
         */
        protected void bindIdea(BaseViewHolder helper, final StormIdea idea) {


            // 渲染编号
            if (idea.getSequence() <= 0) {
                // A missing sequence becomes the row's position at first bind, so the row at
                // position 0 gets 1; once set it stays on the item and does not follow later
                // drags.
                idea.setSequence(helper.getLayoutPosition() + 1);
            }

            // The number shown is the stored sequence, like "3.", not the current position.
            helper.setText(R.id.tv_index, idea.getSequence() + ".");


            // 渲染图片
            final MultiImageView mMultiImg = helper.getView( R.id.ll_image_layout);

            if (FaqMediaHelper.hasImage(idea.getContent())) {
                // 有图片时,1.提取图片地址
                if (idea.getPicList() == null || idea.getPicList().size() == 0) {
                    // Image URLs are extracted only once; a list restored from cache may already
                    // carry picList, and then this is skipped.
                    idea.setPicList(FaqMediaHelper.extractImageUrls(idea.getContent()));
                }
                // 2.文本显示去掉图片标签后的内容
                helper.setText(R.id.tv_content, FaqMediaHelper.removeImageTags(idea.getContent()));
                // 3.图片加载
                mMultiImg.setList(idea.getPicList());
                // 4.图片点击
                mMultiImg.setVisibility(View.VISIBLE);
                // The listener is set on each bind because rows are reused for different ideas.
                mMultiImg.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(mContext,
                                TouchNewActivity.class);
                        // Passes the full picture list and the tapped index so the viewer can open
                        // at that image.
                        intent.putStringArrayListExtra("pathList", idea.getPicList());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
            } else {
                // 没有图片时
                mMultiImg.setVisibility(View.GONE);
                // Without images the raw content is shown and the image view is hidden, so a
                // reused row does not show another idea's pictures.
                helper.setText(R.id.tv_content, idea.getContent());
            }

        }
    }

}
