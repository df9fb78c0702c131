/*
 * Asks whether to download an attachment and open it in another app, then does both. The dialog
 * keeps the URL and file name given at construction. Tapping OK dismisses it and passes them to
 * downloadAttachment, which saves the file through FileDownloader into the configured download
 * folder. When the download finishes, the file is opened with an intent from FileIntentUtil; when
 * it fails, the partly written file is removed. setContainerView must set the layout before
 * initView looks up its views.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.app.Activity;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdera.download.listener.DownloadErrorListener;
import com.obdera.download.listener.DownloadListener2;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.FileUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import com.obdera.yucaischoolphone.prepare.util.FileDownloader;
import com.obdera.yucaischoolphone.prepare.util.FileIntentUtil;

import java.io.File;

/**
 * 类描述:附件下载并查看的提示对话框
 */
public class AttachmentDialog extends BaseDialog {

    public static int dialogMode = 2;
    private String fileName;
    private String fileUrl;

    private Activity act;

    private TextView cancelView;
    private TextView okView;

    @Override
    public void setContainerView() {
        setContentView(R.layout.dialog_event_delete);
    }

    @Override
    public void initView() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        bindViews();
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        // A failure while finding or wiring the views is only printed, so the dialog can still
        // appear with buttons that do nothing.
        try {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText("是否下载并查看详情?");
            TextView message = (TextView) findViewById(R.id.tv_message);
            message.setText("请使用第三方软件APP打开文档.");
            message.setVisibility(View.VISIBLE);
            cancelView = (TextView) findViewById(R.id.cancle);
            okView = (TextView) findViewById(R.id.ok);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            okView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog closes before the download starts; the result is reported only
                    // through toasts and by opening the file.
                    dismiss();
                    downloadAttachment(fileUrl, fileName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the external storage root and the configured "downloadpath" property, e.g. property
     * "docs" gives "<root>/docs". Without an SD card it returns an empty string, so a caller that
     * appends "/" gets just "/".
     */
    public static String getDownloadDirectory() {
        if (!NetworkUtil.hasSdCard()) {
            return "";
        }
        String path = BaseConfig.getInstance().getConfig().getProperty("downloadpath");
        String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        return storageRoot + File.separator + path;
    }

    public void downloadAttachment(String url, final String fileName) {
        try {
            // A null or empty url skips the download without any message; the trailing slash lets
            // fileName be appended directly.
            final String savePath = getDownloadDirectory() + "/";
            if (StringUtils.isNotEmpty(url)) {
                FileDownloader attachmentDownloader = new FileDownloader(act, url, savePath, fileName);
                attachmentDownloader.setErrorListener(new DownloadErrorListener() {

                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(act, "下载附件失败");
                        deleteFile(savePath + fileName);
                        LogUtil.e("AAA", msg);
                    }
                });
                attachmentDownloader.setListener(new DownloadListener2() {

                    @Override
                    public void onFinish(String... values) {
                        ToastUtil.show(act, "下载附件成功");
                        // The path is built again from getDownloadDirectory, so it names the same
                        // file as savePath unless the configuration changed in between.
                        String savePath1 = getDownloadDirectory() + "/";
                        FileUtils.createDir(savePath1);
                        File filesrc = new File(savePath1 + fileName);
                        try {
                            // Opening fails when no installed app handles the file type; that is
                            // caught here and shown as a toast instead of crashing.
                            act.startActivity(FileIntentUtil.getOpenFileIntent(filesrc, act));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(act, "请安装相应的程序用来打开附件");
                        }
                    }
                });
                attachmentDownloader.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only when the path names an existing regular file, leaving directories and missing
     * paths alone; the result is false in every case.
     */
    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists()) {
            file.delete();

        }
        return false;
    }

    /**
     * The url and name are only stored here; nothing is downloaded until OK is tapped.
     */
    public AttachmentDialog(Activity act, String fileUrl, String fileName) {
        super(act, 0);
        this.act = act;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
    }

}
