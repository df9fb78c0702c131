/*
 * Lets the user tick knowledge points, grouped by chapter, for one question type and returns the
 * ticked points to the caller. The chapter list comes from a Gson JSON string in AppPreferences
 * under "list_group" plus the type id when one is cached, and otherwise from the presenter. The
 * presenter calls back showChapters or showMessage. Group and child checkboxes edit flags in the
 * chapters list, and the adapter redraws from that same list. Saving writes the whole list back to
 * the cache and returns flag true with the checked points. Leaving through the back dialog clears
 * the cache and returns flag false.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.entity.ChapterObj;
import com.obdera.yucaischoolphone.exam.entity.KnowPointObj;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KnowledgePointActivity extends BaseActivity implements ChapterContract.ChapterView {

    private ExpandableListView listView;
    private TextView titleView;
    private TextView saveButton;
    private TextView backButton;
    private String quesTypeId;
    /**
     * Created only when no cached list exists, which is why onDestroy checks it for null.
     */
    ChapterContract.ChapterPresenter presenter;
    List<ChapterObj> chapters = new ArrayList<ChapterObj>();
    /**
     * Rebuilt from the child flags on every save.
     */
    List<KnowPointObj> checkedPoints = new ArrayList<KnowPointObj>();
    /**
     * Nothing in this class adds to it, so the back dialog returns it as an empty list.
     */
    List<KnowPointObj> initialPoints = new ArrayList<KnowPointObj>();

    @Override
    protected void beforeInit() {

        setContentView(R.layout.act_exam_knowledgepoint);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        Logger2.logDebug(">] 设置知识点");
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        saveButton = (TextView) findViewById(R.id.rightButton);//保存按钮
        backButton = (TextView) findViewById(R.id.leftButton);//返回按钮
        titleView.setText("设置知识点");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setBackgroundResource(0);
        saveButton.setText("保存");

        Bundle bundle = getIntent().getExtras();
        quesTypeId = bundle.getString("quesTypeID");
        //从缓存中获取数据显示
        AppPreferences appPreferences = AppPreferences.getInstance();
        // The cache key is per question type, e.g. type id "7" reads "list_group7"; the default ""
        // means nothing is cached.
        String value = appPreferences.readString("list_group" + quesTypeId, "");
        //将String转化为对应的对象
        if (!TextUtils.isEmpty(value)) {
            com.google.gson.Gson jsonParser = new com.google.gson.Gson();
            // The TypeToken keeps the element type of the list, which a plain List.class would
            // lose.
            Type type = new com.google.gson.reflect.TypeToken<List<ChapterObj>>() {
            }.getType();
            chapters = (List<ChapterObj>) jsonParser.fromJson(value, type);
        }
        //显示对应的值
        listView = (ExpandableListView) findViewById(R.id.lv_knowledgepoint);
        //第一次进入，获取数据
        if (null == chapters || chapters.size() <= 0) {
            presenter = new KnowledgePointPresenterImpl(this, activity,quesTypeId);
            LoadingDialog.show(activity, "加载中....", false);
            presenter.loadChapters();//获取服务端信息
        } else {//非第一次进入
            //直接显示
            showChapters(chapters);
        }
    }

    @Override
    protected void initListeners() {
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {
            // 保存知识点
            saveCheckedPoints();
        } else if (R.id.leftButton == id) {
            //返回
            showBackDialog();
        }
    }

    /***
     * 保存选中的知识点并返回
     */
    public void saveCheckedPoints() {
        Logger2.logDebug(">] 设置知识点 Save()");
        checkedPoints.clear();
        // Only the child flags decide what is saved; the chapter-level flag is not read here.
        for (int i = 0; i < chapters.size(); i++) {
            for (int j = 0; j < chapters.get(i).getPointList().size(); j++) {
                if (chapters.get(i).getPointList().get(j).isC_CB()) {
                    checkedPoints.add(chapters.get(i).getPointList().get(j));
                }
            }
        }
        //修改完成后重新将数据存入SharedPreferences中
        com.google.gson.Gson jsonParser = new com.google.gson.Gson();
        // The list is written back even when nothing is ticked, and a non-empty cached list makes
        // the next visit skip the server load.
        String json = jsonParser.toJson(chapters);
        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.writeString("list_group" + quesTypeId, json);
        // With no points ticked, the screen stays open with a toast and no result is set.
        if (checkedPoints.size() == 0) {
            ToastUtil.show(activity, "请选择知识点");
        } else {
            Intent intent2 = new Intent();
            intent2.putExtra("flag", true);
            intent2.putExtra("quesTypeID", quesTypeId);
            // The cast compiles because checkedPoints is an ArrayList, which is Serializable.
            intent2.putExtra("list_point", (Serializable) checkedPoints);
            setResult(Activity.RESULT_OK, intent2);
            finish();
        }
    }

    /**
     * 根据返回的数据所进行的操作
     *
     * @param result
     */
    @Override
    public void showMessage(String result) {
        LoadingDialog.dismiss(activity);
        ToastUtil.show(activity, result);
    }

    /**
     * 根据服务端获取的知识点信息加载界面
     *
     * @param chapters
     */
    @Override
    public void showChapters(List<ChapterObj> chapters) {
        Logger2.logDebug(">] 设置知识点 onDisPlayData()");
        LoadingDialog.dismiss(this.activity);
        // The adapter, the click handlers and saveCheckedPoints() all read this field, so this list is the
        // one edited and saved.
        this.chapters = chapters;
        // The adapter keeps no copy and reads the activity's chapters field on every call.
        final PointExpandAdapter adapter = new PointExpandAdapter(this);
        listView.setAdapter(adapter);

        //对二级列表设置点击事件
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView v, View view, int groupPosition, int childPosition, long id) {
                Logger2.logDebug(">] 设置知识点 onDisPlayData onChildClick");
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_knowpoint_item_child);
                checkBox.toggle();
                // The branch follows the model flag, not the checkbox just toggled, so the stored
                // state is the one that decides.
                if (chapters.get(groupPosition).getPointList().get(childPosition).isC_CB()) { //判断当前的checkBox是被选中还是被取消的
                    Logger2.logDebug(">] 设置知识点 onDisPlayData onChildClick1");
                    chapters.get(groupPosition).getPointList().get(childPosition).setC_CB(false);
                    //若章节为全选状态，取消全选，其余子选项保持选中
                    if (chapters.get(groupPosition).isG_CB()) {
                        chapters.get(groupPosition).setG_CB(false);
                        for (int i = 0; i < chapters.get(groupPosition).getPointList().size(); i++) {
                            if (childPosition != i) {
                                chapters.get(groupPosition).getPointList().get(i).setC_CB(true);
                            }
                        }
                    }
                } else {
                    Logger2.logDebug(">] 设置知识点 onDisPlayData onChildClick2");
                    chapters.get(groupPosition).getPointList().get(childPosition).setC_CB(true);
                    // Ticking the last unticked child makes the count equal the list size, which
                    // turns the chapter flag on.
                    int count = 0;
                    //判断全选框是否需要改变状态（一个返回选中个数，和选项卡总数进行比较）
                    for (int i = 0; i < chapters.get(groupPosition).getPointList().size(); i++) {
                        if (chapters.get(groupPosition).getPointList().get(i).isC_CB()) {
                            count++;
                        }
                    }
                    if (count == chapters.get(groupPosition).getPointList().size()) {
                        chapters.get(groupPosition).setG_CB(true);
                    }
                }
                // Recounts after either branch and stores the number as text for the group
                // header's "已选（n）" label.
                int selectNum = 0;
                for (int i = 0; i < chapters.get(groupPosition).getPointList().size(); i++) {
                    if (chapters.get(groupPosition).getPointList().get(i).isC_CB()) {
                        selectNum++;
                    }
                }
                chapters.get(groupPosition).setSeleteSonNum(selectNum + "");
                adapter.notifyDataSetChanged();
                // Returning false leaves the list view's default click handling in place.
                return false;
            }
        });

    }


    /***
     * 设置章节的选中状态与子选项卡的选中状态保持一致
     * @param position      章节的位置
     * @param state         该章节的选中状态
     */
    private void setChapterChecked(int position, Boolean state) {
        // Both branches set every child to the given state; only the stored count differs (the
        // list size or "0"). The caller sets the chapter flag itself.
        if (state) {
            chapters.get(position).setSeleteSonNum(chapters.get(position).getPointList().size() + "");
            for (int i = 0; i < chapters.get(position).getPointList().size(); i++) {
                chapters.get(position).getPointList().get(i).setC_CB(state);
            }
        } else {
            chapters.get(position).setSeleteSonNum("0");
            for (int i = 0; i < chapters.get(position).getPointList().size(); i++) {
                chapters.get(position).getPointList().get(i).setC_CB(state);
            }
        }
    }


    /**
     * Reads the outer chapters field directly, so showChapters must assign the field before it
     * sets this adapter.
     */
    public class PointExpandAdapter extends BaseExpandableListAdapter {
        private Context context;
        ViewHolder holder;

        public PointExpandAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return chapters.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return chapters.get(groupPosition).getPointList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return chapters.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return chapters.get(groupPosition).getPointList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, and hasStableIds reports false to match.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            // Group rows are recycled without a holder, so their views are looked up on each bind.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_knowpoint_group, null);
            }
            //获取章节
            TextView tv = (TextView) convertView
                    .findViewById(R.id.tv_knowpoint_item_group);
            //获取已选个数
            TextView yixuan = (TextView) convertView
                    .findViewById(R.id.tv_knowpoint_item_yixuan);
            //获取全选按钮
            final CheckBox checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_knowpoint_item_group);
            //添加一个布局包裹一级列表的子选项卡
            RelativeLayout relativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rela_item_group_down);
            //分隔线
            View viewLine = convertView
                    .findViewById(R.id.view_item_group);
            relativeLayout.setEnabled(false);
            //将对应的章节的数据填入
            tv.setText(chapters.get(groupPosition).getSmallListName());
            String yi = "已选（" + chapters.get(groupPosition).getSeleteSonNum() + "）";
            SpannableStringBuilder builder = new SpannableStringBuilder(yi);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(33, 196, 206));
            // The colour span starts at index 2, past "已选"; for "已选（3）" (length 5) it covers
            // "（3）".
            builder.setSpan(colorSpan, 2, yi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            yixuan.setText(builder);
            ImageView image_jia = (ImageView) convertView
                    .findViewById(R.id.iv_group_jia);

            //决定是否将一级列表的子选项卡加载出来
            if (isExpanded) {
                image_jia.setImageResource(R.drawable.list_menu_sq);
                relativeLayout.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
            } else {
                image_jia.setImageResource(R.drawable.list_menu_zk);
                relativeLayout.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
            // A click listener, not a checked-change listener, is used, so this setChecked during
            // rebinding does not fire the chapter toggle.
            checkBox.setChecked(chapters.get(groupPosition).isG_CB());
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger2.logDebug(">] 设置知识点 PointExpandAdapter");
                    // By the time onClick runs the checkbox has already toggled, so this is the
                    // new state.
                    Boolean c_cb = checkBox.isChecked();
                    //给所有子选项卡添加判断与相同操作
                    chapters.get(groupPosition).setG_CB(c_cb);
                    setChapterChecked(groupPosition, c_cb);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            // A single holder field is reassigned on each call; the tag carries the holder for
            // each recycled child row.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_knowpoint_child, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_knowpoint_item_child);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_knowpoint_item_child);
                //将数据存储
                convertView.setTag(holder);
            } else {
                //获取数据
                holder = (ViewHolder) convertView.getTag();
            }
            // Points whose isSel is "1" are drawn in a different colour; the tick state is
            // separate.
            if ("1".equals(chapters.get(groupPosition).getPointList().get(childPosition).getIsSel())) {
                holder.nameView.setTextColor(getResources().getColor(R.color.exam_result_text));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.black));
            }
            holder.nameView.setText(chapters.get(groupPosition).getPointList().get(childPosition).getPointName());
            // The tick is always set from the model, so a recycled row does not keep the previous
            // row's state.
            holder.checkBox.setChecked(chapters.get(groupPosition).getPointList().get(childPosition).isC_CB());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * 更新界面方法刷新适配器
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

    private static class ViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }



    /**
     * 点击返回按钮时显示
     */

    private void showBackDialog() {
        // The "立即设置" button only closes the dialog and keeps the user here; the other button
        // clears the cache and leaves. setCancelable(false) means only these buttons can close the
        // dialog.
        Logger2.logDebug(">] showBackDialog");
        //显示返回对话框
        final ExitDialog dialog = new ExitDialog(activity);
        dialog.show();
        ExitDialog.ContentView contentView=dialog.getContentView();
        contentView.messageView.setText("请设置好知识点并保存");
        contentView.exitButton.setText("立即设置");
        contentView.cancelButton.setText("稍后再来设置");
        dialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.logDebug(">] showBackDialog onClick");
                dialog.dismiss();
                AppPreferences appPreferences = AppPreferences.getInstance();
                // An empty string makes the next initData find no cache and load from the server
                // again.
                appPreferences.writeString("list_group" + quesTypeId, "");
                //返回设置界面
                Intent intent2 = new Intent();
                intent2.putExtra("flag", false);//返回无知识点时flag是false
                intent2.putExtra("quesTypeID", quesTypeId);
                intent2.putExtra("list_point", (Serializable) initialPoints);
                setResult(Activity.RESULT_OK, intent2);
                finish();
            }
        });
        dialog.setCancelable(false);
    }

    /**
     * 点击返回按钮退出（设置知识点时）
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key opens the same dialog as the title-bar back button; other keys get
        // no action here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only when this screen loaded from the server, not from the cache.
        if(presenter!=null){
            presenter.onLoadFailure();
        }
    }
}
