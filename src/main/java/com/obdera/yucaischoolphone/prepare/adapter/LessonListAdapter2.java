/*
 * Renders lesson rows with swipe actions whose look and clickable parts follow two flags: whether
 * the lesson is over, in progress or not started, and whether it is prepared. Click handlers read
 * the position stored in the row's holder at bind time and forward it to an
 * OnLessonOperateListener, which has to be set before rows are tapped. setLessons and clearLessons
 * change the data without notifying, so the caller calls notifyDataSetChanged afterwards.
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

public class LessonListAdapter2 extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so clearLessons also empties the caller's list.
     */
    List<Lesson> lessons = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    private Resources resources;
    private OnLessonOperateListener listener;


    public LessonListAdapter2(Context context, List<Lesson> lessons) {
        this.context = context;
        this.lessons = lessons;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    /**
     * Clears in place when a list is present; a null list is left as is.
     */
    public void clearLessons() {
        if (lessons != null) {
            lessons.clear();
        }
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
     * Recycled rows reuse the holder from the view tag, and every state and listener below is
     * reassigned so nothing carries over from the previous lesson.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonListViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lesson_prepare_item,
                    null);
            holder = new LessonListViewHolder();
            holder.sendView = (TextView) convertView
                    .findViewById(R.id.send_tv);
            holder.tvInView = (TextView) convertView
                    .findViewById(R.id.tv_in);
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
            holder = (LessonListViewHolder) convertView.getTag();
        }
        // The click handlers capture the holder, not the position, so storing the position here
        // makes a recycled row report the lesson it currently shows.
        holder.position = position;
        Lesson lesson = lessons.get(position);
        if (lesson != null) {
            // The index is placed between fixed characters, and the date is followed by the week
            // number in full-width parentheses.
            holder.lessonIndexView.setText("第" + lesson.getLessonIndex() + "节");
            holder.lessonTitleView.setText(lesson.getLessonTitle());
            holder.eventTimeView.setText("上课时间：" + lesson.getStartTime());
            holder.lessonDateView.setText(lesson.getDate() + "（第" + lesson.getWeek() + "周）");
            holder.eventNumView.setText("环节：" + lesson.getStepsNum() + "个");
            // Over lessons hide the in-button, lock swiping, use a white background and gray text;
            // in-progress lessons lock swiping with a red background and black text; all others
            // show the in-button, allow swiping and use white with black text.
            if (Lesson.isOverLesson(lesson.getIsOver())) {
                holder.tvInView.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnable(false);
                holder.swipeButtonLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                setUnpreparedColors(resources,holder);
            } else if (Lesson.isStartingLesson(lesson.getIsOver())) {
                holder.tvInView.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnable(false);
                setPreparedColors(resources,holder);
                holder.swipeButtonLayout.setBackgroundResource(R.drawable.lesson_bg_red);
            } else {
                holder.tvInView.setVisibility(View.VISIBLE);
                holder.swipeButtonLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                setPreparedColors(resources,holder);
                holder.swipeLayout.setSwipeEnable(true);
                // This button reports send type "0", while the send button of a prepared lesson
                // reports "1", so the listener can tell the two apart.
                holder.tvInView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onSendClick(holder.position,"0");
                    }
                });
            }
            // The now-week marker shows only when the flag equals "1" and is INVISIBLE otherwise,
            // keeping its space; the send button is visible only for prepared lessons.
            if (Lesson.isPrepared(lesson.getIsPrepare())) {
                holder.isNowView.setVisibility(lesson.getIsNowWeek().equals("1") ? View.VISIBLE : View.INVISIBLE);
                holder.sendView.setVisibility(View.VISIBLE);
            } else {
                holder.isNowView.setVisibility(lesson.getIsNowWeek().equals("1") ? View.VISIBLE : View.INVISIBLE);
                holder.sendView.setVisibility(View.INVISIBLE);
            }
            // Prepared lessons route the swipe area, reset and send to the listener and clear the
            // row-body click; unprepared lessons turn those off and make the whole row report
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
                        listener.onSendClick(holder.position,"1");
                    }
                });
            } else {
                // setOnClickListener(null) leaves a view clickable, so setClickable(false) is
                // needed for the view to stop taking taps.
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

    /**
     * Sets all five text fields to black.
     */
    private void setPreparedColors(Resources res,LessonListViewHolder holder) {
        setTextColor(res, holder.lessonIndexView, R.color.black);
        setTextColor(res, holder.lessonTitleView, R.color.black);
        setTextColor(res, holder.eventTimeView, R.color.black);
        setTextColor(res, holder.lessonDateView, R.color.black);
        setTextColor(res, holder.eventNumView, R.color.black);
    }

    /**
     * Sets all five text fields to gray; here it is used only for lessons that are over.
     */
    private void setUnpreparedColors(Resources res,LessonListViewHolder holder) {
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

    public void setOnLessonOperateListener(OnLessonOperateListener listener) {
        this.listener = listener;
    }

    /**
     * position is rewritten on every bind and read later by the click handlers.
     */
    static public class LessonListViewHolder {
        int position;
        TextView sendView, resetView, lessonIndexView, lessonTitleView, lessonDateView,
                eventTimeView, eventNumView, tvInView;
        LinearLayout swipeButtonLayout;
        SwipeMenuView swipeLayout;
        ImageView isNowView;
        FrameLayout itemLayout;
    }

    /**
     * Every callback receives a row position; onSendClick's type is "0" from the in-button and "1"
     * from the send button.
     */
    public interface OnLessonOperateListener {
        void onSwipeClick(int index);

        void onResetClick(int index);

        void onSendClick(int index, String type);

        void onUnpreparedClick(int index);
    }
}
