/*
 * Backs a list of past sign-in sessions. Callers append pages of SignHistory records with
 * addHistories. getView renders each record into a row showing the sign time, the signed count
 * over the class count, the lesson title and the lesson number. Rows are reused through a
 * ViewHolder kept in the view tag, so the five TextView lookups run only when a row is first
 * inflated. Data only grows by appending until clear empties it.
 */
package com.obdera.yucaischoolphone.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.sign.entity.SignHistory;

import java.util.ArrayList;
import java.util.List;

public class SignHistoryAdapter extends BaseAdapter {

    /**
     * Backing list, created empty so getCount returns 0 before any data arrives.
     */
    private List<SignHistory> histories = new ArrayList<>();
    Context context;

    public SignHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sign_history_item, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.date_tv);
            holder.signedCountView = (TextView) convertView.findViewById(R.id.sign_number_tv);
            holder.totalCountView = (TextView) convertView.findViewById(R.id.total_number_tv);
            holder.courseNameView = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.courseNoView = (TextView) convertView.findViewById(R.id.tv_course_no);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder stored in its tag at first inflation, so
            // only the texts below are refreshed.
            holder = (ViewHolder) convertView.getTag();
        }

        SignHistory signHistory = histories.get(position);
        String createDate = signHistory.signtime;
        // The sign time is cut at the first dot, which drops a fractional-seconds tail:
        // "10:05:30.0" becomes "10:05:30". A value without a dot is shown unchanged.
        if (createDate.contains(".")) {
            createDate = createDate.substring(0, createDate.indexOf("."));
        }
        holder.dateView.setText(createDate);
        holder.signedCountView.setText(signHistory.signedCoun);
        // The total is prefixed with a slash so the two adjacent views read as signed/total, for
        // example "12" followed by "/40".
        holder.totalCountView.setText("/" + signHistory.classCoun);
        holder.courseNameView.setText(signHistory.LessonTitle);
        // The lesson number is wrapped as 第N节, so lessonNo 3 shows 第3节.
        holder.courseNoView.setText("第" + signHistory.lessonNo + "节");
        return convertView;
    }

    public void addHistories(List<SignHistory> histories) {
        // A null or empty page adds nothing, but notifyDataSetChanged still runs.
        if (null != histories && histories.size() > 0) {
            this.histories.addAll(histories);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying; the view picks up the change at the next notify, such as
     * the one in a following addHistories.
     */
    public void clear() {
        histories.clear();
    }

    final class ViewHolder {
        public TextView dateView;
        public TextView signedCountView;
        public TextView totalCountView;
        public TextView courseNameView; //课程名称
        public TextView courseNoView; //课程序号
    }
}
