/*
 * Lists the user's courses under a title taken from string resources and lets them select several
 * for payment. The courses are loaded in initViews instead of onResume, so loading happens at
 * setup and again when a refresh_self_course event carries a non-empty string, not on each return
 * to the screen. PayPresenter answers through showCourses, showCount and showTotal, and taps and
 * the select-all toggle keep selectedIds, selectedCount, totalPrice and allSelected in step.
 * Checkout joins the ids for payOrder, and showOrder passes the result to GetOrderActivity as a
 * sticky event. The views are bound explicitly in onCreate.
 */
package com.obdera.yucaischoolphone.pay.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.util.ButtonStyler;
import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.base.view.activity.IBaseMvpActivity;
import com.obdera.yucaischoolphone.base.view.activity.MyBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.pay.adapter.SelfCourseAdapter;
import com.obdera.yucaischoolphone.pay.bean.OrderInfo;
import com.obdera.yucaischoolphone.pay.bean.SelfCourseInfo.CourseBean;
import com.obdera.yucaischoolphone.pay.presenter.PayPresenter;
import com.obdera.yucaischoolphone.pay.view.contract.SelfCourseView;
import com.obdera.yucaischoolphone.pay.wechat.GetOrderActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SelfCourseActivityTest extends IBaseMvpActivity implements SelfCourseView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rv_recyclerView)
    RecyclerView recyclerViewRv;//recyclerView
    @BindView(R.id.tv_select_all)
    TextView selectAllTv;
    @BindView(R.id.tv_select_num)
    TextView selectNumTv;
    @BindView(R.id.tv_go_count)
    TextView goCountTv;
    /**
     * The same instance backs the adapter and is handed to payCourses.
     */
    private List<CourseBean> courseList = new ArrayList<>();

    private SelfCourseAdapter adapter;
    private CheckRequest query = new CheckRequest();//请求参数
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * showTotal replaces this with the presenter's list, after which clear, add and remove act on
     * that instance.
     */
    private List<String> selectedIds=new ArrayList<>();//选中课程的id
    private int selectedCount=0;//选中课程的个数
    private float totalPrice=0f;//选中课程需要付的总金额
    /**
     * Starts as true, so the first select-all press clears the selection.
     */
    private boolean allSelected=true;//全选还是全取消
    /**
     * Taps and select-all stay inactive until showCount sets this to 1.
     */
    private int selectMode=0;//为1时可选择课程
    private String selectedIdsText="";

    @Override
    protected BasePresenter createPresenter() {
        return createPayPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selfcourse_test;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The title comes from a string resource through setTitle rather than from a title bar
        // TextView.
        setTitle(getResources().getString(R.string.self_course_title));
        recyclerViewRv.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewRv.addItemDecoration(new ListDividerDecoration(this, 1));

    }

    @Override
    protected void initViews() {
        super.initViews();
        // payCourses is called only with a connection; offline the list keeps its current contents
        // until a later refresh event reaches a connected initViews.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        } else {
            ((PayPresenter) presenter).payCourses(query, disposables, courseList);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Built over courseList; showCourses later replaces its data with setNewData.
        adapter = new SelfCourseAdapter(R.layout.item_self_course_list, courseList);
        recyclerViewRv.setAdapter(adapter);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void showLoading() {
        // Uses the activity that MyBaseActivity.getCurrentActivity returns at call time, and
        // hideLoading dismisses on the same lookup.
        LoadingDialog.show(MyBaseActivity.getCurrentActivity(), "加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrentActivity());
    }


    @Override
    public void showCourses(List<CourseBean> items) {
        adapter.setNewData(items);
    }


    @Override
    public void showCount(int type) {
        selectMode=type;
        LogUtil.i("--->"+selectMode);
        // Only mode 1 attaches the tap listener, and it stays attached once set.
        if (1==type){
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void showTotal(float money, List<String> coursesIds) {
        this.totalPrice=money;
        this.selectedIds=coursesIds;
        // The count equals the number of ids given, independent of the total.
        this.selectedCount=coursesIds.size();
        ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_unselected,selectAllTv,10);
        selectAllTv.setText(getResources().getString(R.string.all_select_all_cancel));
        selectNumTv.setText(String.valueOf(totalPrice));
    }

    @Override
    public void showOrder(OrderInfo info) {
        // Because the post is sticky, GetOrderActivity can still pick up "order_info" after it
        // starts and registers.
        launch(GetOrderActivity.class);
        EventBus.getDefault().postSticky(info, "order_info");
    }

    protected PayPresenter createPayPresenter() {
        return new PayPresenter();
    }

    @OnClick({R.id.tv_select_all,R.id.tv_go_count})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_all:
                LogUtil.i("---"+selectMode);
                // Select-all is ignored until the selection mode is 1.
                if (1==selectMode){
                    toggleSelectAll();
                }
                break;
            case R.id.tv_go_count:
                int size = selectedIds.size();
                selectedIdsText = "";
                // Appends a comma after every id, so ["a", "b"] becomes "a,b,"; an empty selection
                // leaves "" and only shows the toast.
                for (int i = 0; i < size; i++) {
                    String des = selectedIds.get(i);
                    selectedIdsText = selectedIdsText + des + ",";
                }
                LogUtil.i("---"+selectedIdsText);
                if (StringUtils.isNotEmpty(selectedIdsText)){
                    ((PayPresenter) presenter).payOrder(query, disposables,selectedIdsText);
                }else{
                    ToastUtil.show(this,"您尚未选择课程");
                }
                break;
            default:
                break;
        }
    }

    private void toggleSelectAll() {//选中或不选中所有
        // All counters are cleared first; only the selecting branch refills them, so the clearing
        // branch ends with 0 items, a 0 total and no ids.
        selectedCount=0;
        totalPrice=0f;
        selectedIds.clear();

        if (adapter != null) {
 			// Iterates over adapter.getCourses(), the adapter's own list, not courseList.
 			int coursesSize = adapter.getCourses().size();
        if (!allSelected) {
        for (int i = 0; i < coursesSize; i++) {
        adapter.getCourses().get(i).setSelect(true);
        selectedIds.add(adapter.getCourses().get(i).getCourseID());
        // Adds each price string to the running total as a string; for example, "10" then "20.5"
        // gives 10.0 and then 30.5.
        totalPrice= StringUtils.add(adapter.getCourses().get(i).getCoursePrice(), Float.valueOf(totalPrice).toString());
        }
        // Set directly to the list size once the loop has marked every item.
        selectedCount=coursesSize;
        selectAllTv.setText(getResources().getString(R.string.all_select_all_cancel));
        ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_unselected,selectAllTv,10);
        allSelected = true;
        } else {
        for (int i = 0; i < coursesSize; i++) {
        adapter.getCourses().get(i).setSelect(false);
        }
        selectAllTv.setText(getResources().getString(R.string.all_select_all));
        ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_selected,selectAllTv,10);
        allSelected = false;
        }
        adapter.notifyDataSetChanged();
        selectNumTv.setText(String.valueOf(totalPrice));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter shadows the field; the redraw below uses this.adapter.
        CourseBean selectedCourseBean = (CourseBean) adapter.getData().get(position);
        List<CourseBean> data = adapter.getData();
        if (!selectedCourseBean.isSelect()) {// 选中
        selectedCount++;
        totalPrice= StringUtils.add(selectedCourseBean.getCoursePrice(), Float.valueOf(totalPrice).toString());
        selectedIds.add(selectedCourseBean.getCourseID());
        selectedCourseBean.setSelect(true);
        // Picking the last unselected item moves the control into its cancel-all state, so the
        // next select-all press clears everything.
        if (selectedCount == data.size()) {
            ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_unselected,selectAllTv,10);
            allSelected=true;
            selectAllTv.setText(getResources().getString(R.string.all_select_all_cancel));
        }
        } else {// 取消选中
        selectedCourseBean.setSelect(false);
        ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_selected,selectAllTv,10);
        selectedCount--;
        totalPrice= StringUtils.subtract(selectedCourseBean.getCoursePrice(), Float.valueOf(totalPrice).toString());
        // Only the first equal id is removed, so each tap removes one occurrence.
        selectedIds.remove(selectedCourseBean.getCourseID());
        // Any deselect means not everything is selected, so the next select-all press selects all
        // items.
        allSelected=false;
            selectAllTv.setText(getResources().getString(R.string.all_select_all));
        }
        selectNumTv.setText(String.valueOf(totalPrice));
        this.adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "refresh_self_course")
    private void refresh(String s) {
        LogUtil.i("----" + s);
        if (StringUtils.isNotEmpty(s)){
                // Reruns the whole initViews, including the super call, so a connected device
                // fetches the courses again.
                initViews();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Populates the @BindView fields through SelfCourseActivityTest_ViewBinding; until this
        // line runs, those fields are null.
        ButterKnife.bind(this);
    }
}
