// Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework, not served): picks a number of a stepped range.
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class NumberPicker extends WheelPicker {
    private int start, end, step = 1, selected;
    private String label = "";
    private OnNumberPickListener listener;

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }

    public NumberPicker(Activity activity) {
        super(activity);
    }

    public void setRange(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }

    public void setSelectedItem(int item) { selected = item; }

    public void setLabel(String label) { this.label = label; }

    public void setOnNumberPickListener(OnNumberPickListener listener) { this.listener = listener; }

    @Override
    protected String[][] getColumns() {
        String[] items = new String[(end - start) / step + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = (start + i * step) + label;
        }
        return new String[][]{items};
    }

    @Override
    protected int[] getSelectedIndexes() { return new int[]{Math.max(0, (selected - start) / step)}; }

    @Override
    protected void onSubmit(int[] indexes) {
        if (listener != null) {
            listener.onNumberPicked(indexes[0], start + indexes[0] * step);
        }
    }
}
