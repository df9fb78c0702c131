/*
 * Shows a local document inside this frame through a TbsReaderView, and tells the listener to open
 * it elsewhere when the reader cannot. show only calls the listener's onFilePathReady with this
 * view; displayFile does the work, creating the reader once, checking the file and its extension,
 * then opening it with a cache directory for temporary files. A missing file, an extension the
 * reader rejects, or a runtime or linkage error while creating or opening leads to
 * onOpenWithOtherApp.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 用 TBS 文档阅读器在页面内显示本地文件（doc/xls/ppt/pdf/txt）；阅读器打不开时交给其它应用
 */
public class SuperFileView2 extends FrameLayout implements TbsReaderView.ReaderCallback {

	public interface OnGetFilePathListener {
		void onFilePathReady(SuperFileView2 view);

		void onOpenWithOtherApp();
	}

	/**
	 * Created on the first displayFile call and reused afterwards.
	 */
	private TbsReaderView readerView;
	private OnGetFilePathListener listener;

	public SuperFileView2(Context context) {
		super(context);
	}

	public SuperFileView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGetFilePathListener(OnGetFilePathListener listener) {
		this.listener = listener;
	}

	/** 请监听方提供文件 */
	public void show() {
		if (listener != null) {
			listener.onFilePathReady(this);
		}
	}

	public void displayFile(File file) {
		String name = file.getName();
		// Lower-cased text after the last dot, e.g. "Plan.DOCX" gives "docx"; a name without a dot
		// gives an empty extension.
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		try {
			if (readerView == null) {
				readerView = new TbsReaderView(getContext(), this);
				addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			// preOpen decides whether the reader handles this extension; false falls through to
			// the other-app path.
			if (file.exists() && readerView.preOpen(ext, false)) {
				File temp = new File(getContext().getCacheDir(), "TbsReaderTemp");
				temp.mkdirs();
				Bundle bundle = new Bundle();
				bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
				bundle.putString(TbsReaderView.KEY_TEMP_PATH, temp.getPath());
				readerView.openFile(bundle);
				// Returning here is the only way to skip the fallback below.
				return;
			}
		} catch (RuntimeException | LinkageError e) { // the reader core is missing on this device
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onOpenWithOtherApp();
		}
	}

	public void onStopDisplay() {
		if (readerView != null) {
			// Does nothing when no file was ever displayed, since the reader is then never
			// created.
			readerView.onStop();
		}
	}

	@Override
	public void onCallBackAction(Integer actionType, Object args, Object result) {
	}
}
