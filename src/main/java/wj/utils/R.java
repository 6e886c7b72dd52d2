package wj.utils;

public final class R {
    public static final class color {
        public static final int transparent = 2131165184;
    }

    public static final class drawable {
        public static final int award_backbutton_selector = 2130837504;
        public static final int award_button_back = 2130837505;
        public static final int award_button_back_selected = 2130837506;
        public static final int award_toolbar = 2130837507;
        public static final int award_toolbar_repeat = 2130837508;
        public static final int bdp_update_bg_dialog_btn = 2130837509;
        public static final int bdp_update_bg_dialog_content = 2130837510;
        public static final int bdp_update_bg_dialog_title = 2130837511;
        public static final int bdp_update_logo = 2130837512;
        public static final int bdp_update_progress_download = 2130837513;
        public static final int camera_backbutton_selector = 2130837514;
        public static final int camera_backfront = 2130837515;
        public static final int camera_button_back = 2130837516;
        public static final int camera_button_back_selected = 2130837517;
        public static final int camera_button_done = 2130837518;
        public static final int camera_button_done_selected = 2130837519;
        public static final int camera_button_frame = 2130837520;
        public static final int camera_button_frame_selected = 2130837521;
        public static final int camera_button_take = 2130837522;
        public static final int camera_button_take_selected = 2130837523;
        public static final int camera_donebutton_selector = 2130837524;
        public static final int camera_framebutton_selector = 2130837525;
        public static final int camera_gesture = 2130837526;
        public static final int camera_takebutton_selector = 2130837527;
        public static final int camera_toolbar = 2130837528;
        public static final int camera_toolbar_repeat = 2130837529;
        public static final int moregame_bg_kf = 2130837531;
        public static final int moregame_closebutton = 2130837532;
        public static final int moregame_closebutton_selected = 2130837533;
        public static final int moregame_closebutton_selector = 2130837534;
        public static final int moregame_defaultbutton = 2130837535;
        public static final int moregame_defaultbutton_text = 2130837536;
        public static final int moregame_defaultbutton_text_black = 2130837537;
        public static final int moregame_freebutton = 2130837538;
        public static final int moregame_listitem_blank = 2130837539;
        public static final int moregame_listitem_kf = 2130837540;
        public static final int moregame_listitem_kf_selector = 2130837541;
        public static final int moregame_open_button = 2130837542;
        public static final int moregame_playbutton = 2130837543;
        public static final int moregamestar_off = 2130837544;
        public static final int moregamestar_on = 2130837545;
        public static final int test_510887885 = 2130837547;
    }

    public static final class id {
        public static final int adsRl = 2131230727;
        public static final int btnAwardBack = 2131230729;
        public static final int btnCameraBack = 2131230739;
        public static final int btnCameraDone = 2131230740;
        public static final int btnCameraFrame = 2131230742;
        public static final int btnCameraSwitch = 2131230735;
        public static final int btnCameraTake = 2131230741;
        public static final int btn_action_1 = 2131230723;
        public static final int cameraContent = 2131230732;
        public static final int cameraPreviewPanel = 2131230733;
        public static final int camera_frame_image = 2131230736;
        public static final int camera_frame_layout = 2131230744;
        public static final int camera_frame_scrollview = 2131230743;
        public static final int imageViewAwardToolbar = 2131230728;
        public static final int imageViewCameraGesture = 2131230734;
        public static final int imageViewCameraToolbar = 2131230738;
        public static final int imageViewMoreGameBg = 2131230747;
        public static final int lin_other_btns = 2131230724;
        public static final int moregame_button = 2131230745;
        public static final int moregame_buttontext = 2131230746;
        public static final int moregame_closebtn = 2131230749;
        public static final int moregame_listitem_free = 2131230754;
        public static final int moregame_listitem_icon = 2131230750;
        public static final int moregame_listitem_text = 2131230753;
        public static final int moregame_listitem_title = 2131230752;
        public static final int moregame_listview = 2131230748;
        public static final int moregame_star_icon = 2131230751;
        public static final int textAwardTitle = 2131230730;
        public static final int toolbarCameraBottom = 2131230737;
        public static final int txt_action_2 = 2131230725;
        public static final int txt_action_3 = 2131230726;
        public static final int txt_main_tip = 2131230721;
        public static final int txt_minor_tip = 2131230722;
        public static final int txt_title = 2131230720;
        public static final int webViewAward = 2131230731;
    }

    public static final class layout {
        public static final int bdp_update_activity_confirm_dialog = 2130903040;
        public static final int rsplash = 2130903041;
        public static final int wjaward_layout = 2130903042;
        public static final int wjcamera_layout = 2130903043;
        public static final int wjmoregame_button_layout_kf = 2130903044;
        public static final int wjmoregame_layout_kf = 2130903045;
        public static final int wjmoregame_listitem_layout_kf = 2130903046;
    }

    public static final class string {
        public static final int app_name = 2131034131;
        public static final int bdp_update_action_download = 2131034119;
        public static final int bdp_update_action_install = 2131034120;
        public static final int bdp_update_as_action_cancel = 2131034130;
        public static final int bdp_update_as_action_install = 2131034129;
        public static final int bdp_update_as_download_complete = 2131034127;
        public static final int bdp_update_as_install_tip = 2131034128;
        public static final int bdp_update_as_notify_tip = 2131034126;
        public static final int bdp_update_as_notify_title = 2131034125;
        public static final int bdp_update_download_complete = 2131034124;
        public static final int bdp_update_download_main_tip = 2131034116;
        public static final int bdp_update_ignore = 2131034122;
        public static final int bdp_update_install_main_tip = 2131034117;
        public static final int bdp_update_minor_tip = 2131034118;
        public static final int bdp_update_new_download = 2131034123;
        public static final int bdp_update_not_now = 2131034121;
        public static final int bdp_update_request_net_error = 2131034112;
        public static final int bdp_update_title_as = 2131034115;
        public static final int bdp_update_title_download = 2131034113;
        public static final int bdp_update_title_install = 2131034114;
        public static final int no_camera = 2131034132;
    }

    public static final class style {
        public static final int bdp_update_dialog_style = 2131099648;
        public static final int bdp_update_dialog_style_fullscreen = 2131099649;
        public static final int bdp_update_progress_download = 2131099650;
        public static final int wj_dialog_style = 2131099652;
        public static final int wjmoregame_dialog_style = 2131099651;
    }
}
