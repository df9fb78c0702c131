/*
 * Shows a full-width drop-down of fixed type names from the types array, with no network loading.
 * The constructor stores the caller's TextView and listener, builds the window and binds
 * TypeAdapter. Each row is highlighted when its name equals the TextView's current text. A tap
 * reports a 1-based type number as a string together with the name. Dismissing the window and
 * updating the TextView are left to the listener.
 */
package com.obdera.yucaischoolphone.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

public class TypePopup extends PopupWindow {

    View contentView;
    Context context;

    /**
     * Order matters: a row's position plus one is the type code sent to the listener, so the first
     * entry maps to "1" and the last to "6". Reordering or inserting entries changes the codes.
     */
    String[] types = {"全部类型", "作业", "考试", "任务", "消息", "直播"};

    TypeAdapter adapter;

    ListView listView;

    OnTypeSelectedListener listener;

    TextView typeTextView;

    public TypePopup(Context context, OnTypeSelectedListener listener, TextView typeTV) {
        super(context);
        try {
            this.typeTextView = typeTV;
            this.listener = listener;
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans_nine)));
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // Uses its own popup layout and, in TypeAdapter, its own row layout, separate from the
            // course popups.
            contentView = View.inflate(context, R.layout.popuwin_curriculum2, null);
            this.setContentView(contentView);
            this.context = context;
            initListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initListView() {
        try {
            listView = (ListView) contentView.findViewById(R.id.lv_list);
            adapter = new TypeAdapter();
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public Object getItem(int position) {
            return types[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        String selectedType;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TypeViewHolder holder;
            try {
                // Rows are recycled: a row is inflated and its holder stored as its tag only when
                // no convertView is offered.
                if (convertView == null) {
                    holder = new TypeViewHolder();
                    convertView = View.inflate(context, R.layout.adapter_curriculum_popuwin2, null);
                    holder.findViews(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (TypeViewHolder) convertView.getTag();
                }
                // The selection is read from the caller's TextView on every bind, so the highlight
                // follows that text only after rows are rebound.
                if (typeTextView.getText().toString().equals(types[position])) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.c_title_bar_bg_color));
                    holder.iconView.setImageResource(R.drawable.list_img_s);
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.c_333333));
                    // Resource id 0 clears the check icon left on a recycled row.
                    holder.iconView.setImageResource(0);
                }

                holder.nameView.setText(types[position]);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // For example, tapping the third row (position 2) sends "3" and that row's
                        // name.
                        int typeIndex = position + 1;
                        selectedType = types[position];
                        // The popup does not dismiss itself here; the listener decides.
                        listener.onTypeSelected(typeIndex + "", types[position]);

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    public class TypeViewHolder {

        ImageView iconView;
        LinearLayout itemLayout;
        TextView nameView;

        public void findViews(View parent) {
            nameView = (TextView) parent.findViewById(R.id.tv_name);
            itemLayout = (LinearLayout) parent.findViewById(R.id.ll_item);
            iconView = (ImageView) parent.findViewById(R.id.iv_img);
        }
    }

    @Override
    public void showAsDropDown(View v) {
        super.showAsDropDown(v);
    }

    public interface OnTypeSelectedListener {
        /**
         * type is the 1-based row position as decimal text; typeName is the label shown in the
         * row.
         */
        public abstract void onTypeSelected(String type, String typeName);
    }

}
