package com.obdera.yucaischoolphone.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.litao.android.lib.BaseGalleryActivity;
import com.litao.android.lib.a_2;
import com.litao.android.lib.d.b_2;

import java.io.Serializable;
import java.util.List;

/**
 * Gallery screen that hands the picked photos back through setResult and then finishes.
 */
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
        // photoNum defaults to 0 when the caller passes no extra.
        photoNum = getIntent().getIntExtra("photoNum",0);
        initViews();
        b(R.id.gallery_root);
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
        // The selected-count view also routes clicks here, but no case handles it.
        switch(view.getId()){
            case R.id.album:
                g();
                break;
            case R.id.send_photos:
                h();
                break;
        }
    }

    @Override
    public a_2 e() {
        // The chain receives 6 - photoNum. For example, no extra gives 6, photoNum 2 gives 4, and
        // photoNum above 6 gives a negative value.
        return new a_2.a_3()
                .a(true)
                .b(true)
                .c(true)
                .a(4)
                .b(120)
                .c(0xFF3F51B5)
                .d(-2)
                .e(0xFFFFFFFF)
                .f(6-photoNum)
                .b(null)
                .a(null)
                .a();
    }

    @Override
    public List<b_2> f() {
        return null;
    }

    @Override
    public void a(int selectedCount) {
        // INVISIBLE keeps the view's layout space while the count is 0.
        selectedCountView.setVisibility(selectedCount>0?View.VISIBLE:View.INVISIBLE);
        selectedCountView.setText(String.valueOf(selectedCount));
    }

    @Override
    public void a(String currentDirName) {
    }

    @Override
    public void a(b_2 item) {
        Intent intent = new Intent();
        Bundle bundle=new Bundle();//创建Bundle对象
        bundle.putSerializable("PhotoEntry", item);
        intent.putExtras(bundle);
        // A single item comes back with code 2000 and a list with code 1000, both under
        // "PhotoEntry". Callers must check the result code to know which type the extra holds.
        setResult(2000, intent);
        finish();
    }

    @Override
    public void b(b_2 item) {
    }

    @Override
    public void a(List<b_2> paths) {
        Intent intent = new Intent();
        Bundle bundle=new Bundle();//创建Bundle对象

        // The list's runtime class must be Serializable, or this cast throws ClassCastException.
        bundle.putSerializable("PhotoEntry", (Serializable) paths);
        intent.putExtras(bundle);
        setResult(1000, intent);
        finish();
    }
}
