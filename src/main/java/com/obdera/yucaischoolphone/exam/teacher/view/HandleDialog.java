/*
 * Shows a grid of action buttons for one test, whose rows depend on the mode string, and sends a
 * tapped button to the matching HandleActionListener method. Callers set mode, targetId, sourceId
 * and listener before show(). show() then builds a fresh adapter: its getCount reads
 * getVisibleCount, and its getView picks each row's label and icon from the mode and position.
 * Each row carries a TestItem tag holding its label and the two ids, and onItemClick reads that
 * tag back to choose the callback by label.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.api.StateDrawables;
import com.obdera.yucaischoolphone.exam.teacher.model.TestItem;
import com.obdera.yucaischoolphone.exam.widget.UnScrollGridView;

/**
 * 操作作业的选择框
 */
public class HandleDialog extends CustomDialog implements AdapterView.OnItemClickListener {
    /**
     * Found once in initView; its adapter is replaced on every show().
     */
    private UnScrollGridView gridView;
    private Context context;
    private HandleAdapter adapter;
    private HandleActionListener listener;

    /**
     * 真正作用的id
     */
    private String targetId;
    /**
     * Copied into each row's TestItem as its test name, so it reaches the listener as the name
     * argument.
     */
    private String sourceId;

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Stored into each row's TestItem as its test id, which becomes the id argument of every
     * callback.
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setListener(HandleActionListener listener) {
        this.listener = listener;
    }

    /**
     * 试卷状态
     */
    private String mode;

    /**
     * Must be set before show(), because the adapter switches on this string and a switch on a
     * null String throws NullPointerException. "0" and "2" each give forward and view-result rows,
     * "1" gives delete, edit, forward and push, and any other value gives no rows.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public HandleDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // A touch outside the grid closes the dialog.
        setCanceledOnTouchOutside(true);
        View root = View.inflate(context, R.layout.scene_handle_dialog, null);
        gridView = (UnScrollGridView) root.findViewById(R.id.gv_handle_dialog);
        gridView.setOnItemClickListener(this);
        setContentView(root);
    }

    @Override
    public void show() {
        // Building a new adapter on each show makes the grid reflect the mode and ids set since
        // the last show.
        initAdapter();
        super.show();
    }

    private void initAdapter() {
        adapter = new HandleAdapter();
        gridView.setAdapter(adapter);
    }

    class HandleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return getVisibleCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View root = View.inflate(context, R.layout.handle_dialog_item, null);
            ImageView ivIcon = (ImageView) root.findViewById(R.id.iv_handle_icon);
            TextView tvHandleName = (TextView) root.findViewById(R.id.tv_handle_name);
            // The key stays empty when mode or position match no case, which leaves a blank label
            // and a tag that no callback matches.
            String key = "";
            key = resolveAction(position, ivIcon, key);
            tvHandleName.setText(key);
            // The label goes into sceneId, targetId into testId and sourceId into testName, and
            // onItemClick reads these same slots back.
            TestItem item = new TestItem();
            item.setSceneId(key);
            item.setTestId(targetId);
            item.setTestName(sourceId);
            root.setTag(item);
            return root;
        }

        /**
         * Each per-mode resolver returns the label it set, or the incoming key unchanged when the
         * position has no case.
         */
        private String resolveAction(int position, ImageView ivIcon, String key) {
            switch (mode) {
                case "0":
                    key = resolveZeroModeAction(position, ivIcon, key);
                    break;
                case "1":
                    key = resolveOneModeAction(position, ivIcon, key);
                    break;
                case "2":
                    key = resolveTwoModeAction(position, ivIcon, key);
            }
            return key;
        }

        private String resolveTwoModeAction(int position, ImageView ivIcon, String key) {
            switch (position) {
                case 0:
                    key = setActionIcon(ivIcon, "转发");
                    break;
                case 1:
                    key = setActionIcon(ivIcon, "查看结果");
                    break;
            }
            return key;
        }

        private String resolveZeroModeAction(int position, ImageView ivIcon, String key) {
            switch (position) {
                case 0:
                    key = setActionIcon(ivIcon, "转发");
                    break;
                case 1:
                    key = setActionIcon(ivIcon, "查看结果");
                    break;
            }
            return key;
        }

        /**
         * Positions 0 to 3 match the count of 4 that getVisibleCount gives for mode "1". For
         * example, position 2 becomes the forward action.
         */
        private String resolveOneModeAction(int position, ImageView ivIcon, String key) {
            switch (position) {
                case 0:
                    key = setActionIcon(ivIcon, "删除");
                    break;
                case 1:
                    key = setActionIcon(ivIcon, "编辑");
                    break;
                case 2:
                    key = setActionIcon(ivIcon, "转发");
                    break;
                case 3:
                    key = setActionIcon(ivIcon, "推送");
                    break;
            }
            return key;
        }
    }

    /**
     * Applies the normal and pressed drawable pair for the label and returns the label itself, so
     * callers set the icon and the key in one step. An unknown label leaves the icon as inflated.
     */
    private String setActionIcon(ImageView ivIcon, String key) {
        switch (key) {
            case "删除":
                // 设置活动区域背景
                StateDrawables.setSelectorDrawable(context, ivIcon, R.drawable.pop_btn_delete_n,
                        R.drawable.pop_btn_delete_p);
                break;
            case "转发":
                StateDrawables.setSelectorDrawable(context, ivIcon, R.drawable.pop_btn_forward_n,
                        R.drawable.pop_btn_forward_p);
                break;
            case "编辑":
                StateDrawables.setSelectorDrawable(context, ivIcon, R.drawable.pop_btn_edit_n,
                        R.drawable.pop_btn_edit_np);
                break;
            case "推送":
                StateDrawables.setSelectorDrawable(context, ivIcon, R.drawable.pop_btn_push_n,
                        R.drawable.pop_btn_push_p);
                break;
            case "查看结果":
                StateDrawables.setSelectorDrawable(context, ivIcon, R.drawable.pop_btn_ckjg_n,
                        R.drawable.pop_btn_ckjg_p);
                break;
        }
        return key;
    }

    // 获取GridView展示的item数量
    public int getVisibleCount() {

        // The count decides how many positions getView is asked for; for example, mode "1" gives
        // 4, so positions 0 to 3. Unknown modes give 0.
        int count = 0;
        switch (mode) {
            case "0":
                count = 2;
                break;
            case "1":
                count = 4;
                break;
            case "2":
                count = 2;
                break;
        }

        return count;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag was set in getView. When no listener is set, taps do nothing, and no branch here
        // dismisses the dialog.
        TestItem item = (TestItem) view.getTag();
        if (item != null && listener != null) {

            // Dispatch is by label text, so these strings must equal the ones the resolvers pass
            // to setActionIcon.
            switch (item.getSceneId()) {

                case "删除":
                    listener.onDelete(item.getTestId(), item.getTestName());
                    break;
                case "编辑":
                    // Edit receives the whole TestItem, while the other actions receive the id and
                    // name. View-result also receives the current mode.
                    listener.onEdit(item);
                    break;
                case "转发":
                    listener.onForward(item.getTestId(), item.getTestName());
                    break;
                case "推送":
                    listener.onPush(item.getTestId(), item.getTestName());
                    break;
                case "查看结果":
                    listener.onViewResult(item.getTestId(), item.getTestName(), mode);
                    break;
            }
        }
    }

    public interface HandleActionListener {
        void onDelete(String id, String name);

        void onViewResult(String id, String name, String mode);

        void onForward(String id, String name);

        void onEdit(TestItem item);

        void onPush(String id, String name);
    }
}
