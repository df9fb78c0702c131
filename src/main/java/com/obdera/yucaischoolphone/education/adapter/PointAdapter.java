/*
 * Shows a graded student list, each row with an avatar, name, class and a tappable score cell. A
 * tap on the score cell hands the row position to the PointClickListener set through setListener,
 * so the host screen decides what happens next. The score text depends on
 * ModelApplication.schoolId: for "1" the stored scoreContent is shown as is, and for any other id
 * it goes through ExamHelper.normalizeLevel first. Every getView call inflates a new row and
 * ignores convertView.
 */
package com.obdera.yucaischoolphone.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.education.bean.ListPointObj;
import com.obdera.yucaischoolphone.exam.newexam.util.ExamHelper;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PointAdapter extends BaseAdapter {

    private List<ListPointObj> data;
    private LayoutInflater inflater;
    private Context context;
    private boolean editable;
    /**
     * Must be set before any score cell is tapped, because the click handler calls it without a
     * null check.
     */
    public PointClickListener listener;

    public interface PointClickListener {
        void onPointClick(int position);
    }

    public PointAdapter(Context c, List<ListPointObj> items, boolean editable) {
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
        ListPointObj item = data.get(position);

        // A freshly inflated row carries no state from an earlier row, such as its enabled flag or
        // click listener, at the cost of one inflation per bound row.
        convertView = inflater.inflate(R.layout.item_yuren_listpoint, null);

        CircleImageView image = (CircleImageView) convertView
                .findViewById(R.id.iv_yuren_pointitem_image);
        TextView nameTv = (TextView) convertView
                .findViewById(R.id.tv_yuren_pointitem_name);
        TextView classTv = (TextView) convertView
                .findViewById(R.id.tv_yuren_pointitem_class);
        TextView pointTv = (TextView) convertView
                .findViewById(R.id.tv_yuren_pointitem_point);

        // A disabled TextView does not perform clicks, so with editable false a tap does not reach
        // the listener.
        if (editable) {
            pointTv.setEnabled(true);
        } else {
            pointTv.setEnabled(false);
        }

        // Compared as a string, so only the exact value "1" skips normalization.
        if("1".equals(ModelApplication.schoolId)){
            pointTv.setText(item.getScoreContent());
        }else{
            String stuScore = item.getScoreContent();
            pointTv.setText(ExamHelper.normalizeLevel(ModelApplication.schoolId,stuScore));
        }
        nameTv.setText(item.getFullname());
        classTv.setText(item.getClassName());
        // position is captured per row, so each row's listener reports its own index.
        pointTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onPointClick(position);
            }
        });
        if (!StringUtils.isEmpty(item.getIconurl())) {
            Picasso.with(context).load(item.getIconurl()).fit().centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(image);
        } else {
            // The image view is newly inflated, so no earlier Picasso request targets it and no
            // cancel is done before setting the default.
            image.setImageResource(R.drawable.def_nan);
        }
        return convertView;
    }

    /**
     * Stores the callback that score-cell taps report to.
     */
    public void setListener(PointClickListener listener) {
        this.listener = listener;
    }
}
