/*
 * Dialog that shows each class in dataList as a tappable row so that several can be picked. Picks
 * are tracked in map, keyed by class id with the class name as value, and the select-all label is
 * kept in step with them. initView makes the window fill the screen, and initViews then wires the
 * confirm, cancel and select-all views to the shared clickListener and inflates one row per entry
 * into the container.
 */
package com.obdera.yucaischoolphone.exam.ui;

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

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeworkCopyDialog extends BaseDialog {

    private Context context;
    // 每项：0->id 1->className
    private ArrayList<String[]> dataList;
    /**
     * True only while every row id is in map; it changes only when a row tap makes the count cross
     * that boundary.
     */
    private boolean allSelected;

    /**
     * Selection state is keyed by the row id that is stored in each row's tag.
     */
    private HashMap<String, String> map;
    private View.OnClickListener clickListener;
    private TextView tv_whole_selected_state;
    private LinearLayout container;

    protected HomeworkCopyDialog() {
        super(null, 0);
    }

    public interface Callback {
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.view_homework_copy);
    }

    @Override
    public void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Filling the whole screen with centered gravity lets the layout place its own content,
        // and setCanceledOnTouchOutside lets a touch outside that content close the dialog.
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        initViews();
        setCanceledOnTouchOutside(true);
    }


    private void initViews() {
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
        tv_whole_selected_state = (TextView) findViewById(R.id.all_selected_tv);
        tv_whole_selected_state.setOnClickListener(clickListener);
        container = (LinearLayout) findViewById(R.id.container);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addClassItems(inflater);
    }

    private void addClassItems(LayoutInflater inflater) {
        // Each row is built from one String array: index 0 is stored as the view tag, and index 1
        // is shown as the class name.
        for (int i = 0; i < dataList.size(); i++) {
            String[] strings = dataList.get(i);
            final View inflate = inflater.inflate(R.layout.view_homework_copy_item, null);
            ((TextView) inflate.findViewById(R.id.class_name)).setText(strings[1]);
            inflate.setTag(strings[0]);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read back from the tag rather than from the loop variable, so each
                    // listener uses the id of its own row.
                    String id = (String) inflate.getTag();
                    TextView tv_name = (TextView) inflate.findViewById(R.id.class_name);
                    ImageView iv_selected = (ImageView) inflate.findViewById(R.id.selected_icon);
                    // Selection is looked up by the row id, the map's key.
                    if (map.containsKey(id)) {
                        map.remove(id);
                        iv_selected.setImageResource(R.drawable.list_btn_checkbox_selected);
                        // Example with three classes, all picked: removing one leaves map at 2,
                        // and 2 + 1 == 3, so select-all turns off and the label changes back.
                        if (dataList.size() == (map.size() + 1)) {
                            allSelected = false;
                            tv_whole_selected_state.setText("全选");
                        }
                    } else {
                        map.put(id, (tv_name.getText()).toString());
                        iv_selected.setImageResource(R.drawable.list_btn_checkbox_unselected);
                        // The counts assume that ids in dataList are distinct; two rows with the
                        // same id share one map entry, and map can then never reach
                        // dataList.size().
                        if (dataList.size() == map.size()) {
                            allSelected = true;
                            tv_whole_selected_state.setText("取消全选");
                        }
                    }
                }
            });
            // Only the last row hides its divider line.
            if (i == dataList.size() - 1) {
                inflate.findViewById(R.id.cut_line).setVisibility(View.GONE);
            } else {
                inflate.findViewById(R.id.cut_line).setVisibility(View.VISIBLE);
            }
            container.addView(inflate);
        }
    }
}
