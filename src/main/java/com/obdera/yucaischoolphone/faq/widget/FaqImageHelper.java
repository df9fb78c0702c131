/*
 * Collects a question's image for a FAQ screen. showImageSourceDialog asks for camera and storage
 * permission and offers the camera or the gallery, which start activities with request codes 1 and
 * 2. handleCameraResult and handleGalleryResult take a returned Uri, decode the bitmap, save a
 * copy under a new timestamped .jpg name and keep its path in imagePath. Other dialogs let the
 * user view, delete or save, passing each choice to a ViewClickListener or QuestionImageListener
 * that must be set beforehand, while a BaseInjectView receives display updates. The last decoded
 * bitmap stays in one field until releaseBitmap recycles it.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.BitmapDecoder;
import com.obdera.yucaischoolphone.faq.audio.ImageFileUtil;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;
import com.obdera.yucaischoolphone.phone.view.BaseInjectView;

import java.io.File;

public class FaqImageHelper {
    /**
     * Called without a null check by the view/delete dialog, so it must be set before
     * showViewDeleteDialog is used.
     */
    public ViewClickListener clickListener;
    private QuestionImageListener questionListener;
    private BaseInjectView view;
    private Activity activity;
    private FaqBottomDialog dialog;
    /** 权限请求标识 **/
    private final String[] permissions = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by takePhoto to the file the camera writes to; getImageUri returns it so the result can
     * be read.
     */
    private Uri imageUri;
    private String imagePath;
    private Bitmap bitmap;
    public FaqImageHelper(Activity activity, BaseInjectView view) {
        this.activity = activity;
        this.view = view;
    }
    /** 显示弹窗(照片或拍摄) **/
    public void showImageSourceDialog() {
        if (!NetworkUtil.hasSdCard()) {
            ToastUtil.show(activity, "请插入SD卡");
            return;
        }
        if(activity != null) {
            // Both permission callbacks are empty, and the chooser dialog below is shown at once
            // without waiting for the answer.
            PermissionDialogs.request(activity, new ActionCallback() {
                @Override
                public void onGranted() {
                    // 获取拍照sd卡写入权限成功
                }

                @Override
                public void onDenied() {
                    // 没有权限，可引导设置
                }
            }, activity.getResources().getString(R.string.permission_camera_storeage_title),
                    activity.getResources().getString(R.string.permission_camera_storeage_content), permissions);

            dialog = new FaqBottomDialog(activity, R.style.MyDialogStyle, R.layout.faq_camera_dialog);
            dialog.show();
            dialog.setDoubleButtons(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // item_one opens the camera and item_two opens the gallery; in both cases the
                    // dialog is closed first.
                    if (v.getId() == R.id.item_one) {
                        takePhoto();
                    }
                    if (v.getId() == R.id.item_two) {
                        pickFromGallery();
                    }
                }
            }, "拍照", "从相册选择");
            dialog.setCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            }, "取消");
        }

    }
    /**
     * 拍摄
     */
    public void takePhoto() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                String fileName = createFileName();
                // imagePath points at the camera's target file in the public Pictures folder
                // before the capture starts.
                imagePath = getPictureDir() + File.separator + fileName;
                //兼容7.0
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(activity, com.jph.takephoto.uitl.TConstant.getFileProviderName(activity), new File(getPictureDir(), fileName));
                } else {
                    imageUri = Uri.fromFile(new File(getPictureDir(), fileName));
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 1 marks the camera result; pickFromGallery uses 2.
                activity.startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "SD卡不可用", Toast.LENGTH_SHORT).show();
        }
    }
    //照片保存路径
    private String getPictureDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
    /** 从相册选择 **/
    public void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*"); // 查看类型
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, 2);
    }

    public Uri getImageUri() {
        return imageUri;
    }
    /** 显示弹窗(查看或删除) **/
    public void showViewDeleteDialog() {

        dialog = new FaqBottomDialog(activity, R.style.MyDialogStyle, R.layout.faq_camera_dialog);
        dialog.show();
        dialog.setDoubleButtons(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Both buttons forward to clickListener, which tells view from delete by the id of
                // the clicked view.
                clickListener.onViewClick(v);
            }
        }, "查看", "删除");
        // 取消
        dialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        }, "取消");
    }
    /** 显示保存弹窗 **/
    public void showSaveDialog() {
        dialog = new FaqBottomDialog(activity, R.style.MyDialogStyle, R.layout.faq_save_question_layout);
        dialog.show();
        dialog.setSaveDraftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Save and cancel each close the dialog first and then notify questionListener,
                // which must already be set.
                questionListener.onSave();
            }
        }, "保存");
        // 取消
        dialog.setSaveCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                questionListener.onCancel();
            }
        }, "取消");
    }
    /** 弹出删除图片的确认弹窗 **/
    public void showDeleteImageDialog(final FaqQuestion question, final int index) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity, R.style.MyDialogStyle);
        confirmDialog.show();
        confirmDialog.setButtons(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On yes, the image at index is removed (index must be in range or remove throws).
                // The shorter list is then sent to the view and imagePath is cleared. No only
                // closes the dialog.
                if (v.getId() == R.id.is) {
                    confirmDialog.cancel();
                    //删除图片
                    //删除数据并更新
                    question.getImages().remove(index);
                    view.onDataChanged(question.getImages());
                    setImagePath(null);
                } else if (v.getId() == R.id.no) {
                    confirmDialog.cancel();
                }
            }
        }, "是否删除该图片/录音？", "否", "是");
    }
    //拍照后 根据Uri设置图片
    public void handleCameraResult(Uri uri) {
        // If loading throws, nothing is saved and imagePath is cleared, so no image is added.
        try {
            bitmap = ImageFileUtil.loadBitmapFromUri(uri, activity);
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = "";
            return;
        }
        // The bitmap is saved again under a fresh timestamped name, and imagePath becomes the path
        // of that copy rather than the camera's own file.
        String fileName = createFileName();
        ImageFileUtil.saveBitmap(fileName, bitmap, activity);
        File file = ImageFileUtil.getFile(fileName, activity);
        String path = file.getPath();
        setImagePath(path);
    }
    //相片 选中相册中图片 根据其返回的data设置图片
    public void handleGalleryResult(Uri uri, FaqQuestion question) {
        try {
            // Decodes the picked image through the content resolver. On failure imagePath is
            // emptied and nothing is saved.
            bitmap = ImageFileUtil.getBitmap(activity.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = "";
            return;
        }

        String fileName = createFileName();
        ImageFileUtil.saveBitmap(fileName, bitmap, activity);
        File file = ImageFileUtil.getFile(fileName, activity);
        String path = file.getPath();
        setImagePath(path);
    }
    /** 用于保存图片或录音文件路径 **/
    public String getImagePath() {
        return imagePath == null ? "" : imagePath;
    }
    public void setImagePath(String imagePath) {
        if ("".equals(imagePath) && imagePath == null) {
            this.imagePath = "";
        } else {
            this.imagePath = imagePath;
        }

    }
    //生成文件名
    private String createFileName() {
        // Names are millisecond timestamps, so two images created in the same millisecond would
        // share a name and the later save would use the same file.
        return String.valueOf(System.currentTimeMillis()) + ".jpg";
    }
    /** 显示问题列表图片 **/
    public void showQuestionImage(FaqQuestion question) {
        // Decodes a downsampled bitmap from the stored path, rounds its corners with radius 20 and
        // sets it as the view's background. This replaces whatever the bitmap field held before.
        if (question.getImagePath() != null) {
            view.onRefresh();
            bitmap = BitmapDecoder.decodeSampledBitmap(question.getImagePath());
            bitmap = ImageFileUtil.roundCorners(bitmap, 20.0F);
            Drawable drawable = ImageFileUtil.toDrawable(bitmap);
            view.onBackgroundChanged(drawable);
        }
    }
    /** 释放内存 bitmap **/
    public void releaseBitmap() {
        // Recycles the bitmap but keeps the reference, so it must not be drawn after this call.
        if(bitmap != null){
            bitmap.recycle();
        }

    }

    public interface QuestionImageListener {
        void onSave();
        void onCancel();
    }
    public void setQuestionListener(QuestionImageListener questionListener) {
        this.questionListener = questionListener;
    }
    public interface ViewClickListener {
        public void onViewClick(View v);
    }

    public void setClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
