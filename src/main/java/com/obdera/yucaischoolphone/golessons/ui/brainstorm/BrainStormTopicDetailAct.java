/*
 * Shows one brainstorm topic: its title goes in the title bar and its body text in the content
 * view. When the body carries image tags, the tags are stripped from the text and their image URLs
 * fill a grid, where a tap opens a full-screen viewer at that picture. A body without images hides
 * the grid. initExtras uses the title and content read in initViews and the views found in
 * initData, so those hooks must have run before it.
 */
package com.obdera.yucaischoolphone.golessons.ui.brainstorm;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.ui.TouchNewActivity;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;

import java.util.ArrayList;

public class BrainStormTopicDetailAct extends BaseUIActivity {
    private TextView contentView;
    private String title;
    private String content;
    private MultiImageView imageLayout;
    private ArrayList<String> imagePaths;

    /**
     * The extra keys "title" and "content" must match the keys that initViews reads back.
     */
    public static void start(Context context, String title, String content) {
        Intent intent = new Intent(context, BrainStormTopicDetailAct.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_brain_storm_topic_detail, null);
    }

    @Override
    protected void initViews() {
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
    }

    @Override
    protected void initData() {
        super.initData();
        contentView = (TextView) findViewById(R.id.tv_post_content);
        imageLayout = (MultiImageView) findViewById(R.id.ll_image_layout);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initExtras() {
        titleBar.setTitle(title);
        // The same content string feeds both the tag-stripped text and the URL list, so the text
        // and the images always come from one source.
        if(FaqMediaHelper.hasImage(content)) {
            contentView.setText(FaqMediaHelper.removeImageTags(content));
            imagePaths = FaqMediaHelper.extractImageUrls(content);
            imageLayout.setList(imagePaths);
            imageLayout.setVisibility(View.VISIBLE);
            imageLayout.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The viewer gets the whole URL list plus the tapped index, so it opens on
                    // that picture.
                    Intent intent = new Intent(activity,TouchNewActivity.class);
                    intent.putStringArrayListExtra("pathList",imagePaths);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }else{
            imageLayout.setVisibility(View.GONE);
            contentView.setText(content);
        }
    }
    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Runs the base left-click handling first, then closes the screen.
        finish();
    }
}
