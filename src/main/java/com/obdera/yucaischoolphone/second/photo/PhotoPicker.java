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
import com.obdera.yucaischoolphone.faq.audio.ImageFileUtil;
import com.obdera.yucaischoolphone.faq.widget.FaqBottomDialog;
import com.obdera.yucaischoolphone.prepare.PhotosActivity;

public class PhotoPicker {

    private static FaqBottomDialog dialog;
    private static Uri photoUri;
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private volatile static PhotoPicker instance;
    private static Bitmap bitmap;

    private PhotoPicker() {

    }

    /**
     * The first, unlocked check avoids taking the lock on every call once the instance exists.
     */
    public static PhotoPicker getInstance() {
        // double check机制保证多线程访问的时候也只创建一个实例
        if (instance == null) {
            synchronized (PhotoPicker.class) {
                if (instance == null) {
                    instance = new PhotoPicker();
                }
            }
        }
        return instance;
    }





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
                // The gallery Uri is also stored in photoUri, replacing any earlier camera Uri.
                uri = photoUri = data.getData();
                if (uri == null) {
                    picPath="";
                    ToastUtil.show(activity, R.string.faq_select_pic_error);
                    return picPath;
                }
            }
            String savedPath = saveUriToFile(uri,activity);
            // Every failed save ends in a toast here, since this saveUriToFile shows none itself.
            if (TextUtils.isEmpty(savedPath)) {
                ToastUtil.show(activity, R.string.faq_select_pic_error);
                return "";
            }
            picPath = "file://" + savedPath;
        } else {
            // Only a camera result (code 1) removes the MediaStore row that takePhoto inserted;
            // clearing the field afterwards stops a later call from deleting it again.
            if (requestCode == 1 && photoUri != null) {
                activity.getContentResolver().delete(photoUri, null, null);
                photoUri = null;
            }
            picPath="";
            ToastUtil.show(activity, R.string.faq_select_pic_error);
        }
        return picPath;

    }

    /**
     * photoNum is handed to PhotosActivity unchanged, and request code 1000 keeps this result
     * apart from codes 1 and 2.
     */
    public void openPhotos(Activity activity,int photoNum) {
        if (!NetworkUtil.hasSdCard()) {
            ToastUtil.show(activity, "请插入SD卡");
        } else {
            //打开图片activity
            Intent intent = new Intent(activity, PhotosActivity.class);
            intent.putExtra("photoNum", photoNum);
            activity.startActivityForResult(intent, 1000);
        }
    }

    /**
     * 显示选择图片来源的对话框
     */
    public void showPickDialog(final Activity activity) {
        if (!NetworkUtil.hasSdCard()) {
            ToastUtil.show(activity, "请插入SD卡");
        } else {
            dialog = new FaqBottomDialog(activity, R.style.MyDialogStyle,
                    R.layout.faq_camera_dialog);
            dialog.show();
            dialog.setDoubleButtons(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the chosen action starts.
                    dialog.cancel();
                    if (v.getId() == R.id.item_one) {
                        takePhoto(activity);
                    }

                    if (v.getId() == R.id.item_two) {
                        pickFromGallery(activity);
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
    private void takePhoto(Activity activity) {
        Intent camIntent = new Intent();
        camIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        // Inserts an empty image row so the camera has a Uri to write the picture into;
        // handleResult later reads or deletes it.
        photoUri = activity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(camIntent, 1);
    }

    /**
     * 打开系统相册
     */
    private void pickFromGallery(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, 2);
    }

    private String saveUriToFile(Uri uri,Activity activity) {
        try {
            bitmap = ImageFileUtil.getBitmap(activity.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            // Clears the shared bitmap so that no earlier image is left in it after a decode
            // failure.
            bitmap = null;
            return "";
        }
        // The file name is the current time in milliseconds plus .jpg, and the path comes from
        // getFile with that same name.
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
