/*
 * Lists the callbacks the activity implements for the presenter and the operations the presenter
 * offers; both interfaces are package-private.
 */
package com.obdera.yucaischoolphone.second.faq.faqpoint;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;
import com.obdera.yucaischoolphone.second.module.PointListBean;

import java.util.List;

public class FaqPointContract {
  interface QuestionView2 {

    void showPointList(PointListBean pointListBean);

    void showInitError(String text);

    void onVoiceUploaded(String voiceContent);

    void showUploadError(String uploadError);

    void onPublishSuccess();

    void onPublishError(String publishError);
  }

  /**
   * Also a LoadCallback; in the presenter, onLoadFailure disposes all running requests.
   */
  interface QuestionPresenter extends LoadCallback {

    void uploadAndPublish(String title, String content, List<String> imagePath, String voicePath);

    void publishQuestion(String title, String content, String voiceFlag, String courID,
        String categoryID, String chapter, String point);

    void loadPointList(String courseID, String cwID);
  }
}
