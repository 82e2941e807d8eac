package com.quadatia.puzzle_engine;

public final class R {

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int cameraBearing = 2130771972;
        public static final int cameraTargetLat = 2130771973;
        public static final int cameraTargetLng = 2130771974;
        public static final int cameraTilt = 2130771975;
        public static final int cameraZoom = 2130771976;
        public static final int mapType = 2130771971;
        public static final int uiCompass = 2130771977;
        public static final int uiRotateGestures = 2130771978;
        public static final int uiScrollGestures = 2130771979;
        public static final int uiTiltGestures = 2130771980;
        public static final int uiZoomControls = 2130771981;
        public static final int uiZoomGestures = 2130771982;
        public static final int useViewLifecycle = 2130771983;
        public static final int zOrderOnTop = 2130771984;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131034121;
        public static final int common_signin_btn_dark_text_default = 2131034112;
        public static final int common_signin_btn_dark_text_disabled = 2131034114;
        public static final int common_signin_btn_dark_text_focused = 2131034115;
        public static final int common_signin_btn_dark_text_pressed = 2131034113;
        public static final int common_signin_btn_default_background = 2131034120;
        public static final int common_signin_btn_light_text_default = 2131034116;
        public static final int common_signin_btn_light_text_disabled = 2131034118;
        public static final int common_signin_btn_light_text_focused = 2131034119;
        public static final int common_signin_btn_light_text_pressed = 2131034117;
        public static final int common_signin_btn_text_dark = 2131034145;
        public static final int common_signin_btn_text_light = 2131034146;
        public static final int difficultyBackground = 2131034123;
        public static final int difficultyColorEnd = 2131034125;
        public static final int difficultyColorEndPressed = 2131034128;
        public static final int difficultyColorStart = 2131034124;
        public static final int difficultyColorStartPressed = 2131034127;
        public static final int difficultyColorStroke = 2131034126;
        public static final int difficultyColorStrokePressed = 2131034129;
        public static final int difficultyText = 2131034122;
        public static final int shareColorEnd = 2131034131;
        public static final int shareColorEndPressed = 2131034134;
        public static final int shareColorStart = 2131034130;
        public static final int shareColorStartPressed = 2131034133;
        public static final int shareColorStroke = 2131034132;
        public static final int shareColorStrokePressed = 2131034135;
    }

    public static final class dimen {
        public static final int padding_large = 2131296258;
        public static final int padding_medium = 2131296257;
        public static final int padding_small = 2131296256;
    }

    public static final class drawable {
        public static final int android_gallery_thumb = 2130837504;
        public static final int back = 2130837511;
        public static final int background = 2130837512;
        public static final int backrepeat = 2130837513;
        public static final int camera_thumb = 2130837522;
        public static final int common_signin_btn_icon_dark = 2130837523;
        public static final int common_signin_btn_icon_disabled_dark = 2130837524;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837525;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837526;
        public static final int common_signin_btn_icon_disabled_light = 2130837527;
        public static final int common_signin_btn_icon_focus_dark = 2130837528;
        public static final int common_signin_btn_icon_focus_light = 2130837529;
        public static final int common_signin_btn_icon_light = 2130837530;
        public static final int common_signin_btn_icon_normal_dark = 2130837531;
        public static final int common_signin_btn_icon_normal_light = 2130837532;
        public static final int common_signin_btn_icon_pressed_dark = 2130837533;
        public static final int common_signin_btn_icon_pressed_light = 2130837534;
        public static final int common_signin_btn_text_dark = 2130837535;
        public static final int common_signin_btn_text_disabled_dark = 2130837536;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837537;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837538;
        public static final int common_signin_btn_text_disabled_light = 2130837539;
        public static final int common_signin_btn_text_focus_dark = 2130837540;
        public static final int common_signin_btn_text_focus_light = 2130837541;
        public static final int common_signin_btn_text_light = 2130837542;
        public static final int common_signin_btn_text_normal_dark = 2130837543;
        public static final int common_signin_btn_text_normal_light = 2130837544;
        public static final int common_signin_btn_text_pressed_dark = 2130837545;
        public static final int common_signin_btn_text_pressed_light = 2130837546;
        public static final int difficulty_button = 2130837547;
        public static final int quadatia = 2130837548;
        public static final int gallery_button = 2130837555;
        public static final int ic_action_search = 2130837566;
        public static final int ic_launcher = 2130837567;
        public static final int ic_plusone_medium_off_client = 2130837568;
        public static final int ic_plusone_small_off_client = 2130837569;
        public static final int ic_plusone_standard_off_client = 2130837570;
        public static final int ic_plusone_tall_off_client = 2130837571;
        public static final int mail_icon = 2130837572;
        public static final int popup_background = 2130837583;
        public static final int puzzle_difficulty_filled = 2130837584;
        public static final int puzzle_difficulty_filled_icon = 2130837585;
        public static final int puzzle_difficulty_not_filled = 2130837586;
        public static final int puzzle_difficulty_not_filled_icon = 2130837587;
        public static final int puzzle_rating_bar = 2130837588;
        public static final int shadow = 2130837589;
        public static final int share_button = 2130837590;
        public static final int start_button = 2130837597;
        public static final int thumb_up = 2130837606;
        public static final int url_barcode = 2130837607;
        public static final int wallpaper_button = 2130837616;
    }

    public static final class id {
        public static final int attempts_text_view = 2131099675;
        public static final int banner = 2131099655;
        public static final int best_score_text = 2131099660;
        public static final int difficulty_selector = 2131099667;
        public static final int difficulty_text_view = 2131099673;
        public static final int disable_kids_mode = 2131099693;
        public static final int disable_music = 2131099684;
        public static final int disable_scrolling = 2131099690;
        public static final int disable_sound_effects = 2131099686;
        public static final int disable_vibration = 2131099688;
        public static final int quadatia_logo = 2131099679;
        public static final int enable_kids_mode = 2131099692;
        public static final int enable_music = 2131099683;
        public static final int enable_scrolling = 2131099689;
        public static final int enable_sound_effects = 2131099685;
        public static final int enable_vibration = 2131099687;
        public static final int gallery_title = 2131099654;
        public static final int go_to_gallery_button = 2131099663;
        public static final int gridview_item_image = 2131099670;
        public static final int gridview_item_layout = 2131099669;
        public static final int gridview_item_text = 2131099671;
        public static final int hybrid = 2131099652;
        public static final int images_grid_view = 2131099656;
        public static final int listview_item_layout = 2131099664;
        public static final int listview_item_text = 2131099665;
        public static final int load_prev_game = 2131099666;
        public static final int main_layout = 2131099653;
        public static final int none = 2131099648;
        public static final int normal = 2131099649;
        public static final int play = 2131099682;
        public static final int puzzle_view = 2131099657;
        public static final int rate_us = 2131099681;
        public static final int satellite = 2131099650;
        public static final int score_board = 2131099668;
        public static final int score_image_view = 2131099676;
        public static final int score_row = 2131099672;
        public static final int score_text = 2131099661;
        public static final int score_text_view = 2131099674;
        public static final int score_title_view = 2131099678;
        public static final int set_as_wallpaper = 2131099691;
        public static final int share_button = 2131099662;
        public static final int share_layout = 2131099659;
        public static final int terrain = 2131099651;
        public static final int thank_you_text = 2131099680;
        public static final int time_text_view = 2131099658;
        public static final int title = 2131099677;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    public static final class layout {
        public static final int activity_puzzle = 2130903040;
        public static final int difficulty_item = 2130903041;
        public static final int difficulty_layout = 2130903042;
        public static final int gallery_item = 2130903043;
        public static final int score_item = 2130903044;
        public static final int score_layout = 2130903045;
        public static final int thank_you = 2130903046;
    }

    public static final class menu {
        public static final int activity_puzzle = 2131492864;
    }

    public static final class raw {
        public static final int funny_sound_for_games = 2130968576;
        public static final int magic_whish = 2130968577;
        public static final int ponk = 2130968579;
        public static final int whooshes_02 = 2130968580;
    }

    public static final class string {
        public static final int app_name = 2131165210;
        public static final int atempts_text;
        public static final int auth_client_needs_enabling_title = 2131165205;
        public static final int auth_client_needs_installation_title = 2131165206;
        public static final int auth_client_needs_update_title = 2131165207;
        public static final int auth_client_play_services_err_notification_msg = 2131165208;
        public static final int auth_client_requested_by_msg = 2131165209;
        public static final int auth_client_using_bad_version_title = 2131165204;
        public static final int best_score_text = 2131165227;
        public static final int choose_difficulty = 2131165222;
        public static final int common_google_play_services_enable_button = 2131165190;
        public static final int common_google_play_services_enable_text = 2131165189;
        public static final int common_google_play_services_enable_title = 2131165188;
        public static final int common_google_play_services_install_button = 2131165187;
        public static final int common_google_play_services_install_text_phone = 2131165185;
        public static final int common_google_play_services_install_text_tablet = 2131165186;
        public static final int common_google_play_services_install_title = 2131165184;
        public static final int common_google_play_services_invalid_account_text = 2131165196;
        public static final int common_google_play_services_invalid_account_title = 2131165195;
        public static final int common_google_play_services_network_error_text = 2131165194;
        public static final int common_google_play_services_network_error_title = 2131165193;
        public static final int common_google_play_services_unknown_issue = 2131165197;
        public static final int common_google_play_services_unsupported_date_text = 2131165200;
        public static final int common_google_play_services_unsupported_text = 2131165199;
        public static final int common_google_play_services_unsupported_title = 2131165198;
        public static final int common_google_play_services_update_button = 2131165201;
        public static final int common_google_play_services_update_text = 2131165192;
        public static final int common_google_play_services_update_title = 2131165191;
        public static final int common_signin_button_text = 2131165202;
        public static final int common_signin_button_text_long = 2131165203;
        public static final int congrats_text = 2131165226;
        public static final int difficulty_text;
        public static final int disable_kids_mode = 2131165239;
        public static final int disable_music = 2131165217;
        public static final int disable_scrolling = 2131165241;
        public static final int disable_sound_effects = 2131165219;
        public static final int disable_vibration = 2131165221;
        public static final int quadatia_link = 2131165245;
        public static final int enable_kids_mode = 2131165238;
        public static final int enable_music = 2131165216;
        public static final int enable_scrolling = 2131165240;
        public static final int enable_sound_effects = 2131165218;
        public static final int enable_vibration = 2131165220;
        public static final int gallery_title = 2131165214;
        public static final int go_to_gallery = 2131165229;
        public static final int good_job_text = 2131165225;
        public static final int hello_world = 2131165211;
        public static final int load_prev = 2131165231;
        public static final int menu_settings = 2131165212;
        public static final int no_score_text;
        public static final int or_choose_difficulty = 2131165223;
        public static final int play_button = 2131165244;
        public static final int rate_us_button = 2131165243;
        public static final int score_board_button_text = 2131165236;
        public static final int score_text;
        public static final int score_title = 2131165232;
        public static final int select_picture = 2131165215;
        public static final int set_as_wallpaper = 2131165230;
        public static final int share = 2131165228;
        public static final int start_game = 2131165224;
        public static final int thank_you;
        public static final int title_activity_puzzle = 2131165213;

        static {
            difficulty_text = 2131165233;
            score_text = 2131165234;
            atempts_text = 2131165235;
            no_score_text = 2131165237;
            thank_you = 2131165242;
        }
    }

    public static final class style {
        public static final int AppTheme = 2131361792;
        public static final int CustomRatingBar = 2131361795;
        public static final int GalleryCategoryItem = 2131361793;
        public static final int gallery_item_text = 2131361794;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] MapAttrs = {R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
