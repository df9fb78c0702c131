/*
 * Photo picker screen built on BaseGalleryActivity that lets the user choose photos or take one,
 * then returns the result to the calling activity. The "photoNum" extra is the number of photos
 * the caller already holds, and getConfiguration limits the new selection to 6 minus that number.
 * Choosing photos finishes with result code 1000 and a list stored under "PhotoEntry". A camera
 * shot finishes with code 2000 and a single PhotoEntry under the same key, so the caller must
 * check the result code to know which type to read.
 */
package com.obdera.yucaischoolphone.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.litao.android.lib.BaseGalleryActivity;
import com.litao.android.lib.Configuration;
import com.litao.android.lib.entity.PhotoEntry;

import java.io.Serializable;
import java.util.List;

public class PhotosActivity extends BaseGalleryActivity implements View.OnClickListener{

    private TextView albumView;
    private TextView selectedCountView;
    private TextView sendView;
    private int photoNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photos);
        setTitle("Photos");
        // A missing extra gives 0, which allows up to 6 photos to be chosen.
        photoNum = getIntent().getIntExtra("photoNum",0);
        initViews();
        // The views are looked up before the gallery fragment is attached, so selectedCountView is
        // already set when onSelectedCountChanged uses it.
        attachFragment(R.id.gallery_root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        albumView = (TextView) findViewById(R.id.album);
        selectedCountView = (TextView) findViewById(R.id.selected_count);
        sendView = (TextView) findViewById(R.id.send_photos);
        albumView.setOnClickListener(this);
        selectedCountView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // selectedCountView also sends its clicks here, but no case matches it, so those clicks do
        // nothing.
        switch(view.getId()){
            case R.id.album:
                openAlbum();
                break;
            case R.id.send_photos:
                sendPhotos();
                break;
        }
    }

    @Override
    public Configuration getConfiguration() {
        return new Configuration.Builder()
                .hasCamera(true)
                .hasShade(true)
                .hasPreview(true)
                .spaceSize(4)
                .photoMaxWidth(120)
                .checkBoxColor(0xFF3F51B5)
                .dialogHeight(-2)
                .dialogMode(0xFFFFFFFF)
                .maximum(6-photoNum)
                .tip(null)
                .albumsTitle(null)
                .build();
    }

    @Override
    public List<PhotoEntry> getSelectPhotos() {
        return null;
    }

    @Override
    public void onSelectedCountChanged(int selectedCount) {
        // INVISIBLE rather than GONE keeps the badge's layout space, so the bar does not shift
        // when the count drops to zero.
        selectedCountView.setVisibility(selectedCount>0?View.VISIBLE:View.INVISIBLE);
        selectedCountView.setText(String.valueOf(selectedCount));
    }

    @Override
    public void onAlbumChanged(String currentDirName) {
    }

    @Override
    public void onTakePhoto(PhotoEntry item) {
        Intent intent = new Intent();
        Bundle bundle=new Bundle();//创建Bundle对象
        bundle.putSerializable("PhotoEntry", item);
        intent.putExtras(bundle);
        // Code 2000 marks a single camera shot, unlike code 1000 for a chosen list; both use the
        // key "PhotoEntry".
        setResult(2000, intent);
        finish();
    }

    @Override
    public void onPhotoClick(PhotoEntry item) {
    }

    @Override
    public void onChoosePhotos(List<PhotoEntry> paths) {
        Intent intent = new Intent();
        Bundle bundle=new Bundle();//创建Bundle对象

        // Stored as a Serializable, so the caller reads it back with getSerializable and casts it
        // to a List of PhotoEntry.
        bundle.putSerializable("PhotoEntry", (Serializable) paths);
        intent.putExtras(bundle);
        setResult(1000, intent);
        finish();
    }
}
