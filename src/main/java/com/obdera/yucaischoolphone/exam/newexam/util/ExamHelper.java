package com.obdera.yucaischoolphone.exam.newexam.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;

import java.util.Arrays;
import java.util.List;

/**
 * Small helpers shared by the question, scoring and order screens.
 */
public class ExamHelper {

    private static final String SCORING_TIP = "请对照参考答案，拖动滑块给本题打分";

    /** Level scales by score type: "2" letters, "3" digits, "4" grades; level n is entry n-1. */
    private static final List<String> LETTERS = Arrays.asList("A", "B", "C", "D", "E");
    private static final List<String> DIGITS = Arrays.asList("1", "2", "3", "4", "5");
    private static final List<String> GRADES = Arrays.asList("特优", "优", "良", "中", "差");

    /**
     * Explains how a subjective question is self-scored: as a dialog over an activity, as a toast
     * for any other context.
     */
    public static void showScoringTipDialog(Context context) {
        if (context instanceof Activity) {
            new AlertDialog.Builder(context).setMessage(SCORING_TIP)
                    .setPositiveButton(android.R.string.ok, null).show();
        } else {
            Toast.makeText(context, SCORING_TIP, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the loading layout to parent with the given params, creating it when view is null, and
     * returns the layout added.
     */
    public static LoadingLayout addLoadingLayout(ViewGroup parent, LoadingLayout view,
                                                 ViewGroup.LayoutParams params) {
        if (view == null) {
            view = new LoadingLayout(parent.getContext());
        }
        if (view.getParent() == null) {
            parent.addView(view, params);
        }
        return view;
    }

    public static void removeLoadingLayout(ViewGroup parent, LoadingLayout view) {
        if (view != null) {
            parent.removeView(view);
        }
    }

    /** Keeps only the digits of text, so "http://10.0.0.5:80" gives "100058"; null gives "". */
    public static String extractDigits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    /**
     * Shows a stored score of the given score type as its level: code "1" to "5" of type "2" gives
     * "A" to "E", of type "4" "特优" to "差", of type "3" the digit itself. A value that already is a
     * level is shown as it is; anything else, an unscored "" or "0", shows as "".
     */
    public static String normalizeLevel(String scoreType, String value) {
        List<String> scale = "2".equals(scoreType) ? LETTERS : "4".equals(scoreType) ? GRADES : DIGITS;
        int code = DIGITS.indexOf(value);
        if (code >= 0) {
            return scale.get(code);
        }
        return scale.contains(value) ? value : "";
    }

    /**
     * The code "1" to "5" of a level of any scale, as the score is submitted; "" when the value is
     * no level, which marks the student as not yet scored.
     */
    public static String levelToCode(String level) {
        for (List<String> scale : Arrays.asList(DIGITS, LETTERS, GRADES)) {
            int index = scale.indexOf(level);
            if (index >= 0) {
                return String.valueOf(index + 1);
            }
        }
        return "";
    }

    /**
     * Sets a list view inside a scroll view to the height of all its rows, so it shows them all
     * without scrolling itself.
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** text with the characters from start (inclusive) to end (exclusive) in color. */
    public static SpannableString createColoredText(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** A video id as the course lists write it: digits left-padded with zeros to four places. */
    public static String padLeadingZeros(String id) {
        if (id == null) {
            return "";
        }
        StringBuilder padded = new StringBuilder(id);
        while (padded.length() < 4) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }
}
