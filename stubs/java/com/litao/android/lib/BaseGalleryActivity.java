// Stand-in for the litao gallery picker library (com.litao.android.lib, not served): a grid of the
// device's photos (MediaStore) put into a container of the subclass's layout. A tap picks or unpicks
// a photo (up to the configured maximum), the camera cell takes a new one, openAlbum() filters by
// album and sendPhotos() hands the picked ones to onChoosePhotos().
package com.litao.android.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.litao.android.lib.entity.PhotoEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseGalleryActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 0x6c74;
    private final List<String> photos = new ArrayList<>();
    private final List<PhotoEntry> selected = new ArrayList<>();
    private Configuration config;
    private PhotoAdapter adapter;

    public abstract Configuration getConfiguration();

    public abstract List<PhotoEntry> getSelectPhotos();

    public abstract void onSelectedCountChanged(int count);

    public abstract void onAlbumChanged(String name);

    public abstract void onTakePhoto(PhotoEntry entry);

    public abstract void onPhotoClick(PhotoEntry entry);

    public abstract void onChoosePhotos(List<PhotoEntry> entries);

    public void attachFragment(int containerId) {
        config = getConfiguration();
        if (config == null) {
            config = new Configuration.Builder().build();
        }
        if (getSelectPhotos() != null) {
            selected.addAll(getSelectPhotos());
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(config.spaceSize);
        grid.setVerticalSpacing(config.spaceSize);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (config.hasCamera && position == 0) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else {
                    toggle(adapter.getItem(position));
                }
            }
        });
        ((ViewGroup) findViewById(containerId)).addView(grid, -1, -1);
        load(null);
    }

    public void openAlbum() {
        final List<String> albums = new ArrayList<>();
        albums.add(config.albumsTitle == null ? "All" : config.albumsTitle);
        albums.addAll(query(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, null));
        new AlertDialog.Builder(this).setItems(albums.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                load(which == 0 ? null : albums.get(which));
                onAlbumChanged(albums.get(which));
            }
        }).show();
    }

    public void sendPhotos() {
        onChoosePhotos(new ArrayList<>(selected));
    }

    private void toggle(String path) {
        PhotoEntry hit = null;
        for (PhotoEntry e : selected) {
            if (e.getPath().equals(path)) hit = e;
        }
        if (hit != null) {
            selected.remove(hit);
        } else if (selected.size() >= config.maximum) {
            Toast.makeText(this, config.tip != null ? config.tip : "Max " + config.maximum, Toast.LENGTH_SHORT).show();
            return;
        } else {
            hit = new PhotoEntry(path);
            selected.add(hit);
        }
        adapter.notifyDataSetChanged();
        onSelectedCountChanged(selected.size());
        onPhotoClick(hit);
    }

    private void load(String album) {
        photos.clear();
        photos.addAll(query(MediaStore.Images.Media.DATA, album));
        adapter.notifyDataSetChanged();
    }

    private List<String> query(String column, String album) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{column},
                album == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                album == null ? null : new String[]{album}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) out.add(c.getString(0));
            }
            c.close();
        }
        return new ArrayList<>(out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            onTakePhoto(new PhotoEntry(file.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        private int offset() {
            return config.hasCamera ? 1 : 0;
        }

        @Override
        public int getCount() {
            return photos.size() + offset();
        }

        @Override
        public String getItem(int position) {
            return position < offset() ? null : photos.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() / 3;
            if (getItem(position) == null) {
                TextView camera = new TextView(BaseGalleryActivity.this);
                camera.setText("+");
                camera.setTextSize(32);
                camera.setGravity(android.view.Gravity.CENTER);
                camera.setMinHeight(size);
                return camera;
            }
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(BaseGalleryActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new GridView.LayoutParams(-1, size > 0 ? size : 240));
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 8;
            image.setImageBitmap(BitmapFactory.decodeFile(getItem(position), o));
            boolean picked = false;
            for (PhotoEntry e : selected) {
                picked |= e.getPath().equals(getItem(position));
            }
            if (picked) {
                image.setColorFilter((config.checkBoxColor & 0x00FFFFFF) | 0x80000000);
            } else {
                image.setColorFilter(Color.TRANSPARENT);
            }
            return image;
        }
    }
}
