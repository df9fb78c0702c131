/*
 * Feeds a list view with one row per ExamResultItem, showing title, date and score on a single
 * line with delete and edit icons beside them. Clicks on either icon go, with that row's item, to
 * an optional OnItemActionListener set after construction; the adapter itself never changes the
 * list.
 */
package com.obdera.yucaischoolphone.exam.fenluti.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.fenluti.ExamJournalizingFragment;
import com.obdera.yucaischoolphone.exam.fenluti.model.ExamResultItem;

import java.util.List;

public class ResultAdapter extends BaseAdapter {

    /**
     * Receives delete and edit clicks; it may stay null, in which case icon clicks do nothing.
     */
    private ExamJournalizingFragment.OnItemActionListener listener;

    public void setListener(ExamJournalizingFragment.OnItemActionListener listener) {
        this.listener = listener;
    }

    private Context context;
    /**
     * The caller's list is kept by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private List<ExamResultItem> subjects;

    public ResultAdapter(Context context, List<ExamResultItem> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated and its children looked up once, then the holder
        // travels in the view's tag for later reuse.
        ResultViewHolder holder = null;
        if (null == convertView) {
            holder = new ResultViewHolder();
            convertView = View.inflate(context, R.layout.fenlu_result_item,
                    null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_result);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.iv_edit);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }
        final ExamResultItem item = subjects.get(position);
        // The three fields are joined with four spaces between each; a null field appears as the
        // text null.
        holder.title.setText(item.getTitle() + "    " + item.getDate() + "    " + item.getScore());
        // Listeners are set again on every bind, so a recycled row reports the item now at this
        // position rather than the one it was first built for.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onDelete(item);
                }
            }
        });
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(item);
                }
            }
        });

        return convertView;
    }

    class ResultViewHolder {
        TextView title;
        ImageView deleteIcon;
        ImageView editIcon;
    }
}
