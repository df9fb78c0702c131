/*
 * Turns server JSON into model lists: lessons from "LessonList", chapters with their points from
 * "chapterData", and question types from "quesTypeData". The chapter, point and type lists each
 * start with a "全部" entry that has an empty ID when their array is non-empty. Every parser catches
 * JSONException and returns whatever it built before the error, never null.
 */
package com.obdera.yucaischoolphone.prepare.util;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.exam.teacher.model.Chapter;
import com.obdera.yucaischoolphone.exam.teacher.model.PointData;
import com.obdera.yucaischoolphone.exam.teacher.model.TeacherItem;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonParser
{

	public static List<Lesson> parseLessons(JSONObject ob)
	{
		List<Lesson> result = new ArrayList<Lesson>();
		try
		{
			// optJSONArray yields null for a missing key, so a reply without LessonList gives an
			// empty list; missing fields become empty strings through optString.
			JSONArray array = ob.optJSONArray("LessonList");
			if (array != null && array.length() > 0)
			{
				int size = array.length();
				Lesson lesson;
				JSONObject object;
				for (int i = 0; i < size; i++)
				{
					lesson = new Lesson();
					object = array.getJSONObject(i);
					
					lesson.setLessonID(object.optString("LessonID"));
					lesson.setLessonIndex(object.optString("LessonIndex"));
					lesson.setLessonNum(object.optString("LessonNum"));
					lesson.setLessonTitle(object.optString("LessonTitle"));
					// The lesson's class name is taken from the "roomName" field.
					lesson.setClassName(object.optString("roomName"));
					lesson.setIsNowWeek(object.optString("isNowWeek"));
					lesson.setIsPrepare(object.optString("isPrepare"));
					lesson.setStepsNum(object.optString("stepsNum"));
					lesson.setWeek(object.optString("week"));
					lesson.setDate(object.optString("date"));
					lesson.setIsOver(object.optString("isOver"));
					lesson.setPrepareID(object.optString("prepareID"));
					lesson.setStartTime(object.optString("startTime"));
					result.add(lesson);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public static List<Chapter> parseChapters(JSONObject ob)
	{
		List<Chapter> chapters = new ArrayList<Chapter>();
		try
		{
			// Unlike parseLessons, a missing key throws here, and the caught exception leaves the
			// list empty.
			JSONArray array = ob.getJSONArray("chapterData");
			if (array != null && array.length() > 0)
			{
				Chapter chapter = new Chapter();
				chapter.setChapterName("全部");
				chapter.setChapterID("");
				chapters.add(chapter);
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject object = array.getJSONObject(i);
					chapter = new Chapter();
					chapter.setChapterID(object.optString("chapterID"));
					chapter.setChapterName(object.optString("chapterName"));
					// Chapters without pointData are dropped entirely. An empty array still adds
					// the chapter with an empty point list and no "全部" entry, and a value that is
					// not an array throws and ends parsing.
					if (StringUtils.isNotEmpty(object.optString("pointData")))
					{
						JSONArray pointArray = object.getJSONArray("pointData");
						List<PointData> pointDatas = new ArrayList<PointData>();
						if (pointArray != null && pointArray.length() > 0)
						{
							PointData pointData = new PointData();
							pointData.setPointName("全部");
							pointData.setPointID("");
							pointDatas.add(pointData);
							for (int j = 0; j < pointArray.length(); j++)
							{
								JSONObject pointObject = pointArray.getJSONObject(j);
								pointData = new PointData();
								pointData.setPointID(pointObject.optString("pointID"));
								pointData.setPointName(pointObject.optString("pointName"));
								// The counts default to 0 when they are missing, since optInt
								// returns 0.
								pointData.setArrangedCount(pointObject.optInt("arrangedCount"));
								pointData.setNoArrangedCount(pointObject.optInt("noArrangedCount"));
								pointData.setQuesTotal(pointObject.optString("quesTotal"));
								pointDatas.add(pointData);
							}
						}
						chapter.setPointDatas(pointDatas);
						chapters.add(chapter);
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return chapters;
	}

	public static List<TeacherItem> parseQuestionTypes(JSONObject ob)
	{
		List<TeacherItem> itemResults = new ArrayList<TeacherItem>();
		try
		{
			// A missing key behaves as in parseChapters, and an empty array gives an empty list
			// without a "全部" entry.
			JSONArray array = ob.getJSONArray("quesTypeData");
			if (array != null && array.length() > 0)
			{
				TeacherItem item = new TeacherItem();
				item.setItemId("");
				item.setItemName("全部");
				itemResults.add(item);
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject object = array.getJSONObject(i);
					item = new TeacherItem();
					item.setItemId(object.optString("quesTypeID"));
					item.setItemName(object.optString("quesTypeName"));
					itemResults.add(item);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return itemResults;
	}
}
