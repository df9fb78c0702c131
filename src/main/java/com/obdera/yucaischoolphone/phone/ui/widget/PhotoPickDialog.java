/*
 * A bottom sheet offering camera, gallery and cancel rows built in code. Each choice dismisses the
 * sheet first. The camera row requests CAMERA or calls openCamera, and only on a
 * PersonalInfoActivity. The gallery row requests WRITE_EXTERNAL_STORAGE or starts an image
 * GET_CONTENT chooser. All permission requests and the chooser use code 28, so the host activity
 * must tell those results apart itself. The constructor casts its context to Activity, and a
 * non-Activity context throws ClassCastException.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.PersonalInfoActivity;

import java.util.List;

public class PhotoPickDialog extends CustomDialog {

    public static final int ACCENT_COLOR = Color.parseColor("#1f92ff");
    private LinearLayout    container;
    Activity activity;

    public PhotoPickDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        int            width  = getWindow().getWindowManager().getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽度
        // As in the other bottom dialogs, Gravity.BOTTOM is passed as the second setAttributes
        // argument.
        int            height = Gravity.BOTTOM;
        setAttributes(width, height);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.parseColor("#e7e7e7"));
        View  takePhotoView = createItemView(new PhotoPickItem("拍照", ACCENT_COLOR));
        View pickView = createItemView(new PhotoPickItem("从相册选择", ACCENT_COLOR));
        View cancelView = createItemView(new PhotoPickItem("取消", Color.parseColor("#333333")));
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        takePhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first means the sheet is gone before the permission prompt or camera
                // appears.
                dismiss();
                takePhoto();

            }
        });
        pickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                pickFromGallery();
            }
        });
        container.addView(takePhotoView);
        container.addView(pickView);
        // Child order is 0 camera, 1 gallery, 2 divider, 3 cancel, and setItems and getItemView
        // depend on it. The divider's margin is 15 dp in pixels: at density 2 it is 30.
        container.addView(createDivider((int) (15 * ScreenUtil.density)));
        container.addView(cancelView);
        setContentView(container);
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // For any other activity, the camera row does nothing beyond dismissing the sheet.
        if (activity instanceof PersonalInfoActivity) {
            // When denied, only the permission request is made and the camera is not started here.
            if ((ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED)) {
                ActivityCompat.requestPermissions(activity, new String[]{
                        "android.permission.CAMERA"
                },
                        28);
            } else ((PersonalInfoActivity) activity).openCamera();
        }
    }

    /**
     * 获取指定索引的view
     */
    public View getItemView(int index) {
        // ViewGroup.getChildAt returns null for an index outside 0..3.
        return container.getChildAt(index);
    }

    /**
     * 设置文字
     */
    public void setItems(List<PhotoPickItem> items) {
        // A null or empty list leaves every label unchanged.
        if (items == null || items.isEmpty()) { return; }
        int size = items.size();
        int length = container.getChildCount();
        // Item i goes to child i, with index 2 skipped, so items.get(2) is never read. Example:
        // three items relabel only the camera and gallery rows, and a fourth item relabels cancel.
        for (int i = 0; i < length; i++) {
            if (i != 2 && i < size) {
                PhotoPickItem item      = items.get(i);
                View nameTxt = getItemView(i).findViewById(R.id.item_name);
                TextView textView = (TextView) nameTxt;
                textView.setText(item.text);
            }
        }
        container.requestLayout();
    }

    private View createItemView(PhotoPickItem item) {
        // Reuses the personal-info row layout and strips it down: the line is hidden, the arrow is
        // made invisible but keeps its space, and the label is bold, centered, padded by 8 dp and
        // has no drawables.
        View divider = View.inflate(getContext(), R.layout.phone_personal_item, null);
        View lineView = divider.findViewById(R.id.line);
        lineView.setVisibility(View.GONE);
        divider.setBackgroundResource(R.drawable.phone_btn_my_info_sex);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        params.leftMargin = 0;
        divider.findViewById(R.id.iv_arrow).setVisibility(View.INVISIBLE);
        TextView v = (TextView) divider.findViewById(R.id.item_name);
        v.setPadding(0, (int) (ScreenUtil.density * 8), 0, (int) (ScreenUtil.density * 8));
        v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        v.setTextColor(item.textColor);
        v.setText(item.text);
        v.setGravity(Gravity.CENTER);
        v.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // The rule is added to the label's existing RelativeLayout params object in place.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return divider;
    }

    private View createDivider(int topMargin) {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#cccccc"));
        // A full-width line exactly 1 pixel tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.topMargin = topMargin;
        divider.setLayoutParams(lp);
        return divider;
    }

    public void pickFromGallery() {
        // When permission is denied, the method only requests it. The chooser opens on a later
        // call once the permission is granted.
        if ((ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED)) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            },
                    28);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, 28);
        }

    }

    /**
     * Label and color for one row. textColor is applied only when the row is created, while
     * setItems later changes only the text.
     */
    public static class PhotoPickItem {
        /**
         * item名字
         */
        public String text;
        /**
         * item上文字颜色
         */
        public int textColor;

        public PhotoPickItem(String text, int textColor) {
            this.text = text;
            this.textColor = textColor;
        }
    }
}
