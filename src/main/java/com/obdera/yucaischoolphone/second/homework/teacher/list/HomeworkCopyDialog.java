/*
 * Lets the user pick one or more classes from a list and returns their ids, joined by commas, to a
 * HomeworkCopyListener. Each class becomes an inflated row in a container. Tapping a row adds or
 * removes its id in selectedClasses, and the select-all control fills or clears that map for every
 * row at once. allSelected and the select-all label are kept in step with the map size after each
 * tap. Confirming with nothing selected shows a toast; otherwise the listener is called and the
 * dialog closes.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.list;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeworkCopyDialog extends BaseDialog {
    /**
     * Handles the shared controls only. Each class row gets its own listener in addClassItems.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_tv:
                    submit();
                    break;
                case R.id.cancel_tv:
                    dismiss();
                    break;
                case R.id.all_selected_tv:
                    toggleSelectAll();
                    break;
            }
        }
    };
    private Context context;
    private int paperId;
    private int workId;
    private HomeworkCopyListener callback;
    /**
     * Each entry holds the class id at index 0 and the display name at index 1. Ids should be
     * unique, because the selection map is keyed by id.
     */
    private ArrayList<String[]> classList;
    /**
     * Maps a selected class id to its name. Its key set is what submit sends, and its size drives
     * the select-all state.
     */
    private HashMap<String, String> selectedClasses;
    private LinearLayout container;
    /**
     * True only while every class in classList is selected. Rows update it when the count crosses
     * that point, and toggleSelectAll flips it.
     */
    private boolean allSelected;
    private TextView selectAllView;
    /** 为0时显示复制提示，否则隐藏 */
    private int tipMode;

    /**
     * The map starts empty, so nothing is preselected. context is kept for the layout inflater and
     * the toast.
     */
    public HomeworkCopyDialog(Context ctx, int theme, int tipMode, int paperId, int workId, ArrayList<String[]> classList,
                              HomeworkCopyListener callback) {
        super(ctx, theme);
        this.context = ctx;
        this.paperId = paperId;
        this.workId = workId;
        this.classList = classList;
        this.tipMode = tipMode;
        this.callback = callback;
        selectedClasses = new HashMap<String, String>();
    }

    public interface HomeworkCopyListener {
        void onCopySelected(int paperId, int workId, String classIds);
    }

    @Override
    public void setContainerView() {
        this.setContentView(R.layout.view_homework_copy);
    }

    @Override
    public void initView() {
        // dialog全屏显示
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        // 设置显示位置
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        // 初始化视图
        initViews();
        // 点击Dialog视图以外的位置是否让Dialog消失
        setCanceledOnTouchOutside(true);

    }

    private void initViews() {
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
        selectAllView = (TextView) findViewById(R.id.all_selected_tv);
        selectAllView.setOnClickListener(clickListener);

        TextView copy_cg_tip = (TextView) findViewById(R.id.copy_cg_tip);
        View copy_cg_tip_cut_line = findViewById(R.id.copy_cg_tip_cut_line);
        if (tipMode == 0) {
            copy_cg_tip.setVisibility(View.VISIBLE);
            copy_cg_tip_cut_line.setVisibility(View.VISIBLE);
        } else {
            copy_cg_tip.setVisibility(View.GONE);
            copy_cg_tip_cut_line.setVisibility(View.GONE);
        }

        // The rows are added here directly, so the container's children are exactly the class
        // rows, in classList order.
        container = (LinearLayout) findViewById(R.id.container);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addClassItems(inflater);
    }

    /**
     * Inflates one row per class. The row's tag carries the id, so the click handler can recover
     * which class was tapped.
     */
    private void addClassItems(LayoutInflater inflater) {
        for (int i = 0; i < classList.size(); i++) {
            String[] cls = classList.get(i);
            View item = inflater.inflate(R.layout.view_homework_copy_item, null);
            TextView name = (TextView) item.findViewById(R.id.class_name);
            name.setText(cls[1]);
            item.setTag(cls[0]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String classId = (String) v.getTag();
                    TextView className = (TextView) v.findViewById(R.id.class_name);
                    ImageView selectedIcon = (ImageView) v.findViewById(R.id.selected_icon);
                    // A second tap on a row removes it again. The icon swaps between the two
                    // checkbox drawables, and the name is read from the row text when it is added.
                    if (selectedClasses.containsKey(classId)) {// 取消选择
                        selectedClasses.remove(classId);
                        selectedIcon.setImageResource(R.drawable.list_btn_checkbox_selected);
                        // Clears the select-all state only when this removal came from a fully
                        // selected list. For example, with 4 classes and all selected, removing
                        // one leaves 3, and 4 == 3 + 1.
                        if (classList.size() == selectedClasses.size() + 1) {
                            allSelected = false;
                            selectAllView.setText("全选");
                        }
                    } else {
                        selectedClasses.put(classId, className.getText().toString());
                        selectedIcon.setImageResource(R.drawable.list_btn_checkbox_unselected);
                        // Sets the select-all state once the last missing class is added, for
                        // example when the 4th of 4 is added.
                        if (classList.size() == selectedClasses.size()) {
                            allSelected = true;
                            selectAllView.setText("取消全选");
                        }
                    }
                }
            });
            // The last row hides its divider; every other row shows it.
            if (i == classList.size() - 1) {
                item.findViewById(R.id.cut_line).setVisibility(View.GONE);
            } else {
                item.findViewById(R.id.cut_line).setVisibility(View.VISIBLE);
            }
            container.addView(item);
        }
    }

    /**
     * Flips allSelected and then makes the map and every row icon match it. Turning it off clears
     * every choice, including the ones made one at a time.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        if (allSelected) {
            for (String[] cls : classList) {
                // Skipping ids already present keeps existing entries and avoids putting them in
                // twice.
                if (!selectedClasses.containsKey(cls[0])) {
                    selectedClasses.put(cls[0], cls[1]);
                }
            }
        } else {
            selectedClasses.clear();
        }
        // Every child is expected to hold a selected_icon view; the same drawable is set on each
        // one for the new state.
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            ImageView selectedIcon = (ImageView) item.findViewById(R.id.selected_icon);
            selectedIcon.setImageResource(allSelected ? R.drawable.list_btn_checkbox_unselected
                    : R.drawable.list_btn_checkbox_selected);
        }
        selectAllView.setText(allSelected ? "取消全选" : "全选");
    }

    private void submit() {
        // This check guarantees joinSelectedIds never runs on an empty map.
        if (selectedClasses.size() == 0) {
            ToastUtil.show(context, "请选择要复制到的班级");
        } else {
            callback.onCopySelected(paperId, workId, joinSelectedIds());
            dismiss();
        }
    }

    /**
     * Joins the keys with commas and trims the trailing one; for example "3" and "7" give "3,7,",
     * then "3,7". The order follows HashMap iteration, not list order.
     */
    private String joinSelectedIds() {
        StringBuilder sb = new StringBuilder();
        for (String id : selectedClasses.keySet()) {
            sb.append(id).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
