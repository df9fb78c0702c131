/*
 * Lists the user's courses and lets them pick several to pay for. Each onResume asks
 * PayPresenter.payCourses to refill courseList, and the presenter answers through showCourses,
 * showCount and showTotal. showCount enables item taps when the mode is 1, and showTotal seeds the
 * selection. Taps and the select-all toggle keep selectedIds, selectedCount, totalPrice and
 * allSelected in step, and the checkout button joins the ids into one string for payOrder. The
 * resulting order arrives in showOrder, which opens GetOrderActivity and posts the order as a
 * sticky event.
 */
package com.obdera.yucaischoolphone.pay.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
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
import com.obdera.yucaischoolphone.base.view.activity.IBaseActivity;
import com.obdera.yucaischoolphone.base.view.activity.IBaseMvpActivity;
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

public class SelfCourseActivity extends IBaseMvpActivity implements SelfCourseView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.leftButton)
    TextView leftBackTv;
    @BindView(R.id.titlebarTextView)
    TextView contentTv;
    @BindView(R.id.rv_recyclerView)
    RecyclerView recyclerViewRv;//recyclerView
    @BindView(R.id.tv_select_all)
    TextView selectAllTv;
    @BindView(R.id.tv_select_num)
    TextView selectNumTv;
    @BindView(R.id.tv_go_count)
    TextView goCountTv;
    /**
     * Shared by the adapter and the payCourses call, so both refer to the same list instance.
     */
    private List<CourseBean> courseList = new ArrayList<>();

    private SelfCourseAdapter adapter;
    private CheckRequest query = new CheckRequest();//请求参数
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * showTotal replaces this with the list it receives, after which clear, add and remove act on
     * that list instance.
     */
    private List<String> selectedIds=new ArrayList<>();//选中课程的id
    private int selectedCount=0;//选中课程的个数
    private float totalPrice=0f;//选中课程需要付的总金额
    /**
     * Starts as true, so the first select-all press takes the clearing branch rather than the
     * selecting one.
     */
    private boolean allSelected=true;//全选还是全取消
    /**
     * Item taps and select-all do nothing until showCount sets this to 1.
     */
    private int selectMode=0;//为1时可选择课程
    private String selectedIdsText="";

    @Override
    protected BasePresenter createPresenter() {
        return createPayPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selfcourse;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Writes to contentTv and recyclerViewRv, so the bound views must already be injected when
        // this hook runs.
        contentTv.setText("我的课程");
        recyclerViewRv.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewRv.addItemDecoration(new ListDividerDecoration(this, 1));

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only warns: the course load happens in onResume whether or not this check passes.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Built over courseList; showCourses later swaps its data with setNewData.
        adapter = new SelfCourseAdapter(R.layout.item_self_course_list, courseList);
        recyclerViewRv.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        // Runs after super.onResume on every return to the screen, so the courses are fetched
        // again each time the screen becomes visible.
        super.onResume();
        ((PayPresenter) presenter).payCourses(query, disposables, courseList);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(IBaseActivity.getCurrentActivity(), "正在加载中...");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(IBaseActivity.getCurrentActivity());
    }

    @Override
    public void showCourses(List<CourseBean> items) {
        adapter.setNewData(items);
    }


    @Override
    public void showCount(int type) {
        selectMode=type;
        // The listener is attached only for mode 1 and never removed afterwards; for any other
        // value, taps have no handler.
        if (1==type){
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void showTotal(float money, List<String> coursesIds) {
        this.totalPrice=money;
        this.selectedIds=coursesIds;
        // The count follows the number of ids, not the money; for example, two ids give 2 whatever
        // their prices.
        this.selectedCount=coursesIds.size();
        // Puts the select-all control into its cancel-all look, setting the drawable and the text
        // together.
        ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_unselected,selectAllTv,10);
        selectAllTv.setText(getResources().getString(R.string.all_select_all_cancel));
        selectNumTv.setText(String.valueOf(totalPrice));
    }

    @Override
    public void showOrder(OrderInfo info) {
        // The launch comes before the post, but because the event is sticky, GetOrderActivity can
        // still receive it under "order_info" when it registers afterwards.
        launch(GetOrderActivity.class);
        EventBus.getDefault().postSticky(info, "order_info");
    }

    protected PayPresenter createPayPresenter() {
        return new PayPresenter();
    }

    @OnClick({R.id.leftButton, R.id.tv_select_all,R.id.tv_go_count})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.tv_select_all:
                // Ignored unless the selection mode is 1.
                if (1==selectMode){
                    toggleSelectAll();
                }
                break;
            case R.id.tv_go_count:
                int size = selectedIds.size();
                selectedIdsText = "";
                // Appends a comma after every id, so ["a", "b"] gives "a,b,"; with no ids the text
                // stays empty and only the toast is shown.
                for (int i = 0; i < size; i++) {
                    String des = selectedIds.get(i);
                    selectedIdsText = selectedIdsText + des + ",";
                }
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
        // The counters are reset first so both branches start from zero; only the selecting branch
        // rebuilds them, so the clearing branch ends with 0 items, a 0 total and no ids.
        selectedCount=0;
        totalPrice=0f;
        selectedIds.clear();

        if (adapter != null) {
 			// Works on adapter.getCourses(), the adapter's own list, rather than on courseList.
 			int coursesSize = adapter.getCourses().size();
        if (!allSelected) {
        for (int i = 0; i < coursesSize; i++) {
        adapter.getCourses().get(i).setSelect(true);
        selectedIds.add(adapter.getCourses().get(i).getCourseID());
        // Each price string is added to the running total after the total is turned back into a
        // string; for example, prices "10" and "20.5" take the total from 0 to 10.0 and then to
        // 30.5.
        totalPrice= StringUtils.add(adapter.getCourses().get(i).getCoursePrice(), Float.valueOf(totalPrice).toString());
        }
        // The count is set straight to the list size instead of being counted in the loop.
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
        // One full redraw after all items have changed, so every checkbox shows the new state.
        adapter.notifyDataSetChanged();
        selectNumTv.setText(String.valueOf(totalPrice));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter shadows the field, which is why this.adapter is used for the
        // redraw below.
        CourseBean selectedCourseBean = (CourseBean) adapter.getData().get(position);
        List<CourseBean> data = adapter.getData();
        if (!selectedCourseBean.isSelect()) {// 选中
        selectedCount++;
        totalPrice= StringUtils.add(selectedCourseBean.getCoursePrice(), Float.valueOf(totalPrice).toString());
        selectedIds.add(selectedCourseBean.getCourseID());
        selectedCourseBean.setSelect(true);
        // When the last unselected item gets picked, the control switches to its cancel-all state,
        // so the next select-all press clears everything.
        if (selectedCount == data.size()) {
            ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_unselected,selectAllTv,10);
            allSelected=true;
            selectAllTv.setText(getResources().getString(R.string.all_select_all_cancel));
        }
        } else {// 取消选中
        selectedCourseBean.setSelect(false);
        ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_selected,selectAllTv,10);
        selectedCount--;
        // The price and the current total are both passed as strings, mirroring the add path.
        totalPrice= StringUtils.subtract(selectedCourseBean.getCoursePrice(), Float.valueOf(totalPrice).toString());
        // List.remove(Object) drops only the first matching id, so duplicate ids lose one entry
        // per tap.
        selectedIds.remove(selectedCourseBean.getCourseID());
        // After any deselect the list is no longer full, so the next select-all press selects
        // every item.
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
                initViews();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the composite cancels any requests still tracked in it; once it is disposed,
        // anything added to it later is disposed at once.
        super.onDestroy();
        // 页面销毁时释放订阅
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
