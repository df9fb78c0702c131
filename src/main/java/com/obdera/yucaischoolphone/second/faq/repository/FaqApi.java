/*
 * Builds signed request parameter maps for the FAQ service and returns the Observable from the
 * FaqApis interface. Each method calls update() before reading the inherited time, token and key
 * fields. It then signs a concatenation with SignUtils.sign, stores the result as pkey and adds
 * the method's own parameters. Most methods start from getPublicMap(); getChapterAndPoint builds
 * its own map from four inherited fields.
 */
package com.obdera.yucaischoolphone.second.faq.repository;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.second.api.ApiFactory;
import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.api.BaseRepository;
import com.obdera.yucaischoolphone.second.api.apis.FaqApis;
import com.obdera.yucaischoolphone.second.module.BoardListBean;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean;
import com.obdera.yucaischoolphone.second.module.FaqQuestionBean;
import com.obdera.yucaischoolphone.second.module.PointListBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the FaqApis instance once in the constructor through the shared ApiFactory.
 */
public class FaqApi extends BaseRepository {
    private FaqApis api;

    public FaqApi() {
        api = ApiFactory.getInstance().create(FaqApis.class);
    }

    /**
     * The signature starts with the given userId rather than the stored user ID.
     */
    public Observable<BoardListBean> getBoardList(String userId, String classId) {
        update();
        String key = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> map = getPublicMap();

        putItem(map, "pkey", key);
        putItem(map, "userID", userId);
        putItem(map, "classID", classId);

        return api.getBoardList(map);
    }

    /**
     * Signs with the stored user ID, not a method argument. The start and end indexes are sent as
     * decimal strings.
     */
    public Observable<FaqListItemBean> getFaqList(String cwareId, int start, int end, String boardId, String faqType) {
        update();
        String key = SignUtils.sign(PageExtra.getUid() + platformSource + version + time + personKey + token);
        Map<String, String> map = getPublicMap();

        putItem(map, "pkey", key);
        putItem(map, "startIndex", start + "");
        putItem(map, "endIndex", end + "");
        putItem(map, "boardID", boardId);
        putItem(map, "cwareID", cwareId);
        putItem(map, "faqType", faqType);
        putItem(map, "cwareID", cwareId);
        putItem(map, "userID", PageExtra.getUid());

        return api.getFaqList(map);
    }

    /**
     * The signature starts with the question ID.
     */
    public Observable<FaqQuestionBean> getFaqQuestion(String questionId) {
        update();

        String key = SignUtils.sign(questionId + platformSource + version + time + personKey + token);
        Map<String, String> map = getPublicMap();

        putItem(map, "pkey", key);
        putItem(map, "questionID", questionId);

        return api.getFaqQuestion(map);
    }

    /**
     * Sends ModelApplication.studentId under the cwareID key.
     */
    public Observable<FaqItemBean> getFaqItems(String userId, String faqId, String boardId, String topicId, String teacherId) {
        update();

        String key = SignUtils.sign(userId + platformSource + version + time + personKey + token);
        Map<String, String> map = getPublicMap();

        putItem(map, "pkey", key);
        putItem(map, "faqID", faqId);
        putItem(map, "userID", userId);
        putItem(map, "boardID", boardId);
        putItem(map, "topicID", topicId);
        putItem(map, "teacherID", teacherId);
        putItem(map, "cwareID", ModelApplication.studentId);

        return api.getFaqItems(map);
    }

    /**
     * Puts ltime, platformsource, time and version into a plain HashMap instead of using
     * getPublicMap. The signature joins the stored user ID, the course ID, time, personKey and
     * token, and leaves out platformSource and version.
     */
    public Observable<PointListBean> getChapterAndPoint(String uid, String cwId) {
        update();

        String uuid = PageExtra.getUid();

        String sign = SignUtils.sign(uuid + uid + time + personKey + token);

        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("ltime", lTime);
        fieldMap.put("platformsource", platformSource);
        fieldMap.put("time", time);
        fieldMap.put("version", version);

        putItem(fieldMap, "pkey", sign);
        putItem(fieldMap, "courseID", uid);
        putItem(fieldMap, "userID", uuid);
        putItem(fieldMap, "cwID", cwId);

        return api.getChapterAndPoint(fieldMap);
    }

    /**
     * The signature covers only the stored user ID, time, personKey and token. The cwId argument
     * is sent as categoryID, and the user name and school ID come from PageExtra.
     */
    public Observable<BaseBean> postFaqWithPoint(String question, String content, String isVoice,
                                        String chapterNum, String pointNum, String boardId, String cwId) {
        update();

        String uid = PageExtra.getUid();

        String userName = PageExtra.getUserName();
        String schoolId = PageExtra.getSchoolId();

        String key = SignUtils.sign(uid + time + personKey + token);

        Map<String, String> fieldMap = getPublicMap();

        putItem(fieldMap, "pkey", key);
        putItem(fieldMap, "uid", uid);
        putItem(fieldMap, "title", question);
        putItem(fieldMap, "content", content);
        putItem(fieldMap, "isVoice", isVoice);
        putItem(fieldMap, "userName", userName);

        putItem(fieldMap, "schoolID", schoolId);

        putItem(fieldMap, "chapterNum", chapterNum);

        putItem(fieldMap, "pointNum", pointNum);

        putItem(fieldMap, "boardID", boardId);

        putItem(fieldMap, "categoryID", cwId);

        return api.postFaqWithPoint(fieldMap);
    }

    /**
     * The signature starts with the FAQ ID, while the stored user ID goes into the request as
     * userID.
     */
    public Observable<BaseBean> deleteFaq(String faqId) {
        update();

        String uid = PageExtra.getUid();

        String key = SignUtils.sign(faqId + platformSource + version + time + personKey + token);

        Map<String, String> fieldMap = getPublicMap();

        putItem(fieldMap, "pkey", key);
        putItem(fieldMap, "userID", uid);

        putItem(fieldMap, "faqID", faqId);

        return api.deleteFaq(fieldMap);
    }
}
