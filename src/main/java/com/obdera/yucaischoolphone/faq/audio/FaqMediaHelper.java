/*
 * Plays question and answer voice clips, shows question or answer HTML inside a container view,
 * and splits image and voice markup out of the content strings of several entity types. All
 * instances share one static MediaPlayer. A play call either stops the clip that is running, or
 * builds a player from a cached file under the configured audio folder; when no cached file
 * exists, it streams the URL while FileDownloader is given the same cache path. The prepared
 * listener starts playback and animates the tapped ImageView, the completion listener frees the
 * player, and releasePlayer stops a clip that is still running. The static helpers read and strip
 * the <img> tags and <cdel_voice> blocks that FaqUploadHelper builds.
 */
package com.obdera.yucaischoolphone.faq.audio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.resp.GivePointDetailResp;
import com.obdera.yucaischoolphone.exam.entity.QuestionInfoListObj;
import com.obdera.yucaischoolphone.exam.newexam.data.entity.UserAnswer;
import com.obdera.yucaischoolphone.faq.entity.Answer;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.entity.FaqTeaObj;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.ExamView;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonGTGetGroupAnswerContent;
import com.obdera.yucaischoolphone.golessons.entity.gson.TaskCache;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提问答疑相关多媒体处理
 */
public class FaqMediaHelper {

    /**
     * Static, so every helper instance shares one player. Null means nothing is loaded. Each stop
     * path releases the player and sets this to null, so the next play call builds a fresh one.
     */
    public static MediaPlayer player;
    private Context context;
    /**
     * Holds the animation from the last startPlayAnimation call, which may belong to a different
     * view than the current one. Both stopPlayAnimation and resetPlayingView stop it.
     */
    private AnimationDrawable animation;
    /**
     * Holds the ImageView from the most recent play call. resetPlayingView puts it back to the
     * idle icon when another clip is tapped.
     */
    private ImageView playingView;

    public FaqMediaHelper(Context context){
        this.context = context;
    }

    //判断是否正在播放
    public boolean isPlaying() {
        return player != null && player.isPlaying();

    }

    /**
     * 播放声音 分为：播放本地声音和播放网络音频
     * @param v 播放声音才点击的View
     * @param audioUrl 播放声音的 的 下载url
     * @param textView 显示时间
     */
    public void playAudioUrl(final ImageView v, String audioUrl, final TextView textView) {
        // The previous view goes back to its idle icon first, so only the newly tapped view can
        // show the animation.
        resetPlayingView();
        playingView = v;
        // A tap while a clip plays acts as stop. A player that exists but is still preparing is
        // neither stopped nor replaced, because the else branch only builds a player when none
        // exists.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
            stopPlayAnimation(v);
        } else {

            // The cache file name is the URL's last path segment. For example, …/voice/abc.amr
            // maps to <sd>/<audiopath>/abc.amr, so two URLs ending in the same name share one
            // cached file.
            String audioName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String audioDirName = BaseConfig.getInstance().getConfig().getProperty("audiopath");
            String audioPath = sdPath + File.separator + audioDirName + File.separator + audioName;
            final File audioFile = new File(audioPath);
            if(player==null){
                try {
                    player = new MediaPlayer();
                    if (audioFile.exists()) {//如本地已经被下载了，就加载本地声音
                        player.setDataSource(audioPath);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.prepare();
                    } else {
                        player.setDataSource(audioUrl);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // A remote source is prepared asynchronously and streamed. The URL and the
                        // cache path also go to FileDownloader, so that a later tap can take the
                        // local branch.
                        player.prepareAsync();
                        new FileDownloader(audioUrl, audioPath).startDownload();
                    }
                    // Both listeners check the shared player first, because a stop or release
                    // between preparation and the callback leaves it null.
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            if (player != null) {
                                startPlayAnimation(v);
                                // The duration label is only filled once the player is prepared.
                                // formatDuration rounds the milliseconds to whole seconds.
                                textView.setText(formatDuration(player.getDuration()));
                                player.start();
                            }
                        }
                    });
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (player != null) {
                                player.stop();
                                player.release();
                                player = null;
                                stopPlayAnimation(v);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure while building the player deletes the cached file, so the next
                    // tap streams and downloads it again. The half-built player is then released
                    // and cleared.
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放声音 分为：播放本地声音和播放网络音频
     * @param v 播放声音才点击的View
     * @param faqAudio 声音的model
     * @param textView 显示声音的时间
     */
    public void playAudioObj(final ImageView v, FaqTeaObj faqAudio,final  TextView textView) {
        resetPlayingView();
        playingView = v;//记录当前播放声音的View
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
            stopPlayAnimation(v);
        } else {
            // Same toggle, cache lookup and cleanup as playAudioUrl. Only the source differs: it
            // comes from getArmPath, which must be non-null for the substring call.
            String audioUrl = faqAudio.getArmPath();
            String audioName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String audioDirName = BaseConfig.getInstance().getConfig().getProperty("audiopath");
            String audioPath = sdPath + File.separator + audioDirName + File.separator + audioName;
            final File audioFile = new File(audioPath);
            if(player==null){
                try {
                    player = new MediaPlayer();
                    if (audioFile.exists()) {//如本地已经被下载了，就加载本地声音
                        player.setDataSource(audioPath);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.prepare();
                    } else {
                        player.setDataSource(audioUrl);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.prepareAsync();
                        new FileDownloader(audioUrl, audioPath).startDownload();
                    }

                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            if (player != null) {
                                startPlayAnimation(v);
                                textView.setText(formatDuration(player.getDuration()));
                                player.start();
                            }
                        }
                    });
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (player != null) {
                                player.stop();
                                player.release();
                                player = null;
                                stopPlayAnimation(v);
                            }
                        }
                    });
                } catch (Exception e) {
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放声音时得到 播放时间的格式化形式
     */
    public static String formatDuration(int duration) {
        // Converts milliseconds to seconds rounded half up, followed by a double-quote mark. For
        // example, 4600 gives 5" and 1499 gives 1".
        long second = Math.round((double) duration / 1000.0);
        return second + "\"";
    }
    /**
     * 显示问题或者回答的内容
     */
    public void showContent(final TextView tvContent
            , LinearLayout containerView, Answer answer, String content) {
        // Null content leaves the views untouched. The raw string decides which layout is used,
        // while the unescaped string is what a plain TextView shows.
        if (content != null) {
            //得到 去掉特殊字符的content
            String formatHtml = unescapeHtml(content);
            showHtmlContent(content, formatHtml, tvContent, containerView,
                    answer);
        }
    }

    /**
     * 释放多媒体
     */
    public void releasePlayer(){
        // Does nothing when no player exists. The play icon and the animation are left as they
        // are.
        if (player!=null){
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * 如果是如果是html代码图片框架然后得到去掉格式后面的文字，如果是文字内容话就直接显示
     */
    private void showHtmlContent(String original, String content,
                               TextView tvContent, LinearLayout containerView,
                               Answer answer) {

        //如果是内容里面包含有HTML的表格<table>，直接就是问题显示成web
        //如果main里面包含了使用html，则加入ExamView 显示文字
        if (original.contains("<table")||original.contains("<TABLE")) {
            // Table content is shown by an ExamView that gets the raw string in place of
            // tvContent. After the removal, the ExamView goes in at index 1 if two or more
            // children remain, and at index 0 if one or none remain.
            containerView.removeView(tvContent);
            ExamView examView = new ExamView(context);
            examView.loadParent(original);
            if (containerView.getChildCount() > 1) {
                containerView.addView(examView, 1);
            } else {
                containerView.addView(examView, 0);
            }
        } else if (original.contains("<img") || original.contains("<IMG")) {//如果main里面包含了图片img，则加入ExamView 显示文字
            // 隐藏掉之前加入的para文字
            tvContent.setVisibility(View.GONE);
            // Image content follows the same ExamView path as tables, and tvContent is also hidden
            // before it is removed.
            containerView.removeView(tvContent);
            ExamView examView = new ExamView(context);
            examView.loadParent(original);
            if (containerView.getChildCount() > 1) {
                containerView.addView(examView, 1);
            } else {
                containerView.addView(examView, 0);
            }
        } else {
            //如果对于文字的显示的话就直接显示文字
            if (StringUtils.isEmpty(content)) {
                // For plain text, content that is empty after unescaping hides the TextView;
                // otherwise Html.fromHtml renders any remaining inline markup.
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(Html.fromHtml(content));
            }
        }
    }

    /**
     * 还原html转义字符，并替换掉iframe和script标签
     *
     * @param content 返回的文本
     * @return 处理后的文本
     */
    public static String unescapeHtml(String content) {
        // Null or empty input is returned unchanged.
        if (StringUtils.isNotEmpty(content)) {
            String result = "";
            // &amp; is decoded first, so "&amp;lt;" ends up as "<". &quot; is removed, not turned
            // into a quote mark.
            result = content.replace("&amp;", "&").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&quot;", "");
            // Opening and closing iframe and script tags are renamed so they no longer read as
            // those elements. Only lowercase spellings are matched.
            result = result.replace("<iframe", "<内嵌框架").replace("</iframe>",
                    "</内嵌框架>");
            result = result.replace("<script", "<js脚本").replace("</script>",
                    "</js脚本>");
            content = result;
        }
        return content;
    }
    /**
     * index is the position in imgList at which the viewer opens.
     */
    public void openPhotoViewer(List<String> imgList, int index){
        try {
        if (NetworkUtil.hasSdCard()) {
            ArrayList<String> newimgList = new ArrayList<String>();
            for (int i = 0; i < imgList.size(); i++) {
                newimgList.add(imgList.get(i).replace("_chg", ""));//去掉图片地址中的_chg
            }
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
            final Intent audioIntent = new Intent(context, TouchNewActivity.class);
            audioIntent.putStringArrayListExtra("pathList", newimgList);
            audioIntent.putExtra("position", index);
            audioIntent.putExtra("from", "QuestionAdapter");
            audioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(audioIntent);
        } else {

            // When hasSdCard reports no card, only a toast is shown and no viewer opens.
            ToastUtil.show(context, R.string.global_please_insert_sdcard);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放声音时的动画效果问题
     */
    private void startPlayAnimation(ImageView v) {
        // The cast requires recording_animation to be an animation-list drawable. The instance is
        // stored in the field so that later stop and reset calls can reach it.
        v.setImageResource(R.drawable.recording_animation);
        animation = (AnimationDrawable) v.getDrawable();
        animation.start();
    }

    private void stopPlayAnimation(ImageView v) {
        v.setImageResource(R.drawable.img_audioquestio03);
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * Only acts once some view has been played. It stops the single animation field, which belongs
     * to whichever view animated last.
     */
    public  void resetPlayingView(){
        if(playingView!=null){
            playingView.setImageResource(R.drawable.img_audioquestio03);
            if (animation != null && animation.isRunning()) {
                animation.stop();
            }
        }
    }
    public static boolean hasVoice(String content){
        // Only the exact lowercase or uppercase opening tag is matched, and null or empty content
        // returns false. The closing tag that extractVoice also needs is not checked.
        return !StringUtils.isEmpty(content) && (content.contains("<cdel_voice>")||content.contains("<CDEL_VOICE>")) ? true: false;
    }
    /**
     * Every separateImages overload does the same two steps on one text field. The URLs from
     * extractImageUrls go into the entity's image list, then removeImageTags rewrites the field.
     * The field must be non-null, since Pattern.matcher and replaceAll throw on null.
     */
    public void separateImages(FaqQuestion item) {
        String content = item.getContent();
        ArrayList<String> imageUrls = extractImageUrls(content);
        item.setImages(imageUrls);
        String text = content;
        text = removeImageTags(text);
        item.setContent(text);
    }

    /**
     * Same steps, applied to the work content field.
     */
    public void separateImages(GivePointDetailResp item) {
        String content = item.getWorkContent();
        ArrayList<String> imageUrls = extractImageUrls(content);
        item.setImags(imageUrls);
        String text = content;
        text = removeImageTags(text);
        item.setWorkContent(text);
    }

    public void separateImages(FaqTeaObj item) {
        String content = item.getContent();
        ArrayList<String> imageUrls = extractImageUrls(content);
        item.setImages(imageUrls);
        String text = content;
        text = removeImageTags(text);
        item.setContent(text);
    }

    public void separateImages(FaqItemBean.FaqListBean item) {
        String content = item.getContent();
        ArrayList<String> imageUrls = extractImageUrls(content);
        item.setAskImages(imageUrls);
        String text = content;
        text = removeImageTags(text);
        item.setContent(text);
    }

    /**
     * Here the user's answer text is split.
     */
    public void separateImages(QuestionInfoListObj item) {
        String content = item.getUserAnswer();
        ArrayList<String> imageUrls = extractImageUrls(content);
        item.setAskImages(imageUrls);
        String text = content;
        text = removeImageTags(text);
        item.setUserAnswer(text);
    }

    public void separateImages(GsonGTGetGroupAnswerContent item) {
        String content = item.getUserAnswer();
        ArrayList<String> imageUrls = extractImageUrls(content);
        item.setAnswerImg(imageUrls);
        String text = content;
        text = removeImageTags(text);
        item.setUserAnswer(text);
    }

    /**
     * Reads the public answer field directly but writes it back through setAnswer.
     */
    public void separateImages(TaskCache item) {
        String content = item.answer;
        ArrayList<String> imageUrls = extractImageUrls(content);
        item.setImage(imageUrls);
        String text = content;
        text = removeImageTags(text);
        item.setAnswer(text);
    }

    public void separateImages(UserAnswer userAnswer) {
        String answer = userAnswer.getAnswer();
        ArrayList<String> imageUrls = extractImageUrls(answer);
        userAnswer.setAnswerPics(imageUrls);
        String text = answer;
        text = removeImageTags(text);
        userAnswer.setAnswer(text);
    }


    /**
     * Unlike separateImages for the same type, this splits the answer field rather than the
     * question content.
     */
    public void separateAnswerImages(FaqItemBean.FaqListBean item) {
        String content = item.getAnswer();
        ArrayList<String> imageUrls = extractImageUrls(content);
        item.setAnswerImages(imageUrls);
        String text = content;
        text = removeImageTags(text);
        item.setAnswer(text);
    }

    /**
     * 从内容中提取出语音
     */
    public void extractVoice(FaqQuestion item) {
        String text = item.getContent();
        // Both voice tags must be present; if either is missing, indexOf gives -1 and substring
        // throws. For example, "Hi<cdel_voice>a.amr</cdel_voice>tail" sets the path to a.amr and
        // the content to "Hi", so anything after the block is dropped. An empty block sets the
        // path to null.
        int startIndex = text.indexOf("<cdel_voice>");
        int endIndex = text.indexOf("</cdel_voice>");
        String voicePath = text.substring(startIndex + "<cdel_voice>".length(), endIndex);
        if (StringUtils.isEmpty(voicePath))
            item.setArmPath(null);
        else
            item.setArmPath(voicePath);
        text = text.substring(0, text.indexOf("<cdel_voice>"));
        item.setContent(text);
    }

    /**
     * 从内容中提取出语音
     */
    public void extractVoice(GivePointDetailResp item) {
        // Same parsing as the FaqQuestion version, applied to the work content field.
        String text = item.getWorkContent();
        int startIndex = text.indexOf("<cdel_voice>");
        int endIndex = text.indexOf("</cdel_voice>");
        String voicePath = text.substring(startIndex + "<cdel_voice>".length(), endIndex);
        if (StringUtils.isEmpty(voicePath))
            item.setArmPath(null);
        else
            item.setArmPath(voicePath);
        text = text.substring(0, text.indexOf("<cdel_voice>"));
        item.setWorkContent(text);
    }

    /**
     * Same parsing, applied to the question content of a list item.
     */
    public void extractVoice(FaqItemBean.FaqListBean item) {
        String text = item.getContent();
        int startIndex = text.indexOf("<cdel_voice>");
        int endIndex = text.indexOf("</cdel_voice>");
        String voicePath = text.substring(startIndex + "<cdel_voice>".length(), endIndex);
        if (StringUtils.isEmpty(voicePath))
            item.setArmPath(null);
        else
            item.setArmPath(voicePath);
        text = text.substring(0, text.indexOf("<cdel_voice>"));
        item.setContent(text);
    }

    /**
     * Same parsing, applied to the content of a FaqTeaObj.
     */
    public void extractVoice(FaqTeaObj item) {
        String text = item.getContent();
        int startIndex = text.indexOf("<cdel_voice>");
        int endIndex = text.indexOf("</cdel_voice>");
        String voicePath = text.substring(startIndex + "<cdel_voice>".length(), endIndex);
        if (StringUtils.isEmpty(voicePath))
            item.setArmPath(null);
        else
            item.setArmPath(voicePath);
        text = text.substring(0, text.indexOf("<cdel_voice>"));
        item.setContent(text);
    }

    public static ArrayList<String> extractImageUrls(String content) {
        ArrayList<String> list = new ArrayList<>();
        // The greedy .* lets one match run from the first <img on a line to the end of the last
        // image tag on that line. The inner loop then collects every src in that span, so several
        // tags on one line still give one URL each. The outer pattern ignores case, but the inner
        // one does not, so an uppercase SRC is skipped.
        String reg = "(<img.*src\\s*=\\s*(.*?)[^>]*?>)";
        Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            // Captures after src= up to a quote, a > or whitespace. For example, src="a.png"/>
            // yields a.png and src=a.png> yields a.png, so tags built by FaqUploadHelper give back
            // their src value.
            String reg2 = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
            Pattern pattern2 = Pattern.compile(reg2);
            Matcher matcher2 = pattern2.matcher(matcher.group());
            while (matcher2.find()) {
                list.add(matcher2.group(1));
            }
        }
        return list;
    }

    public static String removeImageTags(String text) {
        // Case-sensitive: lowercase tags go first, then uppercase ones. "[^>]*" keeps a match
        // inside one tag, so text between two image tags on the same line stays.
        text = text.replaceAll("(<img[^>]*src\\s*=\\s*(.*?)[^>]*?>)", "");
        if (text.contains("<IMG")) {
            text = text.replaceAll("(<IMG[^>]*src\\s*=\\s*(.*?)[^>]*?>)", "");
        }
        return text;
    }

    /**
     * Null or empty content returns false. Only <img or <IMG is detected, so a mixed-case spelling
     * such as <Img is not.
     */
    public static boolean hasImage(String content){
        return !StringUtils.isEmpty(content) && (content.contains("<img")||content.contains("<IMG"))? true : false;
    }
}
