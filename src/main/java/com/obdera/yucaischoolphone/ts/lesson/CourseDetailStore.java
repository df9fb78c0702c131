/*
 * Stores one lesson detail as a JSON string in preferences under "CourseDetail" and parses it back
 * into a LessonDetail when read. CourseTabHelper treats a null result as "no stored detail".
 */
package com.obdera.yucaischoolphone.ts.lesson;

import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.google.gson.Gson;

public class CourseDetailStore {

    public  static  void setCourseDetail(String courseDetail){
        AppPreferences.getInstance().saveString("CourseDetail",courseDetail);
    }

    public  static LessonListBean.LessonDetail getCourseDetail(){
        String tempDetail =AppPreferences.getInstance().readString("CourseDetail", "");
        return  new Gson().fromJson(tempDetail,LessonListBean.LessonDetail.class);
    }

}
