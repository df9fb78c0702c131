/*
 * Shows a full-screen popup where the user edits an answer's text and manages up to a set number
 * of images before handing both to a submit listener. The constructor inflates the layout,
 * prefills the editor from HTML content, and fills the image grid from the given picture list.
 * Images are added through the photo picker, whose result the host passes to onImagePicked. They
 * are removed by long press after a confirm dialog. After each add or removal, the grid, count
 * text and add button visibility are recomputed. The confirm view sends the trimmed text and the
 * current path list to OnSubmitListener, while cancel or a tap on the shadow area dismisses the
 * popup, and toggle shows or hides it relative to a parent view.
 */
package com.obdera.yucaischoolphone.faq.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.entity.FaqTeaObj;
import com.obdera.yucaischoolphone.faq.widget.ConfirmDialog;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.second.photo.PermissionPhotoPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 答疑
 */
public class AnswerPopupWindow extends PopupWindow{

    private Activity activity;
    private View contentView;
    /**
     * Paths shown in the grid and passed to the submit listener; when pics is non-null the
     * constructor points this at that same list object, so later adds and removals change the
     * caller's list.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<String> initialImages = new ArrayList<>();
    /**
     * Used only to decide add button visibility after an add or removal: with 5, the button hides
     * once the list holds 5 paths and reappears at 4.
     */
    private int maxImageCount = 5;
    PermissionPhotoPicker picker;
    private FaqMediaHelper helper;
    ConfirmDialog confirmDialog;
    MultiImageView imageGrid;
    ImageView addButton;
    private String content;
    private TextView picNumText;

    public AnswerPopupWindow(final Activity activity, String content, final List<String> pics) {
        this.activity = activity;
        this.content = content;
        this.initialImages = pics;
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pup_faq_tea_answer, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Color 0 is fully transparent, so the popup draws no background of its own over its
        // full-screen window.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

        picker = new PermissionPhotoPicker(activity);
        helper = new FaqMediaHelper(activity);

        picNumText = contentView.findViewById(R.id.tv_desc_picnum);
        imageGrid = contentView.findViewById(R.id.multi_image);
        addButton = contentView.findViewById(R.id.add_btn);
        EditText answerEdit = contentView.findViewById(R.id.et_faqpup_answer);
        TextView cancelView = contentView.findViewById(R.id.tv_faqpup_cancel);
        TextView sureView = (TextView)contentView.findViewById(R.id.tv_faqpup_sure);
        RelativeLayout shadowLayout = contentView.findViewById(R.id.rela_faqpup_shadow);
        LinearLayout bottomLayout = contentView.findViewById(R.id.line_faqpup_bottom);

        FaqTeaObj faqTeaObj = new FaqTeaObj();
        faqTeaObj.setContent(content);
        if (pics != null) {
            imagePaths = pics;
        }
        // The helper works on the FaqTeaObj holding the content, and the editor text set at the
        // end of the constructor is read back from that same object after this step.
        if (FaqMediaHelper.hasImage(faqTeaObj.getContent())) {
            helper.separateImages(faqTeaObj);
        }
        // Only the grid's visibility is decided here; the add button and count text keep their
        // layout-defined state until the first add or removal.
        if (imagePaths == null || imagePaths.size() <= 0) {
            imageGrid.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.setList(imagePaths);
        }
        imageGrid.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (imagePaths != null && imagePaths.size() > 0) {
                    helper.openPhotoViewer(imagePaths, position);
                }
            }
        });
        bottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Consumes clicks so they do not reach the shadow layout
            }
        });

        // Tapping the area around the panel closes the popup, just like the cancel view.
        shadowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text is trimmed and sent together with the live path list; this handler does not
                // dismiss the popup, and setSubmitListener has to be called before this tap
                // because the field is used directly.
                String content = answerEdit.getText().toString().trim();
                submitListener.onSubmit(content, imagePaths);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen path reaches this popup only when the host forwards its activity
                // result to onImagePicked.
                picker.showPickDialog();
            }
        });
        imageGrid.setOnItemLongClickListener(new MultiImageView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // A new dialog is built for each long press, and the captured position is the
                // index removed if the user confirms.
                confirmDialog = new ConfirmDialog(activity, R.style.MyDialogStyle);
                confirmDialog.show();
                confirmDialog.setButtons(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (v.getId() == R.id.is) {
                            confirmDialog.cancel();
                            imagePaths.remove(position);
                            imageGrid.setList(imagePaths);
                            // Example: removing one of 5 paths leaves 4, so the grid stays
                            // visible, the count text hides and the add button shows because 4 <
                            // 5; at 0 the grid hides and the count text shows.
                            imageGrid.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
                            picNumText.setVisibility(imagePaths.size() == 0 ? View.VISIBLE : View.GONE);
                            addButton.setVisibility(imagePaths.size() < maxImageCount ? View.VISIBLE : View.GONE);
                        } else if (v.getId() == R.id.no) {
                            confirmDialog.cancel();
                        }
                    }
                }, "是否删除此图片？", "否", "是");
            }
        });
        // Prefill runs last, after the helper step, and Html.fromHtml turns markup in the content
        // into styled text instead of raw tags.
        answerEdit.setText(Html.fromHtml(faqTeaObj.getContent()));
    }

    /**
     * When handleResult gives null or an empty string nothing changes; otherwise the path is
     * appended and visibility follows the same rules as removal, so a fifth image hides the add
     * button.
     */
    public void onImagePicked(int requestCode, int resultCode, Intent data) {
        String path = picker.handleResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(path)) {
            imagePaths.add(path);
            imageGrid.setList(imagePaths);
            imageGrid.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
            picNumText.setVisibility(imagePaths.size() == 0 ? View.VISIBLE : View.GONE);
            addButton.setVisibility(imagePaths.size() < maxImageCount ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Because the height was set to MATCH_PARENT (-1), getHeight() returns -1 here; a parent at
     * screen y 400 gives a y offset of 400 - (-1) = 401.
     */
    public void toggle(View parent) {
        if(!isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            showAtLocation(parent, Gravity.TOP, location[0], location[1] - getHeight());
        } else {
            dismiss();
        }

    }

    private OnSubmitListener submitListener;

    public void setSubmitListener(OnSubmitListener listener) {
        submitListener = listener;
    }

    /**
     * Receives the trimmed editor text and the popup's own image path list object.
     */
    public interface OnSubmitListener {
        void onSubmit(String content, List<String> pics);
    }
}
