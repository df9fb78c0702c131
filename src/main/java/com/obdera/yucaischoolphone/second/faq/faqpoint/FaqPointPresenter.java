/*
 * Runs each request as an RxJava chain, with work on the IO scheduler and results on the main
 * thread. Results go to the view as callbacks. uploadAndPublish builds media markup from the
 * images and voice path and appends it to the text. The view then calls publishQuestion with that
 * merged body. Every subscription goes into one CompositeDisposable. Once onLoadFailure disposes
 * it, later requests are disposed as soon as they are added.
 */
package com.obdera.yucaischoolphone.second.faq.faqpoint;

import android.content.Context;

import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.faq.repository.FaqApi;
import com.obdera.yucaischoolphone.second.module.PointListBean;
import com.obdera.yucaischoolphone.second.photo.MediaHtmlBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FaqPointPresenter implements FaqPointContract.QuestionPresenter {
  private Context context;
  private FaqPointContract.QuestionView2 view;
  private FaqApi faqService;
  /**
   * Holds all subscriptions so one dispose can stop them together.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  public FaqPointPresenter(FaqPointContract.QuestionView2 view, Context context) {
    this.view = view;
    this.context = context;
    this.faqService = new FaqApi();
  }

  /**
   * title is not used here; the view keeps its own copy for publishQuestion.
   */
  @Override public void uploadAndPublish(String title, final String content, List<String> imagePath,
      String voicePath) {
    Disposable disposable = MediaHtmlBuilder.buildRichContent(imagePath, voicePath)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override public void accept(String voiceContent) throws Exception {
            // Typed text comes first. Text "Hi" with markup M gives "Hi" followed by M.
            String finalContent = content + voiceContent;
            view.onVoiceUploaded(finalContent);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.showUploadError("上传资源失败" + throwable.getMessage());
          }
        });
    disposables.add(disposable);
  }

  @Override
  public void publishQuestion(String title, String content, String voiceFlag, String courID, String categoryID,
      String chapter, String point) {
    // Argument order differs from this method's parameters: chapter and point come before courID
    // and categoryID.
    Disposable disposable = faqService.postFaqWithPoint(title, content, voiceFlag, chapter, point, courID, categoryID)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<BaseBean>() {
          @Override public void accept(BaseBean baseBean) throws Exception {
            // Only code 1 counts as success. Any other code, and any thrown error, shows the same
            // fixed message.
            if (baseBean.getCode() == 1) {
              view.onPublishSuccess();
            } else {
              view.onPublishError("发布答疑失败");
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.onPublishError("发布答疑失败");
          }
        });
    disposables.add(disposable);
  }

  @Override public void loadPointList(String courseID, String cwID) {
    Disposable disposable =
        faqService.getChapterAndPoint(courseID, cwID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PointListBean>() {
          @Override public void accept(PointListBean bean) throws Exception {
            // Code 1 shows the list. Anything else, or a failed request, goes to showInitError,
            // which closes the screen.
            if (bean.getCode() == 1) {
              view.showPointList(bean);
            } else {
              view.showInitError("发布界面初始化失败");
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            view.showInitError("发布界面初始化失败");
          }
        });
    disposables.add(disposable);
  }

  @Override public void onLoadSuccess() {

  }

  @Override public void onLoadFailure() {
    // Stops every pending request. The composite can't be reused after this.
    disposables.dispose();
  }

}
