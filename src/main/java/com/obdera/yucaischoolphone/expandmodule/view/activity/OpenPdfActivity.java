/*
 * Downloads a PDF from a signed URL and shows it in a PDFView. initParams reads the fileUrl and
 * fileName extras, and initData shows a loading dialog and calls signAndDownload. The downloader's
 * finish callback opens the saved file with showPdf. Page changes update currentPage and the
 * title, and loadComplete closes the dialog and logs the bookmark tree.
 */
package com.obdera.yucaischoolphone.expandmodule.view.activity;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import butterknife.BindView;

import com.obdera.download.listener.DownloadErrorListener;
import com.obdera.download.listener.DownloadListener2;
import com.obdera.frame.codec.EncodeUtils;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.yucaischoolphone.base.util.SignUtil;
import com.obdera.yucaischoolphone.base.view.activity.MyBaseActivity;
import com.obdera.yucaischoolphone.prepare.util.FileDownloader;
import com.obdera.yucaischoolphone.prepare.view.AttachmentDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.jph.takephoto.uitl.TConstant;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

/**
 * pdf播放
 */
public class OpenPdfActivity extends MyBaseActivity implements OnLoadCompleteListener, OnPageChangeListener {
	@BindView(R.id.pv_pdf_open)
	PDFView pdfOpenPv;
	private String fileUrl;
	private String fileName;
	/**
	 * Zero-based page the viewer opens on; onPageChanged updates it.
	 */
	private int currentPage = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_openpdf;
	}

	@Override
	protected void initParams() {
		super.initParams();
		fileUrl = getIntent().getStringExtra("fileUrl");
		fileName = getIntent().getStringExtra("fileName");
	}

	@Override
	protected void initData() {
		super.initData();
		LoadingDialog.show(this, "加载中。。。");
		signAndDownload(fileUrl);
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		currentPage = page;
		setTitle(String.format("%s %s / %s", fileName, page + 1, pageCount));
	}

	@Override
	public void loadComplete(int nbPages) {
		LoadingDialog.dismiss(this);
		pdfOpenPv.getDocumentMeta();
		List<PdfDocument.Bookmark> bookmarks = pdfOpenPv.getTableOfContents();
		printOutline(bookmarks,"-");
	}

	/**
	 * Walks the bookmarks depth-first and logs each one with a prefix that grows by one dash per
	 * level, so a child of a top-level entry is logged as "-- title, p 4".
	 */
	public void printOutline(List<PdfDocument.Bookmark> mBookmarks, String parent) {
		for (PdfDocument.Bookmark bookmark : mBookmarks) {
			LogUtil.d("PDFViewActivity ", String.format("%s %s, p %d", parent, bookmark.getTitle(), bookmark.getPageIdx()));
			if (bookmark.hasChildren()) {
				printOutline(bookmark.getChildren(), parent + "-");
			}
		}
	}

	private void showPdf(File file) {
		Uri uri;
		// From API 24 the file is opened through a content URI from FileProvider, using the
		// authority TConstant gives; older versions use a plain file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, TConstant.getFileProviderName(this), file);
		} else {
			uri = Uri.fromFile(file);
		}

		pdfOpenPv.fromUri(uri).defaultPage(currentPage).onPageChange(this).enableAnnotationRendering(true).onLoad(this)
				.scrollHandle(new DefaultScrollHandle(this)).spacing(10).load();
	}

	/**
	 * The expiry e is the current time in seconds plus 180, so at second 1700000000 it is
	 * 1700000180; the same number follows the fixed prefix in the signed text.
	 */
	private void signAndDownload(String fileUrl) {
		String key = SignUtil.getKey("gamefy");
		Long time = System.currentTimeMillis() / 1000;
		String signText = "gamefy" + (time.intValue() + 3 * 60);
		String playSign = EncodeUtils.encode(SignUtils.sign(signText));
		// These replacements turn '+' into '-' and '/' into '_', and drop '=', before the
		// signature goes into the query string.
		playSign = playSign.replace("+", "-");
		playSign = playSign.replace("/", "_");
		playSign = playSign.replace("=", "");
		// Only the part before the first '?' is kept, so base?x=1 becomes
		// base?e=...&st=...&key=...; a URL made only of '?' splits to an empty array and shows the
		// toast instead.
		String[] split = fileUrl.split("[?]");
		if (split.length > 0) {
			startDownload(split[0] + "?" + "e=" + (time.intValue() + 3 * 60) + "&st=" + playSign + "&key=" + key);
		} else {
			ToastUtil.show(this, "无法获取下载路径！");
		}
	}

	private void startDownload(String path) {
		// The file is saved as fileName in the download directory, and onFinish rebuilds that same
		// path to open it.
		FileDownloader downloadFileTask = new FileDownloader(this, path, getDownloadDir(), fileName);
		//错误监听
		downloadFileTask.setErrorListener(new DownloadErrorListener() {
			@Override
			public void onError(String erroString) {
				LoadingDialog.dismiss(getCurrentActivity());
				ToastUtil.show(getCurrentActivity(), "下载失败，请退出当前页面重新下载");
			}
		});
		downloadFileTask.setListener(new DownloadListener2() {

			@Override
			public void onFinish(String... strings) {
				LoadingDialog.dismiss(getCurrentActivity());
				File pdf_file = new File(getDownloadDir(), fileName);
				showPdf(pdf_file);
			}
		});
		downloadFileTask.start();
	}

	private String getDownloadDir() {
		return AttachmentDialog.getDownloadDirectory() + "/";
	}

}
