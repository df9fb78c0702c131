/*
 * Second step of asking: lists the categories of the course passed as "course" and opens
 * FaqPointAct for the tapped one. initData requests the category list for the course id through
 * Volley under this screen's tag, behind a loading dialog; success fills the list and failure
 * changes the empty text. When FaqPointAct returns RESULT_OK, this screen passes RESULT_OK on and
 * closes, so the caller sees success for the whole chain. Releasing resources cancels pending
 * requests with the tag.
 */
package com.obdera.yucaischoolphone.faq.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.adapter.CategoryAdapter;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.entity.Category;
import com.obdera.yucaischoolphone.faq.entity.Course;
import com.obdera.yucaischoolphone.faq.request.CategoryListRequest;
import com.obdera.yucaischoolphone.second.faq.faqpoint.FaqPointAct;

import java.util.List;

/**
 * 提问第二步：选择传入课程（"course"）的类别，再进入按知识点提问。提问成功后返回 RESULT_OK。
 */
public class FaqCategoryActivity extends BaseActivity {

    /**
     * course is read without a null check in initViews and initData, so the "course" extra is
     * required.
     */
    private Course course;
    private ListView listView;
    private TextView emptyText;
    /**
     * categories stays null until the response arrives; before that the list has no adapter and no
     * rows, so taps cannot reach it.
     */
    private List<Category> categories;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.faq_list_activity);
        course = (Course) getIntent().getSerializableExtra("course");
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.faq_list_title)).setText(course.getName());
        listView = (ListView) findViewById(R.id.faq_list);
        emptyText = (TextView) findViewById(R.id.faq_list_empty);
        // The empty view shows until an adapter with rows exists; its text is then set to either
        // the no-category or the error message.
        listView.setEmptyView(emptyText);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.faq_list_back).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, FaqPointAct.class);
                intent.putExtra("course", course);
                intent.putExtra("category", categories.get(position));
                // Only request code 0 is ever started, so onActivityResult does not check the
                // code.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void initData() {
        LoadingDialog.show(this, "加载中...");
        // The int board id becomes a string through the + "".
        String url = new FaqRequestBuilder().getCategoryListUrl(course.getId() + "");
        BaseApplication.getInstance().addToRequestQueue(new CategoryListRequest(url, new Response.Listener<List<Category>>() {
            @Override
            public void onResponse(List<Category> response) {
                LoadingDialog.dismiss(FaqCategoryActivity.this);
                categories = response;
                // The text is set before the adapter, so an empty response shows the no-category
                // message rather than the layout's default text.
                emptyText.setText("暂无类别");
                listView.setAdapter(new CategoryAdapter(FaqCategoryActivity.this, categories));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.dismiss(FaqCategoryActivity.this);
                emptyText.setText("加载失败，请稍后重试");
            }
        }, this), tag);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.faq_list_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success in the category step is passed up unchanged; a cancelled or failed step keeps
        // this screen open for another choice.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void releaseResources() {
        // Cancels the category request if it is still pending, so no callback reaches this screen
        // after release.
        BaseApplication.getInstance().cancelPendingRequests(tag);
    }
}
