// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), whose renderer is native: a plain view that
// reads the page count from the document's page tree, shows the chosen page as android.graphics.pdf.PdfRenderer draws
// it (where the platform has it) and reports the page count.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private Bitmap page;
    private PdfDocument.Meta meta = new PdfDocument.Meta();

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    /** The renderer reads no outline, so the table of contents is empty. */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<PdfDocument.Bookmark>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page != null) {
            float scale = Math.min(getWidth() / (float) page.getWidth(), getHeight() / (float) page.getHeight());
            canvas.scale(scale, scale);
            canvas.drawBitmap(page, 0, 0, null);
        }
    }

    private void open(Configurator c) throws IOException {
        int count = pageCount(c.uri);
        int index = Math.max(0, Math.min(c.defaultPage, count - 1));
        page = count > 0 ? render(c.uri, index) : null;
        invalidate();
        if (c.onLoad != null) {
            c.onLoad.loadComplete(count);
        }
        if (c.onPageChange != null && count > 0) {
            c.onPageChange.onPageChanged(index, count);
        }
    }

    /** The document's page count as its page tree gives it: the largest /Count of a /Type /Pages node. */
    private int pageCount(Uri uri) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        String pdf;
        try {
            pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } finally {
            try {
                in.close();
            } catch (RuntimeException e) {
                // off a device the descriptor may not be released through the platform; the read is done
            }
        }
        if (!pdf.startsWith("%PDF-")) {
            throw new IOException("not a PDF");
        }
        Matcher m = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b").matcher(pdf);
        int count = 0;
        while (m.find()) {
            count = Math.max(count, Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2)));
        }
        return count;
    }

    /** The page drawn by the platform's renderer, or null where it can't draw (it is native, absent off a device). */
    private Bitmap render(Uri uri, int index) {
        try (ParcelFileDescriptor fd = getContext().getContentResolver().openFileDescriptor(uri, "r");
             PdfRenderer renderer = new PdfRenderer(fd); PdfRenderer.Page p = renderer.openPage(index)) {
            Bitmap b = Bitmap.createBitmap(Math.max(1, p.getWidth()), Math.max(1, p.getHeight()), Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.WHITE);
            p.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return b;
        } catch (IOException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        /** Opens the document; a file that cannot be read leaves the view empty and reports nothing. */
        public void load() {
            try {
                open(this);
            } catch (IOException | RuntimeException e) {
                page = null;
                invalidate();
            }
        }
    }
}
