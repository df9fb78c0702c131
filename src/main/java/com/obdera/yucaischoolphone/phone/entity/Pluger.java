/*
 * Abstract base for a launchable home entry. It holds display data (a name, an icon resource or
 * bitmap, an image URL), a path and id, a visibility flag, a has-new flag, an ordering index, and
 * up to five optional new-content callbacks. Subclasses supply start to open their screen, plus
 * Install and CheckHasNew. The callbacks are only stored here, and subclasses pass them on or call
 * them. Lists of entries sort by index through compareTo.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Implements raw Comparable, so compareTo takes an Object and casts it.
 */
public abstract class Pluger implements Comparable {

    /**
     * Each callback interface carries one boolean. This class never calls any of them.
     */
    public interface CheckNewInterface {
        void CheckNewCallBack(boolean hasnew);
    }

    public interface CheckPreviewNewsInterface {
        void CheckPreviewNewsCallBack(boolean hasnew);
    }

    public interface CheckHomeWorkNewsInterface {
        void CheckHomeWorkNewsCallBack(boolean hasnew);
    }

    public interface CheckExamNewsInterface {
        void CheckExamNewsCallBack(boolean hasnew);
    }


    public interface CheckTaskNewsInterface {
        void CheckTaskNewsCallBack(boolean hasnew);
    }

    /**
     * Each callback field stays null until its setter runs, so any code that invokes one has to
     * check for null.
     */
    protected CheckTaskNewsInterface checkTaskNewsInterface;

    public CheckTaskNewsInterface getCheckTaskNewsInterface() {
        return checkTaskNewsInterface;
    }

    public void setCheckTaskNewsInterface(CheckTaskNewsInterface checkNewInterface) {
        this.checkTaskNewsInterface = checkNewInterface;
    }

    protected CheckPreviewNewsInterface checkPreviewNewsInterface;

    public CheckPreviewNewsInterface getCheckPreviewNewsInterface() {
        return checkPreviewNewsInterface;
    }

    public void setCheckPreviewNewsInterface(CheckPreviewNewsInterface checkNewInterface) {
        this.checkPreviewNewsInterface = checkNewInterface;
    }

    protected CheckHomeWorkNewsInterface checkHomeWorkNewsInterface;

    public CheckHomeWorkNewsInterface getCheckHomeWorkNewsInterface() {
        return checkHomeWorkNewsInterface;
    }

    public void setCheckHomeWorkNewsInterface(CheckHomeWorkNewsInterface checkNewInterface) {
        this.checkHomeWorkNewsInterface = checkNewInterface;
    }

    protected CheckExamNewsInterface checkExamNewsInterface;

    public CheckExamNewsInterface getCheckExamNewsInterface() {
        return checkExamNewsInterface;
    }

    public void setCheckExamNewsInterface(CheckExamNewsInterface checkNewInterface) {
        this.checkExamNewsInterface = checkNewInterface;
    }

    protected CheckNewInterface checkNewInterface;

    public CheckNewInterface getCheckNewInterface() {
        return checkNewInterface;
    }

    public void setCheckNewInterface(CheckNewInterface checkNewInterface) {
        this.checkNewInterface = checkNewInterface;
    }

    /**
     * By default an entry has nothing new and is shown.
     */
    protected boolean hasNew = false;

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    protected boolean show = true;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    protected Bitmap bitmap;
    /**
     * imageResource starts at 0, which is not a valid Android resource id, until a subclass sets
     * an icon. The bitmap is a separate image source that starts null.
     */
    protected int imageResource = 0;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    private String Tag = "Pluger";
    /**
     * Stored as a boxed Integer so compareTo can use Integer.compareTo; setIndex autoboxes and
     * getIndex unboxes.
     */
    protected Integer mindex = 0;

    protected String path = "";

    public int getIndex() {
        return mindex;
    }

    public void setIndex(int mindex) {
        this.mindex = mindex;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    protected String imageUrl = "";

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    protected String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Receives a context, though several subclasses launch through an application context instead.
     */
    public abstract void start(Context context);


    public abstract void Install();
    public abstract void CheckHasNew();

    /**
     * Sorts ascending by index: index 1 compared with index 3 returns a negative value, so 1 comes
     * first. A non-Pluger argument throws ClassCastException, and null throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Object o) {
        // 由小到大排序，由min到max
        Pluger s = (Pluger) o;
        Integer m = s.getIndex();
        return mindex.compareTo(m);
    }

}
