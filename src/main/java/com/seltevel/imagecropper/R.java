package com.seltevel.imagecropper;

public final class R {
    public static final class drawable {
        public static final int ic_crop_drag_x = 2131099763;
        public static final int ic_crop_drag_y = 2131099764;
        public static final int ic_launcher = 2131099765;
        public static final int src_image = 2131099796;
        public static final int view_click_bg = 2131099801;
        public static final int view_click_selector = 2131099802;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492868;

        public static final int AppTheme = 2131492869;
    }

    public static final class string {
        public static final int app_name = 2131427361;
        public static final int back = 2131427362;
        public static final int crop = 2131427364;
        public static final int loading = 2131427365;
        public static final int reset = 2131427382;
        public static final int rotate = 2131427383;
        public static final int save = 2131427395;
        public static final int saving = 2131427396;
        public static final int title = 2131427399;
    }

    public static final class layout {
        public static final int activity_cropimage = 2131296283;
    }

    public static final class id {
        public static final int CropWindow = 2131165184;
        public static final int TitleView = 2131165185;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034189;
        public static final int activity_vertical_margin = 2131034190;
    }
}
