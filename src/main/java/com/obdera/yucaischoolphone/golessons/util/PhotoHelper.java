package com.obdera.yucaischoolphone.golessons.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.ImageFileUtil;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;
import com.obdera.yucaischoolphone.prepare.PhotosActivity;

public class PhotoHelper {

    private String imagePath;
    private Bitmap bitmap;
    private Activity activity;
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public PhotoHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows a toast and stops when there is no SD card, and does nothing with a null activity.
     * Otherwise, once camera and storage permission are held, it opens PhotosActivity with num as
     * "photoNum" under request code 1000, which the caller's onActivityResult must match.
     */
    public void takePhoto(int num) {
        boolean sdCard = NetworkUtil.hasSdCard();

        if (!sdCard) {
            ToastUtil.show(activity, "请插入SD卡");
        } else if (activity != null) {
            // PhotosActivity is started from onGranted: at once when both permissions are held,
            // else once the user grants them; a denial opens nothing.
            PermissionDialogs.request(activity, new ActionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, PhotosActivity.class);
                        intent.putExtra("photoNum", num);
                        activity.startActivityForResult(intent, 1000);
                    }


                    @Override
                    public void onDenied() {

                    }
                },
                    activity.getResources().getString(R.string.permission_camera_storeage_title),
                    activity.getResources().getString(R.string.permission_camera_storeage_content),
                    permissions
            );
        }
    }

    /**
     * If loading throws, nothing is saved and the image path is cleared to "".
     */
    public void loadImage(String uri) {
        try {
            bitmap = ImageFileUtil.loadBitmap(activity.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
            setImagePath("");
            return;
        }

        String path = newFileName();
        ImageFileUtil.saveBitmap(path, bitmap, activity);
        setImagePath(ImageFileUtil.getFile(path, activity).getPath());
    }

    public String getImagePath() {
        // Never returns null; an unset path reads as "".
        return imagePath == null ? "" : imagePath;
    }

    public void setImagePath(String imagePath) {
        // Both null and "" are stored as "".
        if (!"".equals(imagePath) && imagePath != null) {
            this.imagePath = imagePath;
        } else {
            this.imagePath = "";
        }
    }


    /**
     * The name is the current time in milliseconds plus ".jpg", e.g. 1234567890123.jpg, so two
     * calls in the same millisecond give the same name.
     */
    private String newFileName() {
        // 定义目标文件的名称
        String filename = System.currentTimeMillis() + ".jpg";
        return filename;
    }
}
