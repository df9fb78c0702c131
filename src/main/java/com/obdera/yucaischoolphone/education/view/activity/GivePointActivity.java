/*
 * Shows a submitted piece of work and lets the user enter a score for it. initViews reads name,
 * workID, uid and scoreType from the launching intent and creates the presenter; initData then
 * shows a loading dialog and asks for the detail by uid. The presenter answers through
 * showGivePointDetail, which stores the maximum score, decides whether the scoring area is visible
 * and fills in text, images and audio. showMessage and showError report results, and showError
 * also closes the screen. Pressing OK checks the entered score against the stored maximum before
 * submitPoint sends workId, uid and the trimmed value.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.check.resp.GivePointDetailResp;
import com.obdera.yucaischoolphone.education.presenter.GivePointPresenter;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.List;

public class GivePointActivity extends BaseActivity implements GivePointDetailContract.View2{
    private TextView titleTv;
    private TextView rightBtnTv;
    private TextView leftBtnTv;

    private TextView contentTv;
    private TextView audioTimeTv;
    private TextView okTv;
    private TextView scoreTv;
    private MultiImageView imagesView;
    private RelativeLayout audioLayout;
    private RelativeLayout topLayout;
    private EditText pointEt;

    private FaqMediaHelper mediaHelper;
    private ImageView audioIcon;

    /**
     * Passed to loadGivePointDetail and, together with workId, to submitGivePoint; both come
     * straight from intent extras and are null if the launcher omits them.
     */
    String uid;
    String workId;

    GivePointDetailContract.Presenter presenter;
    /**
     * Null until showGivePointDetail runs; the OK check parses it, so a press before the detail
     * arrives ends in the NumberFormatException branch.
     */
    String totalScore;
    String scoreType;


    @Override
    protected void beforeInit() {
        setContentView(R.layout.act_yuren_givepoint);
    }

    @Override
    protected void initViews() {
        titleTv = (TextView) findViewById(R.id.titlebarTextView);
        rightBtnTv = (TextView) findViewById(R.id.rightButton);
        leftBtnTv = (TextView) findViewById(R.id.leftButton);

        contentTv= (TextView) findViewById(R.id.tv_yuren_givepoint_content);
        audioTimeTv= (TextView) findViewById(R.id.tv_yuren_givepoint_audiotime);
        scoreTv= (TextView) findViewById(R.id.tv_yuren_givepoint_fen);
        okTv= (TextView) findViewById(R.id.tv_yuren_givepoint_ok);
        audioIcon= (ImageView) findViewById(R.id.iv_yuren_givepoint_audio);
        imagesView= (MultiImageView) findViewById(R.id.multi_image_yuren_givepoint);
        audioLayout= (RelativeLayout) findViewById(R.id.rela_yuren_givepoint_audio);
        topLayout= (RelativeLayout) findViewById(R.id.rela_yuren_givepoint_top);
        pointEt= (EditText) findViewById(R.id.et_yuren_givepoint_point);


        String name=getIntent().getStringExtra("name");
        workId=getIntent().getStringExtra("workID");
        uid=getIntent().getStringExtra("uid");
        scoreType=getIntent().getStringExtra("scoreType");
        titleTv.setText(name);
        mediaHelper = new FaqMediaHelper(activity);
        // Must exist before initData, which calls loadGivePointDetail on it.
        presenter=new GivePointPresenter(this,activity);
        presenter.onLoadSuccess();
    }

    @Override
    protected void initData() {
        // The loading dialog shown here and in submitPoint is dismissed by every presenter callback
        // shown below.
        LoadingDialog.show(activity,"请稍候...");
        presenter.loadGivePointDetail(uid);
    }


    @Override
    protected void initListeners() {
        rightBtnTv.setOnClickListener(this);
        leftBtnTv.setOnClickListener(this);
        okTv.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rightButton:

                break;
            case R.id.leftButton://返回
                finish();
                break;
            case R.id.tv_yuren_givepoint_ok:
                // Example with totalScore "100": input " 80 " trims to 80 and is submitted, "120"
                // shows the too-large toast, and "8a" or a value beyond int range throws
                // NumberFormatException and shows the format toast. Input of only whitespace
                // counts as empty.
                if (StringUtils.isNotEmpty(pointEt.getText().toString().trim())){
                    try {
                        if (Integer.parseInt(pointEt.getText().toString().trim())>Integer.parseInt(totalScore)){
                            ToastUtil.showToast(activity,"评分不能大于"+totalScore);
                        }else{
                            submitPoint();
                        }
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(activity,"评分格式不正确");
                    }
                }else{
                    ToastUtil.showToast(activity,"评分不能为空");
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void showGivePointDetail(final GivePointDetailResp resp) {
        LoadingDialog.dismiss(activity);
        totalScore=resp.getTotalScore();
        // scoreType "1" always hides the scoring area. Otherwise a teacher sees it only while
        // getIsTeaScore() is "0", and anyone else only while both getIsGroScore() and
        // getIsTeaScore() are "0"; any other value, including null, hides it.
        if ("1".equals(scoreType)) {
            topLayout.setVisibility(View.GONE);
        }else{
            if (PageExtra.isTeacher()){
                if ("0".equals(resp.getIsTeaScore())){
                    topLayout.setVisibility(View.VISIBLE);
                }else{
                    topLayout.setVisibility(View.GONE);
                }
            }else{
                if ("0".equals(resp.getIsGroScore())&&"0".equals(resp.getIsTeaScore())){
                    topLayout.setVisibility(View.VISIBLE);
                }else{
                    topLayout.setVisibility(View.GONE);
                }
            }
        }
        // Shows the allowed range, e.g. "0-100分" for totalScore "100".
        scoreTv.setText("0-"+totalScore+"分");
        String workContent=resp.getWorkContent();
        audioTimeTv.setText(resp.getAudio_time()+"'");
        if (FaqMediaHelper.hasImage(workContent)) {
            // Runs before getImags() is read below, so whatever it sets on resp is seen by the
            // image list.
            mediaHelper.separateImages(resp);
        }
        final List<String> images = resp.getImags();
        if (images!=null&&images.size()>0){
            imagesView.setVisibility(View.VISIBLE);
            imagesView.setList(images);
            // The listener captures the final images list, so the viewer opens the same list that
            // is displayed, at the tapped position.
            imagesView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mediaHelper.openPhotoViewer(images,position);
                }
            });
        }else{
            imagesView.setVisibility(View.GONE);
        }
        if (FaqMediaHelper.hasVoice(workContent)){
            mediaHelper.extractVoice(resp);
        }

        String arrayPath=resp.getArmPath();
        // A literal "null" string is treated like an empty path and hides the audio row.
        if (StringUtils.isEmpty(arrayPath)||"null".equals(arrayPath)){
            audioLayout.setVisibility(View.GONE);
        }else{
            audioLayout.setVisibility(View.VISIBLE);
        }
        contentTv.setText(resp.getWorkContent());
        // The listener is attached even when the row is hidden, and it reads getArmPath() again at
        // click time.
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaHelper.playAudioUrl(audioIcon, resp.getArmPath(), audioTimeTv);
            }
        });



    }


    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.showToast(activity,msg);
    }

    /**
     * Unlike showMessage, this also finishes the activity after dismissing the dialog and showing
     * the toast.
     */
    @Override
    public void showError(String msg) {
        LoadingDialog.dismiss(activity);
        ToastUtil.showToast(activity,msg);
        finish();
    }

    /**
     * Does no checking of its own; the range check is done in onClick before this is called.
     */
    public void submitPoint(){
        LoadingDialog.show(activity,"请稍候...");
        presenter.submitGivePoint(workId,uid,pointEt.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onLoadFailure();
    }



}
