/*
 * Builds signed request parameters for the teacher and student homework endpoints and hands them
 * to one HomeworkApis proxy. Every method follows the same sequence. It calls update(), then
 * computes a pkey signature from the user id and inherited fields. It then extends the shared map
 * from getPublicMap() with the call's own keys. Finally it makes the proxy call and returns the
 * resulting Observable to the caller without subscribing to it here.
 */
package com.obdera.yucaischoolphone.second.homework.repository;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.yucaischoolphone.second.api.ApiFactory;
import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.api.BaseRepository;
import com.obdera.yucaischoolphone.second.api.apis.HomeworkApis;
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.obdera.yucaischoolphone.second.module.ClassListForCopyBean;
import com.obdera.yucaischoolphone.second.module.HomeworkQuestionsBean;
import com.obdera.yucaischoolphone.second.module.KnowledgePoints;
import com.obdera.yucaischoolphone.second.module.MakeHomeworkResultBean;
import com.obdera.yucaischoolphone.second.module.TeacherHomeworkListBean;
import com.obdera.yucaischoolphone.student.bean.GBStudentHomeworkListBean;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 作业相关接口
 */

public class HomeworkApi extends BaseRepository {
    /**
     * Single proxy created in the constructor and used by every request method; each method maps
     * to exactly one of its calls.
     */
    private HomeworkApis api;


    public HomeworkApi() {
        // Obtained from the ApiFactory singleton, so the HomeworkApis interface is resolved once
        // per HomeworkApi instance.
        api = ApiFactory.getInstance().create(HomeworkApis.class);
    }

    /**
     * 获取课程及班级信息
     */
    public Observable<ResponseBody> getCourseAndClass(String userId, String platformId, String classId) {
        // update() is called before any inherited field is read, so the signature and the public
        // map below are built only after it runs.
        update();
        // Here personKey and token come before time, unlike the other methods; the fields are
        // joined without separators, so any change in order yields a different string and a
        // different pkey.
        String pkey = SignUtils.sign(userId + platformSource + version + personKey + token + time);
        // getPublicMap() supplies the common parameters, and the per-call keys below, starting
        // with the signature, are added on top.
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        // The platformId argument is sent under the schoolID key.
        putItem(params, "schoolID", platformId);
        putItem(params, "classID", classId);
        // This call returns the raw ResponseBody, so the caller must parse the course and class
        // data itself.
        return api.getCourseAndClassByString(params);
    }

    /**
     * 老师端-作业列表
     */
    public Observable<TeacherHomeworkListBean> getTeacherHomeworkList(String userId, String platformId, String classId, String cwId, String cwareId) {
        update();
        // Signing order shared by most methods here: userId, platformSource, version, time,
        // personKey, token.
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        putItem(params, "schoolID", platformId);
        putItem(params, "classID", classId);
        putItem(params, "cwID", cwId);
        putItem(params, "cwareID", cwareId);
        return api.getTeacherHomeworkList(params);
    }

    /**
     * 老师端--作业列表--分页
     */
    public Observable<TeacherHomeworkBean> getTeacherHomeworkPage(String userId, String platformId, String classId, String cwId, String cwareId, int startIndex, int endIndex, String flag) {
        update();
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        putItem(params, "schoolID", platformId);
        putItem(params, "classID", classId);
        putItem(params, "cwID", cwId);
        putItem(params, "cwareID", cwareId);
        // The int bounds are sent as decimal strings, e.g. startIndex 1 and endIndex 20 become "1"
        // and "20".
        putItem(params, "startIndex", startIndex + "");//起始行
        putItem(params, "endIndex", endIndex + "");//终止行
        // flag is passed through as given; only the teacher page request sends it.
        putItem(params, "flag", flag);
        return api.getHomeWorkListGB(params);
    }


    /**
     * 学生端-作业列表--分页
     */
    public Observable<GBStudentHomeworkListBean> getStudentHomeworkPage(String userId, String classId, String cwId, String cwareId, int startIndex, int endIndex) {
        update();
        // Unlike the teacher page request, no schoolID and no flag are sent; the signature uses
        // the same field order.
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        putItem(params, "classID", classId);
        putItem(params, "cwID", cwId);
        putItem(params, "cwareID", cwareId);
        putItem(params, "startIndex", startIndex + "");//起始行
        putItem(params, "endIndex", endIndex + "");//终止行
        return api.getStudentHomeworkListGB(params);
    }


    /**
     * 查询章节的知识点
     */
    public Observable<KnowledgePoints> getKnowledgePoints(String userId, String platformId, String chapterId, String cwId, String cwareId) {
        update();
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        // Knowledge points are requested by chapterID together with schoolID, cwID and cwareID.
        putItem(params, "chapterID", chapterId);
        putItem(params, "schoolID", platformId);
        putItem(params, "cwID", cwId);
        putItem(params, "cwareID", cwareId);
        return api.getKnowledgePointList(params);
    }

    /**
     * 复制作业
     */
    public Observable<BaseBean> copyHomework(String userId, String workId, String paperId, String classIdStr) {
        update();
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        putItem(params, "workID", workId);
        putItem(params, "paperID", paperId);
        // classIDStr is optional: a null value leaves the key out of the request, while every
        // other argument goes to putItem unchecked.
        if (classIdStr != null)
            putItem(params, "classIDStr", classIdStr);
        return api.copyHomework(params);
    }

    /**
     * 获取班级列表
     */
    public Observable<ClassListForCopyBean> getCanCopyClassList(String userId, String workId,
                                                       String cwareId, String schoolId){
        update();
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        putItem(params, "workID", workId);
        putItem(params, "cwareID", cwareId);
        // Takes schoolId directly and sends it under schoolID, whereas other methods receive the
        // same value as platformId.
        putItem(params, "schoolID", schoolId);
        return api.getCanCopyClassList(params);
    }

    /**
     * 删除作业
     *
     * @param userId  当前登录用户Id
     * @param workId  作业id
     * @param paperId 作业试卷id
     */
    public Observable<BaseBean> deleteHomework(String userId, String workId, String paperId) {
        update();
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        putItem(params, "workID", workId);
        // Deletion names both the work and its paper.
        putItem(params, "paperID", paperId);
        return api.deleteHomework(params);
    }

    /**
     * 发布作业
     *
     * @param userId     当前登录用户Id
     * @param workId     作业id
     * @param paperId    作业试卷id
     * @param startTime  开始时间
     * @param endTime    截止时间
     * @param workName   作业名称
     * @param showAnswer 展示答案
     */
    public Observable<BaseBean> sendHomework(String userId, String workId, String paperId, String startTime, String endTime, String workName, String showAnswer) {
        update();
        // The only method that also signs workId, placed right after userId, e.g. user u1 and work
        // w9 start the signed string with "u1w9".
        String pkey = SignUtils.sign(userId + workId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        putItem(params, "workID", workId);
        putItem(params, "paperID", paperId);
        putItem(params, "startTime", startTime);
        putItem(params, "endTime", endTime);
        putItem(params, "showAnswer", showAnswer);
        putItem(params, "workName", workName);
        // Publishing goes through the updateHomeworkTime proxy call, which receives the time
        // window, the showAnswer flag and the name together.
        return api.updateHomeworkTime(params);
    }

    /**
     * 生成作业
     */
    public Observable<MakeHomeworkResultBean> makeHomework(String userId, String chapterId, String coutCwId, String classId,
                                                  String cwId, String paperName, String chapterNum, String knowledgeId) {
        update();
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        putItem(params, "chapterID", chapterId);
        // Several arguments go out under different key names: coutCwId as outchapterID, paperName
        // as workName, chapterNum as pointCnt and knowledgeId as pointNumStr.
        putItem(params, "outchapterID", coutCwId);
        putItem(params, "classID", classId);
        putItem(params, "cwID", cwId);
        putItem(params, "workName", paperName);
        putItem(params, "pointCnt", chapterNum);
        putItem(params, "pointNumStr", knowledgeId);
        return api.makeHomework(params);
    }

    /**
     * 获取作业题目列表
     */

    public Observable<HomeworkQuestionsBean> getHomeworkQuestions(String userId, String classId, String coutCwId,
                                                         String paperId, String cwId, String cwareId, String isSet,
                                                         String workId) {
        update();
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        putItem(params, "classID", classId);
        // Keys are case-sensitive strings; this one is outChapterID, while makeHomework sends
        // outchapterID.
        putItem(params, "outChapterID", coutCwId);
        putItem(params, "paperID", paperId);
        putItem(params, "cwID", cwId);
        putItem(params, "cwareID", cwareId);
        // isSet and workId are forwarded as strings exactly as the caller gives them.
        putItem(params, "isSet", isSet);
        putItem(params, "workID", workId);

        return api.getHomeworkQuestions(params);
    }

    /**
     * 保存作业
     */
    public Observable<BaseBean> saveHomework(String userId, String paperId, String workId) {
        update();
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        // Saving needs only the paper and work ids beyond the common parameters.
        putItem(params, "paperID", paperId);
        putItem(params, "workID", workId);

        return api.saveHomework(params);
    }

    /**
     * 替换试题
     *
     * @param userId      用户id
     * @param paperId     作业试卷id
     * @param workId      作业id
     * @param questionId  需要替换的试题id
     * @param quesType    需要替换的试题类型
     * @param totalMinute 总时长
     * @param limitMinute 限制时长
     */
    public Observable<ChangeQuestionResultBean> changeQuestion(String userId, String paperId,
                                                      String workId, String questionId,
                                                      String quesType, String totalMinute,
                                                      String limitMinute) {
        update();
        String pkey = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> params = getPublicMap();
        putItem(params, "pkey", pkey);
        putItem(params, "userID", userId);
        putItem(params, "paperID", paperId);
        putItem(params, "workID", workId);
        putItem(params, "questionID", questionId);
        putItem(params, "quesType", quesType);
        // totalMinute and limitMinute are strings, so the caller formats the numbers before
        // calling.
        putItem(params, "totalMinute", totalMinute);
        putItem(params, "limitMinute", limitMinute);

        return api.changeQuestion(params);
    }

}
