/*
 * Builds the signed parameter maps for a school app's HTTP calls and returns, for each call, the
 * Observable of the raw response body from the matching MobileApi method. Every public method runs
 * the same steps in the same order: it calls loadCommonParams, signs a concatenation of
 * identifiers and inherited session fields with SignUtils.sign to get pkey, fills the map from
 * buildParams with putIfNotEmpty, and hands the map to one api method. The state these methods
 * share is the fields inherited from CommonParams, the static values on ModelApplication and
 * PageExtra, and two AppPreferences entries. Nothing here subscribes, so the caller handles
 * subscription, threading and errors.
 */
package com.obdera.yucaischoolphone.check.api;

import android.text.TextUtils;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.check.data.ApiClient;
import com.obdera.yucaischoolphone.check.data.CommonParams;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Declares none of uid, schoolId, platformSource, version, time, ltime, sessionKey, personalKey or
 * personalKey3 itself; each comes from CommonParams and is only read after loadCommonParams has
 * run in the same method. An instance holds no per-call state of its own beyond those inherited
 * fields and the api proxy, so one instance can serve several calls in sequence.
 */
public class CheckRequest extends CommonParams {

    /**
     * Created once per CheckRequest, when the object is built, from the MobileApi interface
     * through ApiClient's shared instance. Each public method ends by passing its parameter map to
     * exactly one method of this proxy and returns that method's Observable unchanged.
     */
    private MobileApi api = ApiClient.getInstance().create(MobileApi.class);

    /**
     * Fetches the classes for a user in a school. Unlike most methods here, it signs the userId
     * argument rather than the inherited uid.
     */
    public Observable<ResponseBody> queryClassUsers(String userId, String schoolId, String classID) {
        loadCommonParams(); //加载公共参数
        // Here personalKey3 and sessionKey come before time, which is last. Other methods put time
        // earlier, so each concatenation must be kept exactly as written; moving one field changes
        // the string that gets signed.
        String pkey = SignUtils.sign(userId + platformSource + version + personalKey3 + sessionKey + time);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "userID", userId);
        putIfNotEmpty(params, "schoolID", schoolId);
        putIfNotEmpty(params, "classID", classID);
        return api.getCourseAndClass(params);
    }

    /**
     * Pages through a list for a class and courseware. The int bounds become decimal text, so
     * startIndex 0 and endIndex 20 are sent as "0" and "20".
     */
    public Observable<ResponseBody> queryCourseQuestions(String classID, String cwID,
            String cwareID, String flag, int startIndex, int endIndex) {
        // Runs first because the signature on the next line reads uid, platformSource, version,
        // time, personalKey3 and sessionKey, all inherited fields.
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        // Keys are added in alphabetical order. Whether that order reaches the request depends on
        // the map type that buildParams returns.
        putIfNotEmpty(params, "classID", classID);
        putIfNotEmpty(params, "cwID", cwID);
        putIfNotEmpty(params, "cwareID", cwareID);
        putIfNotEmpty(params, "endIndex", endIndex + "");
        putIfNotEmpty(params, "flag", flag);
        putIfNotEmpty(params, "pkey", pkey);
        // Uses the inherited schoolId field, not a parameter. Later methods read
        // PageExtra.getSchoolId() instead.
        putIfNotEmpty(params, "schoolID", schoolId);
        putIfNotEmpty(params, "startIndex", startIndex + "");
        putIfNotEmpty(params, "userID", uid);
        return api.getTeacherPaperList(params);
    }

    /**
     * Looks up question-type data for a courseware. It is signed with the common uid-first form
     * used by most of this group.
     */
    public Observable<ResponseBody> queryQuestionType(String cwID, String cwareID,
            String quesTypeID) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "cwID", cwID);
        putIfNotEmpty(params, "cwareID", cwareID);
        putIfNotEmpty(params, "quesTypeID", quesTypeID);
        return api.getPaperChapterPoint(params);
    }

    /**
     * Same signature form and keys as queryQuestionType but without quesTypeID, and it calls a
     * different endpoint.
     */
    public Observable<ResponseBody> queryCourseWare(String cwID, String cwareID) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "cwID", cwID);
        putIfNotEmpty(params, "cwareID", cwareID);
        return api.getPaperQueType(params);
    }

    /**
     * Signs with the userID argument instead of the inherited uid, so the same argument must go
     * both into the signature and under "userID".
     */
    public Observable<ResponseBody> queryPaperFlag(String cwID, String userID) {
        loadCommonParams();
        String pkey = SignUtils.sign(userID + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        // The cwID argument is sent under the key "paperID".
        putIfNotEmpty(params, "paperID", cwID);
        putIfNotEmpty(params, "userID", userID);
        // The flag is always "0" here; callers cannot choose it.
        putIfNotEmpty(params, "flag", "0");
        return api.getPaperUserRecord(params);
    }

    /**
     * Saves a paper with its score data. Two of the values sent come from stored preferences
     * rather than from the arguments.
     */
    public Observable<ResponseBody> submitPaperScore(String cwID,
            String isBatch, String paperName, String pointStr,
            String quesTypeNumStr, double totalScore) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        // Falls back to "0" when the preference has never been written. isSplitScore on the next
        // line falls back to "1" the same way.
        String reduceScore = AppPreferences.getInstance().readString("reduceScore","0");
        String isSplitScore = AppPreferences.getInstance().readString("isSplitScore","1");
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "cwID", cwID);
        putIfNotEmpty(params, "isBatch", isBatch);
        putIfNotEmpty(params, "paperName", paperName);
        putIfNotEmpty(params, "pointStr", pointStr);
        putIfNotEmpty(params, "quesTypeNumStr", quesTypeNumStr);
        // Always sent as "1", whatever the arguments are.
        putIfNotEmpty(params, "isSetScore", "1");
        // The double goes through CommonUtils.normalizeDouble before being turned into text, so
        // the sent form is whatever that method returns and not Java's default double text.
        putIfNotEmpty(params, "totalScore", CommonUtils.normalizeDouble(totalScore) + "");
        putIfNotEmpty(params, "reduceScore", reduceScore);
        putIfNotEmpty(params, "isSplitScore", isSplitScore);
        return api.savePaper(params);
    }

    /**
     * Issues a paper to one or more classes over a time window. The eight string arguments map
     * one-to-one to keys of the same name.
     */
    public Observable<ResponseBody> createPaperTask(String classIDStr, String endTime, String startTime, String timeLimit,
                                       String paperID, String showAnswer, String paperName, String cwareID) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "classIDStr", classIDStr);
        putIfNotEmpty(params, "paperID", paperID);
        putIfNotEmpty(params, "endTime", endTime);
        putIfNotEmpty(params, "startTime", startTime);
        putIfNotEmpty(params, "timeLimit", timeLimit);
        putIfNotEmpty(params, "showAnswer", showAnswer);
        putIfNotEmpty(params, "paperName", paperName);
        putIfNotEmpty(params, "cwareID", cwareID);
        return api.issuePaper(params);
    }

    /**
     * Sends the edited name, answer visibility and class list for a paper. classIDStrList is sent
     * under "classIDStr".
     */
    public Observable<ResponseBody> queryPaperDetail(String paperName,
            String paperID, String showAnswer, String classIDStrList) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "paperName", paperName);
        putIfNotEmpty(params, "paperID", paperID);
        putIfNotEmpty(params, "classIDStr", classIDStrList);
        putIfNotEmpty(params, "showAnswer", showAnswer);
        return api.updPaperInfo(params);
    }

    /**
     * Updates a paper's schedule and settings through updPaper. Every other argument goes straight
     * to putIfNotEmpty.
     */
    public Observable<ResponseBody> updatePaperTask(String paperName, String classIDStr,
                                       String endTime, String startTime,
                                       String timeLimit, String paperID, String showAnswer) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "paperName", paperName);
        // TextUtils.isEmpty is true for null as well as for "", so a missing class list never
        // reaches putIfNotEmpty at all.
        if (!TextUtils.isEmpty(classIDStr)) {
            putIfNotEmpty(params, "classIDStr", classIDStr);
        }
        putIfNotEmpty(params, "paperID", paperID);
        putIfNotEmpty(params, "endTime", endTime);
        putIfNotEmpty(params, "startTime", startTime);
        putIfNotEmpty(params, "timeLimit", timeLimit);
        putIfNotEmpty(params, "showAnswer", showAnswer);
        return api.updPaper(params);
    }

    /**
     * Only the paperID argument is specific to this call; the rest is the common uid-first
     * signature and user ID.
     */
    public Observable<ResponseBody> deletePaper(String paperID) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "paperID", paperID);
        return api.delPaper(params);
    }

    /**
     * Puts paperID into the signature right after uid. With uid "8" and paperID "31", the signed
     * text starts "831", so changing either argument changes pkey.
     */
    public Observable<ResponseBody> queryPaperClassStudents(String paperID, String classIDStr) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + paperID + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "paperID", paperID);
        // Same guard as in updatePaperTask. The class list is optional, and null or empty input
        // skips the key.
        if (!TextUtils.isEmpty(classIDStr)) putIfNotEmpty(params, "classIDStr", classIDStr);
        return api.copyPaper(params);
    }

    /**
     * Index bounds arrive here as strings and are passed through unchanged, unlike
     * queryCourseQuestions, which converts ints.
     */
    public Observable<ResponseBody> queryFaqList(String cwID, String cwareID, String startIndex, String endIndex) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "cwID", cwID);
        putIfNotEmpty(params, "cwareID", cwareID);
        putIfNotEmpty(params, "endIndex", endIndex);
        putIfNotEmpty(params, "startIndex", startIndex);
        putIfNotEmpty(params, "userID", uid);
        return api.getStuPaperList(params);
    }

    /**
     * Pages through a list filtered by the filter argument, which is sent as "flag". It also sends
     * the inherited schoolId.
     */
    public Observable<ResponseBody> queryTopicList(String cwID, String cwareID, String startIndex, String endIndex, String filter) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "classID", cwID);
        putIfNotEmpty(params, "cwareID", cwareID);
        putIfNotEmpty(params, "flag", filter);
        putIfNotEmpty(params, "schoolID", schoolId);
        putIfNotEmpty(params, "endIndex", endIndex);
        putIfNotEmpty(params, "startIndex", startIndex);
        putIfNotEmpty(params, "userID", uid);
        return api.getTeacherFaqList(params);
    }

    /**
     * Signature and "faqID" both start from the int faqID. Java turns int plus String into text,
     * so faqID 12 followed by platformSource "a" begins the signed string as "12a".
     */
    public Observable<ResponseBody> queryFaqReplies(int faqID, int topicID,
                                           int userID) {
        loadCommonParams();
        String pkey = SignUtils.sign(faqID + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "flag", userID + "");
        putIfNotEmpty(params, "faqID", faqID + "");
        putIfNotEmpty(params, "topicID", topicID + "");
        putIfNotEmpty(params, "userID", uid);
        return api.operateCollectFaq(params);
    }

    /**
     * Signed with the teacherID int rather than uid. faqType is always "0", and boardID,
     * startIndex and endIndex are turned into decimal text.
     */
    public Observable<ResponseBody> queryBoardPosts(String cwareID, int startIndex,
            int endIndex, int boardID, int teacherID) {
        loadCommonParams();
        String pkey = SignUtils.sign(teacherID + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "cwareID", cwareID);
        putIfNotEmpty(params, "boardID", boardID+"");
        putIfNotEmpty(params, "teacherID", uid);
        putIfNotEmpty(params, "faqType", "0");
        putIfNotEmpty(params, "endIndex", endIndex + "");
        putIfNotEmpty(params, "startIndex", startIndex + "");
        putIfNotEmpty(params, "userID", teacherID +"");
        return api.getStuFaqList(params);
    }

    /**
     * Signs with the faqid argument. The value under "cwareID" is read from the static
     * ModelApplication.studentId, so that static must be set before calling.
     */
    public Observable<ResponseBody> submitFaqAnswer(String faqid, String answer) {
        loadCommonParams();
        String pkey = SignUtils.sign(faqid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "faqID", faqid);
        putIfNotEmpty(params, "answer", answer);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "cwareID", ModelApplication.studentId);
        return api.insertAnswer(params);
    }

    /**
     * Signs with the int paper record ID. The value under "paperID" comes from the static
     * ModelApplication.loginName, not from an argument.
     */
    public Observable<ResponseBody> submitQuesScore(String strMarkIDScore,
                                           int iPaperRecordID) {
        loadCommonParams();
        String pkey = SignUtils.sign(iPaperRecordID + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "paperRecordID", iPaperRecordID+"");
        putIfNotEmpty(params, "paperID", ModelApplication.loginName);
        putIfNotEmpty(params, "quesMarkScoreStr", strMarkIDScore);
        putIfNotEmpty(params, "userID", uid);
        return api.saveMarkScore(params);
    }

    /**
     * taskName is sent twice, under "describer" and under "taskName", so both keys always carry
     * the same text.
     */
    public Observable<ResponseBody> submitDailyTask(String taskID, String startTime,
                                           String finishTime,String taskName) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "dailyTaskID", taskID);
        putIfNotEmpty(params, "finishTime", finishTime);
        putIfNotEmpty(params, "startTime", startTime);
        putIfNotEmpty(params, "describer", taskName);
        putIfNotEmpty(params, "taskName", taskName);
        putIfNotEmpty(params, "userID", uid);
        return api.updDailyTask(params);
    }

    /**
     * Puts dailyTaskID into the signature after uid. The cwID argument is sent under "cwareID".
     */
    public Observable<ResponseBody> finishDailyTask(String dailyTaskID, String cwID) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + dailyTaskID + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "dailyTaskID", dailyTaskID);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "cwareID", cwID);
        return api.delDailyTask(params);
    }

    /**
     * Sends a course and video pair. Unlike the methods above, it also puts ltime, platformSource,
     * schoolID, time and version into the map explicitly.
     */
    public Observable<ResponseBody> uploadVideoLog(String mSelCourseID,
                                          String mInCoursePlayID) {
        loadCommonParams();
        // uid is followed directly by the course ID. With uid "5" and mSelCourseID "77", the
        // signed text begins "577".
        String pkey = SignUtils.sign(uid + mSelCourseID + platformSource + version + time
                + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "cwareID", mSelCourseID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "schoolID", schoolId);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        putIfNotEmpty(params, "videoID", mInCoursePlayID);
        return api.getDatumList(params);
    }

    /**
     * The uid parameter hides the inherited uid field, so both the signature and the "uid" key use
     * the caller's value, not the session user. The key here is "uid", not "userID".
     */
    public Observable<ResponseBody> queryTimeInfo(String uid ) {
        loadCommonParams();
        LogUtil.log("--->请求参数");
        // A shorter signature than elsewhere, with no platformSource or version. It is only the
        // given uid, time, personalKey3 and sessionKey.
        String pkey = SignUtils.sign(uid + time +  personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "uid", uid);
        putIfNotEmpty(params, "version", version);
        return api.getUserLivingWare(params);
    }

    /**
     * Fetches the user's course list for the school. It takes no arguments and reads only
     * inherited fields.
     */
    public Observable<ResponseBody> queryHomeInfo() {
        loadCommonParams();
        // schoolId and uid lead, and sessionKey comes before time with personalKey3 last. This
        // order differs from the uid-first methods and must stay as written.
        String pkey = SignUtils.sign(schoolId + uid + platformSource + version + sessionKey + time  + personalKey3);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "schoolID", schoolId);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.mySelCourses(params);
    }

    /**
     * Same signature layout as queryHomeInfo, with courseId inserted between schoolId and uid. The
     * course ID is sent under "courseStr".
     */
    public Observable<ResponseBody> queryCourseInfo(String courseId) {
        loadCommonParams();
        String pkey = SignUtils.sign(schoolId + courseId + uid + platformSource + version + sessionKey + time + personalKey3);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "courseStr", courseId);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "schoolID", schoolId);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.saveMySelCourses(params);
    }

    /**
     * From here on most methods sign with personalKey instead of personalKey3. Which key a method
     * uses is fixed in each concatenation, so copying a signature line between groups changes the
     * result.
     */
    public Observable<ResponseBody> querySyllabus(String syllabusID) {
        loadCommonParams();
        String pkey = SignUtils.sign(syllabusID + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "syllabusID", syllabusID);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.getSignType(params);
    }

    /**
     * Sends the sign password and sign type for a syllabus. The signature begins with syllabusID
     * followed by uid.
     */
    public Observable<ResponseBody> querySignIn(String syllabusID, String signPwd, String signType) {
        loadCommonParams();
        String pkey = SignUtils.sign(syllabusID + uid + platformSource + version+ time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "schoolID", schoolId);
        putIfNotEmpty(params, "signPwd", signPwd);
        putIfNotEmpty(params, "signType", signType);
        putIfNotEmpty(params, "syllabusID", syllabusID);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.signBySignPwd(params);
    }

    /**
     * The studentID argument both leads the signature, followed by signType, and is sent under
     * "syllabusID"; pwd goes under "signPwd".
     */
    public Observable<ResponseBody> submitSignIn(String pwd, String signType, String studentID) {
        loadCommonParams();
        String pkey = SignUtils.sign(studentID + signType + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "signPwd", pwd);
        putIfNotEmpty(params, "signType", signType);
        putIfNotEmpty(params, "syllabusID", studentID);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.setSignType(params);
    }

    /**
     * The role comes from PageExtra.isTeacher(): "1" for a teacher and "0" for anyone else. The
     * role is not part of the signature.
     */
    public Observable<ResponseBody> queryTeacherRole() {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "role", PageExtra.isTeacher() ? "1" : "0");
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.getActivityList(params);
    }

    /**
     * Reads the list for one activity. Only actID is specific to this call.
     */
    public Observable<ResponseBody> queryActivity(String actID) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.getEduClassList(params);
    }

    /**
     * isTop is an int turned into text with String.valueOf, so 1 becomes "1". The school comes
     * from PageExtra.getSchoolId() rather than the inherited schoolId.
     */
    public Observable<ResponseBody> createActivity(String actID, String classIDStr, String theme, String instructions, int isTop) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "classIDStr", classIDStr);
        putIfNotEmpty(params, "instructions", instructions);
        putIfNotEmpty(params, "isTop", String.valueOf(isTop));
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "schoolID", PageExtra.getSchoolId());
        putIfNotEmpty(params, "theme", theme);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.saveEduActivity(params);
    }

    /**
     * Sends the TaskInfos string unchanged under a key with the same capitalised name.
     */
    public Observable<ResponseBody> updateActivityTasks(String actID, String TaskInfos) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "TaskInfos", TaskInfos);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.addEduActTask(params);
    }

    /**
     * Month and year are passed as strings without checks; only the API decides whether they are
     * valid.
     */
    public Observable<ResponseBody> queryActivityByMonth(String actID, String month, String year) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "month", month);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        putIfNotEmpty(params, "year", year);
        return api.getDateTaskList(params);
    }

    /**
     * Signed with actTaskID first instead of uid, although uid is still sent as "userID".
     */
    public Observable<ResponseBody> queryActivityTask(String actID, String actTaskID) {
        loadCommonParams();
        String pkey = SignUtils.sign(actTaskID + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "actTaskID", actTaskID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.getEduActTaskDetail(params);
    }

    /**
     * The int flag becomes text with String.valueOf. The call goes to delEduActTask, so the flag
     * value selects what that endpoint does.
     */
    public Observable<ResponseBody> updateActivityTaskFlag(String actID, String actTaskID, int flag) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "actTaskID", actTaskID);
        putIfNotEmpty(params, "flag", String.valueOf(flag));
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.delEduActTask(params);
    }

    /**
     * The only activity method here that sends no "userID". Its signature starts with actID.
     */
    public Observable<ResponseBody> queryActivityTopic(String actID) {
        loadCommonParams();
        String pkey = SignUtils.sign(actID + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "version", version);
        return api.getActivityDetail(params);
    }

    /**
     * Same signature and keys as deleteActivity, plus the isTop flag as text.
     */
    public Observable<ResponseBody> updateActivityTop(String actID, int isTop) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "isTop", String.valueOf(isTop));
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.topEduActivity(params);
    }

    /**
     * Sends the activity ID with the common uid-first signature.
     */
    public Observable<ResponseBody> deleteActivity(String actID) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.endEduActivity(params);
    }

    /**
     * The int role follows uid in the signature. With uid "9" and role 1, the signed text starts
     * "91".
     */
    public Observable<ResponseBody> queryActivityMembers(String actID, int startIndex, int endIndex, int role, int flag) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + role + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "endIndex", String.valueOf(endIndex));
        putIfNotEmpty(params, "flag", String.valueOf(flag));
        // "isOver" and "search" are given empty strings. Whether they appear in the request at all
        // depends on how putIfNotEmpty treats "".
        putIfNotEmpty(params, "isOver", "");
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "role", String.valueOf(role));
        putIfNotEmpty(params, "search", "");
        putIfNotEmpty(params, "startIndex", String.valueOf(startIndex));
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.getMyMattersAlt(params);
    }

    /**
     * Signed with actTaskID first. classID and flag pass through unchanged.
     */
    public Observable<ResponseBody> queryActivityClassFlag(String actID, String actTaskID, String classID, String flag) {
        loadCommonParams();
        String pkey = SignUtils.sign(actTaskID + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "actTaskID", actTaskID);
        putIfNotEmpty(params, "classID", classID);
        putIfNotEmpty(params, "flag", flag);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.getAttendanceList(params);
    }

    /**
     * Sends one student's flag for an activity task. stuUID names the student, and userID is the
     * session user.
     */
    public Observable<ResponseBody> submitActivityStuFlag(String actID, String actTaskID, String flag, String stuUID) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "actTaskID", actTaskID);
        putIfNotEmpty(params, "flag", flag);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "stuUID", stuUID);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.opAttendanceStatus(params);
    }

    /**
     * Sends the leave decision for a record. schoolCode goes under "studentID".
     */
    public Observable<ResponseBody> submitLeaveRecord(String actID, String actTaskID, String flag, String leaveID, String schoolCode) {
        loadCommonParams();
        // Logs the first four components of the signature, joined by "-", before signing.
        LogUtil.log("--->" + uid + "-" + platformSource + "-" + version + "-" + time);
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "actTaskID", actTaskID);
        putIfNotEmpty(params, "flag", flag);
        putIfNotEmpty(params, "leaveID", leaveID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "studentID", schoolCode);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.allowLeave(params);
    }

    /**
     * Signed with actTaskID. It names the student by stuUID and sends the session uid as well.
     */
    public Observable<ResponseBody> queryStuUID(String actTaskID, String stuUID) {
        loadCommonParams();
        String pkey = SignUtils.sign(actTaskID + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actTaskID", actTaskID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "stuUID", stuUID);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.getLeaveDetailAlt(params);
    }

    /**
     * The classID argument follows uid in the signature, and the search text is sent as "stuName".
     */
    public Observable<ResponseBody> queryGroupByClass(String actTaskID, String classID, String search) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + classID + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actTaskID", actTaskID);
        putIfNotEmpty(params, "classID", classID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "stuName", search);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.getStuManageList(params);
    }

    /**
     * The score payload is sent as one string under "groupScoreInfo". The stuTaskID argument goes
     * under "actTaskID".
     */
    public Observable<ResponseBody> submitGroupScore(String actID, String stuTaskID, String scoreInfo) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", actID);
        putIfNotEmpty(params, "actTaskID", stuTaskID);
        putIfNotEmpty(params, "groupScoreInfo", scoreInfo);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.extraGroScore(params);
    }

    /**
     * Sends a sign password and type to eduSign under the common uid-first signature.
     */
    public Observable<ResponseBody> submitTaskSign(String stuTaskID, String actID, String pwd, String signType) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actID", stuTaskID);
        putIfNotEmpty(params, "actTaskID", actID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "signPwd", pwd);
        putIfNotEmpty(params, "signType", signType);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.eduSign(params);
    }

    /**
     * Only the actTaskID argument is specific to this call.
     */
    public Observable<ResponseBody> queryTaskInfo(String actTaskID) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "actTaskID", actTaskID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.endSignStatus(params);
    }

    /**
     * The groupID argument is sent under "stuGroupInfo", and classID also follows uid in the
     * signature.
     */
    public Observable<ResponseBody> queryStuGroup(String groupID, String classID) {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + classID + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "classID", classID);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "stuGroupInfo", groupID);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.setStudentGroup(params);
    }

    /**
     * The only signature in this file with no identifier in front; it starts with platformSource.
     * It calls the same setSignType endpoint as submitSignIn, but with fewer keys.
     */
    public Observable<ResponseBody> queryCurrentSignInfo() {
        loadCommonParams();
        String pkey = SignUtils.sign(platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        putIfNotEmpty(params, "version", version);
        return api.setSignType(params);
    }

    /**
     * Sends ltime, pkey, platformSource, time and userID. It puts no "version" key of its own,
     * although version is part of the signature.
     */
    public Observable<ResponseBody> queryUserInfo() {
        loadCommonParams();
        String pkey = SignUtils.sign(uid + platformSource + version + time + personalKey + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", uid);
        return api.getWXPaySign(params);
    }

    /**
     * Reads the user ID from PageExtra.getUid() for both the signature and "userID", instead of
     * the inherited uid. That method is called twice, so both calls must return the same value for
     * the request to stay consistent.
     */
    public Observable<ResponseBody> queryUserProfile() {
        loadCommonParams();
        String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.insertDailySign(params);
    }

    /**
     * startTime and endTime are sent under "startDate" and "endDate".
     */
    public Observable<ResponseBody> queryDateRange(String startTime, String endTime) {
        loadCommonParams();
        String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "endDate", endTime);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "startDate", startTime);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.getDailySignRecord(params);
    }

    /**
     * Fetches calendar data for a range. The user's class comes from PageExtra.getClassId(), and
     * the classID argument is sent as "courseID".
     */
    public Observable<ResponseBody> queryClassRoleInfo(String startDate, String endDate, String classID) {
        loadCommonParams();
        // Read once into a local so that the signature and the "schoolID" entry use the same
        // value, even if PageExtra changes between the two reads.
        String schoolID = PageExtra.getSchoolId();
        // schoolID leads, and time comes last after sessionKey, which is a different order from
        // the uid-first methods.
        String pkey = SignUtils.sign(schoolID + PageExtra.getUid() + platformSource + version + personalKey3 + sessionKey + time);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "endDate", endDate);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "startDate", startDate);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        putIfNotEmpty(params, "schoolID", schoolID);
        putIfNotEmpty(params, "classID", PageExtra.getClassId());
        putIfNotEmpty(params, "courseID", classID);
        // Teachers send role "1" and everyone else "0". The role is not in the signature.
        if (PageExtra.isTeacher()) {
            putIfNotEmpty(params, "role", "1");
        } else {
            putIfNotEmpty(params, "role", "0");
        }
        return api.getCalendarSchedule(params);
    }

    /**
     * Same signature and role rule as queryClassRoleInfo, but without class or course keys, and it
     * calls getCalendarLive.
     */
    public Observable<ResponseBody> queryClassRoleList(String startDate, String endDate) {
        loadCommonParams();
        String schoolID = PageExtra.getSchoolId();
        String pkey = SignUtils.sign(schoolID + PageExtra.getUid() + platformSource + version + personalKey3 + sessionKey + time);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "endDate", endDate);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "startDate", startDate);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        putIfNotEmpty(params, "schoolID", schoolID);
        if (PageExtra.isTeacher()) {
            putIfNotEmpty(params, "role", "1");
        } else {
            putIfNotEmpty(params, "role", "0");
        }
        return api.getCalendarLive(params);
    }

    /**
     * The activity task sent under "actTaskID" is the static ModelApplication.siteCode, so it must
     * be set before this call.
     */
    public Observable<ResponseBody> submitActSign(String signPwd, String signType) {
        loadCommonParams();
        String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "signPwd", signPwd);
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "actTaskID", ModelApplication.siteCode);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "signType", signType);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.startSignStatus(params);
    }

    /**
     * Reads only the user ID and inherited fields; it takes no arguments.
     */
    public Observable<ResponseBody> queryActUser() {
        loadCommonParams();
        String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.getEduTaskList(params);
    }

    /**
     * ModelApplication.cachePath is both signed and sent as "taskID". Both reads happen in this
     * call, so they agree unless that static changes in between.
     */
    public Observable<ResponseBody> queryTaskByTaskID() {
        loadCommonParams();
        String pkey = SignUtils.sign(ModelApplication.cachePath + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "taskID", ModelApplication.cachePath);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.getEduTaskDetail(params);
    }

    /**
     * Before role is set, this method needs PageExtra, EducationPrefs and
     * ModelApplication.phoneNumber to hold the current user's state.
     */
    public Observable<ResponseBody> queryStudentList(String startIndex,String endIndex,String search,String isOver) {
        loadCommonParams();
        String role;
        // Role rule: a teacher gets "1". Otherwise a group leader whose
        // ModelApplication.phoneNumber equals "zuzhang" gets "2", and every other case gets "0". A
        // non-teacher leader with any other phoneNumber therefore still sends "0".
        if (PageExtra.isTeacher()) {
            role = "1";
        } else {
            if (EducationPrefs.isGroupLeader()) {
                if ("zuzhang".equals(ModelApplication.phoneNumber)) {
                    role = "2";
                } else {
                    role = "0";
                }
            } else {
                role = "0";
            }
        }
        // The chosen role is signed right after the user ID, so a role of "2" changes pkey as well
        // as the "role" entry.
        String pkey = SignUtils.sign(PageExtra.getUid() + role + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        // actID is always "" and flag always "0" for this list.
        putIfNotEmpty(params, "actID", "");
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "startIndex", startIndex);
        putIfNotEmpty(params, "endIndex", endIndex);
        putIfNotEmpty(params, "isOver", isOver);
        putIfNotEmpty(params, "search", search);
        putIfNotEmpty(params, "role",role);
        putIfNotEmpty(params, "flag", "0");
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.getMyMatters(params);
    }

    /**
     * The signature adds ModelApplication.siteCode after the user ID, and the same static is sent
     * as "actTaskID".
     */
    public Observable<ResponseBody> queryActTask(String actTaskID) {
        loadCommonParams();
        String pkey = SignUtils.sign(PageExtra.getUid() + ModelApplication.siteCode + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "actTaskID", ModelApplication.siteCode);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.getWorkList(params);
    }

    /**
     * The seven strings are sent under the listed keys, and the task ID comes from
     * ModelApplication.cachePath. The endDate argument goes under "theme".
     */
    public Observable<ResponseBody> createTask(String instructions,String endDate,String attendance,
                                      String work,String groupMark,String stuMark,String teaMark) {
        loadCommonParams();
        String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "instructions", instructions);
        putIfNotEmpty(params, "theme", endDate);
        putIfNotEmpty(params, "needAttendance", attendance);
        putIfNotEmpty(params, "needDoWork", work);
        putIfNotEmpty(params, "needGroupMark", groupMark);
        putIfNotEmpty(params, "needStuMark", stuMark);
        putIfNotEmpty(params, "needTeaMark", teaMark);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "taskID", ModelApplication.cachePath);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.saveEduTask(params);
    }

    /**
     * Differs from createTask in three ways: it adds "cycleInfos", takes "actTaskID" and "actID"
     * from ModelApplication.siteCode and accountDomain instead of "taskID", and calls
     * updEduActTask.
     */
    public Observable<ResponseBody> createCycleTask(String instructions,String endDate,String attendance,
                                      String work,String groupMark,String stuMark,String teaMark, String cycleStr) {
        loadCommonParams();
        String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "instructions", instructions);
        putIfNotEmpty(params, "theme", endDate);
        putIfNotEmpty(params, "needAttendance", attendance);
        putIfNotEmpty(params, "needDoWork", work);
        putIfNotEmpty(params, "needGroupMark", groupMark);
        putIfNotEmpty(params, "needStuMark", stuMark);
        putIfNotEmpty(params, "needTeaMark", teaMark);
        putIfNotEmpty(params, "cycleInfos", cycleStr);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "actTaskID", ModelApplication.siteCode);
        putIfNotEmpty(params, "actID", ModelApplication.accountDomain);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.updEduActTask(params);
    }

    /**
     * Both the signature and "actTaskID" use ModelApplication.siteCode, and "actID" uses
     * ModelApplication.accountDomain. The classID argument is only a parameter and is not signed.
     */
    public Observable<ResponseBody> queryClassTask(String classID) {
        loadCommonParams();
        String pkey = SignUtils.sign(PageExtra.getUid() + ModelApplication.siteCode + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "classID", classID);
        putIfNotEmpty(params, "actTaskID", ModelApplication.siteCode);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "actID", ModelApplication.accountDomain);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.getWorkListAlt(params);
    }

    public Observable<ResponseBody> queryTaskByUser(String siteCode) {
        loadCommonParams();
        String pkey = SignUtils.sign(siteCode + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "actTaskID", ModelApplication.siteCode);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", siteCode);
        putIfNotEmpty(params, "version", version);
        return api.getWorkRecordDetail(params);
    }

    /**
     * Teachers send role "1" and everyone else "0". The signature joins the user ID, workID and
     * uID, so with IDs "4", "10" and "6" it begins "4106".
     */
    public Observable<ResponseBody> submitTaskScore(String workID,String uID,String score) {
        loadCommonParams();
        String role = PageExtra.isTeacher() ?  "1" : "0";
        String pkey = SignUtils.sign(PageExtra.getUid() + workID + uID + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "score",score);
        putIfNotEmpty(params, "role", role);
        putIfNotEmpty(params, "workID", workID);
        putIfNotEmpty(params, "uid", uID);
        putIfNotEmpty(params, "actID", ModelApplication.accountDomain);
        putIfNotEmpty(params, "actTaskID",ModelApplication.siteCode);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.saveWorkScore(params);
    }

    /**
     * Uses the same three-way role rule as queryStudentList: teacher "1", group leader whose
     * phoneNumber is "zuzhang" "2", otherwise "0".
     */
    public Observable<ResponseBody> submitScoreList(String scoreListStr) {
        loadCommonParams();
        String role;
        if(PageExtra.isTeacher()) role = "1";
        else if(EducationPrefs.isGroupLeader()){
            if("zuzhang".equals(ModelApplication.phoneNumber)) role = "2";
            else role = "0";
        }else {
            role = "0";
        }
        // Set from ModelApplication.userAgent, not phoneNumber. It is "1" only when that static
        // equals "zuzhang", and "0" otherwise, including when it is null.
        String scoreToGroup = "zuzhang".equals(ModelApplication.userAgent) ? "1" : "0";
        // Signed with ModelApplication.siteCode instead of a user ID. The same static is sent as
        // "actTaskID", so the two must come from one value.
        String pkey = SignUtils.sign(ModelApplication.siteCode + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey",pkey);
        putIfNotEmpty(params, "role",role);
        putIfNotEmpty(params, "actID",ModelApplication.accountDomain);
        putIfNotEmpty(params, "actTaskID",ModelApplication.siteCode);
        putIfNotEmpty(params, "scoreType",ModelApplication.scoreType);
        putIfNotEmpty(params, "scoreList",scoreListStr);
        putIfNotEmpty(params, "scoreToGroup",scoreToGroup);
        putIfNotEmpty(params, "platformSource",platformSource);
        putIfNotEmpty(params, "time",time);
        putIfNotEmpty(params, "userID",PageExtra.getUid());
        putIfNotEmpty(params, "version",version);
        return api.subActTaskScore(params);
    }

    /**
     * category is sent as "leaveType" and durationType as "isBatch". The activity IDs come from
     * ModelApplication.siteCode and accountDomain.
     */
    public Observable<ResponseBody> submitLeaveRequest(String beginDate,String endDate,String reason,
                                              String category,String durationType ) {
        loadCommonParams();
        String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "actTaskID", ModelApplication.siteCode);
        putIfNotEmpty(params, "actID", ModelApplication.accountDomain);
        putIfNotEmpty(params, "startTime", beginDate);
        putIfNotEmpty(params, "endTime", endDate);
        putIfNotEmpty(params, "reason", reason);
        putIfNotEmpty(params, "leaveType", category);
        putIfNotEmpty(params, "isBatch", durationType);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.saveLeaveInfo(params);
    }

    /**
     * Signed with ModelApplication.siteCode. PageExtra.getUid() fills both "stuUID" and "userID",
     * so this asks about the current user's own leave.
     */
    public Observable<ResponseBody> queryStuLeave() {
        loadCommonParams();
        String pkey = SignUtils.sign(ModelApplication.siteCode + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "stuUID", PageExtra.getUid());
        putIfNotEmpty(params, "actTaskID", ModelApplication.siteCode);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.getLeaveDetail(params);
    }

    /**
     * Sends the current user and the activity task and activity from ModelApplication statics to
     * delLeave. It takes no arguments.
     */
    public Observable<ResponseBody> queryActLeave() {
        loadCommonParams();
        String pkey = SignUtils.sign(PageExtra.getUid() + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "actTaskID", ModelApplication.siteCode);
        putIfNotEmpty(params, "actID", ModelApplication.accountDomain);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.delLeave(params);
    }

    /**
     * Computes role and scoreToGroup exactly as submitScoreList does, so the two must be changed
     * together to keep the same rule.
     */
    public Observable<ResponseBody> queryScoreGroup() {
        loadCommonParams();
        String role;
        if(PageExtra.isTeacher()) role = "1";
        else if(EducationPrefs.isGroupLeader()){
            if("zuzhang".equals(ModelApplication.phoneNumber)) role = "2";
            else role = "0";
        }
        else role = "0";
        String scoreToGroup = "zuzhang".equals(ModelApplication.userAgent) ? "1" : "0";
        String pkey = SignUtils.sign(ModelApplication.siteCode + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "actTaskID", ModelApplication.siteCode);
        putIfNotEmpty(params, "actID", ModelApplication.accountDomain);
        // classID and groupID are always "", and whether they are sent depends on putIfNotEmpty.
        putIfNotEmpty(params, "classID", "");
        putIfNotEmpty(params, "groupID", "");
        putIfNotEmpty(params, "scoreToGroup", scoreToGroup);
        putIfNotEmpty(params, "role", role);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.getScoreUserList(params);
    }

    /**
     * Like queryTaskByTaskID, it signs ModelApplication.cachePath and sends it as "taskID", but it
     * calls delEduTask.
     */
    public Observable<ResponseBody> deleteTask() {
        loadCommonParams();
        String pkey = SignUtils.sign(ModelApplication.cachePath + platformSource + version + time + personalKey3 + sessionKey);
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "ltime", ltime);
        putIfNotEmpty(params, "pkey", pkey);
        putIfNotEmpty(params, "taskID", ModelApplication.cachePath);
        putIfNotEmpty(params, "platformSource", platformSource);
        putIfNotEmpty(params, "time", time);
        putIfNotEmpty(params, "userID", PageExtra.getUid());
        putIfNotEmpty(params, "version", version);
        return api.delEduTask(params);
    }
}
