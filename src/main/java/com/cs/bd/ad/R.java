package com.cs.bd.ad;

public final class R {
   public static final class style {
        public static int CustomDialog = com.zaltanex.gamesdk.R.style.CustomDialog;
    }

    public static final class string {
        public static int ad_activation_guide_dialog_cancel = com.zaltanex.gamesdk.R.string.ad_activation_guide_dialog_cancel;
        public static int ad_activation_guide_dialog_installed = com.zaltanex.gamesdk.R.string.ad_activation_guide_dialog_installed;
        public static int ad_activation_guide_dialog_open = com.zaltanex.gamesdk.R.string.ad_activation_guide_dialog_open;
        public static int ad_activation_guide_dialog_top = com.zaltanex.gamesdk.R.string.ad_activation_guide_dialog_top;
        public static int ad_click_tip = com.zaltanex.gamesdk.R.string.ad_click_tip;
        public static int ad_jump_tips = com.zaltanex.gamesdk.R.string.ad_jump_tips;
        public static int ad_notification_message_open_app = com.zaltanex.gamesdk.R.string.ad_notification_message_open_app;
        public static int app_name = com.zaltanex.gamesdk.R.string.app_name;
        public static int desksetting_net_error = com.zaltanex.gamesdk.R.string.desksetting_net_error;
        public static int ftp_update = com.zaltanex.gamesdk.R.string.ftp_update;
        public static int no_googlemarket_tip = com.zaltanex.gamesdk.R.string.no_googlemarket_tip;
    }

    public static final class layout {
        public static int ad_activation_guide_dialog_layout = com.zaltanex.gamesdk.R.layout.ad_activation_guide_dialog_layout;
        public static int ad_activation_recommend_item = com.zaltanex.gamesdk.R.layout.ad_activation_recommend_item;
        public static int ad_exit_google_float_window_small_layout = com.zaltanex.gamesdk.R.layout.ad_exit_google_float_window_small_layout;
        public static int ad_google_guide_download_layout = com.zaltanex.gamesdk.R.layout.ad_google_guide_download_layout;
        public static int ad_jump_tips_layout = com.zaltanex.gamesdk.R.layout.ad_jump_tips_layout;
        public static int ad_notification_open_app_layout = com.zaltanex.gamesdk.R.layout.ad_notification_open_app_layout;
    }

    public static final class id {
        public static int ad_activation_top_layout = com.zaltanex.gamesdk.R.id.ad_activation_top_layout;
        public static int ad_refresh_progressbar = com.zaltanex.gamesdk.R.id.ad_refresh_progressbar;
        public static int dialog_cancel = com.zaltanex.gamesdk.R.id.dialog_cancel;
        public static int dialog_installed_app_name_textview = com.zaltanex.gamesdk.R.id.dialog_installed_app_name_textview;
        public static int dialog_item_icon = com.zaltanex.gamesdk.R.id.dialog_item_icon;
        public static int dialog_item_name = com.zaltanex.gamesdk.R.id.dialog_item_name;
        public static int dialog_open = com.zaltanex.gamesdk.R.id.dialog_open;
        public static int dialog_recommends = com.zaltanex.gamesdk.R.id.dialog_recommends;
        public static int dialog_refresh = com.zaltanex.gamesdk.R.id.dialog_refresh;
        public static int float_window_image_big = com.zaltanex.gamesdk.R.id.float_window_image_big;
        public static int float_window_view = com.zaltanex.gamesdk.R.id.float_window_view;
        public static int gray_line = com.zaltanex.gamesdk.R.id.gray_line;
        public static int image = com.zaltanex.gamesdk.R.id.image;
        public static int manager_update_titlebar = com.zaltanex.gamesdk.R.id.manager_update_titlebar;
        public static int small_window_layout = com.zaltanex.gamesdk.R.id.small_window_layout;
        public static int text = com.zaltanex.gamesdk.R.id.text;
        public static int title = com.zaltanex.gamesdk.R.id.title;
        public static int window_relative = com.zaltanex.gamesdk.R.id.window_relative;
    }

    public static final class drawable {
        public static int ad_activation_guide_bg = com.zaltanex.gamesdk.R.drawable.ad_activation_guide_bg;
        public static int ad_bg = com.zaltanex.gamesdk.R.drawable.ad_bg;
        public static int ad_bg_press = com.zaltanex.gamesdk.R.drawable.ad_bg_press;
        public static int ad_bg_select = com.zaltanex.gamesdk.R.drawable.ad_bg_select;
        public static int ad_google_back_bg = com.zaltanex.gamesdk.R.drawable.ad_google_back_bg;
        public static int ad_google_back_icon = com.zaltanex.gamesdk.R.drawable.ad_google_back_icon;
        public static int ad_google_play_icon = com.zaltanex.gamesdk.R.drawable.ad_google_play_icon;
        public static int ad_gp_big_image = com.zaltanex.gamesdk.R.drawable.ad_gp_big_image;
        public static int ad_gp_small_image = com.zaltanex.gamesdk.R.drawable.ad_gp_small_image;
        public static int ad_loading_progress = com.zaltanex.gamesdk.R.drawable.ad_loading_progress;
        public static int ad_refresh = com.zaltanex.gamesdk.R.drawable.ad_refresh;
        public static int ad_refresh_btn_selector = com.zaltanex.gamesdk.R.drawable.ad_refresh_btn_selector;
        public static int ad_refresh_press = com.zaltanex.gamesdk.R.drawable.ad_refresh_press;
        public static int btn_dialog_light = com.zaltanex.gamesdk.R.drawable.btn_dialog_light;
        public static int btn_dialog_normal = com.zaltanex.gamesdk.R.drawable.btn_dialog_normal;
        public static int btn_notification_light = com.zaltanex.gamesdk.R.drawable.btn_notification_light;
        public static int btn_notification_normal = com.zaltanex.gamesdk.R.drawable.btn_notification_normal;
        public static int cl_ironsource_ad_failed = com.zaltanex.gamesdk.R.drawable.cl_ironsource_ad_failed;
        public static int cl_ironsource_banner_ad_failed_img = com.zaltanex.gamesdk.R.drawable.cl_ironsource_banner_ad_failed_img;
        public static int default_icon = com.zaltanex.gamesdk.R.drawable.default_icon;
        public static int ftp_dialog_select = com.zaltanex.gamesdk.R.drawable.ftp_dialog_select;
        public static int ftp_dialogs_ad_mark_outside = com.zaltanex.gamesdk.R.drawable.ftp_dialogs_ad_mark_outside;
        public static int ftp_dialogs_bg = com.zaltanex.gamesdk.R.drawable.ftp_dialogs_bg;
        public static int ftp_dialogs_btn_close = com.zaltanex.gamesdk.R.drawable.ftp_dialogs_btn_close;
        public static int ftp_dialogs_pic_mask = com.zaltanex.gamesdk.R.drawable.ftp_dialogs_pic_mask;
        public static int ftp_noticfication_select = com.zaltanex.gamesdk.R.drawable.ftp_noticfication_select;
    }

    public static final class dimen {
        public static int activity_horizontal_margin = com.zaltanex.gamesdk.R.dimen.activity_horizontal_margin;
        public static int activity_vertical_margin = com.zaltanex.gamesdk.R.dimen.activity_vertical_margin;
        public static int ad_gp_install_btn_height = com.zaltanex.gamesdk.R.dimen.ad_gp_install_btn_height;
        public static int ad_gp_install_btn_margin_left_edge = com.zaltanex.gamesdk.R.dimen.ad_gp_install_btn_margin_left_edge;
        public static int ad_gp_install_btn_margin_top_include_btn_height = com.zaltanex.gamesdk.R.dimen.ad_gp_install_btn_margin_top_include_btn_height;
        public static int ad_gp_install_btn_width = com.zaltanex.gamesdk.R.dimen.ad_gp_install_btn_width;
        public static int ad_icon_item_height = com.zaltanex.gamesdk.R.dimen.ad_icon_item_height;
        public static int ad_icon_item_padding = com.zaltanex.gamesdk.R.dimen.ad_icon_item_padding;
        public static int ad_icon_item_width = com.zaltanex.gamesdk.R.dimen.ad_icon_item_width;
        public static int ftp_dialog_button_margin_bottom = com.zaltanex.gamesdk.R.dimen.ftp_dialog_button_margin_bottom;
        public static int ftp_dialog_button_margin_left = com.zaltanex.gamesdk.R.dimen.ftp_dialog_button_margin_left;
        public static int ftp_dialog_button_margin_right = com.zaltanex.gamesdk.R.dimen.ftp_dialog_button_margin_right;
        public static int ftp_dialog_button_margin_top = com.zaltanex.gamesdk.R.dimen.ftp_dialog_button_margin_top;
        public static int ftp_dialog_content_line_spance_extra = com.zaltanex.gamesdk.R.dimen.ftp_dialog_content_line_spance_extra;
        public static int ftp_dialog_content_margin_left = com.zaltanex.gamesdk.R.dimen.ftp_dialog_content_margin_left;
        public static int ftp_dialog_content_margin_right = com.zaltanex.gamesdk.R.dimen.ftp_dialog_content_margin_right;
        public static int ftp_dialog_content_margin_top = com.zaltanex.gamesdk.R.dimen.ftp_dialog_content_margin_top;
        public static int ftp_dialog_margin_left = com.zaltanex.gamesdk.R.dimen.ftp_dialog_margin_left;
        public static int ftp_dialog_margin_right = com.zaltanex.gamesdk.R.dimen.ftp_dialog_margin_right;
        public static int ftp_dialog_viewpager_height = com.zaltanex.gamesdk.R.dimen.ftp_dialog_viewpager_height;
        public static int ftp_notify_button_height = com.zaltanex.gamesdk.R.dimen.ftp_notify_button_height;
        public static int ftp_notify_button_width = com.zaltanex.gamesdk.R.dimen.ftp_notify_button_width;
        public static int ftp_notify_content_line_spance_extra = com.zaltanex.gamesdk.R.dimen.ftp_notify_content_line_spance_extra;
        public static int ftp_notify_content_width = com.zaltanex.gamesdk.R.dimen.ftp_notify_content_width;
        public static int ftp_notify_margin_left = com.zaltanex.gamesdk.R.dimen.ftp_notify_margin_left;
        public static int ftp_notify_margin_right = com.zaltanex.gamesdk.R.dimen.ftp_notify_margin_right;
    }

    public static final class color {
        public static int ad_cancel_text_color_selector = com.zaltanex.gamesdk.R.color.ad_cancel_text_color_selector;
        public static int ad_color_555555 = com.zaltanex.gamesdk.R.color.ad_color_555555;
        public static int ad_color_81b715 = com.zaltanex.gamesdk.R.color.ad_color_81b715;
        public static int ad_color_8acb29 = com.zaltanex.gamesdk.R.color.ad_color_8acb29;
        public static int ad_color_aaaaaa = com.zaltanex.gamesdk.R.color.ad_color_aaaaaa;
        public static int ad_open_text_color_selector = com.zaltanex.gamesdk.R.color.ad_open_text_color_selector;
    }
}
