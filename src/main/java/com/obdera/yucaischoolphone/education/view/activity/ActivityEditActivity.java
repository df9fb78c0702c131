/*
 * Lets the user change an activity's name and description and save them back to the server. The
 * starting data arrives as a bus event tagged "ActivityDetailInfo", which initPresenter subscribes
 * to. The handler fills the form, the class list and tempInfo, which holds the description and
 * comma-joined class IDs sent on save. A text watcher keeps a live character count, cuts input
 * past 1000 characters and updates tempInfo as it goes. Saving sends the activity ID and pin flag
 * from the received detail with the form values, and closes the screen once the server accepts.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.EventMsg;
import com.obdera.yucaischoolphone.base.bus.RxBus;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.adapter.ActivityEditAdapter;
import com.obdera.yucaischoolphone.education.bean.ActivityDetailInfo;
import com.obdera.yucaischoolphone.education.bean.CreateOrEditActivityInfo;
import com.obdera.yucaischoolphone.education.bean.CreateOrEditActivityTempInfo;
import com.obdera.yucaischoolphone.faq.widget.ScrollEditTextWidget;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：活动编辑页面
 */
public class ActivityEditActivity extends MBaseActivity {
    // 活动名称
    @BindView(R.id.et_activity_name)
    EditText activityNameEt;
    // 活动描述
    @BindView(R.id.et_activity_describe)
    ScrollEditTextWidget activityDescribeEt;
    // 活动描述限制
    @BindView(R.id.tv_activity_describe_limit)
    TextView activityDescribeLimitTv;
    // 班级列表
    @BindView(R.id.lv_class_list)
    ListView classListLv;
    /**
     * Backs the adapter, so appending here and notifying shows the classes.
     */
    private List<ActivityDetailInfo.ClassListInfo> classList = new ArrayList<>();
    private ActivityEditAdapter adapter;
    /**
     * Provides createActivity, which this screen calls with the existing activity ID to save.
     */
    private CheckRequest activityApi = new CheckRequest();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    // 提交的活动信息
    private CreateOrEditActivityTempInfo tempInfo;
    // 编辑的初始信息
    private ActivityDetailInfo detailInfo;
    /**
     * Bus subscription, removed in onDestroy so the handler stops getting events once the screen
     * is gone.
     */
    private io.reactivex.disposables.Disposable eventSubscription;

    // 光标位置
    private int cursorPosition;
    // 之前长度
    private int prevLength = 0;
    // 长度
    private int describeLength;
    // 描述内容
    private String describeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_activity;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setTitle("编辑活动");
        setRightButton(true, "保存");
        adapter = new ActivityEditAdapter(classList);
        classListLv.setAdapter(adapter);

        tempInfo = new CreateOrEditActivityTempInfo();

        // Subscribed only after tempInfo exists, because the handler writes into it.
        eventSubscription = RxBus.getInstance().register(EventMsg.class, new io.reactivex.functions.Consumer<EventMsg>() {
            @Override
            public void accept(EventMsg eventMsg) throws Exception {
                if ("ActivityDetailInfo".equals(eventMsg.getTag())) {
                    detailInfo = (ActivityDetailInfo) eventMsg.getData();
                    LogUtil.i("--->" + detailInfo.toString());
                    if (detailInfo != null) {
                        // 初始化活动名称
                        activityNameEt.setText(detailInfo.getTheme());

                        // 初始化活动描述
                        if (StringUtils.isNotNull(detailInfo.getInstructions())) {
                            // Trimmed and with <br/> turned into newlines, so the count and the
                            // saved text use the displayed form; e.g. " a<br/>b " becomes "a\nb",
                            // counted as 3.
                            String text = detailInfo.getInstructions().trim().replace("<br/>", "\n");
                            describeLength = text.length();
                            activityDescribeEt.setText(text);
                            activityDescribeLimitTv.setText(describeLength + "/1000");
                            // Places the cursor at the end of the loaded text.
                            activityDescribeEt.setSelection(describeLength);
                            tempInfo.setDescriber(text);
                        } else {
                            activityDescribeLimitTv.setText("0/1000");
                            activityDescribeEt.setSelection(0);
                            tempInfo.setDescriber("");
                        }

                        // 初始化班级列表
                        if (detailInfo.getClassList() != null && detailInfo.getClassList().size() > 0) {
                            classList.addAll(detailInfo.getClassList());
                            adapter.notifyDataSetChanged();

                            // 初始化班级ID
                            String classIdStr = "";
                            // Joins class IDs with commas, e.g. IDs 3 and 7 build "3,7," and
                            // dropping the last character gives "3,7"; this branch runs only for a
                            // non-empty list, so the string always has a comma to drop.
                            for (int i = 0; i < detailInfo.getClassList().size(); i++) {
                                classIdStr += detailInfo.getClassList().get(i).getClassID() + ",";
                            }
                            tempInfo.setClassIDStr(classIdStr.substring(0, classIdStr.length() - 1));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initObservers() {
        super.initObservers();
        activityDescribeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String temp = s.toString().trim();
                // Remembers the trimmed length before the edit; afterTextChanged uses it to work
                // out how many characters were just added.
                prevLength = temp.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String content = s.toString().trim();
                int length = content.length();
                // start is where the change began, the anchor for deleting overflow.
                cursorPosition = start;
                // The counter shows the trimmed length, so leading and trailing spaces are not
                // counted.
                activityDescribeLimitTv.setText(length + "/1000");
            }

            @Override
            public void afterTextChanged(Editable s) {
                describeText = s.toString().trim();
                String finalContent = describeText;
                int finalLength = finalContent.length();
                // 超出1000字时删除多输入的部分
                if (finalLength > 1000) {
                    // Worked case: with 998 characters present and 5 pasted at position 10,
                    // finalLength is 1003, prevStart is 5 (the added count), startIndex is 5 − 3 +
                    // 10 = 12 and endIndex is 15, so the last 3 pasted characters are removed,
                    // leaving 1000.
                    int prevStart = finalLength - prevLength;
                    int startIndex = prevStart - (finalLength - 1000) + cursorPosition;
                    int endIndex = prevStart + cursorPosition;
                    Editable newS = s.delete(startIndex, endIndex);
                    describeText = newS.toString().trim();
                    // Setting the text runs the watcher again; in the case above the text is then
                    // 1000 long, so that pass only updates the count and tempInfo.
                    activityDescribeEt.setText(describeText);
                    activityDescribeEt.setSelection(startIndex);
                    ToastUtil.showToast(getCurrentActivity(), "已超出最大字数限制");
                }
                // tempInfo holds the trimmed description, which is what save sends.
                tempInfo.setDescriber(describeText);
            }


        });
    }

    /**
     * The title bar's right button, labelled 保存 in initPresenter, triggers the save.
     */
    @OnClick(R.id.tv_right_btn)
    public void onClick() {
        bindLeftButton();
    }

    private void bindLeftButton() {
        LogUtil.i("--->" + tempInfo.getDescriber());
        // Sends the activity ID and pin flag from the received detail, the name read from the
        // field at click time, and the description and class IDs from tempInfo.
        io.reactivex.disposables.Disposable disposable = activityApi.createActivity(
                detailInfo.getmActID(),
                tempInfo.getClassIDStr(),
                activityNameEt.getText().toString().trim(),
                tempInfo.getDescriber(),
                detailInfo.getIsTop()
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // The screen closes only on an ok reply; otherwise it stays open with the
                        // server's message so the user can try again.
                        CreateOrEditActivityInfo editActivityInfo = com.alibaba.fastjson.JSON.parseObject(body.string(), CreateOrEditActivityInfo.class);
                        if (editActivityInfo.isOk()) {
                            ToastUtil.showToast(getCurrentActivity(), editActivityInfo.getMsg());
                            getCurrentActivity().finish();
                        } else {
                            ToastUtil.showToast(getCurrentActivity(), editActivityInfo.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(getCurrentActivity(), throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the bus subscription only when the bus reports having any subscriptions.
        if (RxBus.getInstance().hasSubscriptions()) RxBus.getInstance().unregister(eventSubscription);
        // Disposing stops a pending save from running its callback after the screen is destroyed.
        if (disposables != null && !disposables.isDisposed()) disposables.dispose();
        if (LoadingDialog.dialog != null) LoadingDialog.dialog.dismiss();
    }
}
