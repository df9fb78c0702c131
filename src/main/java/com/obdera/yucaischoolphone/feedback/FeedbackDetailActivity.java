/*
 * Shows the messages of one feedback question in a list and lets the user add a follow-up. Each
 * onResume shows a loading dialog and asks FeedbackDetailRequester for that question's detail. The
 * onResult callback closes the dialog and parses the JSON, and only on code 1 with a non-empty
 * detail list does it attach a new adapter. Returning from the follow-up screen runs onResume
 * again, so the list reloads.
 */
package com.obdera.yucaischoolphone.feedback;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastHelper;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.FeedbackDetailBen;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.feedback.adapter.FeedbackDetailAdapter;

public class FeedbackDetailActivity extends BaseUIActivity implements FeedbackDetailRequester.FeedbackDetailCallback {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_next)
    TextView tvNext;
    FeedbackDetailAdapter adapter;
    String questionId;

    FeedbackDetailRequester requester;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_feedback_detail, null);
    }


    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void initViews() {
        // The incoming extra key is "question", while the follow-up intent below passes the same
        // id under "questionID".
        questionId = getIntent().getStringExtra("question");
        titleBar.setTitle("问题反馈");
        requester = new FeedbackDetailRequester();
    }

    @Override
    protected void initListeners() {
        // The layout manager is set here, before showDetail attaches any adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FeedbackDetailActivity.this,FeedbackActivity.class);
                intent.putExtra("questionID",questionId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads the detail, not just the first show.
        LoadingDialog.show(activity, "加载中....", false);
        requester.requestDetail(questionId, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showDetail(FeedbackDetailBen feedBackBean) {
        // Each successful load builds a new adapter rather than updating the old one.
        adapter = new FeedbackDetailAdapter(feedBackBean, this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onResult(String result, String err) {
        LoadingDialog.dismiss(this);
        try {
            if (err != null) {
                ToastHelper.show(this, err);
            } else {
                FeedbackDetailBen famousBean = new Gson().fromJson(result, FeedbackDetailBen.class);
                // When the code is 1 but the detail list is null or empty, nothing changes and any
                // list already shown stays.
                if (famousBean.getCode() == 1) {
                    if (famousBean.getFeedbackDetail() != null && famousBean.getFeedbackDetail().size() > 0) {
                        showDetail(famousBean);
                    }
                } else {
                    ToastHelper.show(this, famousBean.getMsg());
                }
            }
        } catch (Exception e) {
            // Gson parse errors and a null parsed bean end up here and are only printed; the
            // dialog has already been closed.
            e.printStackTrace();
        }
    }

}
