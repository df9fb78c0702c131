/*
 * Lets the user take a photo or pick one from the gallery, after asking for camera and storage
 * permissions, and turns the chosen image into a local JPEG path. showPickDialog starts the camera
 * with request code 1 or the gallery with code 2. The host must pass its onActivityResult values
 * to handleResult. All state lives in static fields shared by every instance: the activity, the
 * dialog, the camera output Uri and the last decoded bitmap.
 */
package com.obdera.yucaischoolphone.second.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.ImageFileUtil;
import com.obdera.yucaischoolphone.faq.widget.FaqBottomDialog;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;

public class PermissionPhotoPicker {

    private static FaqBottomDialog dialog;
    /**
     * Set by takePhoto before the camera starts and read by handleResult for request code 1;
     * gallery results do not store their Uri here.
     */
    private static Uri photoUri;
    /**
     * Overwritten by every constructor call, so all instances act on the activity passed last.
     */
    private static Activity activity;
    private static Bitmap bitmap;

    public PermissionPhotoPicker(Activity activity) {
        PermissionPhotoPicker.activity = activity;
    }

    public String handleResult(int requestCode, int resultCode, Intent data) {
        String picPath = "";
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = photoUri;
            if (requestCode == 2) {
                if (data == null) {
                    picPath = "";
                    ToastUtil.show(activity, R.string.faq_select_pic_error);
                    return picPath;
                }
                uri = data.getData();
                if (uri == null) {
                    picPath = "";
                    ToastUtil.show(activity, R.string.faq_select_pic_error);
                    return picPath;
                }
            }
            String savedPath = saveUriToFile(uri);
            // saveUriToFile already shows a toast when decoding fails, so no second toast is shown
            // here.
            picPath = TextUtils.isEmpty(savedPath) ? "" : "file://" + savedPath;
        } else {
            // A cancelled or failed camera capture removes the empty MediaStore row that takePhoto
            // inserted, then clears photoUri.
            if (requestCode == 1 && photoUri != null) {
                activity.getContentResolver().delete(photoUri, null, null);
                photoUri = null;
            }
            picPath = "";
            ToastUtil.show(activity, R.string.faq_select_pic_error);
        }
        return picPath;

    }

    /**
     * 显示选择图片来源的对话框
     */
    public void showPickDialog() {
        if (!NetworkUtil.hasSdCard()) {
            ToastUtil.show(activity, "请插入SD卡");
        } else {
            if (activity != null) {
                // The permission request is made each time the dialog opens. Both callbacks are
                // empty, and the dialog below is built right after this call without waiting for
                // an answer.
                PermissionDialogs.request(activity, new ActionCallback() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied() {

                    }
                }, activity.getResources().getString(R.string.permission_camera_storeage_title),
                        activity.getResources().getString(R.string
                                .permission_camera_content), cameraPermissions);

                dialog = new FaqBottomDialog(activity, R.style.MyDialogStyle,
                        R.layout.faq_camera_dialog);
                dialog.show();
                dialog.setDoubleButtons(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.item_one) {
                            int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                            // When camera permission is missing, request code 0x001c is passed to
                            // the system and the dialog stays open so the button can be pressed
                            // again.
                            if (cameraPermission == PackageManager.PERMISSION_DENIED) {
                                //请求拍照的权限
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0x001c);
                            } else {
                                //已有拍照权限，执行拍照操作
                                takePhoto();
                                dialog.cancel();
                            }
                        }

                        // The gallery choice checks no permission of its own before starting.
                        if (v.getId() == R.id.item_two) {
                            pickFromGallery();
                            dialog.cancel();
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


    }

    /**
     * 调用系统相机
     */
    private static void takePhoto() {
        Intent camIntent = new Intent();
        camIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        // Failures from the insert or from starting the camera are printed and shown to the
        // user, and the caller gets no result.
        try {
            // An empty ContentValues row gives the camera a Uri to write the full image into;
            // handleResult later reads or deletes that row.
            photoUri = activity.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            camIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            activity.startActivityForResult(camIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity, R.string.faq_select_pic_error);
        }

    }


    /**
     * Instance field, read only by showPickDialog's permission request.
     */
    private final String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission
            .WRITE_EXTERNAL_STORAGE};


    /**
     * 打开系统相册
     */
    private static void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 2 selects the Intent-data branch in handleResult.
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 将URI对应的图片保存到文件缓存中,并返回存储路径
     */
    private static String saveUriToFile(Uri uri) {
        try {
            bitmap = ImageFileUtil.getBitmap(activity.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity, R.string.faq_select_pic_error);
            return "";
        }
        // The file is named after the current time in milliseconds plus .jpg, and its path is
        // looked up again through getFile with the same name.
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
