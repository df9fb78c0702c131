/*
 * Turns the courseList and lessonList arrays of a syllabus reply into model lists by running each
 * array's text through Gson.
 */
package com.obdera.yucaischoolphone.syllabus.calendar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdera.yucaischoolphone.syllabus.model.CourseInfo;
import com.obdera.yucaischoolphone.syllabus.model.LessonInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表接口返回数据的解析
 */
public class CourseParser {

    /**
     * courseList：[{courseId, courseName, classes:[{courseId, classId, className}]}]
     */
    public static List<CourseInfo> parseCourseList(JSONObject json) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds CourseInfo
        // objects rather than maps.
        return parseList(json.optJSONArray("courseList"), new TypeToken<List<CourseInfo>>() {
        });
    }

    /**
     * lessonList：[{lessonIndex, lessonTitle, lessonDate, week, roomName, startTime, isNowWeek, isPrepare}]
     */
    public static List<LessonInfo> parseLessons(JSONObject json) {
        return parseList(json.optJSONArray("lessonList"), new TypeToken<List<LessonInfo>>() {
        });
    }

    private static <T> List<T> parseList(JSONArray array, TypeToken<List<T>> type) {
        // A missing key or a null Gson result gives an empty list, so callers never get null back.
        if (array == null) {
            return new ArrayList<T>();
        }
        List<T> list = new Gson().fromJson(array.toString(), type.getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
