// Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework, not served): a picker dialog whose wheels are
// platform NumberPickers side by side; the confirm button reports the picked values to the subclass.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker {
    protected final Activity activity;
    protected boolean cycleDisable = true;
    private boolean canceledOnTouchOutside = true;
    private NumberPicker[] wheels;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCanceledOnTouchOutside(boolean cancel) { canceledOnTouchOutside = cancel; }
    public void setCycleDisable(boolean disable) { cycleDisable = disable; }
    /**
     * These styling setters have empty bodies in this stub, unlike AndroidPicker, where they
     * change how the wheels and dividers look; the platform NumberPicker wheels keep their default
     * look.
     */
    public void setUseWeight(boolean useWeight) { }
    public void setTopLineVisible(boolean visible) { }
    public void setDividerVisible(boolean visible) { }
    public void setDividerRatio(float ratio) { }
    public void setDividerConfig(WheelView.DividerConfig config) { }
    public void setShadowColor(int color, int alpha) { }
    public void setContentPadding(int leftRight, int topBottom) { }
    public void setOffset(int offset) { }
    public void setTextSize(int size) { }

    /** The wheels' labels, one array per wheel, and the index selected in each. */
    protected abstract String[][] getColumns();

    protected abstract int[] getSelectedIndexes();

    /** Called with each wheel's picked index when the user confirms. */
    protected abstract void onSubmit(int[] indexes);

    /** Lets a wheel's items depend on another wheel (e.g. the days of the picked month). */
    protected void onWheelChanged(int wheel, int index) { }

    protected void refresh(int wheel, String[] items, int selected) {
        NumberPicker p = wheels[wheel];
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(items.length - 1);
        p.setDisplayedValues(items);
        p.setValue(Math.min(selected, items.length - 1));
        p.setWrapSelectorWheel(!cycleDisable);
    }

    public void show() {
        String[][] columns = getColumns();
        int[] selected = getSelectedIndexes();
        LinearLayout layout = new LinearLayout(activity);
        wheels = new NumberPicker[columns.length];
        for (int i = 0; i < columns.length; i++) {
            final int wheel = i;
            wheels[i] = new NumberPicker(activity);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            refresh(i, columns[i], selected[i]);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelChanged(wheel, newVal);
                }
            });
            layout.addView(wheels[i], new LinearLayout.LayoutParams(0, -2, 1));
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] indexes = new int[wheels.length];
                        for (int i = 0; i < wheels.length; i++) {
                            indexes[i] = wheels[i].getValue();
                        }
                        onSubmit(indexes);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    static String[] range(int from, int to, String format) {
        String[] items = new String[Math.max(0, to - from + 1)];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.format(format, from + i);
        }
        return items;
    }
}
