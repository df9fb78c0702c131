/*
 * Lets the user crop a picture into an avatar. onCreate sets up the views, then loads a bitmap
 * either from a camera file path or from a gallery result intent, rotating it by its stored
 * orientation. Pressing crop takes the square selection, scales it with the shared AvatarManager,
 * and saves it under the current uid. It then returns the bitmap in "extra-data" with RESULT_OK
 * and finishes. The AvatarManager size is set twice: to the screen size before loading, and to
 * 160×160 before scaling. Cancel simply finishes with no result set.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.cropper.CropImageView;
import com.obdera.yucaischoolphone.phone.util.AvatarManager;
import com.obdera.yucaischoolphone.phone.util.StateDrawableUtil;

import java.io.FileNotFoundException;

public class CropImageActivity extends Activity {
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";

    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    /**
     * Only these two fields are saved and restored across recreation. The loaded bitmap is decoded
     * again from the intent each time.
     */
    private int aspectRatioX = 10;

    private int aspectRatioY = 10;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(ASPECT_RATIO_X, aspectRatioX);
        savedInstanceState.putInt(ASPECT_RATIO_Y, aspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so restored values arrive after initViews
        // has already applied a ratio.
        aspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        aspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
    }

    private CropImageView cropImageView;

    private ImageView cropButton;

    private ImageView cancelButton;

    private Bitmap bitmap;

    private void initViews()
    {
        Logger2.logDebug(">] CropImageActivity");
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // Guidelines are set with setGuidelines(0).
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
        cropImageView.setGuidelines(0);
        // Because this second call comes last, the ratio is 10:10 whatever aspectRatioX and
        // aspectRatioY hold.
        cropImageView.setAspectRatio(10, 10);
        cropButton = (ImageView) findViewById(R.id.btn_crop);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);

        /** 设置按钮的状态 **/
        cropButton
                .setImageDrawable(StateDrawableUtil.createStateDrawable(getResources().getDrawable(
                        R.drawable.photo_btn_ok_normal), getResources().getDrawable(
                        R.drawable.photo_btn_ok_pressed)));
        // Each button gets a drawable that shows the pressed image while pressed and the normal
        // image otherwise.
        cancelButton.setImageDrawable(StateDrawableUtil.createStateDrawable(
                getResources().getDrawable(R.drawable.photo_btn_cancel_normal), getResources()
                        .getDrawable(R.drawable.photo_btn_cancel_pressed)));

        /** 设置两个按钮之间的距离 **/

        cropButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        /** 设置Button与屏幕两侧的边距 **/
                        RelativeLayout.LayoutParams corpParams = (RelativeLayout.LayoutParams) cropButton
                                .getLayoutParams();
                        RelativeLayout.LayoutParams cacelParams = (RelativeLayout.LayoutParams) cancelButton
                                .getLayoutParams();
                        // Widths are known only after layout, so the gap is set here. With a 1080
                        // px screen and 200 px buttons, (1080 − 600) / 4 = 120, and integer
                        // division drops any remainder.
                        int margin = (ScreenUtil.screenWidth - cropButton
                                .getMeasuredWidth() * 3) / 4;
                        // The same gap becomes the cancel button's left margin and the crop
                        // button's right margin.
                        cacelParams.leftMargin = corpParams.rightMargin = margin;
                        // The listener removes itself after the first layout pass, so margins are
                        // set once and later layouts do not run this again.
                        cropButton.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                    }
                }
        );
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // back to last activity
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 请求Window没有标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, or the framework throws.
        setContentView(R.layout.crop_layout);
        initViews();
        // The order matters: loadImage needs cropImageView from initViews, and setupCropButton
        // needs cropButton.
        loadImage();
        setupCropButton();
    }

    /**
     * 设置裁剪按钮的点击事件
     */

    private void setupCropButton() {
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap croppedImage = cropImageView.getCroppedImage();

                AvatarManager.getInstance().setSize(160, 160);

                try {
                    // If scaling or saving throws, the exception is only printed. croppedImage
                    // then keeps its last value (unscaled if scaling failed) and is still
                    // returned.
                    croppedImage = AvatarManager.getInstance().scaleBitmap(croppedImage,
                            CropImageActivity.this);
                    // A null result from scaling skips the save, and the intent below then carries
                    // a null "extra-data".
                    if (croppedImage != null) {
                        AvatarManager.getInstance().saveAvatar(PageExtra.getUid(), croppedImage, CropImageActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra-data", croppedImage);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadImage()
    {
        int orientation = 0;
        Intent intent = getIntent();

        String type = intent.getStringExtra("type");
        AvatarManager avatar = AvatarManager.getInstance();
        // AvatarManager is a shared instance, so this size stays set on it until the crop handler
        // sets 160×160.
        avatar.setSize(ScreenUtil.screenWidth, ScreenUtil.screenHeight);

        // The starting intent must carry a "type" extra. getStringExtra returns null when it is
        // missing, and equals would then throw. Types other than camera or gallery leave bitmap
        // null.
        if (type.equals("camera"))
        {
            String path = intent.getStringExtra("path");
            try
            {
                orientation = AvatarManager.readOrientation(path);
                bitmap = avatar.decodeFile(path);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

        }
        else if (type.equals("gallery"))
        {
            try
            {
                // The "intent" extra carries the result intent from the picker. A bitmap under its
                // "data" extra is preferred, and the URI is decoded only when that is absent.
                Intent intd = (Intent) intent.getParcelableExtra("intent");
                Uri uri = intd.getData();
                Bundle extras = intd.getExtras();
                if (extras != null)
                {
                    // A bitmap taken from "data" gets no orientation lookup, so it is shown
                    // unrotated.
                    bitmap = (Bitmap) extras.get("data");
                    if (bitmap == null && uri != null)
                    {
                        orientation = getImageOrientation(uri);
                        bitmap = avatar.decodeUri(uri, this);
                    }
                }
                else if (uri != null)
                {
                    orientation = getImageOrientation(uri);
                    bitmap = avatar.decodeUri(uri, this);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        // If nothing could be decoded, the crop view is left empty, and cropping works on whatever
        // the view then holds.
        if (bitmap != null)
        {
            cropImageView.setImageBitmap(bitmap);
        }

        if (orientation != 0)
        {
            // The orientation is passed in degrees, as read from EXIF for camera files or from the
            // media "orientation" column for gallery URIs.
            cropImageView.rotateImage(orientation);
        }
    }

    /**
     * 读取系统相册指定图片的旋转角度
     *
     * @param uri uri
     * @return 角度
     */
    private int getImageOrientation(Uri uri)
    {
        // A null cursor, an empty result, a missing column (getColumnIndex returns −1, so
        // getString throws) or non-numeric text all leave the result at 0, meaning no rotation.
        Cursor cursor = getContentResolver().query(uri, null, null, null,
                null);
        int orientation = 0;
        if (cursor != null)
        {
            try
            {
                cursor.moveToFirst();
                String val = cursor.getString(cursor
                        .getColumnIndex("orientation"));
                if (val != null && !"".equals(val))
                {
                    try
                    {
                        orientation = Integer.parseInt(val);
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                orientation = 0;
            }
            try
            {
                // Closing sits in its own try so a failure there cannot change the orientation
                // already read.
                cursor.close();
            }
            catch (Exception e)
            {
            }
        }
        return orientation;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only the source bitmap is recycled here. The cropped bitmap was handed back through the
        // result intent.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        System.gc();
    }
}
