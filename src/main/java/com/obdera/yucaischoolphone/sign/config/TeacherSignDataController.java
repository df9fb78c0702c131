/*
 * Fetches a teacher's sign-in data for a syllabus through the shared Volley queue. The JSON reply
 * becomes either a TeacherSignData summary or a list of classes with their students who have not
 * signed in. Both request methods call SignUrlBuilder.getTeacherSignListUrl and differ only in the
 * parser applied to the reply. The parsers return null when the reply's code field is not "1" or
 * the text fails to parse, and that null is still delivered through successCallBack. Only Volley
 * errors reach failCallBack.
 */
package com.obdera.yucaischoolphone.sign.config;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.yucaischoolphone.phone.view.DataCallback;
import com.obdera.yucaischoolphone.sign.entity.ClassBean;
import com.obdera.yucaischoolphone.sign.entity.Student;
import com.obdera.yucaischoolphone.sign.entity.TeacherSignData;
import com.obdera.yucaischoolphone.sign.entity.UnSignListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherSignDataController {

	private static String TAG = TeacherSignDataController.class.getSimpleName();

	/**
	 * syllabusId may be null or empty, in which case the URL builder uses the current syllabus
	 * from SenceDao.
	 */
	public void requestTeacherSign(Context context,
			final DataCallback<TeacherSignData> callback, String syllabusId) {
		String url = SignUrlBuilder.getTeacherSignListUrl(context, syllabusId);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Parsing runs in the response listener, and its result, possibly null, is passed
				// on as a success.
				TeacherSignData teacherSignData = parseTeacherSignData(response);
				callback.successCallBack(teacherSignData);
				Logger.i("request", response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.failCallBack();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	public void requestUnSignList(Context context,
			final DataCallback<List<UnSignListBean>> callback, String syllabusId) {
		String url = SignUrlBuilder.getTeacherSignListUrl(context, syllabusId);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<UnSignListBean> unSignListBeans = parseUnSignList(response);
				callback.successCallBack(unSignListBeans);
				Logger.i("request", response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.failCallBack();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * Each of signList, unSignList and classList is optional. A missing array leaves that field of
	 * TeacherSignData unset, while an empty array sets an empty list. The counts are copied as
	 * strings, defaulting to "".
	 */
	private TeacherSignData parseTeacherSignData(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.optString("code").equals("1")) {
				TeacherSignData teacherSign = new TeacherSignData();
				teacherSign.setClassCoun(json.optString("classCoun", ""));
				teacherSign.setSignCoun(json.optString("signCoun", ""));
				JSONArray unSigns = json.optJSONArray("unSignList");
				JSONArray classLists = json.optJSONArray("classList");
				JSONArray signarr = json.optJSONArray("signList");
				if (signarr != null) {
					List<Student> signLists = new ArrayList<Student>();
					for (int i = 0; i < signarr.length(); i++) {
						// optJSONObject returns null for a non-object element. The next call then
						// throws, and the outer catch returns null for the whole reply, not just
						// this entry.
						JSONObject stujson = signarr.optJSONObject(i);
						Student stus = new Student();
						stus.setUserID(stujson.optString("userID", ""));
						stus.setSex(stujson.optString("sex", ""));
						stus.setClassID(stujson.optString("classID", ""));
						stus.setClassName(stujson.optString("className", ""));
						stus.setSyllabusID(stujson.optString("syllabusID", ""));
						stus.setFullname(stujson.optString("fullname", ""));
						signLists.add(stus);
					}
					teacherSign.setSignList(signLists);
				}
				if (unSigns != null) {
					List<Student> unSignLists = new ArrayList<Student>();
					for (int i = 0; i < unSigns.length(); i++) {
						JSONObject stujson = unSigns.optJSONObject(i);
						Student stus = new Student();
						stus.setUserID(stujson.optString("userID", ""));
						stus.setSex(stujson.optString("sex", ""));
						stus.setClassID(stujson.optString("classID", ""));
						stus.setClassName(stujson.optString("className", ""));
						stus.setSyllabusID(stujson.optString("syllabusID", ""));
						stus.setFullname(stujson.optString("fullname", ""));
						unSignLists.add(stus);
					}
					teacherSign.setUnSignList(unSignLists);
				}
				if (classLists != null) {
					List<ClassBean> classList = new ArrayList<ClassBean>();
					for (int i = 0; i < classLists.length(); i++) {
						JSONObject classjson = classLists.optJSONObject(i);
						ClassBean cls = new ClassBean();
						cls.setClassID(classjson.optString("classID", ""));
						cls.setClassName(classjson.optString("className", ""));
						classList.add(cls);
					}
					teacherSign.setClassList(classList);
				}
				return teacherSign;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Groups the flat unSignList by class, giving one UnSignListBean per classList entry with the
	 * unsigned students whose classID matches ignoring case. Example: classes A and B with
	 * unsigned s1(A), s2(B), s3(a) give A → [s1, s3] and B → [s2]. Students whose class is not in
	 * classList appear nowhere. The whole unsigned array is scanned once per class.
	 */
	@SuppressLint("NewApi")
	private List<UnSignListBean> parseUnSignList(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.optString("code").equals("1")) {
				List<UnSignListBean> unSignLists = new ArrayList<UnSignListBean>();
				JSONArray classLists = json.optJSONArray("classList");
				JSONArray unSignArr = json.optJSONArray("unSignList");
				if (classLists != null) {
					for (int i = 0; i < classLists.length(); i++) {
						UnSignListBean unsignBean = new UnSignListBean();
						List<Student> unSignList = new ArrayList<Student>();
						JSONObject classjson = classLists.optJSONObject(i);
						String classID = classjson.optString("classID", "");
						unsignBean.setClassID(classID);
						unsignBean.setClassName(classjson.optString("className", ""));
						// When the class has no ID or the reply has no unSignList, the bean is
						// still added but setUnSignList is never called. Its list is then whatever
						// UnSignListBean holds by default.
						if (!classID.isEmpty() && unSignArr != null) {
							for (int j = 0; j < unSignArr.length(); j++) {
								JSONObject unSigns = unSignArr.optJSONObject(j);
								String unSignClassID = unSigns.optString("classID",
										"");
								if (classID.equalsIgnoreCase(unSignClassID)) {
									Student unSignStu = new Student();
									unSignStu.setUserID(unSigns.optString(
											"userID", ""));
									unSignStu.setSex(unSigns
											.optString("sex", ""));
									unSignStu.setClassID(unSigns.optString(
											"classID", ""));
									unSignStu.setClassName(unSigns.optString(
											"className", ""));
									unSignStu.setSyllabusID(unSigns.optString(
											"syllabusID", ""));
									unSignStu.setFullname(unSigns.optString(
											"fullname", ""));
									unSignList.add(unSignStu);
								}
							}
							unsignBean.setUnSignList(unSignList);
						}
						unSignLists.add(unsignBean);
					}
				}
				// When code is "1" but classList is absent, this returns an empty list, not null.
				return unSignLists;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
