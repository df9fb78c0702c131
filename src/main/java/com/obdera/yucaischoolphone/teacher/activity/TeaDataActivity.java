/*
 * Shows the teacher's course classes in a pull-to-refresh list and opens a course's progress
 * screen when one is tapped. CourseClassInfoLoader loads the list on start and on every pull, and
 * reports back through onSuccess or showMessage. Each of those ends the refresh animation and
 * dismisses the loading dialog. The loaded list is kept in wares, which both the adapter and the
 * item click handler read.
 */
package com.obdera.yucaischoolphone.teacher.activity;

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
import com.obdera.yucaischoolphone.teacher.adapter.CourseClassAdapter;
import com.obdera.yucaischoolphone.teacher.bean.TeaCourseClassInfoBean;

import java.util.List;

public class TeaDataActivity extends BaseUIFragmentActivity implements CourseClassInfoLoader.CourseClassCallback {

    private CourseClassInfoLoader presenter;

    private XListView              wareListView;
    private List<TeaCourseClassInfoBean.Ware> wares;
    private CourseClassAdapter                wareAdapter;
    private LinearLayout                      emptyView;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_tea_data, null);
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("数据");
    }

    @Override
    protected void initListeners() {
        wareListView = (XListView) findViewById(R.id.listview);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        // Only pull-to-refresh is enabled and onLoadMore does nothing, so each refresh reloads the
        // whole list.
        wareListView.setPullLoadEnable(false);
        wareListView.setPullRefreshEnable(true);
        presenter = new CourseClassInfoLoader();
        wareListView.setXListViewListener(new XListView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadWares();
            }

            @Override
            public void onLoadMore() {

            }
        });
        wareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is shifted by one for the list header
                startActivity(new Intent(TeaDataActivity.this, TeaCourseProcessActivity.class)
                        .putExtra("courseID", wares.get(position - 1).courseID)
                        .putExtra("cwareID", wares.get(position - 1).cwareID)
                        .putExtra("cwID", wares.get(position - 1).cwID));

            }
        });
        // The initial load runs after the list view, listener and loader are set up, so the first
        // answer finds them assigned.
        loadWares();
    }

    @Override
    protected void afterInit() {

    }

    /**
     * The adapter and the empty view are set up once, on the first success. Later refreshes hand
     * the new list to the same adapter.
     */
    @Override
    public void onSuccess(List<TeaCourseClassInfoBean.Ware> datas) {
        LoadingDialog.dismiss(this);
        this.wares = datas;
        wareListView.stopRefresh();
        if (wareAdapter == null) {
            wareAdapter = new CourseClassAdapter(this, this.wares);
            wareListView.setAdapter(wareAdapter);
            wareListView.setEmptyView(emptyView);
        } else {
            wareAdapter.setWares(wares);
        }
    }

    @Override
    public void showMessage(String msg) {
        // Stopping the refresh here as well keeps a failed pull from leaving the header spinning.
        wareListView.stopRefresh();
        LoadingDialog.dismiss(this);
        ToastUtil.show(this, msg);
    }

    private void loadWares() {
        // Every load shows the dialog. Both onSuccess and showMessage dismiss it.
        LoadingDialog.show(this, "加载中。。。");
        presenter.loadCourseClass(this);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }
}
