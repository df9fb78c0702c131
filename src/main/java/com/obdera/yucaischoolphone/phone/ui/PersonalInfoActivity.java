/*
 * Hosts PersonalInfoFragment for editing the profile and runs the avatar flow. openCamera captures
 * to a temp file. That capture (request 9528), or a result under 28 carrying an Intent, goes to
 * CropImageActivity under 958. The cropped bitmap from that result triggers an upload, after which
 * the fragment's avatar view, the stored image URL and the local avatar cache are updated. Results
 * under 9076 carry an edited field for the fragment. As a DataCallback, the activity shows a
 * loading dialog when a request starts and dismisses it with a success or error toast.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.FaqRequest;
import com.obdera.yucaischoolphone.phone.ui.cropper.InternalStorageContentProvider;
import com.obdera.yucaischoolphone.phone.ui.fragment.PersonalInfoFragment;
import com.obdera.yucaischoolphone.phone.util.AvatarManager;

import java.io.File;

public class PersonalInfoActivity extends BaseTitleActivity implements
        DataCallback {

    PersonalInfoFragment infoFragment;

    // 拍照临时文件名
    public static String tempPhotoName = "temp_photo.jpg";
    /**
     * Set in onCreate: on external storage when mounted, otherwise in the app's files directory.
     * openCamera and startCrop both read it, so they depend on onCreate having run.
     */
    private File tempPhotoFile;

    /**
     * Set from the crop result and read by the upload callback to update the avatar view and the
     * cache. It must stay set until the upload answers.
     */
    private Bitmap photoBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!NetworkUtils.isNetworkAvailable(this))
            Toast.makeText(getApplicationContext(), "请连接网络",
                    Toast.LENGTH_SHORT).show();
        setTitle("个人资料");
        infoFragment = new PersonalInfoFragment();
        replaceFragment(infoFragment);

        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
                    tempPhotoName);
        } else {
            tempPhotoFile = new File(getFilesDir(), tempPhotoName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are processed; for others even super.onActivityResult is skipped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // openCamera's request: the photo was written to tempPhotoFile, so cropping starts
                // from that path with null data.
                case 9528:
                    startCrop(null);
                    break;
                // The returned Intent is forwarded whole to the cropper as a gallery source.
                case 28:
                    startCrop(data);
                    break;
                // startCrop's request. The cropped bitmap comes back as the "extra-data"
                // parcelable, and only a non-null bitmap leads to an upload.
                case 958:
                    photoBitmap = (Bitmap) data.getExtras().getParcelable(
                            "extra-data");
                    if (photoBitmap != null) {
                        hideKeyboard();
                    }
                    break;
                // The returned InfoEdit is applied twice: once to the unset-field refresh and once
                // to write the row's new value.
                case 9076:
                    PersonalInfoFragment.InfoEdit modifyInfo = (PersonalInfoFragment.InfoEdit) data
                            .getSerializableExtra("modify_info");
                    infoFragment.refreshUnsetField(modifyInfo);
                    infoFragment.setRowValue(modifyInfo);
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 上传头像
     */
    private void hideKeyboard() {
        // Uploads the avatar file path that AvatarManager gives for the current uid, not
        // photoBitmap directly. Without network it only shows a toast. An exception while building
        // or starting the request hides the spinner and shows the failure toast.
        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                String thumbPath = AvatarManager.getInstance()
                        .getAvatarFile(PageExtra.getUid(), this)
                        .toString();
                new FaqRequest(activity, new DataCallback() {

                    @Override
                    public void onSuccess(Object extra) {
                        // The upload's result extra is the new avatar URL.
                        onAvatarUploaded((String) extra);
                    }

                    /**
                     * 上传成功后更新并保存头像
                     *
                     * @param thumbUrl
                     */
                    public void onAvatarUploaded(String thumbUrl) {
                        infoFragment.avatarPicker.hideProgress();
                        Toast.makeText(getApplicationContext(),
                                R.string.user_upload_thumb_success, Toast.LENGTH_SHORT).show();
                        // 更改本地头像图片
                        infoFragment.avatarPicker.getAvatar().setImageBitmap(photoBitmap);
                        String uid = PageExtra.getUid();
                        if (TextUtils.isEmpty(AppPreferences.getInstance().getCode())) {
                            infoFragment.refreshUnsetField(null);
                        }
                        // The URL is saved under the uid first, then the bitmap is cached under
                        // that URL, then updateAvatar refreshes the uid's avatar.
                        AppPreferences.getInstance().setImageUrl(uid, thumbUrl);
                        // 保存本地头像
                        AvatarManager.getInstance().saveAvatar(thumbUrl, photoBitmap, activity);
                        AvatarManager.getInstance().updateAvatar(uid, activity);
                    }

                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onError(String message) {
                        infoFragment.avatarPicker.hideProgress();
                        Toast.makeText(getApplicationContext(),
                                R.string.user_upload_thumb_fault, Toast.LENGTH_SHORT)
                                .show();
                    }
                }) {

                    @Override
                    public void onPreExecute() {
                        // 显示头像上传中旋转按钮
                        infoFragment.avatarPicker.showProgress();
                    }
                }.execute(thumbPath);
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.global_no_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogUtil.e(tag, e.toString());
            infoFragment.avatarPicker.hideProgress();
            Toast.makeText(getApplicationContext(),
                    R.string.user_upload_thumb_fault, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Serves requests that pass this activity as their callback; extra is cast to String, so it
     * must be one.
     */
    @Override
    public void onSuccess(Object extra) {
        showUpdateSuccess((String) extra);
    }

    /**
     * 开始裁剪
     *
     * @param data
     */
    private void startCrop(Intent data) {
        // Gallery sources forward the picker's whole Intent, while camera sources pass only
        // tempPhotoFile's path. Either way the result comes back under 958.
        Intent intent = new Intent(this, CropImageActivity.class);
        if (data != null) {
            intent.putExtra("type", "gallery");
            intent.putExtra("intent", data);
        } else {
            intent.putExtra("path", tempPhotoFile.getPath());
            intent.putExtra("type", "camera");
        }
        startActivityForResult(intent, 958);
    }

    public void openCamera() {
        String state = Environment.getExternalStorageState();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //注意这里，android7.0需要使用 FileProvider 而不是 Uri.
                    uri = FileProvider.getUriForFile(this, com.jph.takephoto.uitl.TConstant.getFileProviderName(this), tempPhotoFile);
                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(tempPhotoFile);
                }
            } else {
                uri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 9528);
        } catch (Exception e) {
            Log.d(tag, "cannot take picture", e);
            Toast.makeText(getApplicationContext(), "无法启动相机",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestStart() {
        LoadingDialog.show(this, "正在提交...");
    }

    @Override
    public void onError(String result) {
        LoadingDialog.dismiss(this);
        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
                .show();
    }

    public void showUpdateSuccess(String result) {
        LoadingDialog.dismiss(this);
        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
                .show();
    }
}
