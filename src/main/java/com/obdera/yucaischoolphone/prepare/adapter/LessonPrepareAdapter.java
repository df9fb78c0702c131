/*
 * Renders lesson rows with swipe actions from the same item layout as LessonListAdapter2, but text
 * color follows the prepare flag and the over state only decides swiping. Click handlers read the
 * position stored in the row's holder and forward it to an OnLessonActionListener that has to be
 * set before rows are tapped. setLessons swaps the list without notifying, so the caller refreshes
 * the view.
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.view.SwipeMenuView;

import java.util.ArrayList;
import java.util.List;

public class LessonPrepareAdapter extends BaseAdapter {
    List<Lesson> lessons = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    private Resources resources;
    private OnLessonActionListener listener;

    public LessonPrepareAdapter(Context context, List<Lesson> lessons) {
        this.context = context;
        // Holds the caller's list by reference, so its changes appear once observers are notified.
        this.lessons = lessons;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows reuse the holder from the view tag, so swipe state, visibility, color and
     * listeners are reassigned on every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonPrepareViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lesson_prepare_item,
                    null);
            holder = new LessonPrepareViewHolder();
            holder.sendView = (TextView) convertView
                    .findViewById(R.id.send_tv);
            holder.resetView = (TextView) convertView
                    .findViewById(R.id.reset);
            holder.swipeButtonLayout = (LinearLayout) convertView
                    .findViewById(R.id.lesson_swp);
            holder.swipeLayout = (SwipeMenuView) convertView
                    .findViewById(R.id.swip_layout);
            holder.isNowView = (ImageView) convertView
                    .findViewById(R.id.isNow);
            holder.lessonIndexView = (TextView) convertView
                    .findViewById(R.id.lesson_index);
            holder.lessonTitleView = (TextView) convertView
                    .findViewById(R.id.lesson_title);
            holder.lessonDateView = (TextView) convertView
                    .findViewById(R.id.lesson_date);
            holder.eventTimeView = (TextView) convertView
                    .findViewById(R.id.event_time);
            holder.eventNumView = (TextView) convertView
                    .findViewById(R.id.event_num);
            holder.itemLayout = (FrameLayout) convertView
                    .findViewById(R.id.item_leyout);

            convertView.setTag(holder);
        } else {
            holder = (LessonPrepareViewHolder) convertView.getTag();
        }
        // Stored so click handlers, which capture the holder, report the position the row was last
        // bound to.
        holder.position = position;
        Lesson lesson = lessons.get(position);
        if (lesson != null) {
            holder.lessonIndexView.setText("第" + lesson.getLessonIndex() + "节");
            holder.lessonTitleView.setText(lesson.getLessonTitle());
            holder.eventTimeView.setText("上课时间：" + lesson.getStartTime());
            // The date is followed by the week number in full-width parentheses.
            holder.lessonDateView.setText(lesson.getDate() + "（第" + lesson.getWeek() + "周）");
            holder.eventNumView.setText("环节：" + lesson.getStepsNum() + "个");
            // Over and in-progress lessons both lock swiping; only lessons not yet started can be
            // swiped open.
            if (Lesson.isOverLesson(lesson.getIsOver())) {
                holder.swipeLayout.setSwipeEnable(false);
            } else if (Lesson.isStartingLesson(lesson.getIsOver())) {
                holder.swipeLayout.setSwipeEnable(false);
            } else {
                holder.swipeLayout.setSwipeEnable(true);
            }
            // The now-week marker shows only when the flag equals "1"; prepared lessons get black
            // text and a visible send button, unprepared ones gray text and an invisible send
            // button.
            if (Lesson.isPrepared(lesson.getIsPrepare())) {
                holder.isNowView.setVisibility(lesson.getIsNowWeek().equals("1") ? View.VISIBLE : View.INVISIBLE);
                setPreparedColors(resources, holder);
                holder.sendView.setVisibility(View.VISIBLE);
            } else {
                holder.isNowView.setVisibility(lesson.getIsNowWeek().equals("1") ? View.VISIBLE : View.INVISIBLE);
                setUnpreparedColors(resources, holder);
                holder.sendView.setVisibility(View.INVISIBLE);
            }
            // Prepared lessons route the swipe area, reset and send to the listener and clear the
            // row-body click; unprepared lessons disable those and make the whole row report
            // onUnpreparedClick.
            if (Lesson.isPrepared(lesson.getIsPrepare())) {
                holder.itemLayout.setOnClickListener(null);
                holder.swipeButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onSwipeClick(holder.position);
                    }
                });
                holder.resetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onResetClick(holder.position);
                    }
                });
                holder.sendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onSendClick(holder.position);
                    }
                });
            } else {
                // setOnClickListener(null) leaves the view clickable, so setClickable(false) is
                // what stops it taking taps.
                holder.swipeButtonLayout.setOnClickListener(null);
                holder.swipeButtonLayout.setClickable(false);
                holder.resetView.setOnClickListener(null);
                holder.resetView.setClickable(false);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onUnpreparedClick(holder.position);
                    }
                });
            }

        }
        return convertView;
    }

    private void setPreparedColors(Resources res, LessonPrepareViewHolder holder) {
        setTextColor(res, holder.lessonIndexView, R.color.black);
        setTextColor(res, holder.lessonTitleView, R.color.black);
        setTextColor(res, holder.eventTimeView, R.color.black);
        setTextColor(res, holder.lessonDateView, R.color.black);
        setTextColor(res, holder.eventNumView, R.color.black);
    }

    private void setUnpreparedColors(Resources res, LessonPrepareViewHolder holder) {
        setTextColor(res, holder.lessonIndexView, R.color.gray);
        setTextColor(res, holder.lessonTitleView, R.color.gray);
        setTextColor(res, holder.eventTimeView, R.color.gray);
        setTextColor(res, holder.lessonDateView, R.color.gray);
        setTextColor(res, holder.eventNumView, R.color.gray);
    }

    /**
     * ResourcesCompat resolves the color with the context theme, which also works on API levels
     * older than Resources.getColor(int, Theme).
     */
    private void setTextColor(Resources res, TextView textView, int colorId) {
        textView.setTextColor(ResourcesCompat.getColor(res, colorId, context.getTheme()));
    }

    public void setOnLessonActionListener(OnLessonActionListener listener) {
        this.listener = listener;
    }

    /**
     * position is rewritten on every bind and read when a button in the row is tapped.
     */
    static public class LessonPrepareViewHolder {
        int position;
        TextView sendView, resetView, lessonIndexView, lessonTitleView, lessonDateView, eventTimeView, eventNumView;
        LinearLayout swipeButtonLayout;
        SwipeMenuView swipeLayout;
        ImageView isNowView;
        FrameLayout itemLayout;
    }

    /**
     * Each callback receives the row position; unlike LessonListAdapter2 there is no send type,
     * because this adapter has a single send button.
     */
    public interface OnLessonActionListener {
        void onSwipeClick(int index);

        void onResetClick(int index);

        void onSendClick(int index);

        void onUnpreparedClick(int index);
    }

}
