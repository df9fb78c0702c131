/*
 * Renders each feedback detail entry as a row with a question section and a reply section, and
 * shows each section only when its text is non-empty. Image paths are taken out of HTML with two
 * regular expressions. For the reply, splitImages rewrites the item itself: it stores the image
 * paths in answerImages and replaces dealResult with its tag-stripped text before that text is
 * rendered. Tapping any image passes the row's whole image list and the tapped position to
 * openImagePreview, which starts TouchNewActivity.
 */
package com.obdera.yucaischoolphone.feedback.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.StorageUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.FeedbackDetailBen;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.view.EmptyView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：问题反馈的详情
 * <p>
 */
public class FeedbackDetailAdapter extends BaseQuickAdapter<FeedbackDetailBen.FeedbackDetailBean, BaseViewHolder> {
    private Context context;

    private FeedbackDetailBen feedbackDetail;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FeedbackDetailBen.FeedbackDetailBean item) {
        bindItem(baseViewHolder, item);
    }

    public FeedbackDetailAdapter(FeedbackDetailBen feedbackDetail, Context context) {
        // The row data is whatever feedbackDetail.getFeedbackDetail() returns, so the bean must be
        // non-null here.
        super(R.layout.feedback_detail_item, feedbackDetail.getFeedbackDetail());
        this.context = context;
        this.feedbackDetail = feedbackDetail;

        // The base adapter shows this view in place of rows when the data list is empty.
        EmptyView emp_question = new EmptyView(context);
        emp_question.setNoDataDesc("暂无答疑记录");
        setEmptyView(emp_question);
    }

    protected void bindItem(BaseViewHolder helper, FeedbackDetailBen.FeedbackDetailBean item) {

        LinearLayout linearLayout = helper.getView(R.id.faq_detail_ask);
        // The question block is hidden outright when content is empty, so its time, images and
        // title are never bound in that case.
        if (!TextUtils.isEmpty(item.getContent())) {
            linearLayout.setVisibility(View.VISIBLE);

            // When createTime is empty the time text is not set, so a recycled row keeps its
            // previous value.
            if (!TextUtils.isEmpty(item.getCreateTime())) {
                helper.setText(R.id.ask_time, item.getCreateTime());
            }

            // getImg() is parsed as HTML and must not be null, because Pattern.matcher rejects a
            // null input.
            List<String> imageList = extractImageSrcs(item.getImg());

            MultiImageView ask_image_layout = helper.getView(R.id.ask_image_layout);
            if (imageList != null && imageList.size() > 0) {
                ask_image_layout.setVisibility(View.VISIBLE);
                ask_image_layout.setList(imageList);
                // The listener captures this row's own imageList, so a tap previews only the
                // images of the row that was tapped.
                ask_image_layout.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openImagePreview(imageList, position);
                    }
                });
            } else {
                ask_image_layout.setVisibility(View.GONE);
            }

            TextView textView = helper.getView(R.id.ask_content);
            // From API 24 the overload with flags is used; FROM_HTML_MODE_LEGACY matches what the
            // older single-argument form produces on earlier versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(item.getContent(), Html.FROM_HTML_MODE_LEGACY, null, null));
            } else {
                textView.setText(Html.fromHtml(item.getContent()));
            }
            // The title comes from PageExtra.getUserName(), not from the item.
            helper.setText(R.id.ask_title, PageExtra.getUserName());
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        LinearLayout ll_reply = helper.getView(R.id.faq_detail_reply);
        if (!TextUtils.isEmpty(item.getDealResult())) {
            ll_reply.setVisibility(View.VISIBLE);
            // The reply time shows the same createTime as the question, because the item has only
            // one timestamp field.
            if (!TextUtils.isEmpty(item.getCreateTime())) {
                helper.setText(R.id.reply_time, item.getCreateTime());
            }

            // splitImages changes the item in place, so a later bind of the same item reads the
            // rewritten dealResult and the answerImages stored by the first bind.
            if (FaqMediaHelper.hasImage(item.getDealResult())) {
                splitImages(item);
            }

            // answerImages stays null when splitImages never ran for this item, and the null check
            // below hides the image strip in that case.
            List<String> imageList = item.getAnswerImages();
            MultiImageView reply_image_layout = helper.getView(R.id.reply_image_layout);
            if (imageList != null && imageList.size() > 0) {
                reply_image_layout.setVisibility(View.VISIBLE);
                reply_image_layout.setList(imageList);
                reply_image_layout.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openImagePreview(imageList, position);
                    }
                });
            } else {
                reply_image_layout.setVisibility(View.GONE);
            }

            TextView textView = helper.getView(R.id.reply_content);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(item.getDealResult(), Html.FROM_HTML_MODE_LEGACY, null, null));
            } else {
                textView.setText(Html.fromHtml(item.getDealResult()));
            }
        } else {
            ll_reply.setVisibility(View.GONE);
        }
    }

    /**
     * 从html字符串中提取img标签的图片路径
     *
     * @param html
     * @return
     */
    public static ArrayList<String> extractImageSrcs(String html) {
        String str = "";
        ArrayList<String> imageSrcs = new ArrayList<>();
        // The greedy .* runs to the last src on a line, so several tags on one line come back as
        // one match. For example, <img src="a.png"><img src="b.png"> matches in full, and str
        // becomes ",<img src="a.png"><img src="b.png">". Because . does not match a newline, tags
        // on separate lines give separate matches.
        String regEx = "(<img.*src\\s*=\\s*(.*?)[^>]*?>)";
        Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            str += "," + matcher.group();
        }
        // 所有img标签收集完后再统一提取src，避免重复
        String regEx2 = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
        Pattern pattern2 = Pattern.compile(regEx2);
        Matcher m2 = pattern2.matcher(str);
        while (m2.find()) {
            imageSrcs.add(m2.group(1));
        }
        return imageSrcs;
    }

    public static String stripImgTags(String html) {
        // The same patterns as the FAQ's: lowercase tags, then uppercase ones, each within one tag.
        return FaqMediaHelper.removeImageTags(html);
    }

    /**
     * 将回复中的图片和标签分离
     *
     * @param item
     */
    public void splitImages(FeedbackDetailBen.FeedbackDetailBean item) {
        // The image paths must be extracted before the tags are stripped, because nothing would be
        // left to match afterwards.
        String answers = item.getDealResult();
        ArrayList<String> answerImages = extractImageSrcs(answers);

        item.setAnswerImages(answerImages);

        item.setDealResult(stripImgTags(answers));
    }

    // 点击部分
    public void openImagePreview(List<String> images, int position) {
        try {
            // The preview opens only when an SD card is reported; otherwise a toast asks for one.
            if (StorageUtil.isSdCardAvailable()) {
                List<String> listImages = new ArrayList<>();
                ArrayList<String> paths;
                paths = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    // String.replace removes every occurrence of "_chg", so "x_chg.jpg" becomes
                    // "x.jpg".
                    paths.add(images.get(i).replace("_chg", ""));
                }
                listImages.addAll(paths);
                Intent intent = new Intent(context, TouchNewActivity.class);
                // The cast holds because listImages is created as an ArrayList just above.
                intent.putStringArrayListExtra("pathList", (ArrayList<String>) listImages);
                intent.putExtra("position", position);
                intent.putExtra("from", "QuestionAdapter");
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                ToastUtil.show(context, R.string.global_please_insert_sdcard);
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent is printed and dropped, and no
            // preview appears.
            e.printStackTrace();
        }
    }


}
