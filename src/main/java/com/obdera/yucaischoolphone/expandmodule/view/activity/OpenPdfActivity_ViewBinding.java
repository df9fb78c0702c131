/*
 * Connects OpenPdfActivity's pdfOpenPv field to the view with id pv_pdf_open and fails if that
 * view is absent; unbind clears both the field and the target.
 */
package com.obdera.yucaischoolphone.expandmodule.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.yucaischoolphone.R;
import com.github.barteksc.pdfviewer.PDFView;

public class OpenPdfActivity_ViewBinding<T extends OpenPdfActivity> implements Unbinder {
	protected T target;

	public OpenPdfActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.pdfOpenPv = Utils.findRequiredViewAsType(source, R.id.pv_pdf_open, "field 'pdfOpenPv'", PDFView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.pdfOpenPv = null;
	}
}
