/*
 * Screen for asking a question tied to a course chapter and knowledge point. initExtras asks the
 * presenter for the chapter/point list, which PointListLayout shows. The user then adds a title,
 * text, up to six picked images and one recorded voice clip. The right title-bar action checks the
 * input and calls presenter.uploadAndPublish, which reports back through onVoiceUploaded with the
 * merged content; that call starts publishQuestion, whose success or error callback closes the
 * loading dialog and the screen. title and voiceFlag are set in onRightClick and only read later
 * in onVoiceUploaded, so that order must hold. presenter and recorder are created in initData,
 * which must run before initExtras or any click.
 */
package com.obdera.yucaischoolphone.second.faq.faqpoint;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.entity.Category;
import com.obdera.yucaischoolphone.faq.entity.Course;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.ConfirmDialog;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.second.faq.view.PointListLayout;
import com.obdera.yucaischoolphone.second.module.PointListBean;
import com.obdera.yucaischoolphone.second.photo.PermissionPhotoPicker;

import java.util.ArrayList;
import java.util.List;

public class FaqPointAct extends BaseUIActivity implements FaqPointContract.QuestionView2 {

  @BindView(R.id.faq_title) EditText faqTitle;
  @BindView(R.id.faq_content) EditText faqContent;
  @BindView(R.id.multi_image) MultiImageView multiImage;
  @BindView(R.id.add_btn) ImageView addImageBtn;
  @BindView(R.id.faq_record_arm) ImageView faqRecordArm;
  @BindView(R.id.faq_ask_voice) ImageView faqAskVoice;
  @BindView(R.id.delete_voice_btn) ImageView deleteVoiceBtn;
  @BindView(R.id.tv_audio_time) TextView tvAudioTime;
  @BindView(R.id.faq_ask_voice_district) LinearLayout faqAskVoiceDistrict;
  @BindView(R.id.point_list) PointListLayout pointList;
  /**
   * Opens the picker dialog; its result comes back through onActivityResult and handleResult.
   */
  PermissionPhotoPicker imagePicker;
  /**
   * Owns recording, playback and the voice preview views passed to it; getFilePath is empty until
   * a clip exists.
   */
  VoiceRecorder recorder;
  FaqPointContract.QuestionPresenter presenter;
  /**
   * Title captured when send is pressed and reused by onVoiceUploaded, so edits made during the
   * upload are not published.
   */
  private String title;
  /**
   * "" when no clip was recorded and "1" when one was; set in onRightClick before the upload
   * starts.
   */
  private String voiceFlag;
  private Course course;
  private Category category;
  /**
   * Guards the one-time title focus in initExtras.
   */
  private boolean focusRequested;
  /**
   * Picked image paths in display order; an index here matches the MultiImageView item position
   * used for preview and delete.
   */
  private List<String> imagePaths = new ArrayList<>();
  ConfirmDialog dialog;

  @Override protected View createContentView() {
    return View.inflate(this, R.layout.act_faq_point, null);
  }

  @Override protected void initData() {
    // Both extras must be present. course is used in initExtras and onVoiceUploaded, and category in
    // onVoiceUploaded, with no null check.
    course = (Course) getIntent().getSerializableExtra("course");
    category = (Category) getIntent().getSerializableExtra("category");
    titleBar.setTitle("提问");
    titleBar.setRightText("发送");
    imagePicker = new PermissionPhotoPicker(this);
    recorder =
        new VoiceRecorder(this, faqRecordArm, faqAskVoice, tvAudioTime, faqAskVoiceDistrict, deleteVoiceBtn);
    presenter = new FaqPointPresenter(this, this);
  }

  @Override protected void onLeftClick() {
    finish();
  }

  /**
   * Checks run in this order: title, recorder, chapter and point, then at least one of text, voice
   * or images. For example, an empty body with no voice but one image passes and uploads.
   */
  @Override protected void onRightClick() {
    title = faqTitle.getText().toString();
    if (TextUtils.isEmpty(title)) {
      ToastUtil.show(context, "请输入提问标题");
      return;
    }
    String content = faqContent.getText().toString();
    // recorder is only set in initData, so null here means the screen was not set up; it closes
    // rather than sending.
    if (recorder == null) {
      ToastUtil.show(context, "未知错误");
      finish();
      return;
    }
    String chapter = pointList.getSelectedChapter();
    String point = pointList.getSelectedPoint();
    if (TextUtils.isEmpty(chapter) || TextUtils.isEmpty(point)) {
      ToastUtil.show(context, "请选择知识点！");
      return;
    }
    String voicePath = recorder.getFilePath();
    if (TextUtils.isEmpty(content) && TextUtils.isEmpty(voicePath) && (imagePaths == null
        || imagePaths.size() == 0)) {
      ToastUtil.show(context, "提问内容不能为空！");
    } else {
      if (TextUtils.isEmpty(voicePath)) {
        voiceFlag = "";
      } else {
        voiceFlag = "1";
      }
      // Not dismissed here; showUploadError, onPublishSuccess or onPublishError closes it.
      LoadingDialog.show(context, "正在上传....", false);
      presenter.uploadAndPublish(title, content, imagePaths, voicePath);
    }
  }

  @Override protected void initListeners() {
    addImageBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        imagePicker.showPickDialog();
      }
    });
    multiImage.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        Intent intent = new Intent(context, TouchNewActivity.class);
        intent.putExtra("from", "FaqAskPortraitActivity");
        // Copied because putStringArrayListExtra needs an ArrayList and imagePaths is typed as
        // List.
        ArrayList<String> pathList = new ArrayList<>();
        pathList.addAll(imagePaths);
        intent.putStringArrayListExtra("pathList", pathList);
        intent.putExtra("position", position);
        startActivity(intent);
      }
    });
    multiImage.setOnItemLongClickListener(new MultiImageView.OnItemLongClickListener() {
      @Override public void onItemLongClick(View view, final int position) {
        dialog = new ConfirmDialog(context, R.style.MyDialogStyle);
        dialog.show();
        dialog.setButtons(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (v.getId() == R.id.is) {
              dialog.cancel();
              // Removes by index, so position must still match the current list order.
              imagePaths.remove(position);
              multiImage.setList(imagePaths);
              multiImage.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
              // The add button shows while there are at most five images. Adding a sixth hides it,
              // and deleting one of six brings it back, which caps the list at six.
              addImageBtn.setVisibility(imagePaths.size() <= 5 ? View.VISIBLE : View.GONE);
            } else if (v.getId() == R.id.no) {
              dialog.cancel();
            }
          }
        }, "是否删除此图片？", "否", "是");
      }
    });
    faqRecordArm.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        // Returning true consumes the long press so no click follows it.
        recorder.requestPermissionsAndRecord();
        return true;
      }
    });
    faqRecordArm.setOnTouchListener(new View.OnTouchListener() {

      // Returns false so the touch is not consumed and the long-press detection above still fires.
      // Lifting the finger or a cancelled gesture ends the recording.
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            recorder.stopRecording();
            break;
          default:
            break;
        }
        return false;
      }
    });
    faqAskVoiceDistrict.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Plays whatever clip the recorder currently holds.
        recorder.playRecord(recorder.getFilePath());
      }
    });
    deleteVoiceBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        recorder.showDeleteConfirm();
      }
    });
  }

  @Override
  protected void initExtras() {
    // Dismissed by showPointList or showInitError when the load finishes.
    LoadingDialog.show(context, "加载中....", false);
    presenter.loadPointList(course.getCourseID(), course.getCwID());
    // initExtras can run more than once, but focus is forced onto the title only the first time.
    if (!focusRequested) {
      focusRequested = true;
      faqTitle.requestFocus();
    }
  }

  @Override public void showPointList(PointListBean pointListBean) {
    LoadingDialog.dismiss(context);
    pointList.setPointListBean(pointListBean);
  }

  /**
   * Without a point list the form can't be sent, so the screen closes.
   */
  @Override public void showInitError(String errorMsg) {
    LoadingDialog.dismiss(context);
    ToastUtil.show(context, errorMsg);
    finish();
  }

  // Media upload finished; publish the question with the combined content.
  @Override public void onVoiceUploaded(String voiceContent) {
    // voiceContent is the whole body (typed text plus media markup). Numeric ids are turned into
    // strings with + "". Chapter and point are read again from the layout at this moment.
    presenter.publishQuestion(title, voiceContent, voiceFlag, course.getId() + "",
        category.getId() + "", pointList.getSelectedChapter(), pointList.getSelectedPoint());
  }

  /**
   * Leaves the screen open with the input kept, unlike the publish error, which closes it.
   */
  @Override public void showUploadError(String message) {
    LoadingDialog.dismiss(context);
    ToastUtil.show(context, message);
  }

  @Override public void onPublishSuccess() {
    LoadingDialog.dismiss(context);
    ToastUtil.show(context, "发布成功！");
    setResult(RESULT_OK);
    // Tells listeners on "faq_list_need_refresh" that a new question exists.
    EventBusHelper.post(true, "faq_list_need_refresh");
    finish();
  }

  @Override public void onPublishError(String errorMsg) {
    LoadingDialog.dismiss(context);
    ToastUtil.show(context, errorMsg);
    finish();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a non-empty path counts as a new image; other results leave the list unchanged.
    String picturePath = imagePicker.handleResult(requestCode, resultCode, data);
    if (!TextUtils.isEmpty(picturePath)) {
      imagePaths.add(picturePath);
      multiImage.setList(imagePaths);
      multiImage.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
      addImageBtn.setVisibility(imagePaths.size() <= 5 ? View.VISIBLE : View.GONE);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onPause() {
    // Stops playback and its animation and clears the prepared flag, so a later tap starts
    // playback from scratch.
    if (recorder != null && recorder.isPlayingAudio()) {
      recorder.stopPlayer();
      recorder.stopPlayAnimation();
      recorder.setPrepared(false);
    }
    super.onPause();
  }
}
