/*
 * Shows a list of groups that can be reordered by dragging, with a drop-down to pick a class and a
 * dialog to add a group. ButterKnife binds the four fields and routes clicks on the class name,
 * back, right and add-group views to onClick. initPresenter sets the class label and the vertical
 * layout, and initExtras builds the adapter over taskList and attaches drag support, so the
 * RecyclerView shows whatever taskList holds. Confirming the add dialog appends sample groups
 * through bindLeftButton, the class popup lists the entries from createPopupClassList, and the
 * drag callbacks change the colour of the dragged group's name.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.ButtonStyler;
import com.obdera.yucaischoolphone.base.util.ListDividerDecoration;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.base.view.activity.MBaseActivity;
import com.obdera.yucaischoolphone.education.adapter.GroupSettingAdapter;
import com.obdera.yucaischoolphone.education.bean.AddTaskInfo;
import com.obdera.yucaischoolphone.education.bean.StudentClassInfo;
import com.obdera.yucaischoolphone.education.widget.AddGroupDialog;
import com.obdera.yucaischoolphone.education.widget.TopMiddlePopup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面用途：小组设置
 */
public class GroupSettingActivity extends MBaseActivity implements
        AdapterView.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener,OnItemDragListener{
    @BindView(R.id.tv_mid_title)
    TextView tvMidTitle;  // 中间的标题
    @BindView(R.id.tv_class_name)
    TextView classNameTv; // 班级名称
    @BindView(R.id.tv_rule_line)
    View ruleLineV;       // 用于弹窗定位的辅助线
    @BindView(R.id.rv_recycler_view)
    RecyclerView recyclerViewRv; //数据主体的视图

    /**
     * Shared by reference with groupAdapter, which is built on this list, and appended to by
     * bindLeftButton.
     */
    private List<AddTaskInfo> taskList=new ArrayList<>(); // 展示的数据
    private AddGroupDialog addGroupDialog; // 添加小组自定义弹窗
    /**
     * Created anew on each tap of the class name; onItemClick dismisses it, so the popup must have
     * been opened before an item click arrives.
     */
    private TopMiddlePopup classPopup;  // 中间顶部的班级选择弹窗
    private GroupSettingAdapter groupAdapter; //小组设置的适配器
    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_setting;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Uses classNameTv, so the @BindView fields must already be bound when this runs.
        classNameTv.setText("审计061班"); //顶部班级名称
        ButtonStyler.setDrawable(getCurrentActivity(), R.drawable.list_btn_zhankai_n, classNameTv, 10);
        // 竖直方向的线性布局管理器
        recyclerViewRv.setLayoutManager(new LinearLayoutManager(this));
        //添加分割线
        recyclerViewRv.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));
    }

    /**
     * 初始化列表适配器及拖动功能
     */
    @Override
    protected void initExtras() {
        super.initExtras();
        groupAdapter = new GroupSettingAdapter(taskList);
        //设置拖动功能
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(groupAdapter);
        // The helper is attached to the RecyclerView and also passed to the adapter through
        // enableDragItem; together these let a drag reorder the adapter's data.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        //将拖动功能附加到RecyclerView上面
        itemTouchHelper.attachToRecyclerView(recyclerViewRv);
        recyclerViewRv.setAdapter(groupAdapter);
        groupAdapter.enableDragItem(itemTouchHelper);//开启条目拖动
        groupAdapter.setOnItemDragListener(this);//设置拖动监听器

        // 设置点击监听
        groupAdapter.setOnItemClickListener(this);
        groupAdapter.setOnItemChildClickListener(this);
    }

    /**
     * 使用一个方法处理多个控件的点击事件
     */
    @OnClick({R.id.tv_class_name,R.id.tv_left_btn, R.id.tv_right_btn, R.id.rl_add_group})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_class_name:
                //切换为收起图标
                ButtonStyler.setDrawable(getCurrentActivity(), R.drawable.list_btn_shouqi_n, classNameTv, 10);
                //创建PopupWindow的对象
                classPopup = new TopMiddlePopup(getCurrentActivity(),this,createPopupClassList());
                classPopup.setOutsideTouchable(false);// 设置popWindow外部不可触摸
                classPopup.showAsDropDown(ruleLineV); //在辅助线处显示
                break;
            case R.id.tv_left_btn://返回
                finish();
                break;
            case R.id.rl_add_group://添加小组
                // A new dialog replaces the previous one on every tap; the callbacks below dismiss
                // whichever instance addGroupDialog refers to at that moment.
                addGroupDialog = new AddGroupDialog(getCurrentActivity());//创建添加小组的弹窗
                addGroupDialog.show();
                //绑定事件
                addGroupDialog.setOnDialogClickListener(new AddGroupDialog.OnDialogClickListener() {
                    @Override
                    public void onAddCancel() {
                        addGroupDialog.dismiss();
                    }

                    @Override
                    public void onAddSure(String groupName) {
                        ToastUtil.showToast(getCurrentActivity(), groupName);
                        // bindLeftButton appends to taskList and returns it, so the adapter gets
                        // back the same list it was built with, five items longer after each
                        // confirm. The entered group name appears only in the toast and is not
                        // stored.
                        groupAdapter.setNewData(bindLeftButton());
                        addGroupDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 生成顶部班级列表数据
     * @return
     */
    private List<StudentClassInfo.ClassListInfo> createPopupClassList() {
        List<StudentClassInfo.ClassListInfo> classLists = new ArrayList<>();
        // Each entry gets three setClassName calls and keeps only the last, so the three entries
        // read "公海客户0", "公海客户1" and "公海客户2".
        for (int i = 0; i < 3; i++) {
            StudentClassInfo.ClassListInfo classInfos = new StudentClassInfo.ClassListInfo();
            classInfos.setClassName("企业客户" + i);
            classInfos.setClassName("集团客户" + i);
            classInfos.setClassName("公海客户" + i);
            classLists.add(classInfos);
        }
        return classLists;
    }

    /**
     * 切换班级,PopWindow点击事件
     * @param parent
     * @param view
     * @param position  选中对象的position结果
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is rebuilt here rather than kept, and this works because createPopupClassList
        // returns the same names each time. Example: position 2 gives "公海客户2", and the toast reads
        // "公海客户22". A position above 2 would throw IndexOutOfBoundsException.
        String className = createPopupClassList().get(position).getClassName();
        Toast.makeText(getCurrentActivity(), className+position, Toast.LENGTH_SHORT).show();
        classPopup.dismiss(); //关闭弹窗
        // Puts back the expand icon from initPresenter, replacing the collapse icon set when the
        // popup opened.
        ButtonStyler.setDrawable(getCurrentActivity(), R.drawable.list_btn_zhankai_n, classNameTv, 10);
    }

    /**
     * 条目点击事件
     *
     * @param adapter
     * @param view
     * @param position
     */

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * 子条目事件监听
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Matches the clicked child by view id against the adapter's deleteButton and addButton
        // views; a click on any other child does nothing.
        if (view.getId() == groupAdapter.deleteButton.getId()) {
            ToastUtil.showToast(MBaseActivity.getCurrentActivity(), "点击了删除");
        }
        else if (view.getId() == groupAdapter.addButton.getId()) {
            ToastUtil.showToast(MBaseActivity.getCurrentActivity(), "点击了添加");
        }
    }

    /**
     * 开始拖动时将小组名称变为红色
     * @param viewHolder
     * @param position
     */
    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
        LogUtil.i("--->drag start");
        BaseViewHolder holder = ((BaseViewHolder) viewHolder);
        holder.setTextColor(R.id.tv_group_name, Color.RED);
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        // Logs the adapter positions read from the holders, not the from and to arguments.
        LogUtil.i("--->move from: " + source.getAdapterPosition() + " to: " + target.getAdapterPosition());
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {
        LogUtil.i("--->", "drag end");
        BaseViewHolder holder = ((BaseViewHolder) viewHolder);
        // The dragged row's name stays green once the drag ends.
        holder.setTextColor(R.id.tv_group_name, Color.GREEN);
    }


    /**
     * 生成小组列表数据
     */
    public List<AddTaskInfo> bindLeftButton() {
        // Five passes per call, each adding a new groupInfo object to taskList.
        for (int i = 0; i < 5; i++) {
            AddTaskInfo groupInfo = new AddTaskInfo();
            groupInfo.setActName("小组"+i);

            taskList.add(groupInfo);
        }
        return taskList;
    }

}
