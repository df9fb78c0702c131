/*
 * Feeds a RecyclerView of courseware cards from a LessonListBean. Each card shows a cover image,
 * the course name and a teacher or class line. The card's courseFlag decides both which text lines
 * are visible and where a tap leads: 1 opens TeaCourseActivity, 2 opens DownloadVideoActivity for
 * teachers or StudentCourseActivity for others, and 3 opens ExamWebActivity. Before flags 1 and 2
 * navigate, the board ID is saved to AppPreferences. For the course pages, the lesson is also
 * stored as JSON in CourseDetailStore. updateLessonList swaps in new data and redraws.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.ui.DownloadVideoActivity;
import com.obdera.yucaischoolphone.exam.ui.ExamWebActivity;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.student.activity.StudentCourseActivity;
import com.obdera.yucaischoolphone.ts.activity.TeaCourseActivity;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean.LessonDetail;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

public class CurriculumAdapter extends RecyclerView.Adapter<CurriculumAdapter.CurriculumViewHolder> {
    Context context;
    private LessonListBean lessonList;
    /**
     * A single Gson instance, used to serialize a tapped LessonDetail into CourseDetailStore.
     */
    private Gson converter;

    // 构造函数
    public CurriculumAdapter(Context context, LessonListBean lessonList) {
        super();
        this.context = context;
        this.lessonList = lessonList;
        converter = new Gson();
    }

    @Override
    public CurriculumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the card gets layout params from
        // the RecyclerView while the RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_curriculum, parent, false);
        CurriculumViewHolder viewHolder = new CurriculumViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CurriculumViewHolder holder, final int position) {
        try {
            final LessonDetail lessonDetail = lessonList.cwList.get(position);
            holder.courseNameText.setText(lessonDetail.cwName);
            // A null or empty teacher name is replaced with "" in the bean itself. As a result,
            // the click handler's "" + teacherName yields an empty extra rather than the text
            // "null".
            if (!TextUtils.isEmpty(lessonDetail.teacherName)) {
                holder.teacherText.setText("主讲老师:" + lessonDetail.teacherName);
            } else {
                lessonDetail.teacherName = "";
                holder.teacherText.setText("");
            }
            // skipMemoryCache(true) makes Glide bypass its memory cache for this cover, and
            // del_bg_kc shows until the image is loaded.
            Glide.with(context).load(lessonDetail.cwImg).skipMemoryCache(true)
                    .placeholder(R.drawable.del_bg_kc).into(holder.coverImage);
            // Visibility is reset on every bind for flags 1 to 3 because holders are recycled. A
            // card with any other flag keeps whatever visibility its holder had from an earlier
            // card.
            if (lessonDetail.courseFlag == 2) {
                holder.teacherText.setVisibility(View.VISIBLE);
                holder.classNameText.setVisibility(View.GONE);
            } else if (lessonDetail.courseFlag == 1) {
                holder.teacherText.setVisibility(View.VISIBLE);
                holder.classNameText.setVisibility(View.VISIBLE);
            } else if (lessonDetail.courseFlag == 3) {
                holder.teacherText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(lessonDetail.cwClassName)) {
                    holder.teacherText.setText(lessonDetail.cwClassName);
                } else {
                    holder.teacherText.setText("");
                }
                holder.classNameText.setVisibility(View.GONE);
            }

            holder.clickLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 直属班直播课
                    if (lessonDetail.courseFlag == 1) {
                        // Appending "" turns the board ID into a string for the preference,
                        // whatever type getBoardID returns.
                        AppPreferences.getInstance().saveString("boardID", lessonDetail.getBoardID() + "");

                        // The whole lesson is stored before startActivity, so it is already in
                        // place by the time the new screen is created.
                        CourseDetailStore.setCourseDetail(converter.toJson(lessonDetail));
                        // 直属班直播课
                        Intent tea_intent = new Intent(context, TeaCourseActivity.class);
                        tea_intent.putExtra("courseID", lessonDetail.getCourseID());
                        tea_intent.putExtra("cwareID", lessonDetail.getCwareId() + "");
                        tea_intent.putExtra("teacherName", "" + lessonDetail.teacherName);
                        tea_intent.putExtra("cwID", lessonDetail.getCwId() + "");
                        tea_intent.putExtra("cwName", lessonDetail.getCwName());
                        // The teacher class list is passed as the string from
                        // CommonUtils.toDebugString, both as this extra and as the "classList"
                        // preference.
                        tea_intent.putExtra("classList", CommonUtils.toDebugString(lessonDetail.teaClassList));
                        AppPreferences.getInstance().saveString("classList",
                                CommonUtils.toDebugString(lessonDetail.teaClassList));
                        context.startActivity(tea_intent);

                    } else if (lessonDetail.courseFlag == 2) {
                        // 微课会走这个逻辑，老师和学生不同处理
                        AppPreferences.getInstance().saveString("boardID", lessonDetail.getBoardID() + "");
                        // Teachers go to DownloadVideoActivity with the courseware URL and
                        // subject. Everyone else gets StudentCourseActivity, which also has the
                        // lesson stored in CourseDetailStore.
                        if (PageExtra.isTeacher()) {
                            final LessonDetail lessonDetail_temp = lessonDetail;
                            Intent download_video = new Intent(context, DownloadVideoActivity.class);
                            download_video.putExtra("classTitle", lessonDetail_temp.cwName);
                            download_video.putExtra("cwareID", lessonDetail_temp.cwareId + "");

                            download_video.putExtra("cwareurl", lessonDetail_temp.cwURL);
                            download_video.putExtra("cwid", lessonDetail_temp.getCwId());
                            download_video.putExtra("boardID", lessonDetail_temp.getBoardID() + "");
                            download_video.putExtra("courseID", lessonDetail_temp.getCourseID() + "");
                            download_video.putExtra("eduSubjectName", lessonDetail_temp.getEduSubjectName());

                            download_video.putExtra("teacherName", lessonDetail_temp.getTeacherName());
                            download_video.putExtra("cwName", lessonDetail_temp.getCwName());
                            context.startActivity(download_video);
                        } else {
                            CourseDetailStore.setCourseDetail(converter.toJson(lessonDetail));
                            Intent course_intent = new Intent(context, StudentCourseActivity.class);
                            course_intent.putExtra("courseID", lessonDetail.getCourseID());
                            course_intent.putExtra("cwareID", lessonDetail.cwareId + "");
                            // 课件ID
                            course_intent.putExtra("cwID", lessonDetail.getCwId() + "");
                            course_intent.putExtra("classTitle", lessonDetail.eduSubjectName);
                            // Sent under the key "broadID", not "boardID"; renaming the key
                            // changes which extra the receiver gets.
                            course_intent.putExtra("broadID", lessonDetail.boardID + "");
                            course_intent.putExtra("teacherName", lessonDetail.getTeacherName());
                            course_intent.putExtra("cwURL", lessonDetail.getCwURL());
                            course_intent.putExtra("eduSubjectName", lessonDetail.getEduSubjectName());
                            course_intent.putExtra("classList", CommonUtils.toDebugString(lessonDetail.teaClassList));
                            course_intent.putExtra("cwName", lessonDetail.getCwName());
                            context.startActivity(course_intent);

                        }

                    } else if (lessonDetail.courseFlag == 3) {
                        // Flag 3 passes only the subject ID, as text, to the exam page, and writes
                        // no preference or store on this path.
                        Intent i_exam = new Intent(context, ExamWebActivity.class);
                        i_exam.putExtra("eduSubjectID", lessonDetail.getEduSubjectId() + "");
                        context.startActivity(i_exam);

                    }

                }
            });
        } catch (Exception e) {
            // Any exception during binding is printed and swallowed, which leaves the card partly
            // filled instead of stopping the list.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Reads cwList directly, so lessonList and its cwList must be non-null from construction
        // on. updateLessonList skips a null bean but does not check cwList.
        return lessonList.cwList.size();
    }

    public class CurriculumViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView teacherText;
        TextView courseNameText;
        ImageView coverImage;
        RelativeLayout cardLayout;
        TextView classNameText;
        LinearLayout clickLayout;

        public CurriculumViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            teacherText = (TextView) rootView.findViewById(R.id.tv_zjls);
            courseNameText = (TextView) rootView.findViewById(R.id.tv_kcmc);
            coverImage = (ImageView) rootView.findViewById(R.id.iv_img);
            cardLayout = (RelativeLayout) rootView.findViewById(R.id.rl_layout);
            classNameText = (TextView) rootView.findViewById(R.id.tv_lxmc);
            clickLayout = (LinearLayout) rootView.findViewById(R.id.ll_layout);
        }
    }

    /**
     * A null argument is ignored and the current cards stay. Otherwise the new bean is adopted by
     * reference and the whole list is redrawn.
     */
    public void updateLessonList(LessonListBean newList) {
        if (newList != null) {
            lessonList = newList;
            notifyDataSetChanged();
        }
    }

}
