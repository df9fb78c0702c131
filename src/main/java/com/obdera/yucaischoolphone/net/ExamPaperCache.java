/*
 * Keeps raw exam paper JSON in the "shiJuan" SharedPreferences, keyed by paper key, and flattens
 * each paper into one string map per question, kept in memory per key. openPaper uses the stored
 * JSON if present; otherwise it fetches the paper, saves it, parses it and then starts the given
 * intent. findQuestion, findTypeMap and attachTypeInfo call loadPaper first, so a paper is parsed
 * on first lookup. getTotalScore does not, and returns null for a key not yet loaded. Each load
 * overwrites the shared paperJson, quesTypeList and related fields, so they reflect only the
 * latest paper parsed.
 */
package com.obdera.yucaischoolphone.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.homework.entity.QuestionInfo;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试卷 缓存
 */
public class ExamPaperCache {

    private SharedPreferences prefs;
    private static String prefsName = "shiJuan";
    /**
     * Key given to the most recent loadPaper call.
     */
    String paperKey = "";
    /**
     * Set true by openPaper after success and after failure, so true does not mean the paper
     * parsed.
     */
    public static boolean paperLoaded = false;
    /**
     * Sent as paperID when openPaper fetches from the server, so it must be set before that call.
     */
    public static String paperId;
    private static ExamPaperCache instance;
    private List<Map<String, String>> questionMaps;
    /**
     * Flattened question lists by paper key. clearAll does not touch this map, so papers already
     * parsed still answer lookups.
     */
    private Map<String, List<Map<String, String>>> quesMapCache;
    JSONObject paperJson;
    JSONObject quesTypeMap;
    JSONArray quesTypeList;
    JSONObject paperInfo;
    JSONArray questionList;
    JSONArray quesShowList;

    /**
     * The first call creates the instance and opens its preferences, so BaseApplication.context
     * must already be set.
     */
    public static ExamPaperCache getInstance() {
        if (instance == null) {
            instance = new ExamPaperCache();
            instance.prefs = BaseApplication.context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
            instance.questionMaps = new ArrayList<Map<String, String>>();
            instance.quesMapCache = new HashMap<String, List<Map<String, String>>>();
        }
        return instance;
    }

    public void saveValue(String key, String val) {
        // commit writes before returning.
        prefs.edit().putString(key, val).commit();
    }

    public String getValue(String key) {
        // Returns "" for an absent key, and openPaper reads "" as no cached paper.
        return prefs.getString(key, "");
    }

    public void clearAll() {
        prefs.edit().clear().commit();
    }

    /**
     * 按题目ID查找题目信息
     */
    public Map<String, String> findQuestion(String key, String quesId) {
        // If the paper could not be parsed there is no cache entry, so the list is null. The
        // resulting exception is caught and null is returned.
        try {
            loadPaper(key);
            List<Map<String, String>> quesList = quesMapCache
                    .get(key);
            Map<String, String> map;
            for (int i = 0; i < quesList.size(); i++) {
                map = quesList.get(i);
                if (quesId.equals(map.get("questionID"))) {
                    return map;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Any question map works here, because each one copies the paper-level totalScore.
     */
    public String getTotalScore(String key) {
        List<Map<String, String>> quesList = quesMapCache
                .get(key);
        if (quesList != null && quesList.size() > 0)
            return quesList.get(0).get("totalScore");
        return null;
    }

    /**
     * 按题型ID（为空时按题型名称）查找题目信息
     */
    public Map<String, String> findTypeMap(String key, String typeID,
                                           String type) {
        if (key == null) {
            return null;
        }
        try {
            loadPaper(key);
            List<Map<String, String>> quesList = quesMapCache
                    .get(key);
            Map<String, String> map;
            for (int i = 0; i < quesList.size(); i++) {
                map = quesList.get(i);
                // A non-empty typeID wins over the type name. The result is the map of the first
                // question in that type, in paper order.
                if (!TextUtils.isEmpty(typeID)) {
                    if (typeID.equals(map.get("parent_quesTypeID"))) {
                        return map;
                    }
                } else {
                    if (type.equals(map.get("parent_quesTypeName"))) {
                        return map;
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * 为每道题填入题型名称和题型ID
     */
    public HashMap<String, QuestionInfo> attachTypeInfo(HashMap<String, QuestionInfo> questionInfoMap, String key) {
        QuestionInfo questionInfo;
        // Null or empty input is returned as is, without loading the paper.
        if (questionInfoMap == null || questionInfoMap.size() == 0) {
            return questionInfoMap;
        }
        try {
            loadPaper(key);
            for (String quesId : questionInfoMap.keySet()) {
                // findQuestion calls loadPaper again, which costs nothing once the key is cached.
                Map<String, String> typeInfo = findQuestion(
                        key, quesId);
                if (null != typeInfo) {
                    questionInfo = questionInfoMap.get(quesId);
                    questionInfo.setPartName(typeInfo
                            .get("parent_quesTypeName"));
                    // parseInt throws NumberFormatException on a null or non-numeric type ID. The
                    // catch sits outside the loop, so the remaining questions are left without
                    // type info.
                    questionInfo.setTypeId(Integer
                            .parseInt(typeInfo.get("parent_quesTypeID")));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return questionInfoMap;
    }

    /**
     * 处理试卷数据
     */
    public void loadPaper(String key) {
        // Parses only when the key has no cache entry. Any exception, such as a missing section or
        // a question with no quesShowList entry, ends the loop before the put below. Nothing is
        // cached for the key, and the next call parses again.
        try {
            this.paperKey = key;
            if (quesMapCache.get(key) == null) {
                questionMaps = new ArrayList<Map<String, String>>();
                paperJson = JSONObject
                        .parseObject(getValue(paperKey));
                // quesTypeMap是总的
                quesTypeMap = paperJson.getJSONObject("quesTypeMap");
                quesTypeList = quesTypeMap.getJSONArray("quesTypeList");
                // paperinfo存的是试卷信息
                paperInfo = paperJson.getJSONObject("paperInfo");
                // questionList题目
                questionList = paperJson.getJSONArray("questionList");
                // quesShowList解析
                quesShowList = paperJson.getJSONArray("quesShowList");
                // 遍历题目
                for (int i = 0; i < questionList.size(); i++) {
                    JSONObject questionJsonObjectWrapper = questionList
                            .getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();

                    // Paper-level values are copied into every question map so any map can answer
                    // for the paper.
                    map.put("totalScore", paperInfo.getString("totalScore"));
                    map.put("paperName", paperInfo.getString("paperName"));
                    map.put("totalNum", quesTypeMap.getString("totalNum"));
                    // 题目的id
                    String quesId = questionJsonObjectWrapper.getString("questionID");
                    // 题目的父类id
                    String parentID = questionJsonObjectWrapper
                            .getString("parentID");
                    map.put("questionID", quesId);
                    map.put("parentID", parentID);

                    Map<String, String> quesShowListMap;
                    // A top-level question, with parentID "0", looks up its own ID in
                    // quesShowList. A child with parentID "17" looks up entry "17", so it takes
                    // its parent's quesTypeID and childQuesIDs.
                    if ("0".equals(parentID)) {
                        quesShowListMap = findQuesShow(quesShowList, quesId);
                    } else {
                        quesShowListMap = findQuesShow(quesShowList, parentID);
                    }
                    Logger2.logDebug(">]toolExam  quesShowListMap="
                            + quesShowListMap);
                    map.put("childQuesIDs",
                            quesShowListMap.get("childQuesIDs"));

                    // 题型ID
                    String quesTypeID = quesShowListMap.get("quesTypeID");
                    // If no type matches, the map is empty and every parent_ field below is stored
                    // as null.
                    Map<String, String> parent_quesType = findQuesType(
                            quesTypeList, quesTypeID);
                    Logger2.logDebug(">]toolExam  parent_quesType="
                            + parent_quesType);

                    map.put("parent_quesTypeID",
                            parent_quesType.get("parent_quesTypeID"));
                    map.put("parent_quesTypeName",
                            parent_quesType.get("parent_quesTypeName"));
                    map.put("parent_quesTypeScore",
                            parent_quesType.get("parent_quesTypeScore"));
                    map.put("parent_quesNum",
                            parent_quesType.get("parent_quesNum"));
                    map.put("showSerialNum",
                            parent_quesType.get("showSerialNum"));
                    map.put("quesTypeIndex",
                            parent_quesType.get("quesTypeIndex"));


                    map.put("content",
                            questionJsonObjectWrapper.getString("content"));
                    map.put("quesType",
                            questionJsonObjectWrapper.getString("quesType"));
                    map.put("score",
                            questionJsonObjectWrapper.getString("score"));

                    map.put("typeTitle",
                            questionJsonObjectWrapper.getString("typeTitle"));
                    map.put("optionList",
                            questionJsonObjectWrapper.getString("optionList"));

                    Logger2.logDebug(">] shitilei="
                            + CommonUtils.toDebugString(map));
                    questionMaps.add(map);
                }
                // Cached only after every question is processed, so a partly built list is never
                // stored.
                quesMapCache.put(this.paperKey, questionMaps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在 quesShowList 中查找指定题目的题型ID和子题ID
     */
    private Map<String, String> findQuesShow(
            JSONArray quesShowList,
            String id) {
        // Matches entries by their "quesitonID" field. Returns null when no entry matches.
        Map<String, String> report = null;
        try {
            JSONObject json_quesShow;
            Logger2.logDebug(">]get_quesShowList=" + quesShowList);
            Logger2.logDebug(">]get_quesShowList quesTypeID=" + id);
            for (int i = 0; i < quesShowList.size(); i++) {
                json_quesShow = quesShowList.getJSONObject(i);

                if (id.equals(json_quesShow.getString("quesitonID"))) {
                    report = new HashMap<String, String>();
                    report.put("quesTypeID", json_quesShow.getString("quesTypeID"));
                    report.put("childQuesIDs", json_quesShow.getString("childQuesIDs"));
                    return report;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return report;
    }

    /**
     * 遍历大题
     */
    private Map<String, String> findQuesType(
            JSONArray quesTypeList,
            String typeId) {
        // Returns an empty map when no type matches, and null only if the index loop throws.
        Map<String, String> report = null;
        try {
            for (int i = 0; i < quesTypeList.size(); i++) {
                // Writes each type's position into the shared JSON objects on every call; the
                // third type gets "2". The quesTypeIndex read below comes from here.
                quesTypeList.getJSONObject(i).put("quesTypeIndex", i + "");
            }
            Logger2.logDebug(">] json_quesTypeList=" + quesTypeList);
            Logger2.logDebug(">] json_quesTypeList quesTypeID=" + typeId);
            report = new HashMap<String, String>();
            JSONObject json_quesType;
            // A null typeId throws on equals, and the caught exception leaves the empty map as the
            // result.
            for (int i = 0; i < quesTypeList.size(); i++) {
                json_quesType = quesTypeList.getJSONObject(i);
                if (typeId.equals(json_quesType.getString("quesTypeID"))) {
                    report.put("parent_quesTypeID",
                            json_quesType.getString("quesTypeID"));
                    report.put("parent_quesTypeName",
                            json_quesType.getString("viewTypeName"));
                    report.put("parent_quesTypeScore",
                            json_quesType.getString("queTypeScore"));
                    report.put("parent_quesNum",
                            json_quesType.getString("quesNum"));
                    report.put("showSerialNum",
                            json_quesType.getString("showSerialNum"));
                    report.put("quesTypeIndex",
                            json_quesType.getString("quesTypeIndex"));
                    return report;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return report;
    }

    /**
     * 查看试卷
     */
    public void openPaper(final Context ctx, final Intent intent, final String mPaperKey, String mcwId) {
        // Stored JSON means no request: the paper is parsed and the screen opened at once.
        if (!TextUtils.isEmpty(getValue(mPaperKey))) {
            loadPaper(mPaperKey);
            ExamPaperCache.paperLoaded = true;
            ctx.startActivity(intent);
        } else {
            Map<String, String> mParams = new HashMap<String, String>();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = DateUtils.format(new Date());
            // The date and version in the signed string are the same values sent as time and
            // version.
            String strPkey = PageExtra.getUid() + "1"
                    + AppUtil2.getVersionName(ctx) + currentDate
                    + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken();
            mParams.put("pkey", SignUtils.sign(strPkey));
            mParams.put("ltime", AppPreferences.getInstance().getLongTime());
            mParams.put("platformSource", "1");
            mParams.put("time", currentDate);
            mParams.put("version", AppUtil2.getVersionName(ctx));
            mParams.put("userID", PageExtra.getUid());
            mParams.put("paperID", ExamPaperCache.paperId);
            mParams.put("cwID", mcwId);
            mParams.put("cwareID", null);
            mParams.put("isSet", "2");
            final String url = StringUtils.buildUrl(BaseConfig
                    .getInstance().getConfig().getProperty("examapi")
                    + BaseConfig.getInstance().getConfig()
                    .getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW"),
                    mParams);
            HttpManager.getInstance().executeRequest(url, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    // The response is stored before parsing, so later openPaper calls for this key
                    // take the cached path.
                    ExamPaperCache.this.saveValue(mPaperKey, t);
                    ExamPaperCache.this.loadPaper(mPaperKey);
                    ExamPaperCache.paperLoaded = true;
                    ctx.startActivity(intent);

                }

                @Override
                public void onFailure(String strMsg) {
                    super.onFailure(strMsg);
                    // The screen is opened even on failure, with nothing cached for the key.
                    ExamPaperCache.paperLoaded = true;
                    ctx.startActivity(intent);
                }
            });
        }
    }

}
