/*
 * Shows a centered dialog that lists classes so the user can pick one class (any selectMode other
 * than "2") or several ("2"), then reports the choice through ClassSelectListener. The constructor
 * inflates the layout, wires the OK and cancel rows and attaches ClassListAdapter. The adapter
 * draws each row's check image from shared state: the checkedStates array in multi mode, or the
 * single chosen id in selectedSingleName otherwise. Row taps update that state, and OK turns it
 * into an id string and picks a callback from selectMode and the action given to setAction, so in
 * multi mode setAction must be called before OK. Cancel and outside touches dismiss the dialog,
 * and dismiss also resets checkedStates.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.teacher.model.DataItem;

import java.util.List;

public class ClassSelectDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String TAG = "SingleAndMultiClassDialog";
    private Context context;
    /**
     * Starts as an empty string so the callbacks receive "" rather than null when setComment is
     * never called.
     */
    private String comment = "";
    /**
     * Null until setDescription runs; the OK handler replaces a null or empty value with "" before
     * any callback sees it.
     */
    private String description;
    private String action;

    private List<DataItem> classes;
    private ClassListAdapter adapter;
    /**
     * Holds one flag per class, at the same index as classes. It is allocated only in multi mode
     * with a non-empty list and stays null otherwise, so every reader checks it for null first.
     */
    private boolean[] checkedStates;
    private ClassSelectListener listener;
    private RelativeLayout okLayout, cancelLayout;
    private ListView classListView;
    private TextView cancelView, titleView, okView;
    private View rootView;
    private String selectedIds;
    /**
     * "2" means multi-select; every other value, null included, takes the single-select branches.
     */
    private String selectMode;
    /**
     * Holds the data id of the chosen class in single mode, with "" meaning nothing is chosen; the
     * non-null default keeps the equals call in updateSingleCheckbox safe. dismiss does not reset
     * it.
     */
    private String selectedSingleName = "";

    public ClassSelectDialog(Context context, List<DataItem> classes, String selectMode) {
        super(context);
        this.classes = classes;
        this.context = context;
        this.selectMode = selectMode;
        // initViews must run before bindClickListeners and refreshAdapter, because both use the
        // layouts and list view that it looks up; initCheckedStates reads only classes and
        // selectMode.
        initCheckedStates();
        initViews();
        bindClickListeners();
        refreshAdapter();
    }

    /**
     * 转发推送传其他参数
     */
    public void setComment(String str) {
        this.comment = str;

    }

    public void setDescription(String description) {
        this.description = description;

    }

    /**
     * Action "1" gives the push wording and hides the cancel row, while any other value shows the
     * cancel row and titles the dialog "转发 <entityName> 到". The action is also kept for the OK
     * handler's routing.
     */
    public void setAction(String action, String entityName) {
        this.action = action;
        if ("1".equals(action)) {
            if (cancelView != null && okView != null) {
                titleView.setText("请选择推送班级");
                cancelLayout.setVisibility(View.GONE);
                okView.setText("推送");
            }
        } else {
            titleView.setText(entityName);
            if (cancelView != null && okView != null) {
                titleView.setText("转发 " + entityName + " 到");
                cancelLayout.setVisibility(View.VISIBLE);
                okView.setText("确定");
            }
        }

    }

    /**
     * 设置确定按钮的文字
     */
    public void setOkText(String okText) {
        okView.setText(okText);
    }

    /**
     * 设置取消按钮的文字
     */
    public void setCancelText(String cancelText) {
        cancelView.setText(cancelText);
    }

    /**
     * onSingleSelected gets one class id; onSplitSelected and onMultiSelected get comma-joined ids
     * plus description and comment; onOutsideTouch and onBackKey fire after those events.
     */
    public interface ClassSelectListener {
        public void onSingleSelected(String classId);

        public void onSplitSelected(String classId, String description, String comment);

        public void onMultiSelected(String classId, String description, String comment);

        public void onOutsideTouch();

        public void onBackKey();
    }

    public void setListener(ClassSelectListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display dis = getWindow().getWindowManager().getDefaultDisplay();
        // For example, a 1080 px wide display gives an 810 px dialog, which
        // BaseDialog.setAttributes receives together with centered gravity.
        int width = dis.getWidth();
        this.setAttributes(width * 3 / 4, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    }


    /**
     * Inflates a fresh row on every getView call without reusing convertView, and stores the row's
     * check image as the row tag so onItemClick can reach it.
     */
    @SuppressLint("ViewHolder")
    class ClassListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return classes == null ? 0 : classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes == null && classes.size() > 0 ? null : classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.class_dialog_item, null);
            TextView classNameView = (TextView) view.findViewById(R.id.tv_class_name);
            ImageView check_iv = (ImageView) view.findViewById(R.id.iv_checked);
            ScreenUtil.expandTouchArea(check_iv, 20, 20, 100, 100);
            DataItem selectedclass = classes.get(position);
            // Passing ischanged false makes updateCheckbox only draw the stored flag, without
            // toggling it.
            if ("2".equals(selectMode)) {
                updateCheckbox(position, check_iv, false);
            } else {
                updateSingleCheckbox(position, check_iv);
            }
            classNameView.setText(selectedclass.getDataName());
            view.setTag(check_iv);

            return view;
        }

    }

    /**
     * The first call creates and attaches the adapter; later calls redraw every visible row, which
     * is how a single-mode pick moves the mark.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ClassListAdapter();
            classListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 如果是多选，初始化选择状态
     */
    private void initCheckedStates() {
        // For example, four classes in mode "2" give four false flags; in single mode, or with a
        // null or empty list, the array stays null.
        if (classes != null && classes.size() > 0 && "2".equals(selectMode)) {
            checkedStates = new boolean[classes.size()];
            for (int i = 0; i < classes.size(); i++) {
                checkedStates[i] = false;
            }
        }
    }

    /**
     * 给确定按钮和取消按钮绑定点击事件
     */
    private void bindClickListeners() {
        cancelLayout.setOnClickListener(ClassSelectDialog.this);
        okLayout.setOnClickListener(ClassSelectDialog.this);
    }

    private void initViews() {
        rootView = View.inflate(context, R.layout.class_dialog_layout, null);
        classListView = (ListView) rootView.findViewById(R.id.lv_class_list);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        okView = (TextView) rootView.findViewById(R.id.tv_ok);
        okLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ok_layout);
        cancelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cancel_layout);
        classListView.setOnItemClickListener(this);
        setContentView(rootView);
    }

    /**
     * 确认
     */
    public RelativeLayout getOkLayout() {
        return okLayout;
    }

    /**
     * 取消
     */
    public RelativeLayout getCancelLayout() {
        return cancelLayout;
    }


    /**
     * 根据班级所选状态进行修改
     *
     * @param position 选中班级的索引
     */
    private void updateCheckbox(int position, ImageView checkbox, boolean ischanged) {
        // With ischanged true the flag at position is flipped and the image for the new state is
        // set; with false the image is only drawn. A true flag is drawn with
        // list_btn_checkbox_unselected and a false one with list_btn_checkbox_selected, the same
        // pairing that updateSingleCheckbox uses for the chosen row.
        if (checkedStates != null && checkedStates.length > 0) {
            if (checkedStates[position]) {
                if (ischanged) {
                    checkbox.setImageResource(R.drawable.list_btn_checkbox_selected);
                    checkedStates[position] = false;
                } else {
                    checkbox.setImageResource(R.drawable.list_btn_checkbox_unselected);
                }
            } else {
                if (ischanged) {
                    checkedStates[position] = true;
                    checkbox.setImageResource(R.drawable.list_btn_checkbox_unselected);
                } else {

                    checkbox.setImageResource(R.drawable.list_btn_checkbox_selected);

                }
            }
        }
    }

    /**
     * 确认或取消按钮被点击后响应这个回调
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cancel_layout:
                clearChecked();
                dismiss();
                break;

            case R.id.rl_ok_layout:
                // Multi mode builds the ids from the flags, while single mode reuses the one
                // stored id.
                selectedIds = "2".equals(selectMode) ? buildSelectedIds() : selectedSingleName;
                if (StringUtils.isEmpty(description)) {
                    description = "";
                }
                // When nothing is chosen, the break skips dismiss, so the dialog stays open after
                // the toast.
                if (StringUtils.isEmpty(selectedIds)) {
                    Toast.makeText(context, "请选择班级", Toast.LENGTH_SHORT).show();
                    break;
                } else if (listener != null) {
                    // In multi-select mode, action "1" goes to onSplitSelected and "2" to
                    // onMultiSelected. Any other action dismisses without a callback.
                    if ("2".equals(selectMode)) {// 多选
                        switch (action) {
                            case "1":// 推送
                                listener.onSplitSelected(selectedIds, description,
                                        comment);
                                break;
                            case "2":// 转发
                                listener.onMultiSelected(selectedIds, description, comment);
                                break;
                        }
                    } else {// 单选
                        listener.onSingleSelected(selectedSingleName);
                    }
                }
                // Reached with or without a listener, so the dialog closes even when no callback
                // runs.
                dismiss();
                break;
        }
    }

    /**
     * List 转String
     */
    private String buildSelectedIds() {
        StringBuilder sb;
        try {
            if (classes != null && classes.size() > 0 && checkedStates != null && checkedStates.length > 0) {
                sb = new StringBuilder();
                for (int i = 0; i < checkedStates.length; i++) {
                    if (checkedStates[i]) {
                        sb.append(classes.get(i).getDataId() + ",");
                    }
                }
                // For ids 11, 12 and 13 with flags true, false, true, the builder holds "11,13,"
                // and cutting at the last comma gives "11,13". With no flag set the builder is
                // empty, lastIndexOf gives -1 and substring throws. The catch below logs it, and
                // the method returns "", which makes OK show the toast.
                return sb.toString().substring(0, sb.toString().lastIndexOf(","));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
        return "";
    }

    /**
     * 将checkState置为默认状态
     */
    private void clearChecked() {
        if (checkedStates != null && checkedStates.length > 0) {
            for (int i = 0; i < checkedStates.length; i++) {
                checkedStates[i] = false;
            }
        }

    }

    public void setTitleText(String title) {
        titleView.setText(title);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the check image that getView stored on the row.
        ImageView iv_checked = (ImageView) view.getTag();
        if (iv_checked != null) {
            if ("2".equals(selectMode)) {
                // Only the tapped row is toggled and redrawn in place; the adapter is not
                // refreshed.
                updateCheckbox(position, iv_checked, true);
            } else {
                if (classes != null && classes.size() > 0) {
                    // Stores the id and then redraws all rows so the previous pick loses its mark.
                    selectedSingleName = classes.get(position).getDataId();
                    refreshAdapter();
                }
            }
        }

    }


    private void updateSingleCheckbox(int selectedpostion, ImageView iv_checked) {
        if (classes != null && classes.size() > 0) {
            String selectedid = classes.get(selectedpostion).getDataId();
            if (selectedSingleName.equals(selectedid)) {
                iv_checked.setImageResource(R.drawable.list_btn_checkbox_unselected);
            } else {
                iv_checked.setImageResource(R.drawable.list_btn_checkbox_selected);
            }
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing after super.dismiss means a later show starts with every flag false, whichever
        // way the dialog was closed.
        clearChecked();
    }

    /**
     * 触摸到dialog以外的部分自动消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event counts as outside when x is below -10 or at least width+10, or y is below
        // -10 or at least height+20, measured against rootView. For example, with a width of 600,
        // x=605 is inside and x=610 is outside.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !(event.getX() >= -10 && event.getY() >= -10
                && event.getX() < (rootView.getWidth() + 10) && event.getY() < (rootView.getHeight() + 20))) {
            dismiss();
            if (listener != null) {
                listener.onOutsideTouch();
            }
        }
        // Returns true for every event, so all touches that reach this method are consumed here.
        return true;
    }

    /**
     * 点击返回键消失
     */
    @Override
    public void onBackPressed() {
        // The listener is told only after the base class has handled the key.
        super.onBackPressed();
        if (listener != null) {
            listener.onBackKey();
        }
    }

}
