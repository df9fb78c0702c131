package com.obdera.yucaischoolphone.education.presenter;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.BaseResp;
import com.obdera.yucaischoolphone.check.resp.YRTaskDetailResp;
import com.obdera.yucaischoolphone.education.view.activity.TaskStatusContract;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import d.ae;

import io.a.b.b_2;
import io.a.d.d_2;

import java.util.Random;

import org.json.JSONObject;

/**
 * Same load flow as YRTaskPresenter, but offline warnings, failed codes and throwables all go to
 * showError rather than parseResult.
 */
public class TemplateTaskPresenter implements TaskStatusContract.Presenter {

    private CheckRequest api;
    private Context context;
    private io.a.b.a_2 disposables = new io.a.b.a_2();
    private TaskStatusContract.View2 view;
    private Random random;

    public TemplateTaskPresenter(TaskStatusContract.View2 view, Context context) {
        this.view = view;
        this.api = new CheckRequest();
        this.context = context;
        random = new Random(66);
    }

    @Override
    public void onLoadSuccess() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Only warns; loadTaskStatus must still be called to fetch anything.
            view.showError("无法联网，请检查手机网络连接。");
        }
    }

    //加载任务详情
    public void loadTaskDetail() {
        b_2 disposable = api.queryTaskByTaskID()
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new d_2<ae>() {
                    @Override
                    public void a(ae sminResponse) throws Exception {

                        String response = sminResponse.g();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        YRTaskDetailResp resp = gsonUtils.fromJson(response, YRTaskDetailResp.class);

                        //更新界面状态
                        if (code == 1) {
                            view.showTaskDetail(resp);
                        } else {
                            view.showError(resp.msg);
                        }

                    }
                }, onError);

        disposables.a(disposable);
    }

    //加载任务详情
    public void loadTaskDetailByIds() {
        b_2 disposable = api.queryActivityTask(ModelApplication.accountDomain, ModelApplication.siteCode)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new d_2<ae>() {
                    @Override
                    public void a(ae sminResponse) throws Exception {

                        String response = sminResponse.g();
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or non-numeric "code" reads as 0 and goes to showError.
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        YRTaskDetailResp resp = gsonUtils.fromJson(response, YRTaskDetailResp.class);

                        //更新界面状态
                        if (code == 1) {
                            view.showTaskDetail(resp);
                        } else {
                            view.showError(resp.msg);
                        }

                    }
                }, onError);

        disposables.a(disposable);
    }



    public void loadStatus() {
        b_2 disposable = api.queryTaskStatus()
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new d_2<ae>() {
                    @Override
                    public void a(ae sminResponse) throws Exception {

                        String response = sminResponse.g();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        GsonUtils gsonUtils = new GsonUtils();
                        BaseResp resp = gsonUtils.fromJson(response, BaseResp.class);

                        //更新界面状态
                        if (code == 1) {
                            // For status, success goes to parseResult and failure to showError.
                            // This is the reverse of how msg reaches the view in the submit
                            // methods of YRTaskPresenter.
                            view.parseResult(resp.msg);
                        } else {
                            view.showError(resp.msg);
                        }

                    }
                }, onError);

        disposables.a(disposable);
    }

    /**
     * This is assigned as a field initializer, before the constructor body, so it is non-null
     * whenever a load method passes it.
     */
    public d_2<Throwable> onError = new d_2<Throwable>() {
        @Override
        public void a(Throwable throwable) throws Exception {

            view.showError(throwable.toString());

        }
    };

    @Override
    public void onLoadFailure() {

        disposables.a();
    }

    @Override
    public void loadTaskStatus() {
        //load detail

        if("moban".equals(ModelApplication.channelId)){
            loadTaskDetail();
        }else{
            loadTaskDetailByIds();
        }

    }

    @Override
    public void refreshTaskStatus() {
        loadStatus ();
    }
}
