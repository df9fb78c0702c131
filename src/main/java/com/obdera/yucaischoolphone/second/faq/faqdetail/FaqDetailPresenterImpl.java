/*
 * Loads the data for the FAQ detail screen and reports back through View2. onLoadSuccess checks
 * connectivity, then fetches either the question followed by the FAQ items, or the FAQ items
 * alone. The question branch runs only for a non-empty question id with faqFlag 0. Both requests
 * run on the io scheduler, deliver on the main thread and are held in one CompositeDisposable,
 * which onLoadFailure disposes. The loaded beans and the first entry's title are cached for the
 * getters the activity calls after onDataLoaded.
 */
package com.obdera.yucaischoolphone.second.faq.faqdetail;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.faq.repository.FaqApi;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.obdera.yucaischoolphone.second.module.FaqQuestionBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class FaqDetailPresenterImpl implements FaqDetailContract.Presenter {
    private FaqDetailContract.View2 view;
    private Context context;
    private FaqApi faqService;
    private FaqQuestionBean questionBean;// 试题信息
    private String questionId;

    /**
     * Null until the item request returns code 1.
     */
    private FaqItemBean faqItemBean;
    private String boardId;
    private String topicId;
    private String faqId;
    /**
     * Stays null when the returned list is empty.
     */
    private String faqTitle;

    /**
     * A primitive int, so the caller must pass a non-null Integer. The activity replaces null with
     * 1 before constructing this presenter.
     */
    private int faqFlag;

    /**
     * Once disposed, a CompositeDisposable disposes anything added later, so this presenter cannot
     * load again after onLoadFailure.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    FaqDetailPresenterImpl(FaqDetailContract.View2 view, Context context, String questionId, String faqId, String boardId, String topicId, int faqFlag) {
        this.view = view;
        this.context = context;
        this.boardId = boardId;
        this.topicId = topicId;
        this.faqService = new FaqApi();
        this.questionId = questionId;
        this.faqId = faqId;
        this.faqFlag = faqFlag;
    }

    @Override
    public void onLoadSuccess() {
        // When offline, no request is made, and showError finishes the activity.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }

        // This is the same condition bindFaqItem uses to add the question header.
        if (!TextUtils.isEmpty(questionId) && faqFlag==0) {//加载试题信息
            loadQuestion();
        } else {//加载答疑信息
            loadFaqItem();
        }

    }

    private void loadQuestion() {
        Disposable disposable =
                faqService.getFaqQuestion(questionId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<FaqQuestionBean>() {
                            @Override
                            public void accept(FaqQuestionBean bean) throws Exception {
                                // Question responses compare code with the string "1", while item
                                // responses compare it with the int 1.
                                if (bean.getCode().equals("1")) {
                                    questionBean = bean;
                                    // Items are requested only after the question arrives, so
                                    // onDataLoaded is never reached in question mode without
                                    // questionBean.
                                    loadFaqItem();
                                } else {
                                    view.showError("获取数据失败");
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Network or parsing errors give the same message as a bad
                                // response code.
                                view.showError("获取数据失败");
                            }
                        });
        disposables.add(disposable);
    }


    private void loadFaqItem() {

        Disposable disposable = faqService.getFaqItems(PageExtra.getUid(), faqId, boardId, topicId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FaqItemBean>() {
                    @Override
                    public void accept(FaqItemBean bean) throws Exception {
                        if (bean.getCode() == 1) {
                            faqItemBean = bean;
                            // The title of the first entry, if any, is kept for follow-up
                            // questions.
                            if (!faqItemBean.getFaqList().isEmpty()) {
                                faqTitle = faqItemBean.getFaqList().get(0).getTitle();
                            }

                            // Called only after faqItemBean is set, so the activity's getFaqItem
                            // call in onDataLoaded sees the new bean.
                            view.onDataLoaded();
                        } else {
                            view.showError("获取数据失败");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError("获取数据失败");
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void onLoadFailure() {
        // Cancels whichever of the two requests is still pending.
        disposables.dispose();
    }

    @Override
    public FaqItemBean getFaqItem() {
        return faqItemBean;
    }

    @Override
    public FaqQuestionBean getQuestion() {
        return questionBean;
    }

    @Override
    public String getFaqTitle() {
        return faqTitle;
    }
}
