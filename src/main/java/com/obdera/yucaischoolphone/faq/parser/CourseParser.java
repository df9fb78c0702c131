/*
 * Reads "boardList" from a JSON response and turns each object in it into a Course. Each Course is
 * also written to the local store through QuestionDao, tagged with the current user id from
 * PageExtra. The list is returned in response order. It is empty when the key is absent, and when
 * a JSONException occurs it keeps the courses parsed before the failure.
 */
package com.obdera.yucaischoolphone.faq.parser;

import android.content.Context;

import com.obdera.yucaischoolphone.faq.dao.QuestionDao;
import com.obdera.yucaischoolphone.faq.entity.Course;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseParser extends BaseParser<List<Course>> {

    private Context context;

    public CourseParser(Context context) {
        this.context = context;
    }

    public List<Course> parse(String data) {
        JSONObject object;
        String id, name, courseID, cwareID, cwID;
        List<Course> courses = new ArrayList<Course>();
        try {
            object = new JSONObject(data);
            // Without "boardList" the empty list is returned and nothing is saved.
            if (object.has("boardList")) {
                JSONArray array = object.optJSONArray("boardList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObj = array.optJSONObject(i);
                        // Array entries that are not JSON objects are skipped.
                        if (itemObj != null) {
                            Course course = new Course();
                            // A missing boardID reads as 0, so the string round trip always yields
                            // a number. For example, 12 becomes "12" and then 12 again.
                            id = itemObj.optInt("boardID") + "";
                            name = itemObj.optString("boardName");
                            courseID = itemObj.optString("courseID");
                            cwareID = itemObj.optString("cwareID");
                            cwID = itemObj.optString("cwID");
                            course.setId(Integer.parseInt(id));
                            course.setName(name);
                            course.setCourseID(courseID);
                            course.setCwareID(cwareID);
                            course.setCwID(cwID);
                            courses.add(course);
                            // 保存 在数据库
                            course.setUid(PageExtra.getUid());
                            QuestionDao.saveCourse(course);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courses;
    }
}
