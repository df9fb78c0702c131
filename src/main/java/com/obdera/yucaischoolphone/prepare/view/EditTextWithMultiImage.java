package com.obdera.yucaischoolphone.prepare.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.ConfirmDialog;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.util.PhotoHelper;
import com.litao.android.lib.entity.PhotoEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含edittext和multi-imageView的复合控件,自定义的复合控件，加上了图片路径的返回
 */
public class EditTextWithMultiImage extends LinearLayout implements View.OnTouchListener {

    private Activity activity;//从外部传进来的activity

    private EditText editText;
    private MultiImageView imageView;
    private TextView countHint;//每个view上的字数提示
    private ImageView addPicButton;//每个view上的图片添加按钮


    private PhotoHelper photoFileHelper;

    public EditTextWithMultiImage(Context context) {
        super(context);
        initViews(context);
        setListener(context);
    }

    public EditTextWithMultiImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setListener(context);
    }

    public void initViews(Context context) {
        // Throws ClassCastException if the view is built with a context that is not an Activity.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_edit_with_multi_image, this, true);
        this.setOrientation(VERTICAL);
        this.setBackgroundResource(R.color.white);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = (EditText) this.findViewById(R.id.et_content);
        editText.setOnTouchListener(this);

        imageView = (MultiImageView) this.findViewById(R.id.view_selected_pic);
        addPicButton = (ImageView) this.findViewById(R.id.iv_add_pic);
        countHint = (TextView) this.findViewById(R.id.tv_desc_maxnum);

        photoFileHelper = new PhotoHelper(activity);
    }

    /**
     * 设置图片点击、长按以及添加按钮的监听
     *
     * @param context
     */
    public void setListener(final Context context) {

        //每个图片框中的监听器
        imageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The viewer receives the current path list and the tapped index as the "pathList"
                // and "position" extras.
                Intent intent = new Intent(BaseApplication.context, TouchNewActivity.class);
                intent.putStringArrayListExtra("pathList", picPathList);
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        });
        imageView.setOnItemLongClickListener(new MultiImageView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                deleteImage(picPathList, position);
            }
        });
        addPicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count passed to takePhoto is refreshed from the list first. It stays 0
                // before the list exists.
                if (null == picPathList || picPathList.size() < 6) {
                    if (picPathList != null) {
                        imageCount = picPathList.size();
                    }
                    photoFileHelper.takePhoto(imageCount);
                } else {
                    Toast.makeText(context, "最多选择6张图片", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public ArrayList<String> picPathList;//记录某照片框上显示的每一张照片路径
    private int imageCount = 0;//当前已选图片的数量

    /**
     * 在activity中弹出相册后调用的，
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        在相册中带回的数据
     */
    public void onPhotoResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // The first result of any kind creates the list and shows the hint, even when no photo
        // comes back.
        if (picPathList == null) {
            countHint.setVisibility(VISIBLE);//显示说明
            picPathList = new ArrayList<String>();
        }
        // 1000 carries a list of PhotoEntry and 2000 a single one, both under the "PhotoEntry"
        // key. Other result codes add nothing.
        switch (resultCode) {
            //选取了多张照片
            case 1000:
                if (bundle != null) {
                    List<PhotoEntry> extras = (List<PhotoEntry>) bundle
                            .getSerializable("PhotoEntry");
                    if (extras != null) {
                        for (int i = 0; i < extras.size(); i++)
                            setImage(extras.get(i));
                    }
                }
                break;
            //从相册中选取了一张照片
            case 2000:
                if (bundle != null) {
                    PhotoEntry extra = (PhotoEntry) bundle
                            .getSerializable("PhotoEntry");
                    if (extra != null) {
                        setImage(extra);
                    }
                }
                break;
        }
    }


    //设置一张图片的显示
    private void setImage(PhotoEntry photoEntry) {
        // The path is read back from the helper after loading, and an empty path means the photo
        // is skipped.
        photoFileHelper.loadImage(photoEntry.getPath());
        if (photoFileHelper.getImagePath().isEmpty()) return;
        picPathList.add("file://" + photoFileHelper.getImagePath());
        setImageList(picPathList);
    }

    /**
     * 为imageView设置图片的列表
     */
    public void setImageList(List<String> imagePathList) {
        // null clears and hides the strip but leaves picPathList unchanged.
        if (null == imagePathList) {
            imageView.removeAllViews();
            imageView.setVisibility(GONE);
        } else {
            imageCount = imagePathList.size();
            if (picPathList == null) {
                picPathList = new ArrayList<String>();
            }
            // The given list is adopted by reference, so it must be an ArrayList, and later
            // additions and removals change the caller's list too.
            picPathList = (ArrayList<String>) imagePathList;
            imageView.setList(imagePathList);
            // The hint shows only when there are no photos, and the add button hides at exactly
            // six.
            countHint.setVisibility((imagePathList.size() == 0) ? View.VISIBLE : View.GONE);
            addPicButton.setVisibility((imagePathList.size() == 6) ? View.GONE : View.VISIBLE);
        }
    }

    //删除pathList集合中的某一照片框中的某一张照片
    public void deleteImage(final ArrayList<String> pathList, final int position) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, R.style.MyDialogStyle);
        dialog.show();
        dialog.setButtons(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定按钮
                if (v.getId() == R.id.is) {
                    dialog.cancel();
                    // After the removal, the helper's path is cleared and the shortened list goes
                    // back through setImageList to redraw the strip.
                    pathList.remove(position);//移除掉集合中的url
                    photoFileHelper.setImagePath(null);
                    setImageList(pathList);//移除掉imageView中的bitmap
                    //取消按钮
                } else if (v.getId() == R.id.no) {
                    dialog.cancel();
                }
            }
        }, "是否删除该图片？", "否", "是");
    }

    public ArrayList<String> getPicPathList() {
        return picPathList;
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public void setEditTextHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void setEditVisible(boolean visible) {
        if (visible) {
            editText.setVisibility(VISIBLE);
        } else {
            editText.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.et_content) {
            // While the text can still scroll, the parent is told not to intercept, so the
            // EditText scrolls itself. Lifting the finger hands the gesture back.
            if (isEditTextScrollable(editText)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false lets the EditText handle the event as usual.
        return false;
    }

    private boolean isEditTextScrollable(EditText editText) {
        int currentPos = editText.getScrollY();
        // The scroll range is the text layout height minus the visible content height. For
        // example, layout 600 in a 300 px view with 20 px padding top and bottom gives 600 - 260 =
        // 340. Text shorter than the box gives a negative range.
        int scrollFishEdge = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollFishEdge == 0) {
            return false;
        } else {
            // True when scrolled down at all or when more than a pixel remains below. With a
            // negative range and scrollY 0, both tests fail.
            if (currentPos > 0 || (currentPos < scrollFishEdge - 1)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
