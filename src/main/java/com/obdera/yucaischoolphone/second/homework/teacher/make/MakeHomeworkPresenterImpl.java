/*
 * Fetches a chapter's knowledge points and submits new homework for the screen, running each
 * request on an IO thread and delivering the result on the Android main thread. A reply with code
 * 1 counts as success; other codes and thrown errors reach view.showMessage. Both subscriptions go
 * into one CompositeDisposable, which onLoadFailure disposes. generateHomework packs the chosen
 * points and their counts into two strings for the request.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.make;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.homework.repository.HomeworkApi;
import com.obdera.yucaischoolphone.second.module.KnowledgePoints;
import com.obdera.yucaischoolphone.second.module.MakeHomeworkResultBean;

import java.util.ArrayList;

class MakeHomeworkPresenterImpl implements MakeHomeworkContract.MakeHomeworkPresenter {
    private Context context;
    private MakeHomeworkContract.MakeHomeworkView view;
    private HomeworkApi service;
    /**
     * After dispose, RxJava's CompositeDisposable disposes anything added later at once, so a
     * request started after onLoadFailure is cancelled immediately.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private String cwId;
    private String cwareId;
    private String classId;
    private String chapterId;
    private String outChapterId;
    /**
     * Both requests share this handler. Routing through showMessage also closes the loading
     * dialog.
     */
    private io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试。");
        }
    };

    /**
     * outChapterId comes before chapterId here, and MakeHomeworkAct passes them in that order.
     */
    MakeHomeworkPresenterImpl(String cwId, String cwareId, String classId, String outChapterId, String chapterId, Context context, MakeHomeworkContract.MakeHomeworkView view) {
        this.cwId = cwId;
        this.cwareId = cwareId;
        this.classId = classId;
        this.chapterId = chapterId;
        this.outChapterId = outChapterId;
        this.context = context;
        this.view = view;
        this.service = new HomeworkApi();
    }

    @Override
    public void onLoadSuccess() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
        } else {
            //获取该章节的知识点
            io.reactivex.disposables.Disposable http = service.getKnowledgePoints(PageExtra.getUid(), PageExtra.getSchoolId(), chapterId, cwId, cwareId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<KnowledgePoints>() {
                        @Override
                        public void accept(KnowledgePoints bean) throws Exception {
                            if (bean.getCode() == 1) {
                                // Under code 1, a null or empty point list becomes a message
                                // instead of an empty list, so no adapter is created.
                                if (null == bean.getPointList() || bean.getPointList().size() == 0) {
                                    view.showMessage("未查询到本章节知识点数据");
                                } else {
                                    view.showKnowledgePoints(bean.getPointList());
                                }
                            } else {
                                view.showMessage("请求失败：" + bean.getMsg());
                            }
                        }
                    }, errorConsumer);
            disposables.add(http);
        }
    }

    @Override
    public void onLoadFailure() {
        disposables.dispose();
    }

    /**
     * 创建作业
     */
    public void generateHomework(ArrayList<KnowledgePoints.PointListBean> points, final String name, int allNum) {
        String knowledge_num;
        // knowledge_type is the number of points, and knowledge_num is pointID_count joined by
        // commas. Example with IDs 11 and 12 and stored counts 3 and 5: allNum 0 gives "2" and
        // "11_3,12_5", while allNum 4 gives "11_4,12_4".
        String knowledge_type = "" + points.size();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            sb.append(points.get(i).getPointID());
            sb.append("_");
            int num = allNum > 0 ? allNum : points.get(i).getSelectedNum();
            sb.append(num);
            // The comma is left off after the last entry; an empty list gives "0" and an empty
            // string.
            if (i < points.size() - 1)
                sb.append(",");
        }
        knowledge_num = sb.toString();

        io.reactivex.disposables.Disposable http = service.makeHomework(PageExtra.getUid(), chapterId, outChapterId, classId, cwId, name, knowledge_type, knowledge_num)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<MakeHomeworkResultBean>() {
                    @Override
                    public void accept(MakeHomeworkResultBean bean) throws Exception {
                        if (bean.getCode() == 1) {
                            // The name passed on is the caller's string, not a value from the
                            // reply.
                            view.onHomeworkCreated(bean.getWorkID(), name, bean.getPaperID(), bean.getClassID());
                        } else {
                            view.showMessage("生成作业失败：" + bean.getMsg());
                        }
                    }
                }, errorConsumer);
        disposables.add(http);
    }
}
