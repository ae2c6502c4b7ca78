package com.plugin.gamecloud;

/**
 * 自定义资源id
 */
public final class R {

    public static final class color {

        public static final int colorAccent = 1711341568;


        public static final int colorPrimary = 1711341569;


        public static final int colorPrimaryDark = 1711341570;
    }

    public static final class drawable {

        public static final int bg_btn_cancel = 1711407104;


        public static final int joke_button_selector = 1711407105;

        /**
         * 闪屏图片 横版
         */

        public static final int joke_colud_splash_horizontal = 1711407106;

        /**
         * 闪屏图片 竖版
         */

        public static final int joke_colud_splash_vertical = 1711407107;

        public static final int joke_dialog_bg = 1711407108;

        public static final int joke_dialog_bg_png = 1711407109;
    }

    public static final class layout {
        
        public static final int joke_cloud_dialog = 1711472640;
    }

    public static final class string {
        
        public static final int app_name = 1711538176;
    }

    public static final class style {

        public static final int Joke_CustomDialogTheme = 1711603712;
    }
}
