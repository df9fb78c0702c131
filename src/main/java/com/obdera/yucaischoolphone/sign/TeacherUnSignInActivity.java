/*
 * Shows the students not yet signed in for the syllabus id passed in the intent. Each load opens a
 * loading dialog, checks the network and passes callback to TeacherSignDataController. The
 * callback and the offline branch post message codes to handler, which shows the list, the
 * all-signed text or a retry page. The refresh button, the retry page and the adapter's refresh
 * listener all call loadUnSignList again.
 */
package com.obdera.yucaischoolphone.sign;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.view.DataCallback;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingDialog;
import com.obdera.yucaischoolphone.sign.adapter.UnSignAdapter;
import com.obdera.yucaischoolphone.sign.config.TeacherSignDataController;
import com.obdera.yucaischoolphone.sign.entity.UnSignListBean;
import com.obdera.yucaischoolphone.sign.view.ErrorPageView;

import java.util.ArrayList;
import java.util.List;

public class TeacherUnSignInActivity extends BaseUIActivity{
    
    private TextView titleText, leftButton, rightButton, emptyText;
    private FrameLayout wholeLayout;
    private ListView listView;
    
    private String courseId, syllabusId;
    private TeacherSignDataController listLoader;
    private LoadingDialog loadingDialog;
    private ErrorPageView retryView;
    private static int requestTimeout = 10 * 1000;

    private List<UnSignListBean> unSignList;
    private UnSignAdapter adapter;
    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // 获取到未签到列表
                case 199245:
                    wholeLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    refreshList();
                    break;
                // 列表为空
                case 199246:
                    wholeLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    showLoadResult(false);
                    break;
                // 无法联网
                case 199247:
                    wholeLayout.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    showLoadResult(true);
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    protected View createContentView()
    {
        return View.inflate(this, R.layout.class_teacher_unsign, null);
    }

    @Override
    protected void initViews()
    {
        // 获取intent数据
        Intent intent = getIntent();
        syllabusId = intent.getStringExtra("syllabusID");
        courseId = intent.getStringExtra("courseID");
        
        // Assigned before loadUnSignList, which uses activity for the network check, the request
        // and showProgress.
        activity = this;
        // The shared title bar is hidden; this layout has its own bar with back, title and refresh
        // views.
        titleBar.getRootView().setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.xlv_unsign_list);
        emptyText = (TextView) findViewById(R.id.tv_null);
        // 实例化标题栏控件
        rightButton = (TextView) findViewById(R.id.bar_right_sign);
        titleText = (TextView) findViewById(R.id.bar_title_sign);
        leftButton = (TextView) findViewById(R.id.bar_left_sign);
        titleText.setText("未签到");
        wholeLayout = (FrameLayout)findViewById(R.id.fl_whole);
        unSignList = new ArrayList<UnSignListBean>();
        
        // 获取未签到列表
        showProgress("正在加载...");
        // showProgress must come first: every result path dismisses loadingDialog.
        loadUnSignList();
    }

    @Override
    protected void initListeners()
    {
        // 为标题栏控件设置点击区域
        ScreenUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
        ScreenUtil.expandTouchArea(titleText, 100, 100, 100, 100);
        ScreenUtil.expandTouchArea(rightButton, 100, 100, 100, 100);
        // 设置监听
        leftButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 左上角返回按钮关闭当前activity
                finish();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                // 强制刷新列表
                showProgress("正在加载...");
                loadUnSignList();
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                
            }
        });
    }

    @Override
    protected void initExtras()
    {
    }

    /**
     * 加载未签到列表
     */
    private void loadUnSignList()
    {
        // 初始化listloader
        if(listLoader == null)
        {
            // Created on first load and reused for every reload.
            listLoader = new TeacherSignDataController();
        }
        // 网络判断
        if (NetworkUtils.isNetworkAvailable(activity))
        {
            listLoader.requestUnSignList(activity,callback, syllabusId);
        }
        else
        {
            // Offline: no request is made; handler shows the retry page.
            handler.sendEmptyMessage(199247);
        }
    }
    
    /**
     * 刷新未签到列表
     */
    private void refreshList()
    {
        // The first call creates the adapter and its refresh listener; later calls hand it the new
        // list and notify it.
        if(adapter == null)
        {
            adapter = new UnSignAdapter(activity,unSignList);
            listView.setAdapter(adapter);
            adapter.setRefreshListener(new UnSignAdapter.RefreshListener() {
                
                @Override
                public void refresh() {
                    loadUnSignList();
                    
                }
            });
        }
        else
        {
            adapter.setData(unSignList);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 请求回调处理
     */
    private DataCallback<List<UnSignListBean>> callback = new DataCallback<List<UnSignListBean>>() {

        @Override
        public void successCallBack(List<UnSignListBean> data)
        {
                handleResult(data);
        }

        public void handleResult(List<UnSignListBean> data) {
            loadingDialog.dismiss();
            // A null list and an empty list both end in 199246.
            if(data != null)
            {
                // Keeps the returned list itself, which refreshList hands to the adapter.
                unSignList = data;
                if(unSignList == null || unSignList.size() <= 0)
                {
                    // 您已经全部签到
                    handler.sendEmptyMessage(199246);
                }
                else
                {
                    // 刷新未签到列表
                    handler.sendEmptyMessage(199245);
                }
            }
            else
            {   
                handler.sendEmptyMessage(199246);
            }
        }

        @Override
        public void failCallBack()
        {
            handler.sendEmptyMessage(199247);
            loadingDialog.dismiss();
        }
    };
    /**
     * 显示加载状态
     * @param error 是否因无法联网而加载失败
     */
    private void showLoadResult(boolean error) {
        // Dismisses the dialog here as well, covering the offline path where no callback ran.
        loadingDialog.dismiss();
        if (error) {
            wholeLayout.setVisibility(View.VISIBLE);
            // A new ErrorPageView replaces the previous one in wholeLayout on every offline result.
            if (retryView != null) {
                wholeLayout.removeView(retryView.getRootView());
            }
            retryView = new ErrorPageView(activity);
            retryView.getRetryButton().setText("重试");
            // Retry opens a new loading dialog before reloading, as initViews does.
            retryView.setRetryListener(new OnClickListener() {

                public void onClick(View v) {
                    showProgress("正在加载...");
                    loadUnSignList();
                }
            });
            wholeLayout.addView(retryView.getRootView());
        } else {
            wholeLayout.setVisibility(View.GONE);
            // Only the text is set here; handler has already made emptyText visible.
            emptyText.setText("学生已全部签到!");
        }
    }
    
    @Override
    public void showProgress(String message) {
        // Skips when the activity is gone or finishing, leaving loadingDialog as it was; otherwise
        // a fresh dialog replaces the reference.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingDialog = LoadingDialog.create(activity);
        loadingDialog.setLoadingText(message);
        loadingDialog.show();
    } 
}
