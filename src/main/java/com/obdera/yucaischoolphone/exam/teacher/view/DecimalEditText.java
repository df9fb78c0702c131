/*
 * Numeric field for decimal amounts with a short integer part and a set number of decimal places.
 * Input is checked twice: DecimalInputFilter vets each typed chunk before it lands, then the
 * TextWatcher rewrites the whole value after each change. That rewrite cuts extra digits, groups
 * integer digits with commas and puts the cursor back. setHintTextSize resizes the hint separately
 * through a span.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalEditText extends AppCompatEditText {
    private Context context;

    /**
     * Also sets the field's width in ems. At 2 the integer part never reaches three digits, so no
     * comma is ever added.
     */
    private int maxIntegerLength = 2; // 整数部分最大长度
    private int decimalPlaces = 2; // 小数点后最大位数

    public DecimalEditText(Context context) {
        this(context, null);
    }

    public DecimalEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecimalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
        // textWatcher is a field initialiser, which has already run once the superclass
        // constructor returns, so it is non-null here.
        addTextChangedListener(textWatcher);
        setupEditText();
    }

    private void setupEditText() {
        setLongClickable(false); // 禁止长按
        setGravity(Gravity.CENTER);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); // 只有数字和小数点
        // The filter copies decimalPlaces when it is built here, so a later setPOINT_LENGHT call
        // changes only the watcher's truncation.
        InputFilter[] filters = new InputFilter[]{new DecimalInputFilter()};
        setFilters(filters);
        setMaxEms(maxIntegerLength);
    }

    public void setPOINT_LENGHT(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 恢复可获取焦点
        setFocusable(true);
        setFocusableInTouchMode(true);
        return super.onTouchEvent(event);
    }

    TextWatcher textWatcher = new TextWatcher() {
        // Commas in the incoming text, compared with the count after the rewrite to shift the
        // cursor.
        int commaCount = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 负数按0处理
            if (!TextUtils.isEmpty(s.toString()) && !".".equals(s.toString())
                    && Double.parseDouble(s.toString()) < 0) {
                s = "0";
            }
            commaCount = countMatches(s.toString(), ",");

            // With commas stripped, the value splits at the first dot: pointNumString keeps the
            // dot and at most decimalPlaces digits, so with 2 places '1.234' keeps '.23'.
            String s2 = s.toString().replace(",", "");
            String pointNumString = "";
            int poin = s2.indexOf('.');
            if (poin != -1) {
                pointNumString = s2.substring(poin);
                if (pointNumString.length() > (decimalPlaces + 1)) {
                    pointNumString = pointNumString.substring(0, decimalPlaces + 1);
                }
                s2 = s2.substring(0, poin);
            }
            // A value with only a fraction loses its dot and the digits become the integer part,
            // so '.5' ends up as '5'.
            if (TextUtils.isEmpty(s2) && !TextUtils.isEmpty(pointNumString)) {
                s2 = pointNumString.substring(1, pointNumString.length());
                pointNumString = "";
            }

            if (s2.length() > maxIntegerLength) {
                s2 = s2.substring(0, maxIntegerLength);
            }

            // 整数部分每三位插入一个逗号
            int j = s2.length() / 3;
            if (s2.length() >= 0) {
                int i = s2.length() % 3;
                if (i == 0) {
                    i = 3;
                    j = s2.length() / 3 - 1;
                }
                String temp = "";
                for (int x = 0; x < j; x++) {
                    temp += s2.substring(0, i) + "," + s2.substring(i, 3);
                    s2 = s2.substring(3, s2.length());
                }
                String finalText = temp + s2;
                // Without detaching, setText would call onTextChanged again on its own output.
                removeTextChangedListener(textWatcher);
                if (poin != -1) {
                    setText(finalText + pointNumString);
                } else {
                    setText(finalText);
                }
                // gap is the net change in commas, and the cursor goes to start + count + gap,
                // capped at the text length. Typing '5' at the end of '1.2' gives 3 + 1 + 0, so
                // the cursor lands at 4 after '1.25'. A target of 0 or less is not applied.
                int gap = countMatches(getText().toString(), ",") - commaCount;
                addTextChangedListener(textWatcher);
                if (start + count + gap > getText().length()) {
                    setSelection(getText().length());
                } else if (start + count + gap > 0) {
                    setSelection(start + count + gap);
                }


            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * sub is compiled as a regular expression, so a character like '.' would match more than
     * itself; callers here pass only ','.
     */
    public static int countMatches(String str, String sub) {
        Pattern p = Pattern.compile(sub);
        Matcher m = p.matcher(str);
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    public class DecimalInputFilter implements InputFilter {
        private final int decimalPlaces;

        public DecimalInputFilter() {
            this.decimalPlaces = DecimalEditText.this.decimalPlaces;
        }

        /**
         * An empty source is a deletion and goes through. For a plain insertion dstart equals
         * dend, so the final return is just the typed text, while returning the empty slice
         * refuses it. With a dot present, a second dot is refused, as is a digit typed more than
         * decimalPlaces past it: in '1.25' the dot is at 1, and typing at 4 gives 3 > 2. Without a
         * dot, a dot typed into an empty field becomes '0.', and a non-dot after a lone '0' is
         * refused.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String dValue = source.toString();
            String etValue = dest.toString();
            if (TextUtils.isEmpty(dValue)) {
                return "";
            } else {
                if (etValue.contains(".")) {
                    if (".".equals(source.toString()))
                    {
                        return "";
                    }
                    int doIndex = etValue.indexOf(".");
                    if ((dend - doIndex) > decimalPlaces) {
                        return dest.subSequence(dstart, dend);
                    }
                } else {
                    if (".".equals(source.toString())) {
                        if (TextUtils.isEmpty(etValue)) {
                            return "0.";
                        }
                    } else if ("0".equals(etValue)) {
                        return "";
                    }
                }
                return dest.subSequence(dstart, dend) + dValue;
            }
        }
    }

    // 将像素值换算为dp后设置提示文字大小
    public void setHintTextSize(float size)
    {
        if (getHint() != null) {
            // pxToDp divides by density, so 42 px at density 3 gives a 14 dp span. A hint set
            // later keeps the default size.
            float newSize = pxToDp(context, size);
            SpannableString ss = new SpannableString(getHint());
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) newSize, true);
            ss.setSpan(ass, 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setHint(new SpannedString(ss));
        }
    }

    public float pxToDp(Context context, float dpValue) {
        return dpValue / context.getResources().getDisplayMetrics().density;
    }
}
