/*
 * Builds signed request parameters for four exam-paper endpoints and passes them to an ExamMakeApi
 * created once in the constructor, returning that api's Observable unchanged. Each method works in
 * the same order. It calls update(), builds a signature string from userId and the inherited
 * fields, and signs it into pkey. It then adds pkey and its own parameters to the map from
 * getPublicMap().
 */
package com.obdera.yucaischoolphone.second.exam;

import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.second.api.ApiFactory;
import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.api.BaseRepository;
import com.obdera.yucaischoolphone.second.api.apis.ExamMakeApi;
import com.obdera.yucaischoolphone.second.module.ChangeQuestionResultBean;
import com.obdera.yucaischoolphone.second.module.ExamQuestionsBean;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 考试仓库
 */
public class ExamRepository extends BaseRepository {

    /**
     * Created by ApiFactory in the constructor and reused by every request made through this
     * instance.
     */
    private ExamMakeApi examMakeApi;

    public ExamRepository() {
        examMakeApi = ApiFactory.getInstance().create(ExamMakeApi.class);
    }

    public Observable<ExamQuestionsBean> getExamQuestions(String userId, String paperId, String cwId, String cwareId, String isSet) {
        // Runs before the signature string is read, so whatever it sets on the inherited time,
        // token and other fields is what gets signed and sent.
        update();
        // Here userId comes first, followed by the inherited values in a fixed order; any
        // reordering produces a different pkey, and PartakeRepository uses another layout for some
        // calls.
        String combine = userId + platformSource + version + time + personKey + token;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "userID", userId);
        putItem(map, "paperID", paperId);
        putItem(map, "cwID", cwId);
        putItem(map, "cwareID", cwareId);
        putItem(map, "isSet", isSet);
        // Logs the complete parameter map, pkey included, as JSON; of the four methods, only this
        // one logs its parameters.
        Logger2.logDebug(">] getExamQuestions 参数=" + JSONObject.toJSONString(map));
        return examMakeApi.getExamQuestions(map);
    }

    /**
     * Sends only the user and paper ids beyond the common parameters, and the reply is the generic
     * BaseBean.
     */
    public Observable<BaseBean> saveExam(String userId, String paperId) {
        update();
        String combine = userId + platformSource + version + time + personKey + token;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "userID", userId);
        putItem(map, "paperID", paperId);
        return examMakeApi.saveExam(map);
    }

    /**
     * All values, the minute counts included, travel as strings; the method does no parsing or
     * range checks on them.
     */
    public Observable<ChangeQuestionResultBean> changeQuestion(String userId, String paperId, String questionId, String quesType, String totalMinute, String limitMinute) {
        update();
        String combine = userId + platformSource + version + time + personKey + token;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "userID", userId);
        putItem(map, "paperID", paperId);
        putItem(map, "questionID", questionId);
        putItem(map, "quesType", quesType);
        putItem(map, "totalMinute", totalMinute);
        putItem(map, "limitMinute", limitMinute);
        return examMakeApi.changeQuestion(map);
    }

    /**
     * Returns the same ChangeQuestionResultBean reply type as changeQuestion.
     */
    public Observable<ChangeQuestionResultBean> modifyScore(String userId, String paperId, String questionIdScore, String quesTypeId, String isUse) {
        update();
        String combine = userId + platformSource + version + time + personKey + token;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "userID", userId);
        putItem(map, "paperID", paperId);
        putItem(map, "questionIDScore", questionIdScore);
        putItem(map, "quesTypeID", quesTypeId);
        putItem(map, "isUse", isUse);
        return examMakeApi.modifyScore(map);
    }
}
