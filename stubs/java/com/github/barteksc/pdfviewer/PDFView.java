// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), whose renderer is native: a plain view that
// opens the document with android.graphics.pdf.PdfRenderer, shows the chosen page and reports the page count
// (where no native renderer runs, the page count is read from the file's page objects).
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
import java.util.ArrayList;
import java.util.List;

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
        int count = 0, index = 0;
        ParcelFileDescriptor fd = getContext().getContentResolver().openFileDescriptor(c.uri, "r");
        try {
            PdfRenderer renderer = new PdfRenderer(fd);
            try {
                count = renderer.getPageCount();
                index = Math.max(0, Math.min(c.defaultPage, count - 1));
                if (count > 0) {
                    PdfRenderer.Page p = renderer.openPage(index);
                    page = Bitmap.createBitmap(Math.max(1, p.getWidth()), Math.max(1, p.getHeight()), Bitmap.Config.ARGB_8888);
                    page.eraseColor(Color.WHITE);
                    p.render(page, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    p.close();
                }
            } finally {
                renderer.close();
            }
        } catch (IOException | RuntimeException | UnsatisfiedLinkError e) {
            count = 0;
        }
        try {
            if (count == 0) {
                // no native renderer here (a JVM host): the pages are counted from the file's page objects
                count = countPages(getContext().getContentResolver().openFileDescriptor(c.uri, "r"));
                if (count == 0) {
                    throw new IOException("not a PDF document");
                }
                index = Math.max(0, Math.min(c.defaultPage, count - 1));
            }
        } finally {
            fd.close();
        }
        invalidate();
        if (c.onLoad != null) {
            c.onLoad.loadComplete(count);
        }
        if (c.onPageChange != null && count > 0) {
            c.onPageChange.onPageChanged(index, count);
        }
    }

    /** The number of "/Type /Page" objects (not "/Pages") in the document; closes the descriptor. */
    private static int countPages(ParcelFileDescriptor fd) throws IOException {
        java.nio.ByteBuffer bytes;
        try {
            java.nio.channels.FileChannel in = new java.io.FileInputStream(fd.getFileDescriptor()).getChannel();
            bytes = java.nio.ByteBuffer.allocate((int) in.size());
            while (bytes.hasRemaining() && in.read(bytes) != -1) {
                // reads the whole file
            }
        } finally {
            try {
                fd.close();
            } catch (RuntimeException e) {
                // a JVM host without access to java.io's descriptor fields cannot close it early
            }
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/Type\\s*/Page(?![a-zA-Z])")
                .matcher(new String(bytes.array(), 0, bytes.position(), "ISO-8859-1"));
        int pages = 0;
        while (m.find()) {
            pages++;
        }
        return pages;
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
