/*
 * Process-wide singleton that builds signed request URLs for a course's question list and for
 * marking questions as read. Each method signs pkey by concatenating request values with time, the
 * configured personal key and a user secret. It then joins the base address, the interface path
 * and the parameters into one URL. The Context given on first use only supplies deviceId; contexts
 * passed on later calls are ignored.
 */
package com.obdera.yucaischoolphone.faq.audio;

import android.content.Context;

import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.faq.dao.QuestionDao;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 答疑问题信息Api请求类
 */

public class FaqQuestionApi {
    /**
     * Read once when the singleton is created, so later changes to the config are not seen here.
     */
    private String personalKey = BaseConfig.getInstance()
            .getConfig().getProperty("PERSONAL_KEY3");
    private String faqApi = BaseConfig.getInstance().getConfig()
            .getProperty("faqapi");

    /**
     * time and random are refreshed each time a URL is built, so every URL from this instance
     * carries a current time and a new random.
     */
    private String time = DateUtils.format(new Date());
    private String random = String.valueOf(new Random().nextLong());
    private String platformSource = "1";
    private String userId;
    private String longTime;
    private String deviceId;
    private static volatile FaqQuestionApi instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock stops two threads from each creating one.
     */
    public static FaqQuestionApi getInstance(Context context) {
        if (instance == null) {
            synchronized (FaqQuestionApi.class) {
                if (instance == null) {
                    instance = new FaqQuestionApi(context);
                }
            }
        }

        return instance;
    }

    private FaqQuestionApi(Context context) {
        deviceId = AppUtil2.getVersionName(context);
    }

    /**
     * 根据课程id请求问题列表信息
     *
     * @param uid          用户id
     * @param questions    问题集合
     * @param isDownRefish 是否是刷新（下拉刷新）
     * @param count        每次请求的数量
     * @param siteCourseId 课程id
     * @return 接口地址
     */

    public String getQuestionList(String uid, List<FaqQuestion> questions,
                                  boolean isDownRefish, int count, String siteCourseId) {
        HashMap<String, String> params = new HashMap<String, String>();
        userId = AppPreferences.getInstance().getPrivateKey();
        longTime = AppPreferences.getInstance().getLongTime();
        time = DateUtils.format(new Date());
        random = String.valueOf(new Random().nextLong());
        // The update cursor comes from the first stored question for uid, whereas
        // FaqRequestBuilder takes the last item. A pull-down refresh or an empty store sends no
        // cursor.
        List<FaqQuestion> ids = QuestionDao.listQuestionIds(uid);
        if (ids.size() > 0 && !isDownRefish) {
            String updateTime = ids.get(0).getTime();
            String updateFaqId = ids.get(0).getId() + "";
            params.put("updateTime", updateTime);
            params.put("updateFaqID", updateFaqId);
        }
        params.put("uid", uid);
        params.put("count", count + "");
        // pkey covers uid, course id, time, the personal key and the stored private key. The time
        // parameter must be the same value, which is why time is set before signing.
        params.put("pkey", SignUtils.sign(uid + siteCourseId + time + personalKey
                + userId));
        params.put("time", time);
        params.put("faqIDs", "");
        params.put("noAnswerfaqIDs", "");
        params.put("platformSource", platformSource);
        params.put("random", random);
        params.put("ltime", longTime);
        params.put("courseID", siteCourseId);
        String url = BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_COURSE_QUELIST_INTERFACE");
        String requestUrl = StringUtils.buildUrl(faqApi + url, params);
        return requestUrl;
    }

    /**
     * 更新消息状态
     *
     * @param ids 问题id
     * @return 接口地址
     */
    public String updateReadStatus(String ids) {
        HashMap<String, String> params = new HashMap<String, String>();
        time = DateUtils.format(new Date());
        random = String.valueOf(new Random().nextLong());
        // Signs with the PageExtra token rather than the stored private key, takes ltime from
        // PageExtra, and builds the URL through Base64Codec.encodeUrl instead of
        // StringUtils.buildUrl.
        String privateKey = SignUtils.sign(ids + time + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken());
        params.put("faqIDs", ids);
        params.put("time", time);
        params.put("ltime", PageExtra.getLongTime());
        params.put("pkey", privateKey);
        String url = BaseConfig.getInstance().getConfig()
                .getProperty("faqapi")
                + BaseConfig.getInstance().getConfig()
                .getProperty("FAQ_UPDATA_READSTAUS");
        String requestUrl = Base64Codec.encodeUrl(url, params);
        return requestUrl;
    }
}
