/*
 * Html.fromHtml asks for a drawable per img tag; each call returns an empty LevelListDrawable at
 * once and fills it later. A source not starting with "http" is decoded from a file path on the
 * calling thread; any other is downloaded on a new thread, then set on the main thread, and the
 * TextView's text is set again so the new size shows.
 */
package com.obdera.yucaischoolphone.exam.newexam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Supplies the images of question HTML shown in a TextView: a local path is decoded at once, an
 * address is fetched in the background and the text view redrawn when it arrives.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        // The span keeps this exact object, so filling it later changes what is drawn without
        // building new text.
        final LevelListDrawable drawable = new LevelListDrawable();
        if (source == null) {
            return drawable;
        }
        if (!source.startsWith("http")) {
            setImage(drawable, BitmapFactory.decodeFile(source));
            return drawable;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // A bad address, network error or undecodable data leaves bitmap null, so the
                // drawable stays empty with zero bounds.
                try (InputStream in = new URL(source).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap image = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setImage(drawable, image);
                        if (textView != null) {
                            // Setting the same text re-runs layout, which re-reads the drawable's
                            // new bounds; without it the image stays zero-sized.
                            textView.setText(textView.getText());
                        }
                    }
                });
            }
        }).start();
        return drawable;
    }

    private void setImage(LevelListDrawable drawable, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Drawable image = new BitmapDrawable(context.getResources(), bitmap);
        // Level 1 selects the bitmap, and the bounds take its pixel size unscaled.
        drawable.addLevel(1, 1, image);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.setLevel(1);
    }
}
