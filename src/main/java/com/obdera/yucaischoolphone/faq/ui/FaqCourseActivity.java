/*
 * Lists the courses loaded from a URL built from PageExtra's uid and class id, and starts the
 * category step for the course that is tapped. initData queues a CourseListRequest under the
 * activity's tag. Its success listener stores the list in courses and builds the adapter, while
 * its error listener only changes the empty text. A tap passes the chosen Course to
 * FaqCategoryActivity for a result. A RESULT_OK coming back is passed on before this screen
 * closes, and releaseResources cancels any request still queued under the same tag.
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
import com.obdera.yucaischoolphone.faq.adapter.CourseAdapter;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.entity.Course;
import com.obdera.yucaischoolphone.faq.request.CourseListRequest;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.List;

/**
 * 提问第一步：选择课程（答疑板），再进入选择类别。提问成功后返回 RESULT_OK。
 */
public class FaqCourseActivity extends BaseActivity {

    private ListView listView;
    private TextView emptyText;
    /**
     * Null until the request succeeds. Rows exist only once the adapter is built from this same
     * list, so the positions that item clicks receive match its indices.
     */
    private List<Course> courses;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.faq_list_activity);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.faq_list_title)).setText("选择课程");
        listView = (ListView) findViewById(R.id.faq_list);
        emptyText = (TextView) findViewById(R.id.faq_list_empty);
        // The empty view shows while there is no adapter or the adapter is empty. Its text is set
        // later, so an empty result and a failed load read differently.
        listView.setEmptyView(emptyText);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.faq_list_back).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, FaqCategoryActivity.class);
                intent.putExtra("course", courses.get(position));
                intent.putExtra("from", "FaqCourseActivity");
                // Request code 0 is never checked in onActivityResult; only the result code
                // matters there.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void initData() {
        // Both listeners dismiss this, so a success or an error each close it.
        LoadingDialog.show(this, "加载中...");
        String url = new FaqRequestBuilder().getCourseBoardUrl(PageExtra.getUid(), PageExtra.getClassId());
        // The same tag is handed to releaseResources' cancel call, which is what lets a pending
        // load be dropped.
        BaseApplication.getInstance().addToRequestQueue(new CourseListRequest(url, new Response.Listener<List<Course>>() {
            @Override
            public void onResponse(List<Course> response) {
                LoadingDialog.dismiss(FaqCourseActivity.this);
                courses = response;
                // The text is set only here, so the empty view never says there are no courses
                // before the load finishes; an empty list then shows this text.
                emptyText.setText("暂无课程");
                listView.setAdapter(new CourseAdapter(FaqCourseActivity.this, courses));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.dismiss(FaqCourseActivity.this);
                // courses stays null and no adapter is set, so the list shows only this message.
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
        // Any OK result from the category step closes this step too and reports OK to the caller;
        // other results leave this list open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void releaseResources() {
        // Volley does not deliver responses for cancelled requests, so a load still pending when
        // the screen goes away no longer reaches its listeners.
        BaseApplication.getInstance().cancelPendingRequests(tag);
    }
}
