/*
 * Shows the school's classes loaded from the network and lets the user tick some or all of them,
 * enter an activity name and an optional description, then go on to CreateActivityActivity. Picks
 * are tracked in three pieces of state that must agree: the select flag on each class, the
 * selectedClassIds list and the selectedCount/allSelected pair. Every click handler updates all
 * three. On "next" the name, description and comma-joined class IDs are packed into tempInfo,
 * posted on RxBus and the next screen is launched. The load callback fills the adapter, so it
 * relies on classAdapter already existing from initExtras.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.EventMsg;
import com.obdera.yucaischoolphone.base.bus.RxBus;
import com.obdera.yucaischoolphone.base.util.ButtonStyler;
import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.adapter.ChooseClassAdapter;
import com.obdera.yucaischoolphone.education.bean.CreateOrEditActivityTempInfo;
import com.obdera.yucaischoolphone.education.bean.EducationClassListInfo;
import com.obdera.yucaischoolphone.faq.widget.ScrollEditTextWidget;
import com.chad.library.adapter.base.BaseQuickAdapter;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class NewEducateActivity extends MBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.tv_select_all)
    TextView selectAllTv;

    @BindView(R.id.et_task_name)
    EditText taskNameEt;

    @BindView(R.id.et_task_describe)
    ScrollEditTextWidget taskDescribeEt;

    @BindView(R.id.tv_task_describe_limit)
    TextView taskDescribeLimitTv;

    @BindView(R.id.rv_recycler_view)
    RecyclerView recyclerViewRv;// 主操作view

    private ChooseClassAdapter classAdapter;

    /**
     * Source of the class list request made in initData.
     */
    private CheckRequest activityService = new CheckRequest();

    private io.reactivex.disposables.Disposable subscription;

    /**
     * Holds the load subscription so onDestroy can cancel it and the callback never runs against a
     * destroyed screen.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Also the backing list of classAdapter, which is built with this same list in initExtras, so
     * rows added here are the rows shown.
     */
    private List<EducationClassListInfo.ClasstListInfo> classList = new ArrayList<>();

    /**
     * IDs are kept in the order they were picked, and that order carries into the joined string
     * sent on "next".
     */
    private List<String> selectedClassIds = new ArrayList<>(); // 已选择班级

    /**
     * Created once in initPresenter and filled only when "next" passes its checks.
     */
    private CreateOrEditActivityTempInfo tempInfo;

    /**
     * True only while every loaded class is ticked. It decides which way the select-all button
     * toggles.
     */
    private boolean allSelected = false;
    /**
     * Should equal the number of items whose select flag is set. onItemClick compares it with the
     * list size to detect "all picked".
     */
    private int selectedCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_educate;
    }

    @Override
    protected void initParams() {
        super.initParams();

        setTitle("创建活动");
        setRightButton(true, "下一步");
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        recyclerViewRv.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewRv.addItemDecoration(new ListDividerDecoration(this, 1));
        tempInfo = new CreateOrEditActivityTempInfo();
    }

    @Override
    protected void initData() {
        super.initData();

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        } else {
            LoadingDialog.show(getCurrentActivity(), "加载中。。。");
            subscription = activityService.queryActivity("").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody mResponseBody) throws Exception {
                            LoadingDialog.dismiss(getCurrentActivity());
                            // The body is read once as a string and parsed with fastjson into the
                            // list wrapper. getMsg supplies the toast text when isOk is false.
                            EducationClassListInfo classInfo = com.alibaba.fastjson.JSON.parseObject(mResponseBody.string(), EducationClassListInfo.class);
                            if (classInfo.isOk()) {
                                if (classInfo.getClassList() != null && classInfo.getClassList().size() > 0) {
                                    // Clears any select flag from the server so that no row starts
                                    // ticked, which matches selectedCount starting at 0.
                                    for (int i = 0; i < classInfo.getClassList().size(); i++) {
                                        classInfo.getClassList().get(i).setSelect(false);
                                    }
                                    // Appends to the shared list rather than replacing it, then
                                    // hands the same list back to the adapter to refresh the rows.
                                    classList.addAll(classInfo.getClassList());
                                    classAdapter.setNewData(classList);
                                } else {
                                    ToastUtil.show(getCurrentActivity(), "班级列表为空！");
                                }
                            } else {
                                ToastUtil.show(getCurrentActivity(), classInfo.getMsg());
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LoadingDialog.dismiss(getCurrentActivity());
                            // Any request or parse failure ends up here and is shown to the user
                            // as the throwable's text.
                            ToastUtil.show(getCurrentActivity(), throwable.toString());
                        }
                    });
            compositeDisposable.add(subscription);
        }

    }

    @Override
    protected void initExtras() {
        super.initExtras();
        classAdapter = new ChooseClassAdapter(R.layout.item_choose_class, classList);
        recyclerViewRv.setAdapter(classAdapter);

        classAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initObservers() {
        taskDescribeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter tracks the description length. For example, 37 characters shows
                // "37/1000". Reaching exactly 1000 also shows a toast about the limit.
                if (s.length() < 1000) {
                    taskDescribeLimitTv.setText(s.length() + "/1000");
                } else if (s.length() == 1000) {
                    taskDescribeLimitTv.setText("1000/1000");
                    ToastUtil.show(BaseApplication.context, "最多输入1000字");
                }
            }
        });
    }

    @OnClick({R.id.tv_select_all, R.id.tv_right_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_all: // 此处实现：全选、取消选择
                toggleSelectAll();
                break;
            case R.id.tv_right_btn: // 下一步
                // The activity name is required. The description is optional and is stored as ""
                // when blank, so the next page never gets a stale value.
                if (StringUtils.isNotEmpty(taskNameEt.getText().toString())) {

                    tempInfo.setClassName(taskNameEt.getText().toString());
                    if (StringUtils.isNotEmpty(taskDescribeEt.getText().toString())) {
                        tempInfo.setDescriber(taskDescribeEt.getText().toString());
                    } else {
                        tempInfo.setDescriber("");
                    }
                    // At least one class must be picked before moving on, otherwise the user is
                    // only shown a toast.
                    if (selectedClassIds != null && selectedClassIds.size() > 0) {
                        String classIdStr = "";
                        for (int i = 0; i < selectedClassIds.size(); i++) {
                            classIdStr += selectedClassIds.get(i) + ",";
                        }
                        // Drops the trailing comma left by the loop. For IDs ["12","15"] the loop
                        // gives "12,15," and this gives "12,15". The list is non-empty here, so
                        // there is always a comma to remove.
                        classIdStr = classIdStr.substring(0, classIdStr.length() - 1);
                        tempInfo.setClassIDStr(classIdStr);
                        // The data is posted before launch so that it is already on the bus when
                        // the next screen starts.
                        RxBus.getInstance().post(new EventMsg("CreateOrEditActivityTempInfo", tempInfo));// 下一页拿这个数据
                        launch(CreateActivityActivity.class);
                    } else {
                        ToastUtil.show(getCurrentActivity(), "请选择班级！");
                    }

                } else {
                    ToastUtil.show(getCurrentActivity(), "请输入活动名称！");
                }
                break;
        }
    }

    private void toggleSelectAll() { // 点击按钮后全选状态和非全选状态的切换
        // Resets the count and the picked IDs first, so that both branches rebuild them from
        // scratch and no ID can be added twice.
        selectedCount = 0;
        if (selectedClassIds != null && selectedClassIds.size() > 0) {
            selectedClassIds.clear();
        }
        // If no adapter exists yet, the method stops after the reset and leaves the view
        // untouched.
        if (classAdapter == null) return;
        if (allSelected) {
            int size = classAdapter.getClasses().size();
            for (int i = 0; i < size; i++) {
                classAdapter.getClasses().get(i).setSelect(false);
            }
            selectAllTv.setText("全选");
            ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_selected, selectAllTv, 10);
            allSelected = false;
        } else {
            int adapterSize = classAdapter.getClasses().size();
            for (int i = 0; i < adapterSize; i++) {
                classAdapter.getClasses().get(i).setSelect(true);
                selectedClassIds.add(classAdapter.getClasses().get(i).getClassID());
            }
            selectAllTv.setText("反选");
            ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_unselected, selectAllTv, 10);
            allSelected = true;
            // Every class is now picked, so the count is set to the full size. This keeps
            // onItemClick's comparison correct.
            selectedCount = adapterSize;
        }
        classAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Flips the tapped class. The ID list and the count are updated to match.
        EducationClassListInfo.ClasstListInfo cInfo = (EducationClassListInfo.ClasstListInfo) adapter.getData().get(position);
        List<EducationClassListInfo.ClasstListInfo> list = adapter.getData();
        if (!cInfo.isSelect()) { // 选中
            selectedCount += 1;
            cInfo.setSelect(true);
            selectedClassIds.add(cInfo.getClassID());// 所选择班级的classId,用以提交跳转下一页面
            // When the last unticked class is picked, the screen switches to the all-selected
            // state. For example, with 3 classes and 2 already picked, tapping the third makes the
            // count 3, which equals the size of 3.
            if (selectedCount == list.size()) {
                allSelected = true;
                selectAllTv.setText("反选");
                ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_unselected, selectAllTv, 10);
            }
        } else {
            selectedCount -= 1;
            cInfo.setSelect(false);
            // Unticking any class means not all are picked, so the select-all button goes back to
            // its "全选" state.
            allSelected = false;
            // remove(Object) deletes the first ID string equal to this one.
            selectedClassIds.remove(cInfo.getClassID());// 所选择班级的classId,用以提交跳转下一页面
            selectAllTv.setText("全选");
            ButtonStyler.setDrawable(this, R.drawable.list_btn_checkbox_selected, selectAllTv, 10);
        }
        classAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "closeNewEducateAct")
    public void closeAct(String tag) {
        LogUtil.i("--->" + tag);
        if (StringUtils.isNotEmpty(tag)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list request if it is still pending, then closes any loading dialog left
        // open.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        if (LoadingDialog.dialog != null) LoadingDialog.dialog.dismiss();
    }
}
