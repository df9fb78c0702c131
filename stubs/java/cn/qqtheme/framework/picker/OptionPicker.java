// Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework, not served): picks one of a list of strings.
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class OptionPicker extends WheelPicker {
    private final String[] items;
    private int selectedIndex;
    private OnOptionPickListener listener;

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) { selectedIndex = index; }

    public void setOnOptionPickListener(OnOptionPickListener listener) { this.listener = listener; }

    @Override
    protected String[][] getColumns() { return new String[][]{items}; }

    @Override
    protected int[] getSelectedIndexes() { return new int[]{selectedIndex}; }

    @Override
    protected void onSubmit(int[] indexes) {
        if (listener != null) {
            listener.onOptionPicked(indexes[0], items[indexes[0]]);
        }
    }
}
