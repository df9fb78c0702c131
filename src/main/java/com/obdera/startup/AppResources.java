/*
 * Gives code in the startup module one place to look up the app's resource ids. Each constant
 * copies its value from the app's generated R class, so callers refer to AppResources instead of
 * that R class directly. The nested classes are grouped by resource kind (strings, layouts, view
 * ids, drawables, styles and animations), following the way R itself is grouped. Nothing here
 * holds state beyond these constant ids.
 */
package com.obdera.startup;

import com.obdera.yucaischoolphone.R;

/**
 * 类功能：存放各个module中的资源文件和资源Id的映射
 */
public final class AppResources {

    /**
     * Text ids for the app name, network and storage warnings, the update, feedback and about
     * screens, and generic error and cancel labels.
     */
    public static final class StringRes {

        public static final int app_name = R.string.app_name;
        public static final int no_internet = R.string.no_internet;
        public static final int update = R.string.update;
        public static final int update_force = R.string.update_force;
        public static final int recommand_title = R.string.recommand_title;
        public static final int feedback_title = R.string.feedback_title;
        public static final int feedback_error = R.string.feedback_error;
        public static final int feedback_success = R.string.feedback_success;
        public static final int about_title = R.string.about_title;
        public static final int about_error_not_found_file = R.string.about_error_not_found_file;
        public static final int download_no_space = R.string.download_no_space;
        public static final int global_no_space = R.string.global_no_space;
        public static final int file_notexists = R.string.file_notexists;
        public static final int mp4file_notexists = R.string.mp4file_notexists;
        public static final int generic_error = R.string.generic_error;
        public static final int generic_server_down = R.string.generic_server_down;
        public static final int global_play_use_wifi = R.string.global_play_use_wifi;
        public static final int global_uploading = R.string.global_uploading;
        public static final int global_please_insert_sdcard = R.string.global_please_insert_sdcard;
        public static final int global_please_use_wifi = R.string.global_please_use_wifi;
        public static final int global_error_params = R.string.global_error_params;
        public static final int read_error = R.string.read_error;
        public static final int cancel = R.string.cancel;

    }

    /**
     * Layout ids for the update dialog and the base activity; the ids in IdRes are views inside
     * these two layouts.
     */
    public static final class LayoutRes {
        public static final int update_layout = R.layout.update_layout;
        public static final int activity_base = R.layout.activity_base;
    }

    /**
     * View ids looked up inside the layouts above: the update dialog's close button, version text,
     * message and action button, and the base activity's title, content and top areas.
     */
    public static final class IdRes {
        public static final int update_close = R.id.update_close;
        public static final int update_version = R.id.update_version;
        public static final int update_message = R.id.update_message;
        public static final int update_btn = R.id.update_btn;
        public static final int base_title = R.id.base_title;
        public static final int base_content = R.id.base_content;
        public static final int top_layout = R.id.top_layout;

    }

    /**
     * Drawables for progress and loading indicators, followed by the update dialog's backgrounds
     * and close button.
     */
    public static final class DrawableRes {
        public static final int progress_blue = R.drawable.progress_blue;
        public static final int loading_background = R.drawable.loading_background;
        public static final int dialog_loading = R.drawable.dialog_loading;
        public static final int progress_xlistview = R.drawable.progress_xlistview;

        /**
         * Backgrounds and close button used to draw the update dialog.
         */
        public static final int shenji_bg_bottom = R.drawable.shenji_bg_bottom;
        public static final int shenji_bg_top = R.drawable.shenji_bg_top;
        public static final int shenji_btn_closed = R.drawable.shenji_btn_closed;
        public static final int update_btn_bg = R.drawable.update_btn_bg;
        public static final int update_version_bg = R.drawable.update_version_bg;
    }

    /**
     * Theme and style ids for the app theme, the loading dialog, a circular progress bar and the
     * title bar text.
     */
    public static final class StyleRes {
        public static final int AppBaseTheme = R.style.AppBaseTheme;
        public static final int AppTheme = R.style.AppTheme;
        public static final int LoadingDialogStyle = R.style.LoadingDialogStyle;
        public static final int mProgress_circle = R.style.mProgress_circle;
        public static final int titlebar_text = R.style.titlebar_text;
        public static final int titlebar_button_text = R.style.titlebar_button_text;
    }

    /**
     * Animation ids for sliding in from and out to the bottom, plus a rotation animation.
     */
    public static final class AnimRes {
        public static final int in_from_down = R.anim.in_from_down;
        public static final int out_to_down = R.anim.out_to_down;
        public static final int tutorail_rotate = R.anim.tutorail_rotate;
    }

}
