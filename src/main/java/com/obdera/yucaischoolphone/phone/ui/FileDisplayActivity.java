/*
 * Displays a local file inside a SuperFileView2 and lets the user hand it to another app instead.
 * The file path comes from the "path" intent extra and is kept in the path field. The view then
 * calls back through OnGetFilePathListener: onFilePathReady opens the stored path with
 * displayFile, and onOpenWithOtherApp starts an external viewer for the same path and closes this
 * screen. onDestroy calls onStopDisplay on the view.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.SuperFileView2;
import com.obdera.yucaischoolphone.prepare.util.FileIntentUtil;

import java.io.File;

public class FileDisplayActivity extends AppCompatActivity{

    private String tag = "FileDisplayActivity";
    String path;
    SuperFileView2 superFileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        initViews();
    }

    /**
     * The listener and the path are both set before show(), so that a callback fired by show()
     * already sees them.
     */
    public void initViews(){
        TextView backView = (TextView) findViewById(R.id.bar_left);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileDisplayActivity.this.finish();
            }
        });
        superFileView = (SuperFileView2) findViewById(R.id.mSuperFileView);
        superFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onFilePathReady(SuperFileView2 mSuperFileView2) {
                showFile(mSuperFileView2);
            }

            @Override
            public void onOpenWithOtherApp() {
                startActivity(FileIntentUtil.getOpenFileIntent(new File(getPath()), FileDisplayActivity.this));
                FileDisplayActivity.this.finish();
            }
        });
        // A missing or empty extra leaves path at null.
        String filePath = (String) getIntent().getSerializableExtra("path");
        if (!TextUtils.isEmpty(filePath)){
            setPath(filePath);
        }
        superFileView.show();
    }

    private void showFile(SuperFileView2 mSuperFileView2) {
        mSuperFileView2.displayFile(new File(getPath()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (superFileView != null) {
            superFileView.onStopDisplay();
        }
    }

    public void setPath(String path) {
        this.path = path;
    }
    private String getPath() {
        return this.path;
    }

}
