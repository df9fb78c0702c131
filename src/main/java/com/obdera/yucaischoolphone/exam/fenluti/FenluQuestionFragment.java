/*
 * Shows the HTML question text passed to newInstance in a full-screen fragment, with a title, a
 * hint line and a back button. onCreateView only binds views. onStart fills them from the
 * arguments and wires the back button. Both that button and the hardware back key call
 * closeFragment, which detaches this fragment and clears the activity's back stack.
 */
package com.obdera.yucaischoolphone.exam.fenluti;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.newexam.view.question.CommonContentView;

/**
 * 显示父容器内容
 *
 */

public class FenluQuestionFragment extends Fragment {

    private CommonContentView contentView;
    private TextView subCountText;
    private TextView titleText;
    private TextView backButton;

    /**
     * The argument is stored under the key "content" and later rendered as HTML by loadContent.
     */
    public static FenluQuestionFragment newInstance(String contentId){
        FenluQuestionFragment fragment = new FenluQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", contentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fenlu_content,container,false);
        titleText = (TextView) v.findViewById(R.id.titlebarTextView);
        titleText.setText("编制分录");
        backButton = (TextView) v.findViewById(R.id.leftButton);
        contentView = (CommonContentView) v.findViewById(R.id.parent_ques_content);
        subCountText = (TextView) v.findViewById(R.id.tv_parent_sub_count);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The content is loaded in onStart rather than onCreateView, so it is applied again each
        // time the fragment restarts.
        loadContent();
    }

    private void loadContent() {
        String contentId = getArguments().getString("content");
        // getInt returns 0 when the arguments hold no "subQuesCount" key.
        int subQuesCount = getArguments().getInt("subQuesCount");
        subCountText.setText("提示：该题目共有" + subQuesCount + "问");
        contentView.setHtml(contentId);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });

    }

    /**
     * Detaches with a commit that tolerates saved state, then pops the whole back stack
     * inclusively. This undoes the back-stack entry that showQuestion added, along with any other
     * entries.
     */
    private void closeFragment() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
        ft.detach(this);
        ft.commitAllowingStateLoss();
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is needed for the key listener to fire. Back on key release closes the fragment
        // and is consumed.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            closeFragment();
                            ret = true;
                            break;
                    }

                }
                return ret;
            }
        });
    }
}
