/*
 * Shows, for a teacher, every question one student has asked on a board, and keeps that list in
 * step with the detail screen. The student and board come from the FaqTeaObj in the "obj" extra.
 * loadPage works out a 20-row index window and asks the presenter, which answers through
 * onListLoaded, onAnswerDeleted or onError. Loaded rows build up in items, which the adapter
 * shares, so paging appends and a reload clears first. A row tap opens FaqTeaDetailActivity for a
 * result, and onActivityResult copies the returned answer and collect states back into the tapped
 * row.
 */
package com.obdera.yucaischoolphone.faq.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.adapter.FaqTeaAdapter;
import com.obdera.yucaischoolphone.faq.entity.FaqTeaObj;

import java.util.ArrayList;
import java.util.List;

public class FaqTeaPersonActivity extends BaseActivity implements FaqTeaListContract.FaqTeaListView {

    private TextView titleText;
    private TextView backButton;
    /** 该学生共提问过几个问题 */
    private TextView numText;
    /** 提问的列表 */
    private XListView listView;
    /** 无数据信息的布局 */
    private RelativeLayout noDataLayout;
    FaqTeaListContract.Presenter presenter;
    FaqTeaAdapter adapter;
    /**
     * Rows shown by the adapter, which is built over this same list object. The field is never
     * reassigned, so rows are only cleared, appended or edited in place.
     */
    List<FaqTeaObj> items = new ArrayList<FaqTeaObj>();
    /**
     * 列表数据数据的开始索引
     */
    private int startIndex;
    /**
     * 列表数据数据的结束索引
     */
    private int endIndex;
    /** 版块id */
    private int boardId;
    /** 用户id */
    private int userId;
    /** 提问标记 **/
    private String faqFlag;
    /** 该页面的页面索引 */
    private int pageIndex = 0;
    /** 从问答详情页返回后要更新的列表item的索引 **/
    private int position;
    /**
     * 回答状态 IsAnswer
     */
    private int answerState;
    /**
     * 收藏状态 IsCollect
     */
    private int collectState;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_faq_tea_person);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        backButton = (TextView) findViewById(R.id.leftButton);
        numText = (TextView) findViewById(R.id.tv_faqteaperson_num);
        listView = (XListView) findViewById(R.id.lv_faqteaperson);
        noDataLayout = (RelativeLayout) findViewById(R.id.rela_nodata);
        presenter = new FaqTeaListPresenter(this, activity);
        // The caller must put a FaqTeaObj under "obj". Its full name builds the title, and its
        // board and user ids scope every list request made by loadPage.
        FaqTeaObj obj = (FaqTeaObj) getIntent().getSerializableExtra("obj");
        titleText.setText(obj.getFullname() + "的提问详情");
        boardId = obj.getBoardID();
        userId = obj.getUserID();
        faqFlag = "N";
    }

    @Override
    protected void initData() {
        // 列表数据的开始索引和结束索引
        startIndex = 0;
        // First page window is 0 to 20; loadPage sets the same values again on every reload.
        endIndex = 20;
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        // 点击列表的item，跳转到问答详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                faqFlag = "N";
                Intent intent = new Intent(FaqTeaPersonActivity.this, FaqTeaDetailActivity.class);
                Bundle bundle = new Bundle();
                // The list position is one ahead of items, so tapping position 1 reads items[0].
                // The raw position is what goes out as "position", and onActivityResult subtracts
                // one again to find the row.
                bundle.putString("faqID", items.get(itemPosition - 1).getFaqID() + "");
                bundle.putString("boardID", items.get(itemPosition - 1).getBoardID() + "");
                bundle.putString("topicID", items.get(itemPosition - 1).getTopicID() + "");
                bundle.putString("questionID", items.get(itemPosition - 1).getQuestionID());
                bundle.putString("personID", items.get(itemPosition - 1).getUserID() + "");
                bundle.putString("isAnswer", items.get(itemPosition - 1).getIsAnswer() + "");
                bundle.putString("faqFlag", (items.get(itemPosition - 1).getFaqFlag() + ""));
                bundle.putInt("position", itemPosition);
                intent.putExtras(bundle);
                // Request code 0 is not checked on return; onActivityResult switches only on the
                // result code.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void initExtras() {
        // The first load starts from page 0 with the loading dialog shown.
        loadPage(false, true);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftButton:
                Intent intent = new Intent(this, FaqTeaActivity.class);
                // Clears the stack back to FaqTeaActivity. Unlike the hardware back key, this path
                // passes no cwareID or cwName extras.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onListLoaded(List<FaqTeaObj> result, String endNum) {
        finishLoading();
        // The no-data layout appears only when the first page is empty; an empty later page leaves
        // the loaded rows visible.
        if (result.size() == 0 && pageIndex == 0) {
            // 第一页没有数据时显示无数据布局
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        String text = "该学生共提问过" + endNum + "个问题";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(225, 0, 0));
        // The prefix "该学生共提问过" is 7 chars and the suffix "个问题" is 3, so the red span covers
        // exactly endNum. For endNum "12", text length is 12 and the span is [7, 9).
        builder.setSpan(colorSpan, 7, text.length() - 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        numText.setText(builder);
        // Rows are appended before the adapter is created, so a new adapter already sees the first
        // page.
        items.addAll(result);
        if (adapter == null) {
            adapter = new FaqTeaAdapter(getApplicationContext(), items, "");
            adapter.setListener(new FaqTeaAdapter.ActionListener() {

                @Override
                public void onItemClick(FaqTeaObj obj) {
                }

                @Override
                public void onCollectToggle(int faqID, int isAnswer, int isCollect) {
                    // Forwards the toggle to the presenter; its reply arrives in onAnswerDeleted,
                    // which flips the local flag.
                    presenter.deleteAnswer(faqID, isAnswer, isCollect);
                }
            });
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Load-more is offered only after a full page: 20 rows enables it, 15 disables it.
        listView.setPullLoadEnable(result.size() > 19);
        listView.setPullRefreshEnable(true);
        // The pull listener is set again on every load. Refresh reloads from page 0, and load-more
        // asks for the next page.
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onLoadMore() {// 加载
                // Without network no request is made and no callback reaches finishLoading, so the
                // indicator and dialog are stopped here.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    ToastUtil.show(activity, "无法联网，请检查手机网络连接。");
                    listView.stopLoadMore();
                    LoadingDialog.dismiss(activity);
                } else {
                    loadPage(true, true);
                }
            }

            @Override
            public void onRefresh() {// 刷新
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    ToastUtil.show(activity, "无法联网，请检查手机网络连接。");
                    listView.stopRefresh();
                    LoadingDialog.dismiss(activity);
                } else {
                    loadPage(false, true);
                }
            }
        });
    }

    @Override
    public void onError(String result) {

    }

    @Override
    public void onAnswerDeleted(int faqID) {
        // Every row whose faqID matches has isCollect flipped: 0 becomes 1, and any other value
        // becomes 0. The new state is worked out locally, not read from the reply.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFaqID() == faqID) {
                if (items.get(i).getIsCollect() == 0) {
                    items.get(i).setIsCollect(1);
                } else {
                    items.get(i).setIsCollect(0);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * isRefresh true moves to the next page: pageIndex 1 asks 21 to 40, and pageIndex 2 asks 41 to
     * 60. False clears the rows and goes back to 0 to 20.
     */
    public void loadPage(boolean isRefresh, boolean isShowDialog) {
        // 显示对话框
        if (isShowDialog) {
            LoadingDialog.show(activity, "加载中。。。", true);
        }
        // 为true时加载下一页，否则从第一页重新加载
        if (isRefresh) {
            pageIndex++;
            startIndex = (pageIndex * 20) + 1;
            endIndex = (pageIndex * 20) + 20;
        } else {
            if (items != null || items.size() != 0) {
                items.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            pageIndex = 0;
            startIndex = 0;
            endIndex = 20;
        }
        // The reply comes back asynchronously through onListLoaded or onError.
        presenter.loadList(startIndex, endIndex, boardId, userId);

    }

    /***
     * 加载完成后关闭对话框并停止刷新和加载
     */
    private void finishLoading() {
        // Called at the start of onListLoaded. It stops both pull indicators whichever one started
        // the load, and stamps the refresh time.
        LoadingDialog.dismiss(activity);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter through onLoadFailure when the screen is destroyed.
        presenter.onLoadFailure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // This is the raw list position sent at tap time, so position - 1 is the row in
                // items.
                position = data.getExtras().getInt("position");
                answerState = data.getExtras().getInt("IsAnswer");
                collectState = data.getExtras().getInt("IsCollect");
                items.get(position - 1).setIsAnswer(answerState);
                items.get(position - 1).setIsCollect(collectState);
                adapter.notifyDataSetChanged();
                break;
        }

    }

    // 点击系统的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, FaqTeaActivity.class);
            // 传递课件ID和名称，传到上一级页面
            intent.putExtra("cwareID", getIntent().getStringExtra("cwareID"));
            intent.putExtra("cwName", getIntent().getStringExtra("cwName"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            FaqTeaPersonActivity.this.finish();
        }
        // Returns false for every key, including back after this activity has finished.
        return false;
    }

}
