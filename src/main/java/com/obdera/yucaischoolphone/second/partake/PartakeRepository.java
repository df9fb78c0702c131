/*
 * Fetches the lists of students taking part in tasks, lesson tests, brainstorms, votes, homework
 * and exams through a PartakeApis instance made once in the constructor. Every method calls
 * update() and signs a concatenation of one id with the inherited platformSource, version, time,
 * personKey and token. It puts the result under pkey in the map from getPublicMap(), adds its own
 * ids and returns the api's Observable. Two signing layouts are used: the id first, then
 * platformSource, version, time, personKey and token; or platformSource, version, token and time,
 * then the id, then personKey.
 */
package com.obdera.yucaischoolphone.second.partake;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainJoinScoreStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainStormPartakeStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonLessonTestPartakeStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonVoteAskPartakeStudentList;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonTaskStudentInfoList;
import com.obdera.yucaischoolphone.second.api.ApiFactory;
import com.obdera.yucaischoolphone.second.api.BaseRepository;
import com.obdera.yucaischoolphone.second.api.apis.PartakeApis;
import com.obdera.yucaischoolphone.second.module.HomeworkAndExamPartakeBean;

import io.reactivex.Observable;

import java.util.Map;

public class PartakeRepository extends BaseRepository {

    private PartakeApis partakeApis;

    public PartakeRepository() {
        partakeApis = ApiFactory.getInstance().create(PartakeApis.class);
    }

    /**
     * Signs with dailyTaskId, not userId, although userId is also sent.
     */
    public Observable<GsonTaskStudentInfoList> getTaskPartake(String userId, String dailyTaskId) {
        update();
        String combine = dailyTaskId + platformSource + version + time + personKey + token;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "userID", userId);
        putItem(map, "dailyTaskID", dailyTaskId);
        return partakeApis.getTaskPartake(map);
    }

    public Observable<GsonLessonTestPartakeStudent> getLessonTestPartake(String sceneTeachId, String prepareId, String dailyTaskId) {
        update();
        // The id sits between time and personKey here, and token comes before time;
        // getBrainStormPartake and getBrainStormJoinScore use the same layout with their own id.
        // prepareId and dailyTaskId are sent but not signed.
        String combine = platformSource + version + token + time + sceneTeachId + personKey;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "sceneTeachID", sceneTeachId);
        putItem(map, "prepareID", prepareId);
        putItem(map, "dailyTaskID", dailyTaskId);
        return partakeApis.getLessonTestPartake(map);
    }

    public Observable<GsonBrainStormPartakeStudent> getBrainStormPartake(String brainstormId, String prepareId, String dailyTaskId) {
        update();
        String combine = platformSource + version + token + time + brainstormId + personKey;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "brainstormID", brainstormId);
        putItem(map, "prepareID", prepareId);
        putItem(map, "dailyTaskID", dailyTaskId);
        return partakeApis.getBrainStormPartake(map);
    }

    /**
     * typeFlag becomes the type parameter: true sends "1" and false sends "2"; no other value is
     * possible.
     */
    public Observable<GsonBrainJoinScoreStudent> getBrainStormJoinScore(String detailId, String prepareId, boolean typeFlag) {
        update();
        String combine = platformSource + version + token + time + detailId + personKey;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "detailID", detailId);
        putItem(map, "prepareID", prepareId);
        if (typeFlag) {
            putItem(map, "type", "1");
        } else {
            putItem(map, "type", "2");
        }
        return partakeApis.getBrainStormJoinScore(map);
    }

    public Observable<GsonVoteAskPartakeStudentList> getVoteAskPartake(String actId, String prepareId, String userId, String dailyTaskId) {
        update();
        // Only actId is signed; userId is sent as a plain parameter alongside it.
        String combine = actId + platformSource + version + time + personKey + token;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "actID", actId);
        putItem(map, "prepareID", prepareId);
        putItem(map, "dailyTaskID", dailyTaskId);
        putItem(map, "userID", userId);
        return partakeApis.getVoteAskPartake(map);
    }

    public Observable<HomeworkAndExamPartakeBean> getHomeworkPartake(String workId, String userId) {
        update();
        // Signs userId rather than workId, so the homework id is sent but is not part of pkey.
        String combine = userId + platformSource + version + time + personKey + token;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "workID", workId);
        putItem(map, "userID", userId);
        return partakeApis.getHomeworkPartake(map);
    }

    public Observable<HomeworkAndExamPartakeBean> getExamPartake(String classId, String paperId, String userId) {
        update();
        // classId and paperId are sent, but only userId enters the signature; the reply type is
        // the same as getHomeworkPartake's.
        String combine = userId + platformSource + version + time + personKey + token;
        String pkey = SignUtils.sign(combine);
        Map<String, String> map = getPublicMap();
        putItem(map, "pkey", pkey);
        putItem(map, "classID", classId);
        putItem(map, "paperID", paperId);
        putItem(map, "userID", userId);
        return partakeApis.getExamPartake(map);
    }
}
