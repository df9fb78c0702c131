// Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework, not served): the wheel's divider settings. The
// stand-in pickers use the platform NumberPicker as their wheel, so these settings are kept but not drawn.
package cn.qqtheme.framework.widget;

public class WheelView {

    public static class DividerConfig {
        public static final float FILL = 0f;
        int color;
        int alpha;
        float ratio;

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }
}
