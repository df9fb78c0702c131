/*
 * Fetches chapter knowledge points and saves homework built from chosen points, both as signed
 * requests through HttpManager.getWithUserParams, and reports back through one KnowledgeCallback.
 * Each request sends time, ltime from HttpManager, the platform source, the user ID and the
 * version. It also sends a pkey signed over the user ID, platform code, version, time, personal
 * key and token. Chapter results are reset to an unselected state before they are delivered.
 * Homework responses are parsed with Gson into MakeHomeworkResultBean, whose IDs go to
 * onHomeworkSubmitted.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.second.module.KnowledgePoints;
import com.obdera.yucaischoolphone.second.module.MakeHomeworkResultBean;
import com.obdera.yucaischoolphone.teacher.bean.TeacherCreateKnowledgeBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; the callback is passed into each call rather than kept.
 */
public class KnowledgeRequester {
    /**
     * 获取章节知识点
     */
    public void fetchKnowledgePoints(final KnowledgeCallback callback, String courseID, String cwID, String cwareID) {
        String url = ApiUrls.chapterPointUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        String time = DateUtils.format(new Date());
        String ltime = HttpManager.getInstance().getLocalTime();
        String platformSource = HttpManager.platformCode;
        String userID = PageExtra.getUid();
        String version = HttpManager.appVersion;
        String schoolID = PageExtra.getSchoolId();

        params.put("courseID", courseID);
        params.put("ltime", ltime);
        params.put("platformSource", platformSource);
        params.put("time", time);
        params.put("userID", userID);
        params.put("cwID", cwID);
        params.put("cwareID", cwareID);
        params.put("version", version);
        params.put("schoolID", schoolID);
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));

        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson parser = new Gson();
                TeacherCreateKnowledgeBean bean = parser.fromJson(result, TeacherCreateKnowledgeBean.class);
                // When the code is not "1", only the server msg is toasted and the callback is
                // never called.
                String code = bean.code;
                if (!"1".equals(code)) {
                    ToastUtil.show(ModelApplication.context, bean.msg);

                } else {
                    List<TeacherCreateKnowledgeBean.Chapter> list = bean.chapterList;


                    // A missing or empty chapter list is reported through the same callback, with
                    // a null list and a fixed message.
                    if (list == null || list.size() == 0) {
                        callback.onChaptersLoaded(null, "未获取到知识点");
                    } else {
                        // Clears every chapter's G_CB and seleteSonNum, and every point's C_CB and
                        // num, so the list reaches the caller with nothing selected whatever the
                        // server sent.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).G_CB = false;
                            list.get(i).seleteSonNum = "0";
                            for (int j = 0; j < list.get(i).pointList.size(); j++) {
                                list.get(i).pointList.get(j).C_CB = false;
                                list.get(i).pointList.get(j).num = 0;
                            }
                        }
                        callback.onChaptersLoaded(list, null);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // Transport failures reuse onChaptersLoaded, with a null list and the error text.
                callback.onChaptersLoaded(null, error);
            }
        });
    }

    /**
     * 提交作业
     */
    public void submitHomework(final KnowledgeCallback callback, ArrayList<KnowledgePoints.PointListBean> list, final String workName, final String cwID, int loadNum) {
        // pointCnt is the number of points as a string; an empty list gives "0" and an empty
        // pointNumStr.
        String pointCnt = list.size() + "";
        StringBuilder builder = new StringBuilder();

        //形如： 2221208_1,2221206_1,2221205_1,2221204_1
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i).getPointID());
            builder.append("_");
            // A positive loadNum overrides each point's own count. For points 2221208 and 2221206
            // with selected counts 1 and 2, loadNum 3 gives 2221208_3,2221206_3, while loadNum 0
            // gives 2221208_1,2221206_2.
            builder.append(loadNum > 0 ? loadNum : list.get(i).getSelectedNum());
            if (i < list.size() - 1) {
                builder.append(",");
            }
        }

        String url = ApiUrls.saveHomeWorkUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        String time = DateUtils.format(new Date());
        String ltime = HttpManager.getInstance().getLocalTime();
        String platformSource = HttpManager.platformCode;
        String userID = PageExtra.getUid();
        String version = HttpManager.appVersion;

        params.put("ltime", ltime);
        params.put("platformSource", platformSource);
        params.put("time", time);
        params.put("userID", userID);
        params.put("version", version);
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("pointCnt", pointCnt);
        params.put("pointNumStr", builder.toString());
        params.put("workName", workName);
        params.put("cwID", cwID);

        // classID, outchapterID and chapterID are sent as "1" on every call.
        params.put("classID", "1");
        params.put("outchapterID", "1");
        params.put("chapterID", "1");
        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson parser = new Gson();
                // The body is parsed once into a JsonObject, and the bean is built from that tree,
                // so the code and msg checks read the same parse; an empty body yields null for
                // both.
                JsonObject json = parser.fromJson(result, JsonObject.class);
                MakeHomeworkResultBean bean = parser.fromJson(json, MakeHomeworkResultBean.class);
                JsonElement code = json == null ? null : json.get("code");
                // The IDs are read from the parsed bean only when the result code is "1".
                if (bean == null || code == null || !code.isJsonPrimitive() || !"1".equals(code.getAsString())) {
                    JsonElement msg = json == null ? null : json.get("msg");
                    // The server msg is used when it is a primitive value; otherwise the fixed
                    // server-error text is shown.
                    callback.showMessage(msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "服务器错误，请稍后重试。");
                    return;
                }
                callback.onHomeworkSubmitted(bean.getWorkID(), workName, bean.getPaperID(), bean.getClassID());
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // The transport error text is dropped in favour of the same fixed message.
                callback.showMessage("服务器错误，请稍后重试。");
            }

        });

    }

    /**
     * onChaptersLoaded gets either a list or a message. showMessage receives failure text, and
     * onHomeworkSubmitted receives the IDs from the save response.
     */
    public interface KnowledgeCallback {
        public void onChaptersLoaded(List<TeacherCreateKnowledgeBean.Chapter> list, String msg);

        public void showMessage(String result);

        public void onHomeworkSubmitted(int workID, String workName, int paperID, int classID);
    }

}
