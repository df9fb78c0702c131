/*
 * Static helpers for the lesson-preparation screens. They turn chapter, knowledge-point and
 * activity-type ids into display names, using a placeholder text when nothing matches. They also
 * look up a cached course by id, show text together with an image strip, throttle taps, and do
 * arithmetic on "yyyy-MM-dd HH:mm" time strings. The only shared state is lastClickTime, which
 * isFastClick reads and writes. Each time helper builds its own SimpleDateFormat, so the helpers
 * share no formatter and need no call order.
 */
package com.obdera.yucaischoolphone.prepare.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonSimpleCourse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrepareUtil {
    /**
     * Epoch milliseconds of the previous isFastClick call. Because the field is static, one value
     * covers every caller in the process.
     */
    public static long lastClickTime;

    /**
     * 获取章节名
     * @param chapterList 章节列表
     * @param chapterId 传进来的章节ID
     */
    public static String getChapterName(List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList, String chapterId) {
        // Linear scan that returns the first matching chapter's name. An empty list or no match
        // gives the placeholder. chapterId must be non-null whenever the list has entries, because
        // equals is called on it.
        if (ListUtils.isNotEmpty(chapterList)) {
            for (GsonResouceType.CourseListEntity.ChapterListEntity chapterEntity : chapterList){
                String id = chapterEntity.getChapterID();
                if(chapterId.equals(id)) {
                    return chapterEntity.getChapterName();
                }
            }
        }
        return "章节(选填)";
    }

    /**
     * 获取知识点名
     */
    public static String getPointName(List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList, String pointId) {
        // Same first-match lookup for knowledge points. pointId must be non-null whenever the list
        // has entries.
        if (ListUtils.isNotEmpty(pointList)) {
            for (GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity pointEntity : pointList){
                String id = pointEntity.getPointID();
                if(pointId.equals(id)) {
                    return pointEntity.getPointName();
                }
            }
        }
        return "知识点(选填)";
    }

    /**
     * 获取活动类别名
     */
    public static String getTypeName(List<GsonResouceType.TypeListEntity> typeEntityList, String typeId) {
        if (ListUtils.isNotEmpty(typeEntityList)) {
            for (GsonResouceType.TypeListEntity typeListEntity : typeEntityList){
                String id = typeListEntity.getTypeIdID();
                // Unlike the chapter and point lookups, a null typeId is checked here and never
                // matches, so the placeholder is returned.
                if(typeId != null && typeId.equals(id)) {
                    return typeListEntity.getTypeName();
                }
            }
        }
        return "活动类别（选填）";
    }

    /**
     * 防止快速点击
     */
    public static boolean isFastClick() {
        // Returns true when this call comes within 600 ms of the previous one. The timestamp is
        // refreshed on both paths, so taps at 0, 500 and 1000 ms return false, true, true: only
        // the first is accepted.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 600) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Finds the course with this id in the course JSON cached in preferences for the current user
     * id. When the id is empty, the cache is empty or no course matches, it returns a fresh blank
     * entity rather than null.
     */
    public static GsonSimpleCourse.CourseListEntity getCourseEntity(String cwareID) {

        GsonSimpleCourse.CourseListEntity courseEntity = new GsonSimpleCourse.CourseListEntity();

        if (TextUtils.isEmpty(cwareID)) {
            return courseEntity;
        }

        String courseData = AppPreferences.getInstance().getCourseData(
                PageExtra.getUid());
        if (StringUtils.isNotEmpty(courseData)) {

            // The whole cached string is parsed on every call, and the first entry whose course id
            // equals cwareID wins.
            GsonSimpleCourse gson = new GsonUtils().fromJson(
                    courseData, GsonSimpleCourse.class);
            List<GsonSimpleCourse.CourseListEntity> list = gson.getCourseList();
            for (GsonSimpleCourse.CourseListEntity entity : list) {

                if (cwareID.equals(entity.getCourseID())) {
                    courseEntity = entity;
                    break;
                }
            }
        }

        return courseEntity;
    }

    /**
     * 解析内容中的图片标记并显示内容
     */
    public static void showContentWithImages(final Context context, String content, TextView tvContent, MultiImageView multiImageView) {
        if (FaqMediaHelper.hasImage(content)) {
            // 有图片，去掉图片标记后显示内容
            tvContent.setText(FaqMediaHelper.removeImageTags(content));
            
            // 提取图片地址列表
            final ArrayList<String> imagePaths = FaqMediaHelper.extractImageUrls(content);
            
            // 显示多图片控件
            multiImageView.setList(imagePaths);
            multiImageView.setVisibility(View.VISIBLE);
            
            // 设置图片点击事件
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String clickedImagePath = imagePaths.get(position);
                    // 启动图片查看器
                    Intent intent = new Intent(context, TouchNewActivity.class);
                    intent.putStringArrayListExtra("pathList", imagePaths);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        } else {
            // 没有图片，直接显示内容
            tvContent.setText(content);
            // Hiding the strip keeps images shown by an earlier call on the same view from staying
            // visible when the new content has none.
            multiImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 在传进来的时间的基础上加上秒数，
     * 并将最终的时间返回给调用者
     * @return 形式为："2017-09-11 13:50"
     */
    @SuppressLint("SimpleDateFormat")
    public static String addSecondsToTime(String startTime, long second) {
        // Returns an empty string when startTime cannot be parsed.
        String tempTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;//需要捕获异常
        try {
            date = sdf.parse(startTime);
            Long longTime = date.getTime();
            tempTime = String.valueOf(longTime);
            // Keeping the first 10 digits of the 13-digit millisecond value and multiplying by
            // 1000 cuts it to whole seconds. With the minute-only pattern, the dropped part is
            // already zero.
            tempTime = tempTime.substring(0,10);//"1505106480"
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long allTime = Long.valueOf(tempTime) * 1000;
            long tempSecond = second * 1000;
            // The offset is added in milliseconds and the result is printed to the minute. So
            // 13:50 plus 90 s becomes 13:51:30, shown as 13:51; leftover seconds are dropped, not
            // rounded.
            tempTime = sdf.format(allTime + tempSecond);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tempTime;
    }

    /**
     * 在传进来的时间的基础上减去秒数，
     * 并将最终的时间返回给调用者
     * @return 形式为："2017-09-11 13:50"
     */
    @SuppressLint("SimpleDateFormat")
    public static String subtractSecondsFromTime(String startTime, long second) {
        // Returns an empty string when startTime cannot be parsed.
        String tempTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;//需要捕获异常
        try {
            date = sdf.parse(startTime);
            Long longTime = date.getTime();
            tempTime = String.valueOf(longTime);
            tempTime = tempTime.substring(0,10);//"1505106480"
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long allTime = Long.valueOf(tempTime) * 1000;
            long tempSecond = second * 1000;
            // Same steps as addSecondsToTime with the offset subtracted: 13:50 minus 30 s becomes
            // 13:49:30, shown as 13:49.
            tempTime = sdf.format(allTime - tempSecond);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tempTime;
    }

    /**
     * Shifts startTime by the int argument, applied as minutes through Calendar. Calendar carries
     * across hour and day boundaries, so 23:50 plus 20 becomes 00:10 of the next day. Any
     * exception while parsing ends in an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    public static String addMinutesToTime(String startTime, int second) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date=null;

        try{
            date = format.parse(startTime);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(date==null)return "";

        // The values before and after the shift are also printed to standard output.
        System.out.println("front:"+format.format(date));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, second);//正数为加分钟，负数为减分钟
        Date newDate = calendar.getTime();
        System.out.println("after:"+format.format(newDate));

        return format.format(newDate);
    }

    /**
     * Returns the absolute difference in whole minutes, truncated. 10:00 and 11:30 give 90 in
     * either argument order, and 10:00 and 10:00 give 0. A parse failure also returns 0, so it
     * cannot be told apart from two equal times.
     */
    @SuppressLint("SimpleDateFormat")
    public static long getMinutesBetween(String time1, String time2) {
        long minutes;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = format.parse(time1);
            Date date2 = format.parse(time2);
            long millis1 = date1.getTime();
            long millis2 = date2.getTime();
            long times = 0;

            if(millis1 < millis2) {
                times = millis2 - millis1;
            }else {
                times = millis1 - millis2;
            }

            // 计算相差的分钟数
            minutes = times / (60 * 1000);

        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return minutes;
    }

}
