package com.obdera.yucaischoolphone.second.photo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.fragment.QuestionFragment;
import com.obdera.yucaischoolphone.faq.audio.ImageFileUtil;
import com.obdera.yucaischoolphone.faq.widget.FaqBottomDialog;

public class QuestionPhotoPicker {

    private static FaqBottomDialog dialog;
    private static Uri photoUri;
    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static QuestionPhotoPicker instance;
    private static Bitmap bitmap;

    private QuestionPhotoPicker() {

    }

    public static QuestionPhotoPicker getInstance() {
        // double check机制保证多线程访问的时候也只创建一个实例
        if (instance == null) {
            synchronized (QuestionPhotoPicker.class) {
                if (instance == null) {
                    instance = new QuestionPhotoPicker();
                }
            }
        }
        return instance;
    }





    /**
     * Camera results are read from photoUri, and gallery results from the Intent data, which also
     * replaces photoUri; a missing Intent or Uri returns "" after an error toast.
     */
    public String handleResult(int requestCode, int resultCode, Intent data,Activity activity) {
        String picPath="";
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = photoUri;
            if (requestCode == 2) {
                if (data == null) {
                    picPath="";
                    ToastUtil.show(activity, R.string.faq_select_pic_error);
                    return picPath;
                }
                uri = photoUri = data.getData();
                if (uri == null) {
                    picPath="";
                    ToastUtil.show(activity, R.string.faq_select_pic_error);
                    return picPath;
                }
            }
            String savedPath = saveUriToFile(uri,activity);
            // A failed save returns "" with no toast here, and saveUriToFile shows none either.
            picPath = TextUtils.isEmpty(savedPath) ? "" : "file://" + savedPath;
        } else {
            // On a non-OK camera result, the row inserted by takePhoto is deleted from the
            // MediaStore.
            if (requestCode == 1 && photoUri != null) {
                activity.getContentResolver().delete(photoUri, null, null);
            }
            picPath="";
            ToastUtil.show(activity, R.string.faq_select_pic_error);
        }
        return picPath;

    }


    /**
     * 显示选择图片来源的对话框
     */
    public void showPickDialog(final QuestionFragment fragment) {
        if (!NetworkUtil.hasSdCard()) {
            // Both the toast and the dialog take their context from the fragment.
            ToastUtil.show(fragment.getContext(), "请插入SD卡");
        } else {
            dialog = new FaqBottomDialog(fragment.getContext(), R.style.MyDialogStyle,
                    R.layout.faq_camera_dialog);
            dialog.show();
            dialog.setDoubleButtons(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, and then the chosen action starts.
                    dialog.cancel();
                    if (v.getId() == R.id.item_one) {
                        takePhoto(fragment);
                    }

                    if (v.getId() == R.id.item_two) {
                        pickFromGallery(fragment);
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
     * 调用系统相机
     */
    private void takePhoto(QuestionFragment fragment) {
        Intent camIntent = new Intent();
        camIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        // An empty ContentValues row gives the camera a MediaStore Uri to write the picture to;
        // handleResult later reads or deletes that same Uri.
        photoUri = fragment.getContext().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Started through the fragment rather than its activity, with code 1 matching the camera
        // branch of handleResult.
        fragment.startActivityForResult(camIntent, 1);
    }

    /**
     * 打开系统相册
     */
    private void pickFromGallery(QuestionFragment fragment) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        fragment.startActivityForResult(intent, 2);
    }

    /**
     * 将URI对应的图片保存到文件缓存中,并返回存储路径
     */
    private String saveUriToFile(Uri uri,Activity activity) {
        try {
            bitmap = ImageFileUtil.getBitmap(activity.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // The file is named by the current time in milliseconds plus .jpg, and getFile is asked
        // for that same name to get the path.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        ImageFileUtil.saveBitmap(fileName, bitmap, activity);
        String path = ImageFileUtil.getFile(fileName, activity).getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            return path;
        }
    }


}
