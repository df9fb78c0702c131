/*
 * Groups homework and exam questions into parts and numbered positions for an answer card, saves
 * and restores in-progress exam records as serialized files, and sends the signed network requests
 * that fetch papers, wrong-answer lists, point questions and stored questions. For grouping,
 * buildQuestionInfoMap or buildQuestionInfoMapFromEntities first keys a QuestionInfo by question
 * ID. buildQuestionArrays then sorts those entries by part index, and toQuestionArrays folds runs
 * of equal part index into QuesPart entries, each with a count and a score. The save method writes
 * a private copy under the app files directory and mirrors it to external storage when a card is
 * present; the load and check methods prefer the private copy. Each request method reports back
 * through the Handler it is given, either via its request class or by posting an empty-result
 * message.
 */
package com.obdera.yucaischoolphone.exam.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestInfo;
import com.obdera.yucaischoolphone.exam.dao.ExamQueries;
import com.obdera.yucaischoolphone.exam.entity.ErrorQuestion;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.QuesPart;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.yucaischoolphone.exam.parse.ErrorQuestionParser;
import com.obdera.yucaischoolphone.exam.request.PaperInfoRequest;
import com.obdera.yucaischoolphone.exam.request.PaperSaveRequest;
import com.obdera.yucaischoolphone.exam.request.PaperValidateRequest;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.FaqPluger;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.store.net.StoreCollectRequest;
import com.obdera.yucaischoolphone.store.request.StoreRequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamUtils {
	/**
	 * Keeps questions whose parent ID is exactly the string "0", in input order. A null list or
	 * any other exception is logged, and whatever was collected so far is returned, so a null
	 * input yields an empty list.
	 */
	public static ArrayList<HomeworkQuestion> getTopLevelQuestions(
			ArrayList<HomeworkQuestion> questions) {
		ArrayList<HomeworkQuestion> topLevel = new ArrayList<HomeworkQuestion>();
		try {
			for (HomeworkQuestion q : questions) {
				String parentQuesID = q.getParentId();
				if ("0".equals(parentQuesID)) {
					topLevel.add(q);
				}
			}

		} catch (Exception e) {
			LogUtil.e("getQuestionUnContainChild", e.getMessage());
		}
		return topLevel;
	}

	/**
	 * Returns each question ID once, in the order it is first seen; a null ID is kept as a single
	 * entry like any other value.
	 */
	public static ArrayList<String> distinctQuestionIds(ArrayList<HomeworkQuestion> questions) {
		ArrayList<String> distinctIds = new ArrayList<String>();
		for (HomeworkQuestion q : questions) {
			String questionId = q.getQuestionId();
			if (!distinctIds.contains(questionId)) {
				distinctIds.add(questionId);
			}
		}
		return distinctIds;
	}
	
	/**
	 * 根据大题小题分拣一下数据 集合中有大题时，大题要被排除，以其小题代替
	 * 
	 * @param results
	 */
	public static ArrayList<HomeworkQuestion> expandChildQuestions(ArrayList<HomeworkQuestion> results) {
		ArrayList<HomeworkQuestion> expanddedSubset = new ArrayList<HomeworkQuestion>();
		for (HomeworkQuestion entity : results) {
			// Only top-level entries drive the output, and children are reached solely through
			// their parent, so a child whose parent is not in results is dropped. parseInt throws
			// NumberFormatException for a non-numeric parent ID, and it is not caught here.
			if (Integer.parseInt(entity.getParentId()) == 0) {
				if (entity.getQuesType() == 5) {// 是大题
					// A type-5 entry is replaced in place by every entry naming it as parent, in
					// their order within results; for example, [A, P(type 5), p1, p2] gives [A,
					// p1, p2]. Each child is modified in place: its view type name and parent
					// number name are overwritten with the parent's view type name, so the
					// caller's objects change too.
					for (HomeworkQuestion ne : results) {
						if (ne.getParentId().equals(entity.getQuestionId())) {
							ne.setViewTypeName(entity.getViewTypeName());
							ne.setParentQNoName(entity.getViewTypeName());
							expanddedSubset.add(ne);
						}
					}
				} else {
					expanddedSubset.add(entity);
				}
			}
		}
		return expanddedSubset;
	}
	
	/**
	 * 构造问题Map<p,QuesInfo>
	 * @param results 作业试题列表
	 * @return 索引
	 */
	public static HashMap<String, QuestionInfo> buildQuestionInfoMap(ArrayList<HomeworkQuestion> results) {
		HashMap<String, QuestionInfo> questionMap = new HashMap<String, QuestionInfo>();
		// chapterIndex counts parts from 1 and advances whenever the view type name differs from
		// the previous one seen. midchapterIndex numbers top-level questions within the current
		// part and restarts at 1 when a new part begins.
		int chapterIndex = 0;
		int midchapterIndex = 0;
		String preChapterName = null;
		// Only top-level questions advance the numbering; children of a type-5 question are found
		// in the full list and share their parent's question number. Trace: tops A and B named
		// "单选", then C of type 5 named "阅读" with children c1 and c2, give A part 1 q1, B part 1
		// q2, c1 part 2 q1 child 1, and c2 part 2 q1 child 2.
		ArrayList<HomeworkQuestion> results_not_containchild = getTopLevelQuestions(results);
		for (int i = 0; i < results_not_containchild.size(); i++) {
			midchapterIndex++;
			HomeworkQuestion que = results_not_containchild.get(i);
			String chapterName = que.getViewTypeName();
			String questionID = que.getQuestionId();
			if (que.getQuesType() == 5) {
				int suborder = 0;
				for (HomeworkQuestion entity : results) {
					if (questionID.equals(entity.getParentId())) {
						// The part change is tested for each child, but every child carries the
						// parent's chapterName, so only the first child can start a new part.
						if (preChapterName == null || !preChapterName.equals(chapterName)) {
							preChapterName = chapterName;
							chapterIndex++;
							midchapterIndex = 1;
						}
						suborder++;
						QuestionInfo info = new QuestionInfo();
						info.setQuestionId(entity.getQuestionId());
						info.setPartName(preChapterName);
						info.setChildIndex(suborder);
						info.setPartIndex(chapterIndex);
						info.setQuestionIndex(midchapterIndex);
						// The type-5 question itself gets no entry; only its children are keyed.
						// One with no children adds nothing to the map yet still advances
						// midchapterIndex.
						questionMap.put(entity.getQuestionId(), info);
					}
				}
			} else {
				if (preChapterName == null || !preChapterName.equals(chapterName)) {
					preChapterName = chapterName;
					chapterIndex++;
					midchapterIndex = 1;
				}
				QuestionInfo info = new QuestionInfo();
				info.setQuestionId(questionID);
				info.setPartName(preChapterName);
				info.setChildIndex(0);
				info.setPartIndex(chapterIndex);
				info.setQuestionIndex(midchapterIndex);
				// A repeated question ID overwrites the earlier entry, although both occurrences
				// were counted in the numbering.
				questionMap.put(questionID, info);
			}
		}
		return questionMap;
	}

	/**
	 * 构造问题Map<p,QuesInfo>
	 * @param entities 作业试题列表
	 * @return 索引
	 */
	public static HashMap<String, QuestionInfo> buildQuestionInfoMapFromEntities(ArrayList<SimpleQuestion> entities) {
		HashMap<String, QuestionInfo> questionMap = new HashMap<String, QuestionInfo>();
		// Null or empty input returns an empty map rather than failing.
		if (entities == null || entities.size() == 0) {
			return questionMap;
		}
		int chapterIndex = 0;
		int midchapterIndex = 0;
		String preChapterName = null;
		// Numbering works like buildQuestionInfoMap but is flat: every entity is its own question
		// with child index 0. A part starts whenever the type name differs from the previous
		// entity's, so a name that reappears opens another part; for example, names X, X, Y, X
		// give parts 1, 1, 2, 3 with question indexes 1, 2, 1, 1.
		for (int i = 0; i < entities.size(); i++) {
			midchapterIndex++;
			String chapterName = entities.get(i).getQuesTypeName();
			String questionID = entities.get(i).getQuestionId();
			if (preChapterName == null || !preChapterName.equals(chapterName)) {
				preChapterName = chapterName;
				chapterIndex++;
				midchapterIndex = 1;
			}
			QuestionInfo info = new QuestionInfo();
			info.setQuestionId(questionID);
			info.setPartName(preChapterName);
			info.setChildIndex(0);
			info.setPartIndex(chapterIndex);
			info.setQuestionIndex(midchapterIndex);
			questionMap.put(questionID, info);
		}
		return questionMap;
	}

	/**
	 * 获取不重复的试题ID列表
	 * @param entities 作业试题列表
	 * @return 试题ID列表
	 */
	public static ArrayList<String> distinctEntityIds(ArrayList<SimpleQuestion> entities) {
		ArrayList<String> distinctIds = new ArrayList<String>();
		// Uses the same first-seen ordering as distinctQuestionIds; unlike the map builder above,
		// a null list throws NullPointerException here.
		for (SimpleQuestion q : entities) {
			String questionId = q.getQuestionId();
			if (!distinctIds.contains(questionId)) {
				distinctIds.add(questionId);
			}
		}
		return distinctIds;
	}
	
	/**
	 * 获得问题数组
	 * @param map 试题索引对象
	 * @param hmQues 作业试题 为必修作业和练习作业传null
	 * @return
	 */
	public static QuesPart[] buildQuestionArrays(HashMap<String, QuestionInfo> map, HashMap<String, HomeworkQuestion> hmQues) {
		// The map's iteration order is unspecified, so the values are re-sorted. Collections.sort
		// is stable but compares only part index, so questions within one part stay in hash order.
		// That is enough for toQuestionArrays, which only needs equal part indexes to sit next to
		// each other.
		ArrayList<QuestionInfo> questionInfoList = new ArrayList<QuestionInfo>();
		Iterator<Map.Entry<String, QuestionInfo>> it = map.entrySet().iterator();
		if (it != null) {
			while (it.hasNext()) {
				Map.Entry<String, QuestionInfo> entry = it.next();
				questionInfoList.add(entry.getValue());
			}
		}
		Collections.sort(questionInfoList, new Comparator() {

			@Override
			public int compare(Object object1, Object object2) {
				int cha = (((QuestionInfo) object1).getPartIndex() - ((QuestionInfo) object2).getPartIndex());
				return cha;
			}
		});
		return toQuestionArrays(questionInfoList, hmQues);
	}
	
	/**
	 * 将章节结构转化为试题结构数组
	 * @param arrayList 章节结构
	 * @param hmQues 作业试题 为必修作业和练习作业传null
	 * @return
	 */
	public static QuesPart[] toQuestionArrays(ArrayList<QuestionInfo> arrayList, HashMap<String, HomeworkQuestion> hmQues) {
		Logger2.logDebug(">] 设置答题卡分数 allQuestionArrays");
		Logger2.logDebug(">] 设置答题卡分数 hmQues");
		
		ArrayList<QuesPart> list = new ArrayList<QuesPart>();
		// patterns is the index in list of the current QuesPart, and patternSize is the number of
		// questions counted in it. Because preChapterIndex starts at -1, the first entry opens a
		// part when part indexes start from 1.
		int preChapterIndex = -1, patterns = -1, patternSize = 0;
		for (QuestionInfo info : arrayList) {
			int chapterIndex = info.getPartIndex();
			// Grouping relies on equal part indexes being adjacent, and a part index that
			// reappears after another opens a second QuesPart. For example, part indexes 1, 1, 2,
			// 2, 2 give two parts with counts 2 and 3.
			if (chapterIndex != preChapterIndex) {
				// 新的题型，开始一个新的分组
				float defaultScore = hmQues == null ? ExamQueries.getQuestionScore(info.getQuestionId())
						: hmQues.get(info.getQuestionId()).getScore();
				QuesPart quesPart = new QuesPart();
				quesPart.setName(info.getPartName());
				// The part score comes from its first question only. It is read from ExamQueries
				// when hmQues is null; otherwise hmQues must hold that question ID, or a
				// NullPointerException is thrown.
				quesPart.setScore(defaultScore);
				quesPart.setQuestionCount(1);
				list.add(quesPart);
				patterns++;
				patternSize = 1;
			} else {
				patternSize++;
				list.get(patterns).setQuestionCount(patternSize);
			}
			preChapterIndex = chapterIndex;
		}
		// Empty input yields an empty array.
		QuesPart[] quesparts = new QuesPart[list.size()];
		quesparts = list.toArray(quesparts);
		return quesparts;
	}
	
	public static HashMap<String, ErrorQuestion> indexErrorQuestions(ArrayList<ErrorQuestion> errorQuestions) {
		HashMap<String, ErrorQuestion> errorQuestionMap = new HashMap<String, ErrorQuestion>();
		for (ErrorQuestion q : errorQuestions) {
			// When a question ID repeats, the last ErrorQuestion in the list wins.
			errorQuestionMap.put(q.getQuestionID(), q);
		}
		return errorQuestionMap;
	}

	/**
	 * 打开相关答疑
	 * 
	 * @param context
	 */
	public static void askFaqAboutQuestion(Context context, RecordBean record, String siteCourseID, String QNo, Paper paper, String qNoName) {
		// An empty siteCourseID falls back to the record's; if both are empty, nothing is opened.
		if (TextUtils.isEmpty(siteCourseID) && record != null) {
			siteCourseID = record.getSiteCourseId();
		}
		if (!TextUtils.isEmpty(siteCourseID)) {
			Intent intent = new Intent();
			intent.putExtra("siteCourseID", siteCourseID);
			intent.putExtra("QNo", QNo);
			intent.putExtra("QNoName", qNoName);
			// The paper's view name is preferred, and the record title is used only when paper is
			// null. When both are null, the extra is left unset.
			if (paper != null) {
				intent.putExtra("QNoPaperName", paper.getPaperViewName());
			} else {
				if (record != null)
					intent.putExtra("QNoPaperName", record.getTitleName());
			}
			intent.putExtra("type", 1);
			// The intent is not started directly; it is handed to a FaqPluger of type 2, which
			// starts it from the given context.
			FaqPluger faq = new FaqPluger("相关答疑", "");
			faq.setType(2);
			faq.setIntent(intent);
			faq.start(context);
		}
	}

	/**
	 * 
	 * @param context
	 * @param item
	 *            试题
	 * @param mPointTestInfo
	 */
	public static void openFaqAsk(Context context, HomeworkQuestion item, PointTestInfo mPointTestInfo) {
		// Nothing happens unless the point test info carries a course ID, and mPointTestInfo must
		// be non-null.
		if (StringUtils.isNotEmpty(mPointTestInfo.getCourseId())) {
			Intent facIntent = new Intent(context, FaqAskLandscapeNewActivity.class);
			facIntent.putExtra("qNoName", item.getViewTypeName());

			FaqQuestion question = new FaqQuestion();
			question.setCategoryID("16");
			question.setCourseID(mPointTestInfo.getCourseId());
			question.setFaqType("0");
			facIntent.putExtra("question", question);

			FaqRequestBuilder builder = new FaqRequestBuilder();
			// The request parameters are built here from the current user ID and name, the
			// FaqQuestion and the question ID, then passed to the ask screen as the "maps" extra.
			facIntent.putExtra("maps", builder.buildQuestionParams(PageExtra.getUid(), PageExtra.getUserName(), question, 20, "" + item.getQuestionId(), ""));
			facIntent.putExtra("type", 2);
			context.startActivity(facIntent);
		}
	}

	/****************************************** exam save ******************************************/
	public static void saveExamData(Context context, String fileName, RecordHistoryBean bean) {
		// A record whose command is 1 is never written, so any earlier saved file is left in
		// place.
		if (bean.getRecordCmd() == 1) {
			return;
		}
		try {
			File file = new File(getLocalExamPath(context, fileName));
			// The parent directory is deleted and recreated before writing, which removes any
			// other file in it, so only this record remains.
			FileUtils.delete(file.getParent());
			FileUtils.createDir(file.getParent());
			file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(bean);
			oos.close();
			fos.close();

			// The external copy is refreshed from the newly written private file only when an SD
			// card is present; otherwise an older external copy stays as it was. Any exception is
			// printed and swallowed, so callers cannot tell whether the save happened.
			if (NetworkUtil.hasSdCard()) {
				File downFile = new File(getExternalExamPath(fileName));
				if (downFile.exists()) {
					downFile.delete();
				}
				FileUtils.createDir(downFile.getParent());
				downFile.createNewFile();

				copyFile(file, downFile);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static RecordHistoryBean loadExamData(Context context, String fileName) {
		RecordHistoryBean bean = null;
		try {
			File localFile = new File(getLocalExamPath(context, fileName));
			File downFile = null;
			if (NetworkUtil.hasSdCard()) {
				downFile = new File(getExternalExamPath(fileName));
			}

			File file = null;
			// The private copy is used whenever it exists, and the external copy is read only as a
			// fallback.
			if (localFile.exists()) {
				file = localFile;
			} else if (downFile != null && downFile.exists()) {
				file = downFile;
			}

			// Null is returned when neither copy exists. Any read, class or cast failure is also
			// printed and ends in null.
			if (file == null || !file.exists()) {
				return null;
			}

			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
					file)) {
				// The external copy can be written by other apps, so only the classes an exam
				// record holds (the app's own, java.lang and java.util) are resolved.
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Class names are normalised before the check by stripping leading array
					// brackets, an optional "L" and a trailing ";". So "[Ljava.lang.String;" is
					// checked as "java.lang.String", while primitive arrays such as "[I" reduce to
					// one letter and pass the length test.
					String name = desc.getName().replaceAll("^\\[+L?|;$", "");
					if (name.length() > 1 && !name.matches("java\\.(lang|util)\\.[^.]+|com\\.obdera\\.yucaischoolphone\\..+")) {
						throw new InvalidClassException(name, "not part of an exam record");
					}
					return super.resolveClass(desc);
				}
			};
			bean = (RecordHistoryBean) ois.readObject();
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Uses the same private-then-external lookup as loadExamData but only tests that a file
	 * exists, so true does not promise the file can be deserialized.
	 */
	public static boolean hasExamData(Context context, String fileName) {
		boolean hasData = false;
		try {
			File localFile = new File(getLocalExamPath(context, fileName));
			File downFile = null;
			if (NetworkUtil.hasSdCard()) {
				downFile = new File(getExternalExamPath(fileName));
			}

			File file = null;
			if (localFile.exists()) {
				file = localFile;
			} else if (downFile != null && downFile.exists()) {
				file = downFile;
			}

			if (file != null && file.exists()) {
				hasData = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasData;
	}

	public static void clearExamData(Context context, String fileName) {
		try {
			File localFile = new File(getLocalExamPath(context, fileName));
			File downFile = null;
			if (NetworkUtil.hasSdCard()) {
				downFile = new File(getExternalExamPath(fileName));
			}

			// The private copy's whole parent directory is removed, matching how saveExamData
			// recreates it, while only the single external file is deleted.
			if (localFile.exists()) {
				FileUtils.delete(localFile.getParent());
			}
			if (downFile != null && downFile.exists()) {
				FileUtils.delete(downFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getLocalExamPath(Context context, String fileName) {
		// fileName is appended with no separator, so it must begin with "/" to land inside the
		// files directory; for example, "/exam/p1" gives the files directory path followed by
		// /exam/p1.
		String path = context.getFilesDir().getAbsolutePath() + fileName;
		return path;
	}

	public static String getExternalExamPath(String fileName) {
		String home = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		// The external location is the external storage root, then the downloadpath property, then
		// /exam_temp, followed by fileName, which again needs its own leading "/".
		String tempDir = home + BaseConfig.getInstance().getConfig().getProperty("downloadpath") + "/exam_temp";
		String path = tempDir + fileName;
		return path;
	}

	/**
	 * Copies in 7 KB chunks until read returns no more bytes, overwriting newFile. Returns true on
	 * success, or false after printing any exception.
	 */
	public static boolean copyFile(File oldFile, File newFile) {
		try {
			int byteread = 0;
			InputStream inStream = new FileInputStream(oldFile);
			FileOutputStream fs = new FileOutputStream(newFile);
			byte[] buffer = new byte[1024 * 7];
			while ((byteread = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, byteread);
			}
			fs.close();
			inStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/****************************************** exam save ******************************************/

	public static void requestPaperQuestions(final Context context, final Handler handler, Paper paper) {
		Map<String, String> loadParams = new HashMap<String, String>();
		// 获得时间戳
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String time = sdf.format(date);
		String examPkIdSign = SignUtils.sign(paper.getPaperViewID() + "1" + time + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ AppPreferences.getInstance().getPrivateKey());
		loadParams.put("pkey", examPkIdSign);
		loadParams.put("time", time);
		loadParams.put("paperViewID", paper.getPaperViewID());
		loadParams.put("userID", PageExtra.getUid());
		
		loadParams.put("classID", PageExtra.getClassId());
		loadParams.put("courseID", paper.getCourseID());
		loadParams.put("platformSource", "1");
		
		// Each request carries a fresh random long.
		loadParams.put("random", String.valueOf(new Random().nextLong()));
		loadParams.put("ltime", AppPreferences.getInstance().getLongTime());

		String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE"),
				loadParams);
		// PaperValidateRequest handles the response using the handler. On a network error, the
		// user sees a toast and the handler gets empty message 12.
		BaseApplication.getInstance().addToRequestQueue(
				new PaperValidateRequest(handler, context, url, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(context, "出现一个未知错误，请重试下");
						handler.sendEmptyMessage(12);
					}
				}, paper.getPaperViewID()));
	}

	/**
	 * 请求试卷信息 新版 学生用 getPaperQuestionDataFromNetNew
	 * 
	 * @param context
	 * @param handler
	 * @param paper
	 * @param cwareID
	 */

	public static void requestPaperQuestionsNew(final Context context, final Handler handler, Paper paper, String cwareID) {
		Logger2.logDebug(">] 网络请求获取试卷的题目新版 学生用 getPaperQuestionDataFromNetNew");
		Map<String, String> loadParams = new HashMap<String, String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Here the signature covers user ID, "1", app version name, the formatted time,
		// PERSONAL_KEY3 and the private key. The version and time sent as parameters come from the
		// same calls.
		String time = DateUtils.format(new Date());
		// 加密串
		String examPkIdSign = SignUtils.sign(PageExtra.getUid() + "1" + AppUtil2.getVersionName(BaseApplication.appContext) + time
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey());
		loadParams.put("pkey", examPkIdSign);
		loadParams.put("ltime", AppPreferences.getInstance().getLongTime());
		loadParams.put("platformSource", "1");
		loadParams.put("time", time);
		loadParams.put("version", AppUtil2.getVersionName(BaseApplication.appContext));
		loadParams.put("userID", PageExtra.getUid());
		loadParams.put("paperID", paper.getPaperID());
		loadParams.put("cwID", paper.getCwID());
		loadParams.put("cwareID", cwareID);
		loadParams.put("isSet", "2");
		String url = StringUtils
				.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW"), loadParams);
		Logger2.logDebug(">] 考试请求题url=" + url);
		// Unlike requestPaperQuestions, the response goes to PaperSaveRequest and the paper is
		// identified by paperID and cwID, though paperViewID is still passed to the request
		// object. Errors are reported the same way, with a toast and message 12.
		BaseApplication.getInstance().addToRequestQueue(
				new PaperSaveRequest(handler, context, url, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(context, "出现一个未知错误，请重试下");
						handler.sendEmptyMessage(12);
					}
				}, paper.getPaperViewID()));
	}

	/**
	 * 获取错题
	 * 
	 * @param mContext
	 */
	public static void requestErrorQuestions(Context mContext,String courseID, String startRow, final Handler handler) {
		// With a null context, no request is sent and the handler gets no message.
		if (mContext != null) {
			Map<String, String> loadParams = new HashMap<String, String>();
			String PERSONAL_KEY3 = BaseConfig.getInstance()
					.getConfig().getProperty("PERSONAL_KEY3");
			String uid = PageExtra.getUid();
			String token = PageExtra.getToken();
			// The signature covers user ID, course ID, start row, PERSONAL_KEY3 and the session
			// token, in that order.
			String pkey = uid + courseID + startRow + PERSONAL_KEY3 + token;
			pkey = SignUtils.sign(pkey);
			loadParams.put("userID", uid);
			loadParams.put("platformSource", "1");
			loadParams.put("version", AppUtil2.getVersionName(mContext));
			loadParams.put("time", DateUtils.format(new Date()));
			loadParams.put("ltime", PageExtra.getLongTime());
			loadParams.put("courseID", courseID);
			loadParams.put("startRow", startRow);
			loadParams.put("pkey", pkey);
			// The URL is built with Base64Codec.encodeUrl rather than StringUtils.buildUrl.
			String url = Base64Codec.encodeUrl(BaseConfig.getInstance()
					.getConfig().getProperty("examapi")
					+ BaseConfig.getInstance()
							.getConfig()
							.getProperty("EXAM_QZ_ERROR_QUESTION"), loadParams);
			BaseApplication.getInstance().addToRequestQueue(
					new PaperInfoRequest(handler, mContext, url, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							LogUtil.w("get Error Question", "net error");
							// A network error is posted as message 933 with arraylenth 0 and
							// endRow -1, the same empty-result shape the other list requests below
							// use.
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putInt("arraylenth", 0);
							b.putInt("endRow", -1);
							msg.setData(b);
							msg.what = 933;
							handler.sendMessage(msg);
						}
					}));
		}
	}

	/**
	 * 获取错题 点击知识点跳转
	 * 
	 * @param mContext
	 */
	public static void requestPointQuestions(Context mContext,String courseID, String startRow, String pointID,
			String chapterID, final Handler handler) {
		if (mContext != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("courseID", courseID);
			params.put("startRow", startRow);
			params.put("pointID", pointID);
			params.put("chapterID", chapterID);
			params.put("time", DateUtils.format(new Date()));
			// pointID and chapterID are sent but not signed. The signature takes the same fields
			// as requestErrorQuestions, using HttpManager's key and token.
			params.put("pkey", SignUtils.sign(PageExtra.getUid() + courseID + startRow + HttpManager.personalKey + HttpManager.getInstance().getToken()));
			HttpManager.getInstance().getWithUserParams(ApiUrls.userErrorQuestionUrl, params, new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						JSONObject jsonObj = new JSONObject(result);

						// Only code "1" counts as success. paramValue is Base64-decoded and parsed
						// on a new background thread, and the early return keeps the empty-result
						// message from also being sent.
						if (jsonObj.getString("code").equals("1")) {
							final String json = Base64Codec.decode(jsonObj.getString("paramValue"));
							new Thread() {
								@Override
								public void run() {
									new ErrorQuestionParser(handler).parse(json);
								}
							}.start();
							return;
						}
						jsonObj.getString("msg");

					} catch (Exception e) {
						e.printStackTrace();
					}
					// A non-"1" code and an unreadable answer are both reported as 933.
					PaperInfoRequest.sendNoQuestions(handler);
				};

				@Override
				public void onFailure(String result) {
					super.onFailure(result);
					LogUtil.w("get Error Question", "net error");
					// Transport failures produce the same 933 message, with zero length and endRow
					// -1.
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("arraylenth", 0);
					b.putInt("endRow", -1);
					msg.setData(b);
					msg.what = 933;
					handler.sendMessage(msg);
				};
			});
		}
	}
	
	/**
	 * 获取我的收藏题列表
	 * 
	 * @param mContext
	 * @param courseID
	 * @param to
	 * @param handler
	 */
	public static void requestStoreList(Context mContext, String courseID, String to, final Handler handler) {
		if (mContext != null) {
			// StoreRequestBuilder builds the URL and StoreCollectRequest handles the response,
			// while errors post the same empty 933 result. With a null context, nothing is sent.
			StoreRequestBuilder b = new StoreRequestBuilder(mContext);
			String url = b.getStoreQuestions(courseID, to);
			StoreCollectRequest paperInfoRequest = new StoreCollectRequest(handler, mContext, url, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("arraylenth", 0);
					b.putInt("endRow", -1);
					msg.setData(b);
					msg.what = 933;
					handler.sendMessage(msg);
				}
			});
			BaseApplication.getInstance().addToRequestQueue(paperInfoRequest);
		}
	}
	
	/**
	 * 查看知识点试题
	 * 
	 * @param mContext
	 * @param courseID
	 * @param startRow
	 * @param pointID
	 * @param chapterID
	 * @param handler
	 */
	public static void requestStoreDetail(Context mContext, String courseID, String startRow, String pointID, String chapterID, final Handler handler) {
		if (mContext != null) {
			StoreRequestBuilder b = new StoreRequestBuilder(mContext);
			// Works like requestStoreList, but the URL is narrowed by start row, point and
			// chapter.
			String url = b.getStoreQuestionsByPoint(courseID, startRow, pointID, chapterID);
			StoreCollectRequest paperInfoRequest = new StoreCollectRequest(handler, mContext, url, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("arraylenth", 0);
					b.putInt("endRow", -1);
					msg.setData(b);
					msg.what = 933;
					handler.sendMessage(msg);
				}
			});
			BaseApplication.getInstance().addToRequestQueue(paperInfoRequest);
		}
	}
	
	/**
	 * 保存JsonArray
	 * @param array
	 */
	public static void saveJsonArray(JSONArray array){
		// A null or empty array leaves the previously stored value untouched rather than clearing
		// it.
		if(array != null && array.length() > 0){
			AppPreferences.getInstance().setFenluQuesInfo(array.toString());
		}
	}
	
	/**
	 * 返回保存的所有字符串
	 * @return
	 */
	public static String getStoredString(){
		// Returns whatever string saveJsonArray last stored.
		return AppPreferences.getInstance().getFenluQuesInfo();
	}
}
