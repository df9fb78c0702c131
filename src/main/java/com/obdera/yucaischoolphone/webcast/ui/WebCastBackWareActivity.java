/*
 * Lists the user's live courseware and opens the chapter replay list for a tapped lesson.
 * initViews creates the LessonListLoader, and initListeners binds the views, wires pull-to-refresh
 * and item clicks, then starts the first load. Each load shows a loading dialog, which
 * onLessonList or showMessage closes while also ending the refresh animation. Item clicks index
 * into the lessons list stored by the last successful load.
 */
package com.obdera.yucaischoolphone.webcast.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.webcast.a.LessonAdapter;

import java.util.List;

/**
 * 我的直播课件列表
 */

public class WebCastBackWareActivity extends BaseUIFragmentActivity implements LessonListLoader.LessonListCallback {

    private XListView listView;
    private LinearLayout emptyView;
    private LessonListLoader presenter;

    private LessonAdapter adapter;
    private List<LessonListBean.LessonDetail> lessons;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_back_ware_web_cast, null);
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("我的直播");
        presenter = new LessonListLoader();
    }

    @Override
    protected void initListeners() {

        listView = (XListView) findViewById(R.id.listview);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        // Only pull-to-refresh is enabled; load-more is off, and onLoadMore does nothing.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadLessons();
            }

            @Override
            public void onLoadMore() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is shifted down by one, so a tap reporting i = 1 reads
                // lessons[0]. This also needs lessons to be loaded, because the field is null
                // until the first onLessonList.
                LessonListBean.LessonDetail lesson = lessons.get(i - 1);
                Intent intent = new Intent(WebCastBackWareActivity.this, WebCastChapterActivity.class);
                // Concatenating with "" turns the value into a String; a null reference becomes
                // the text "null". courseID is passed as it is.
                intent.putExtra("cwareID", lesson.cwareId + "");
                intent.putExtra("cwName", lesson.cwName + "");
                intent.putExtra("courseID", lesson.courseID);
                startActivity(intent);
            }
        });

        loadLessons();
    }

    private void loadLessons() {
        LoadingDialog.show(this, "加载中。。。");
        presenter.load(this);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    public void onLessonList(LessonListBean data) {
        LoadingDialog.dismiss(this);
        listView.stopLoading();
        // A null response or a null cwList keeps the previous list and adapter. Otherwise a fresh
        // adapter is set, and the empty view is shown whenever that adapter has no rows.
        if (data != null && data.cwList != null) {
            lessons = data.cwList;
            adapter = new LessonAdapter(this, lessons);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(this);
        listView.stopLoading();
        ToastUtil.show(this, msg);
    }
}
