/*
 * Drives the teacher homework screen through HomeworkApi: each method subscribes on the io
 * scheduler and handles the typed reply on the main thread. It then closes the loading dialog and
 * either notifies the HomeworkView on code 1 or shows a toast with the server's msg. Loading
 * errors go to the shared errorConsumer, which reports them through showHomeworkList. Publish,
 * copy and delete have their own error consumers, which toast the throwable's message after an
 * action prefix. All subscriptions live in one CompositeDisposable, which onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.content.Context;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.homework.repository.HomeworkApi;
import com.obdera.yucaischoolphone.teacher.activity.HomeworkContract.HomeworkPresenter;
import com.obdera.yucaischoolphone.teacher.activity.HomeworkContract.HomeworkView;
import com.obdera.yucaischoolphone.teacher.bean.TeacherHomeworkBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class HomeworkPresenterImpl implements HomeworkPresenter {
    private Context context;
    private HomeworkApi homeworkApi;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Used only by loadHomework; reports a failure as a null list with total "0" and a fixed
     * server-error text.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            LoadingDialog.dismiss(HomeworkPresenterImpl.this.context);
            HomeworkPresenterImpl.this.view.showHomeworkList("服务器错误，请稍后重试或刷新页面。", null, "0");
        }
    };
    private HomeworkView view;

    /**
     * Creates its own HomeworkApi; the view and context are kept for callbacks, toasts and the
     * loading dialog.
     */
    HomeworkPresenterImpl(HomeworkView view, Context context) {
        this.view = view;
        this.homeworkApi = new HomeworkApi();
        this.context = context;
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void onLoadFailure() {
        // After this, RxJava disposes any subscription later added to the composite at once, so
        // publish, load, copy and delete stop delivering results.
        this.disposables.dispose();
    }

    @Override
    public void publishHomework(String collegeCode, String homeCode, String grade, String startDate, String endDate, String remark, String content) {
        // Arguments are passed to sendHomework in the order received.
        this.disposables.add(this.homeworkApi.sendHomework(collegeCode, homeCode + "", grade, startDate, endDate, remark, content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean baseBean) throws Exception {
                LoadingDialog.dismiss(HomeworkPresenterImpl.this.context);
                if (baseBean.getCode() == 1) {
                    HomeworkPresenterImpl.this.view.onPublished();
                } else {
                    ToastUtil.show(HomeworkPresenterImpl.this.context, "发布失败：" + baseBean.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadingDialog.dismiss(HomeworkPresenterImpl.this.context);
                ToastUtil.show(HomeworkPresenterImpl.this.context, "发布失败：" + throwable.getMessage());
            }
        }));
    }

    @Override
    public void loadHomework(String courseId, String classId, String studentId, String keyword, int page, int count, String userId) {
        // The teacher and school ids sent first come from PageExtra; classId, studentId, keyword,
        // page, count and userId follow in order.
        this.disposables.add(this.homeworkApi.getTeacherHomeworkPage(PageExtra.getUid(), PageExtra.getSchoolId(), classId, studentId, keyword, page, count, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TeacherHomeworkBean>() {
            @Override
            public void accept(TeacherHomeworkBean bean) throws Exception {
                LoadingDialog.dismiss(HomeworkPresenterImpl.this.context);
                if (bean.getCode() == 1) {
                    // A null message marks success to the view, and bean.totalCnt is passed on as
                    // the string the server sent.
                    HomeworkPresenterImpl.this.view.showHomeworkList(null, bean.workList, bean.totalCnt);
                } else {
                    HomeworkPresenterImpl.this.view.showHomeworkList("请求失败：" + bean.getMsg(), null, "0");
                }
            }
        }, this.errorConsumer));
    }

    @Override
    public void copyHomework(int sourceClassId, int workCode, String targetClassCode) {
        // Both ints are converted to strings for the API and sent with the current user id from
        // PageExtra; targetClassCode goes through unchanged.
        this.disposables.add(this.homeworkApi.copyHomework(PageExtra.getUid(), sourceClassId + "", workCode + "", targetClassCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean baseBean) throws Exception {
                LoadingDialog.dismiss(HomeworkPresenterImpl.this.context);
                if (baseBean.getCode() == 1) {
                    HomeworkPresenterImpl.this.view.onCopied();
                } else {
                    ToastUtil.show(HomeworkPresenterImpl.this.context, "复制失败：" + baseBean.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadingDialog.dismiss(HomeworkPresenterImpl.this.context);
                ToastUtil.show(HomeworkPresenterImpl.this.context, "复制失败：" + throwable.getMessage());
            }
        }));
    }

    @Override
    public void deleteHomework(final int sourceClassId, int workCode) {
        this.disposables.add(this.homeworkApi.deleteHomework(PageExtra.getUid(), sourceClassId + "", workCode + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean baseBean) throws Exception {
                LoadingDialog.dismiss(HomeworkPresenterImpl.this.context);
                if (baseBean.getCode() == 1) {
                    // The view receives the first argument, sourceClassId, not workCode, as the id
                    // of the deleted item.
                    HomeworkPresenterImpl.this.view.onHomeworkDeleted(sourceClassId);
                } else {
                    ToastUtil.show(HomeworkPresenterImpl.this.context, "删除失败：" + baseBean.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadingDialog.dismiss(HomeworkPresenterImpl.this.context);
                ToastUtil.show(HomeworkPresenterImpl.this.context, "删除失败：" + throwable.getMessage());
            }
        }));
    }
}
