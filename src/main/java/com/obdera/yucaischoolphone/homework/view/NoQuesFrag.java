/*
 * Shows an empty-state message of two text lines. newInstance stores the texts as arguments, and
 * onCreateView inflates the layout and keeps both TextViews. onActivityCreated, which runs after
 * the view exists, copies the arguments into them.
 */
package com.obdera.yucaischoolphone.homework.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;

/**
 * 在线作业-无试题提示Fragment
 */
public class NoQuesFrag extends Fragment {
    private TextView tvNoQues;
    private TextView tvNoQues1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_no_content, container, false);
        tvNoQues = (TextView) contentView.findViewById(R.id.exam_tv_no_ques);
        tvNoQues1 = (TextView) contentView.findViewById(R.id.exam_tv_no_ques1);

        return contentView;
    }

    /**
     * Use this factory rather than the constructor so the texts travel in the arguments bundle and
     * survive fragment recreation.
     */
    public static NoQuesFrag newInstance(String stip, String scontent) {
        Bundle args = new Bundle();
        // Empty or missing texts are left out of the bundle, so the matching line later gets null
        // from getString.
        if (StringUtils.isNotEmpty(stip)) {
            args.putString("tip1", stip);
        }
        if (StringUtils.isNotEmpty(scontent)) {
            args.putString("tip2", scontent);
        }
        NoQuesFrag frag = new NoQuesFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // These empty defaults hold only when no arguments bundle is attached.
        String tip = "";
        String content = "";
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                tip = bundle.getString("tip1");
                content = bundle.getString("tip2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvNoQues.setText(tip);
        tvNoQues1.setText(content);
    }
}
