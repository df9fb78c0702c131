/*
 * Shows chapters as expandable groups and their knowledge points as children, and keeps selection
 * and per-point counts in the bean objects themselves. A group checkbox selects or clears every
 * point in its chapter. A child checkbox recounts selections across all chapters and updates each
 * chapter's all-selected flag and its selected count. Each child also has a number field, plus and
 * minus buttons that edit the text, and a text watcher that parses the text back into `point.num`.
 * `setEditMode` hides or shows those number controls for all children.
 */
package com.obdera.yucaischoolphone.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.teacher.bean.TeacherCreateKnowledgeBean;

import java.util.List;

public class KnowledgePointAdapter extends BaseExpandableListAdapter {

    private List<TeacherCreateKnowledgeBean.Chapter> chapters;
    private Context context;
    /**
     * When true, child rows hide the plus/minus/number controls; toggled through `setEditMode`.
     */
    private boolean editMode = false;

    public KnowledgePointAdapter(Context context, List<TeacherCreateKnowledgeBean.Chapter> chapterList) {
        this.context = context;
        this.chapters = chapterList;
    }

    /**
     * 此方法每次getGroupCount()对应的视图，都会被调用，可以将预先制作好的View返回
     *
     * @param groupPosition Group项
     * @param isExpanded    是否展开
     * @param convertView   重用已有的视图对象
     * @param parent        返回的视图对象始终依附于的视图组
     * @return 返回Group对应的视图对象
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Group rows use no holder: views are looked up again on every bind, and only the inflated
        // view is reused.
        RelativeLayout relativeLayout1;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_knowpoint_group, null);
        }
        final TextView tv = (TextView) convertView.findViewById(R.id.tv_knowpoint_item_group);
        TextView selectedTextView = (TextView) convertView.findViewById(R.id.tv_knowpoint_item_yixuan);
        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_knowpoint_item_group);
        relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.rela_item_group_down);
        View groupLine = convertView.findViewById(R.id.view_item_group);
        relativeLayout1.setEnabled(false);
        tv.setText(chapters.get(groupPosition).chapterName);
//        选中知识点的个数
        String selectedPonits = "已选（" + chapters.get(groupPosition).seleteSonNum + "）";
        // The span runs from index 2 to the end, so everything after the two leading characters is
        // coloured. For a count of 3 the text has length 5 and the span covers "（3）".
        SpannableStringBuilder builder = new SpannableStringBuilder(selectedPonits);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(33, 196, 206));
        builder.setSpan(foregroundColorSpan, 2, selectedPonits.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectedTextView.setText(builder);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_group_jia);
        if (isExpanded) {//展开
            imageView.setImageResource(R.drawable.list_menu_sq);
            relativeLayout1.setVisibility(View.VISIBLE);
            groupLine.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageResource(R.drawable.list_menu_zk);
            relativeLayout1.setVisibility(View.GONE);
            groupLine.setVisibility(View.GONE);
        }
        // The checkbox reacts to clicks rather than to checked-state changes, so `setChecked`
        // during a bind does not alter the model.
        cb.setChecked(chapters.get(groupPosition).G_CB);
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.logDebug(">] 设置知识点 PointExpandAdapter");
                Boolean isChecked = cb.isChecked();
                chapters.get(groupPosition).G_CB = isChecked;
                // The group flag is stored first, then every point of the chapter is set to match,
                // and all rows are redrawn.
                selectAllPoints(groupPosition, isChecked);
                KnowledgePointAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final PointViewHolder holder;
        if (convertView == null) {
            holder = new PointViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_homework_knowpoint_child, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_knowpoint_item_child);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_knowpoint_item_child);
            holder.batchLayout = (LinearLayout) convertView.findViewById(R.id.linear_piliang_child);
            holder.addButton = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.reduceButton = (ImageView) convertView.findViewById(R.id.iv_reduce);
            holder.numberInput = (EditText) convertView.findViewById(R.id.et_mark_number);
            convertView.setTag(holder);
        }
        else {
            holder = (PointViewHolder) convertView.getTag();
        }


        // The holder and `point` are final so the click listeners and text watcher below can
        // capture them. Those listeners are replaced on each bind, so they always refer to the
        // point shown now.
        final TeacherCreateKnowledgeBean.Chapter.Point point = chapters.get(groupPosition).pointList.get(childPosition);

        //批量性设置
        if (editMode) {
            holder.batchLayout.setVisibility(View.GONE);
        }
        else {
            holder.batchLayout.setVisibility(View.VISIBLE);
        }

        // A recycled EditText still carries the previous row's watcher in its own tag. Removing it
        // before `setText` keeps this row's number from being written into the earlier row's
        // point.
        if (holder.numberInput.getTag() instanceof TextWatcher) {
            holder.numberInput.removeTextChangedListener((TextWatcher) holder.numberInput.getTag());
        }

        // The text is set before the new watcher is added, so showing the stored value does not
        // pass back through the parser.
        holder.numberInput.setText(point.num + "");
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text changes here; the watcher then parses it into `point.num`, so 3
                // becomes "4" and then 4.
                holder.numberInput.setText((point.num + 1) + "");
            }
        });

        holder.reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count does not go below zero: at 0 the text is reset to "0", otherwise one
                // is subtracted through the text and the watcher.
                if (point.num <= 0) {
                    point.num = 0;
                    holder.numberInput.setText("0");
                }
                else {
                    holder.numberInput.setText((point.num - 1) + "");
                }
            }
        });


        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text counts as 0. Non-empty text is parsed as an int, and a failed parse
                // leaves `point.num` unchanged, for example text too long for an int.
                if (s != null && s.length() != 0) {
                    try {
                        point.num = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        // Text that does not fit an int keeps the previous count.
                    }
                }
                else {
                    point.num = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.numberInput.addTextChangedListener(textWatcher);
        holder.numberInput.setTag(textWatcher);


        // Points whose `isSel` is "1" get a different name colour; any other value, including
        // null, shows black.
        if ("1".equals(point.isSel)) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.exam_result_text));
        }
        else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.nameText.setText(point.pointName);
        holder.checkBox.setChecked(point.C_CB);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean isChecked = holder.checkBox.isChecked();
                point.C_CB = isChecked;
                // Every chapter is recounted, not only the clicked one, and the count is stored as
                // a string. A chapter is marked fully selected when its count equals its size, so
                // an empty point list (0 == 0) is marked selected as well.
                for (int i = 0; i < chapters.size(); i++) {
                    int sum = 0;
                    for (int j = 0; j < chapters.get(i).pointList.size(); j++) {
                        if (chapters.get(i).pointList.get(j).C_CB) {
                            sum++;
                        }
                    }
                    chapters.get(i).seleteSonNum = sum + "";
                    if (sum == chapters.get(i).pointList.size()) {
                        chapters.get(i).G_CB = true;
                    }
                    else {
                        chapters.get(i).G_CB = false;
                    }
                }
                KnowledgePointAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Assumes each chapter's `pointList` is non-null.
        return chapters.get(i).pointList.size();
    }

    @Override
    public Object getGroup(int i) {
        return chapters.get(i);
    }

    @Override
    public Object getChild(int i, int i2) {
        return chapters.get(i).pointList.get(i2);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i2) {
        // Child ids are positions within their group, so they repeat across groups and shift when
        // lists change.
        return i2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setChapters(List<TeacherCreateKnowledgeBean.Chapter> chapters) {
        // Replaces the list reference and redraws; selection state travels with the new chapter
        // objects.
        this.chapters = chapters;
        this.notifyDataSetChanged();
    }

    /**
     * 一级多选框的处理
     */
    private void selectAllPoints(int chapterNum, Boolean groupIsSelect) {
        // A chapter with a null point list is left untouched, including its count and child flags.
        if (chapters.get(chapterNum).pointList != null) {
            if (groupIsSelect) {
                // Selecting sets the count to the full size, for example "5" for five points;
                // clearing sets it to "0". Both branches give every point the group's new state.
                chapters.get(chapterNum).seleteSonNum = chapters.get(chapterNum).pointList.size() + "";
                for (int i = 0; i < chapters.get(chapterNum).pointList.size(); i++) {
                    chapters.get(chapterNum).pointList.get(i).C_CB = groupIsSelect;
                }
            }
            else {
                chapters.get(chapterNum).seleteSonNum = "0";
                //一级全不选二级也不全选
                for (int i = 0; i < chapters.get(chapterNum).pointList.size(); i++) {
                    chapters.get(chapterNum).pointList.get(i).C_CB = groupIsSelect;
                }
            }
        }

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A redraw is needed because `editMode` is only read when child views are bound.
        notifyDataSetChanged();
    }

    /**
     * Caches one child row's views; `numberInput` keeps its own tag for the active watcher,
     * separate from the row's tag that holds this holder.
     */
    class PointViewHolder {
        TextView nameText;
        CheckBox checkBox;
        LinearLayout batchLayout;
        ImageView reduceButton;
        ImageView addButton;
        EditText numberInput;
    }
}
