/*
 * Turns a finished download into the form the player stores it in, and builds the two dialogs
 * shown before downloading on a given network. processDownloadedFile chooses its path by the file
 * name. A name containing ".zip" is unpacked by CwareUnzipper with the key from KeyUtil. Any other
 * file is encoded with that key and renamed to videofile.mp4 in the same folder: Encode does the
 * encoding when DownloadConfig asks for self re-encoding, and StreamEncoder does it into
 * videofile.dat otherwise. Both dialog methods fill an ExitDialog the same way, with a large first
 * line over smaller body text, and differ only in their buttons.
 */
package com.obdera.yucaischoolphone.course.player.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.classroom.cwarepackage.unzip.CwareUnzipper;
import com.obdera.download.down.DownloadInfo;
import com.obdera.encode.Encode;
import com.obdera.frame.crypto.StreamEncoder;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.course.data.CourseDataDao;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.course.data.PaperDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PlayerBusinessUtil {
    /**
     * Returns false when processing succeeded and true otherwise. The flag starts true, and only a
     * successful unzip or encode clears it. Encoding exceptions are caught and logged, so a
     * failure shows only as a true result and is never thrown to the caller.
     */
    public static boolean processDownloadedFile(File file, DownloadInfo task, Context ac) {
        boolean isFileInvalid = true;
        if (file.getName().contains(".zip")) {
            LogUtil.i("PlayerBusinessUtil", "下载完成，下载的是zip需要解压");
            // The course-ware id is looked up in CourseDataDao from the task's cware id. Only a
            // return of 1 counts as success; any other result leaves the method returning true.
            int result = CwareUnzipper.unzip(ac, file.getAbsolutePath(),
                    CourseDataDao.getCwId(task.getCwareId()), KeyUtil.getKey(ac));
            if (1 == result) {
                isFileInvalid = false;
            }
        } else {
            LogUtil.i("PlayerBusinessUtil", "下载完成，下载的不是zip需要处理");
            String downlUrl = CourseDataDao.getCwareUrl(task.getCwareId()); //获取下载地址
            // A PaperDownloader is built from the stored cware URL, the task and the download
            // folder's path; the instance is not kept here.
            new PaperDownloader(ac, downlUrl, task, file
                    .getParentFile().getPath());
            // The global DownloadConfig switch picks between in-place re-encoding and stream
            // encoding into a separate videofile.dat.
            if (DownloadConfig.isReEncodeSelf()) {
                try {
                    // Re-encodes the file at its own path. The rename below then moves that same
                    // file to videofile.mp4 in its folder.
                    Encode.reEncodefile4self(file.getPath(), KeyUtil.getKey(ac));
                    File encodeFile = new File(file.getParent(),
                            file.getName());
                    encodeFile.renameTo(new File(file.getParent(),
                            "videofile.mp4"));
                    isFileInvalid = false;
                } catch (Exception e) {
                    Logger.i("PlayerBusinessUtil", "加密解密失败");
                    e.printStackTrace();
                }
            } else {
                // The encoded copy is always written next to the source, under the fixed name
                // videofile.dat.
                File to = new File(file.getParent(), "videofile.dat");
                try {
                    InputStream in = new FileInputStream(file);
                    boolean encoded;
                    // Closing in finally releases the source file even when encode throws. That
                    // exception then reaches the outer catch and the method returns true.
                    try {
                        encoded = StreamEncoder.encode(in, to, KeyUtil.getKey(ac));
                    } finally {
                        in.close();
                    }
                    // Only a true result from StreamEncoder deletes the source and clears the
                    // failure flag. A false result leaves the source in place and returns true.
                    if (encoded) {
                        FileUtils.delete(file.getAbsolutePath());
                        File encodeFile = new File(file.getParent(),
                                file.getName());
                        encodeFile.renameTo(new File(file.getParent(),
                                "videofile.mp4"));
                        isFileInvalid = false;
                    }
                } catch (Exception e) {
                    LogUtil.i("PlayerBusinessUtil", "加密解密失败");
                    e.printStackTrace();
                }
            }
        }
        return isFileInvalid;
    }

    /**
     * Informs the user that downloads are limited to wifi and points to the download settings; it
     * offers one acknowledge button.
     */
    public static void showWifiOnlyDialog(Context ac) {

        final ExitDialog dialog = new ExitDialog(ac);
        dialog.show();
        ExitDialog.ContentView contentview = dialog.getContentView();
        String noWifiTishi1 = "请确认";
        String noWifiTishi = noWifiTishi1
                + "\n为节省流量费用，系统设置了仅在wifi环境下下载，如需用流量下载，请到“我的”-“设置”-“下载设置”中进行调整。";
        // "请确认" is 3 characters, so the first span covers 0 to 3 at 18dip. The second starts at 4,
        // skipping the newline at index 3, and runs to the end at 12dip. The true argument makes
        // both sizes dip instead of pixels.
        SpannableString ss = new SpannableString(noWifiTishi);
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, noWifiTishi1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第二个参数boolean
        // dip如果为true，表示前面的字体大小单位为dip，否则为像素
        ss.setSpan(new AbsoluteSizeSpan(12, true),
                noWifiTishi1.length() + 1, noWifiTishi.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentview.messageView.setText(ss);
        contentview.cancelButton.setText("知道了");
        // Only cancelButton stays visible, labeled as the acknowledge button; no click listener is
        // set on it here.
        contentview.exitButton.setVisibility(View.GONE);

        LogUtil.i("PlayerBusinessUtil", "checkAvalilableDownloadPath中网络设置不对");

        }

    /**
     * Asks before downloading over mobile data. The caller's listener runs only when the user
     * picks continue, after the dialog is cancelled. Picking cancel just closes the dialog. A null
     * listener is accepted.
     */
    public static void showMobileDataDialog(Context ac, final View.OnClickListener cancelClickListener){
        final ExitDialog dialog = new ExitDialog(ac);
        dialog.show();
        ExitDialog.ContentView contentview = dialog.getContentView();
        String noWifiTishi1 = "请确认";
        String noWifiTishi = noWifiTishi1
                + "\n您将使用流量进行下载，运营商可能会收取流量费用，请确认是否继续";
        SpannableString ss = new SpannableString(noWifiTishi);
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, noWifiTishi1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第二个参数boolean
        // dip如果为true，表示前面的字体大小单位为dip，否则为像素
        ss.setSpan(new AbsoluteSizeSpan(12, true),
                noWifiTishi1.length() + 1, noWifiTishi.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentview.messageView.setText(ss);
        // exitButton carries the cancel label and cancelButton the continue label, and the two
        // listeners below follow that mapping.
        contentview.exitButton.setText("取消");
        contentview.cancelButton.setText("继续用流量下载");
        contentview.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        contentview.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The clicked continue button is passed on as the view argument.
                if(cancelClickListener != null){
                    cancelClickListener.onClick(v);
                }
            }
        });
    }
}
