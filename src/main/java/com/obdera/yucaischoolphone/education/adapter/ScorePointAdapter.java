/*
 * Shows a scoring list where each row has an avatar, name, class and an EditText for a numeric
 * score. Typing in a row reports the text to the ScoreChangeListener along with the student id,
 * writes it back into that row's ListPointObj and calls notifyDataSetChanged, which redraws every
 * row. Since getView inflates a fresh row each time, selectedPosition records the field the user
 * last touched so focus can be put back on it after each redraw. Numeric input above 100 is
 * rejected with a toast and the field is cleared.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.simplelib.util.NumberUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.ListPointObj;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

// 输入分数的评分列表适配器
public class ScorePointAdapter extends BaseAdapter {

    private List<ListPointObj> data;
    private LayoutInflater inflater;
    private Context context;
    private boolean editable;
    public ScoreChangeListener listener;
    /**
     * -1 means no score field has been touched yet; set on touch-up and read in getView to restore
     * focus.
     */
    private int selectedPosition = -1;// 选中的位置


    public interface ScoreChangeListener {
        void onScoreChanged(int position, String newScore, String studentId);
    }

    public ScorePointAdapter(Context c, List<ListPointObj> items,
                             boolean editable) {
        this.data = items;
        this.context = c;
        this.editable = editable;
        if (inflater == null) {
            inflater = LayoutInflater.from(c);
        }
    }

    @Override
    public int getCount() {
        if (data != null && !data.isEmpty()) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListPointObj item = data.get(position);

        // convertView is ignored, so each row gets a brand-new EditText with no watcher attached.
        convertView = inflater.inflate(R.layout.item_yuren_listpoint2, null);

        CircleImageView image = (CircleImageView) convertView
                .findViewById(R.id.iv_yuren_pointitem_image);
        TextView nameTv = (TextView) convertView
                .findViewById(R.id.tv_yuren_pointitem_name);
        TextView classTv = (TextView) convertView
                .findViewById(R.id.tv_yuren_pointitem_class);
        final EditText pointEt = (EditText) convertView
                .findViewById(R.id.et_yuren_pointitem_point);
        pointEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event records the row; returning false lets the EditText
                // still take focus and place the cursor as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectedPosition = position;
                }
                return false;
            }
        });

        if (editable) {
            pointEt.setEnabled(true);
        } else {
            pointEt.setEnabled(false);
        }

        nameTv.setText(item.getFullname());
        classTv.setText(item.getClassName());
        if (pointEt.getTag() instanceof TextWatcher) {
            pointEt.removeTextChangedListener((TextWatcher) pointEt.getTag());
        }
        // The stored score is set before the new watcher is attached, so filling the field during
        // binding does not call onScoreChanged or notifyDataSetChanged.
        pointEt.setText(item.getScoreContent());

        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "120" is numeric and above 100, so the toast shows and the field
                // is cleared; "100" takes the else branch. The setText("") call runs with this
                // watcher still attached, so afterTextChanged runs again with the empty text.
                if (NumberUtils.isNumeric(s.toString()) && Double.parseDouble(s.toString()) > 100) {
                    ToastUtil.show(context, "请输入0-100之间的分数");
                    pointEt.setText("");
                } else {
                    // The listener gets the trimmed text while the item stores the untrimmed text;
                    // the listener must already be set. notifyDataSetChanged rebuilds every row,
                    // so the field being edited is replaced by a new EditText.
                    listener.onScoreChanged(position, s.toString().trim(), item.getStudentID());
                    item.setScoreContent(s.toString());
                    notifyDataSetChanged();
                }
            }
        };
        pointEt.addTextChangedListener(watcher);
        // Kept in the tag so a later bind of the same EditText can find and remove this watcher.
        pointEt.setTag(watcher);
        // After a redraw only the row the user last touched takes focus. Example: touching row 3
        // sets selectedPosition to 3; each keystroke redraws the list and row 3's new EditText
        // requests focus again, so typing continues there.
        pointEt.clearFocus();
        if (selectedPosition != -1 && selectedPosition == position) {
            pointEt.requestFocus();
        }
        // Places the cursor after the existing text so further typing appends.
        pointEt.setSelection(pointEt.getText().length());
        if (!StringUtils.isEmpty(item.getIconurl())) {
            Picasso.with(context).load(item.getIconurl()).fit().centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(image);
        } else {
            image.setImageResource(R.drawable.def_nan);
        }
        return convertView;
    }

    /**
     * Stores the callback that receives each accepted score change.
     */
    public void setListener(ScoreChangeListener listener) {
        this.listener = listener;
    }
}
