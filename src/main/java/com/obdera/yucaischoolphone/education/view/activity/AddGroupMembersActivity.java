/*
 * Lets the user pick students from a class to add to a group and hands the picks back to the
 * calling screen. It reads three values from the intent extras: tempList, the students returned
 * with the result; mTempList, the students kept out of the list; and the class id. It then asks
 * the server for the class's groups and shows the students of group -1 only. Tapping a row toggles
 * that student in selectedMembers, and pressing Enter in the search box reloads the list with the
 * trimmed key. Save returns tempList plus the picks under result code 201 and closes the screen.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.adapter.ChooseGroupMembersAdapter;
import com.obdera.yucaischoolphone.education.bean.AddGroupTempInfo;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddGroupMembersActivity extends MBaseActivity implements BaseQuickAdapter.OnItemClickListener{

    private CheckRequest groupRepository = new CheckRequest();
    private CompositeDisposable disposables = new CompositeDisposable();
    private ChooseGroupMembersAdapter memberAdapter;
    /**
     * This is the same list object the adapter shows, so it is always changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> members = new ArrayList<>();
    /**
     * Holds the picked students in tap order. It is not cleared when a search reloads the list, so
     * picks made before a search still go out on save.
     */
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> selectedMembers = new ArrayList<>();
    private String classId;
    private boolean allSelected = false;
    /**
     * Static, so it keeps the last value across instances. It counts the group -1 students before
     * the mTempList students are taken out.
     */
    public static int memberCount = 0;
    @BindView(R.id.et_search_input)
    EditText searchInputEt;
    @BindView(R.id.rv_recycler_view)
    RecyclerView recyclerViewRv;
    @BindView(R.id.iv_search_delete)
    ImageView searchDeleteIv;
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> tempMembers;
    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> mTempMembers;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_group_members;
    }

    @Override
    protected void initParams() {
        super.initParams();
        Bundle bundle = getCurrentActivity().getIntent().getExtras();
        // The casts are unchecked. If the intent has no extras, bundle is null and this line
        // throws.
        tempMembers = (List<AddGroupTempInfo.GroupListInfo.StudentListInfo>) bundle.getSerializable("tempList");
        mTempMembers = (List<AddGroupTempInfo.GroupListInfo.StudentListInfo>) bundle.getSerializable("mTempList");
        classId = bundle.getString("classID") ;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        setTitle("添加组员");
        recyclerViewRv.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewRv.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        // The adapter gets the members list itself, so the list must never be reassigned, only
        // changed in place.
        memberAdapter = new ChooseGroupMembersAdapter(members);
        recyclerViewRv.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        loadMembers(classId, "");
    }

    /**
     * Clears the old rows first, so each load or search replaces the list instead of adding to it.
     * The rows reappear in the response callback.
     */
    private void loadMembers(String classID, String searchKey) {
        if (ListUtils.isNotEmpty(members)) {
            members.clear();
            memberAdapter.notifyDataSetChanged();
        }
        LoadingDialog.show(getCurrentActivity(), "加载中。。。");
        // The request runs on an IO thread and its result comes back on the main thread, because
        // the callback touches views and the dialog.
        Disposable subscription = groupRepository.queryGroupByClass("", classID, searchKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        String json = responseBody.string();
                        AddGroupTempInfo addGroupTempInfo = JSON.parseObject(json, AddGroupTempInfo.class);
                        // Code 1 counts as success. Any other code shows the server's message and
                        // leaves the list empty.
                        if (1 == addGroupTempInfo.getCode()) {
                            List<AddGroupTempInfo.GroupListInfo> groupListInfoList = addGroupTempInfo.getGroupList();
                            if (addGroupTempInfo.getGroupList() != null && (groupListInfoList.size() > 0)) {
                                for (int i = 0; i < groupListInfoList.size(); i++) {
                                    // Only the group numbered -1 is listed, minus the students already passed in
                                    if (-1 == groupListInfoList.get(i).getGroupNo()) {
                                        List<AddGroupTempInfo.GroupListInfo.StudentListInfo>  studentListInfoList = addGroupTempInfo.getGroupList().get(i).getStudentList();
                                        members.addAll(studentListInfoList);
                                        // With more than one group numbered -1, this counts every
                                        // one of them seen so far.
                                        memberCount = members.size();
                                        // Example: group -1 holds A, B and C, and mTempList holds
                                        // B. Then memberCount is 3 and the list shows A and C.
                                        // removeAll matches students through
                                        // StudentListInfo.equals.
                                        List<AddGroupTempInfo.GroupListInfo.StudentListInfo> memberTemp = new ArrayList<>(members);
                                        if (ListUtils.isNotEmpty(mTempMembers)) {
                                            for (int j = 0; j < mTempMembers.size(); j++) {
                                                // Resets the flags on the objects passed in through
                                                // the extras, not on copies.
                                                mTempMembers.get(j).setSelect(false);
                                                mTempMembers.get(j).setIsGrouper(0);
                                            }
                                            memberTemp.removeAll(mTempMembers);
                                            members.clear();
                                            members.addAll(memberTemp);
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.show(getCurrentActivity(), "暂无数据");
                            }
                        } else {
                            ToastUtil.show(getCurrentActivity(), addGroupTempInfo.getMsg());
                        }
                        // Runs on every parsed response, so an error or an empty result still
                        // refreshes the list that was cleared earlier.
                        memberAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(getCurrentActivity());
                        ToastUtil.show(getCurrentActivity(), throwable.toString());
                    }
                });
        // Registering the request lets onDestroy dispose it, so a late response is not delivered
        // to a finished screen.
        disposables.add(subscription);
    }



    @Override
    protected void initObservers() {
        super.initObservers();
        searchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is shown only while the box has text.
                if (s.length() == 0) {
                    searchDeleteIv.setVisibility(View.GONE);
                } else {
                    searchDeleteIv.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInputEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN gives one search per Enter press instead of two.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    bindLeftButton();
                }
                // Returning false lets the key event go on to its default handling.
                return false;
            }
        });
    }

    private void bindLeftButton() {
        String searchKey = searchInputEt.getText().toString().trim();
        // An empty key shows a toast instead of reloading. Clearing the box and pressing Enter
        // therefore does not bring back the full list.
        if (TextUtils.isEmpty(searchKey)) {
            ToastUtil.show(getCurrentActivity(),"输入框为空，请输入");
        } else {
            searchMembers(searchKey);
        }
    }

    private void searchMembers(String searchKey) {
        loadMembers(classId, searchKey);
    }
    @OnClick({R.id.iv_search_delete, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_delete:
                // Clears only the text and does not reload the list.
                searchInputEt.setText("");
                searchDeleteIv.setVisibility(View.GONE);
                break;
            case R.id.btn_save:
                // The result holds tempList first, with the group-leader flag reset to 0, then the
                // picks. Example: two tempList students and three picks give five entries under
                // add_student_list.
                Intent intent = new Intent();
                List<AddGroupTempInfo.GroupListInfo.StudentListInfo> temp = new ArrayList<>();
                if (ListUtils.isNotEmpty(tempMembers)) {
                    temp.addAll(tempMembers);
                }
                if (temp.size() > 0) {
                    for (int i = 0; i < temp.size(); i++) {
                        temp.get(i).setIsGrouper(0);
                    }
                }
                temp.addAll(selectedMembers);
                intent.putExtra("add_student_list", (Serializable)temp);
                setResult(201, intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter's data, which is the members list.
        AddGroupTempInfo.GroupListInfo.StudentListInfo info =
                (AddGroupTempInfo.GroupListInfo.StudentListInfo) adapter.getData().get(position);
        List<AddGroupTempInfo.GroupListInfo.StudentListInfo> add = new ArrayList<>();
        add.add(info);
        if (!info.isSelect()) {
            info.setSelect(true);
            // Removing the student before adding keeps a single entry even if an equal student is
            // already in the list.
            selectedMembers.remove(info);
            selectedMembers.addAll(add);
        } else {
            info.setSelect(false);
            allSelected = false;
            selectedMembers.remove(info);
        }
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Disposes any request still running so its callbacks do not run after the screen is gone.
        disposables.clear();
        super.onDestroy();
    }

}
