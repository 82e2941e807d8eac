package com.quadatia.sports_puzzle;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
        public static final int mapType=0x7f010003;
     }
    public static final class color {
        public static final int column1=0x7f050018;
        public static final int column1Text=0x7f050019;
        public static final int column2=0x7f05001a;
        public static final int column2Text=0x7f05001b;
        public static final int column3=0x7f05001c;
        public static final int column3Text=0x7f05001d;
        public static final int column4=0x7f05001e;
        public static final int column4Text=0x7f05001f;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f050021;
        public static final int common_signin_btn_text_light=0x7f050022;
        public static final int difficultyBackground=0x7f05000b;
        public static final int difficultyColorEnd=0x7f05000d;
        public static final int difficultyColorEndPressed=0x7f050010;
        public static final int difficultyColorStart=0x7f05000c;
        public static final int difficultyColorStartPressed=0x7f05000f;
        public static final int difficultyColorStroke=0x7f05000e;
        public static final int difficultyColorStrokePressed=0x7f050011;
        public static final int difficultyText=0x7f05000a;
        public static final int shareColorEnd=0x7f050013;
        public static final int shareColorEndPressed=0x7f050016;
        public static final int shareColorStart=0x7f050012;
        public static final int shareColorStartPressed=0x7f050015;
        public static final int shareColorStroke=0x7f050014;
        public static final int shareColorStrokePressed=0x7f050017;
        public static final int textColorOverBackground=0x7f050020;
     }
    public static final class drawable {
        public static final int android_gallery_thumb=0x7f020000;
        public static final int athletics_athletics_1_thumb=0x7f020001;
        public static final int athletics_athletics_2_thumb=0x7f020002;
        public static final int athletics_athletics_3_thumb=0x7f020003;
        public static final int athletics_athletics_4_thumb=0x7f020004;
        public static final int athletics_athletics_5_thumb=0x7f020005;
        public static final int athletics_athletics_6_thumb=0x7f020006;
        public static final int back=0x7f020007;
        public static final int background=0x7f020008;
        public static final int backrepeat=0x7f020009;
        public static final int baseball_baseball_1_thumb=0x7f02000a;
        public static final int baseball_baseball_2_thumb=0x7f02000b;
        public static final int baseball_baseball_3_thumb=0x7f02000c;
        public static final int basketball_basketball_1_thumb=0x7f02000d;
        public static final int basketball_basketball_2_thumb=0x7f02000e;
        public static final int basketball_basketball_3_thumb=0x7f02000f;
        public static final int basketball_basketball_4_thumb=0x7f020010;
        public static final int basketball_basketball_5_thumb=0x7f020011;
        public static final int camera_thumb=0x7f020012;
        public static final int common_signin_btn_icon_dark=0x7f020013;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020014;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020015;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020016;
        public static final int common_signin_btn_icon_disabled_light=0x7f020017;
        public static final int common_signin_btn_icon_focus_dark=0x7f020018;
        public static final int common_signin_btn_icon_focus_light=0x7f020019;
        public static final int common_signin_btn_icon_light=0x7f02001a;
        public static final int common_signin_btn_icon_normal_dark=0x7f02001b;
        public static final int common_signin_btn_icon_normal_light=0x7f02001c;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02001d;
        public static final int common_signin_btn_icon_pressed_light=0x7f02001e;
        public static final int common_signin_btn_text_dark=0x7f02001f;
        public static final int common_signin_btn_text_disabled_dark=0x7f020020;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020021;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020022;
        public static final int common_signin_btn_text_disabled_light=0x7f020023;
        public static final int common_signin_btn_text_focus_dark=0x7f020024;
        public static final int common_signin_btn_text_focus_light=0x7f020025;
        public static final int common_signin_btn_text_light=0x7f020026;
        public static final int common_signin_btn_text_normal_dark=0x7f020027;
        public static final int common_signin_btn_text_normal_light=0x7f020028;
        public static final int common_signin_btn_text_pressed_dark=0x7f020029;
        public static final int common_signin_btn_text_pressed_light=0x7f02002a;
        public static final int difficulty_button=0x7f02002b;
        public static final int quadatia=0x7f02002c;
        public static final int football_football_1_thumb=0x7f02002d;
        public static final int football_football_2_thumb=0x7f02002e;
        public static final int football_football_3_thumb=0x7f02002f;
        public static final int football_football_4_thumb=0x7f020030;
        public static final int football_football_5_thumb=0x7f020031;
        public static final int football_football_6_thumb=0x7f020032;
        public static final int gallery_button=0x7f020033;
        public static final int golf_golf_1_thumb=0x7f020034;
        public static final int golf_golf_2_thumb=0x7f020035;
        public static final int golf_golf_3_thumb=0x7f020036;
        public static final int golf_golf_4_thumb=0x7f020037;
        public static final int golf_golf_5_thumb=0x7f020038;
        public static final int hokey_hokey_1_thumb=0x7f020039;
        public static final int hokey_hokey_2_thumb=0x7f02003a;
        public static final int hokey_hokey_3_thumb=0x7f02003b;
        public static final int hokey_hokey_4_thumb=0x7f02003c;
        public static final int hokey_hokey_5_thumb=0x7f02003d;
        public static final int ic_action_search=0x7f02003e;
        public static final int ic_launcher=0x7f02003f;
        public static final int ic_plusone_medium_off_client=0x7f020040;
        public static final int ic_plusone_small_off_client=0x7f020041;
        public static final int ic_plusone_standard_off_client=0x7f020042;
        public static final int ic_plusone_tall_off_client=0x7f020043;
        public static final int mail_icon=0x7f020044;
        public static final int other_other_10_thumb=0x7f020045;
        public static final int other_other_1_thumb=0x7f020046;
        public static final int other_other_2_thumb=0x7f020047;
        public static final int other_other_3_thumb=0x7f020048;
        public static final int other_other_4_thumb=0x7f020049;
        public static final int other_other_5_thumb=0x7f02004a;
        public static final int other_other_6_thumb=0x7f02004b;
        public static final int other_other_7_thumb=0x7f02004c;
        public static final int other_other_8_thumb=0x7f02004d;
        public static final int other_other_9_thumb=0x7f02004e;
        public static final int popup_background=0x7f02004f;
        public static final int puzzle_difficulty_filled=0x7f020050;
        public static final int puzzle_difficulty_filled_icon=0x7f020051;
        public static final int puzzle_difficulty_not_filled=0x7f020052;
        public static final int puzzle_difficulty_not_filled_icon=0x7f020053;
        public static final int puzzle_rating_bar=0x7f020054;
        public static final int shadow=0x7f020055;
        public static final int share_button=0x7f020056;
        public static final int soccer_soccer_1_thumb=0x7f020057;
        public static final int soccer_soccer_2_thumb=0x7f020058;
        public static final int soccer_soccer_3_thumb=0x7f020059;
        public static final int soccer_soccer_4_thumb=0x7f02005a;
        public static final int soccer_soccer_5_thumb=0x7f02005b;
        public static final int soccer_soccer_6_thumb=0x7f02005c;
        public static final int start_button=0x7f02005d;
        public static final int tennis_tennis_1_thumb=0x7f02005e;
        public static final int tennis_tennis_2_thumb=0x7f02005f;
        public static final int tennis_tennis_3_thumb=0x7f020060;
        public static final int tennis_tennis_4_thumb=0x7f020061;
        public static final int tennis_tennis_5_thumb=0x7f020062;
        public static final int tennis_tennis_6_thumb=0x7f020063;
        public static final int tennis_tennis_7_thumb=0x7f020064;
        public static final int tennis_tennis_8_thumb=0x7f020065;
        public static final int thumb_up=0x7f020066;
        public static final int url_barcode=0x7f020067;
        public static final int volleyball_volleyball_1_thumb=0x7f020068;
        public static final int volleyball_volleyball_2_thumb=0x7f020069;
        public static final int volleyball_volleyball_3_thumb=0x7f02006a;
        public static final int volleyball_volleyball_4_thumb=0x7f02006b;
        public static final int volleyball_volleyball_5_thumb=0x7f02006c;
        public static final int volleyball_volleyball_6_thumb=0x7f02006d;
        public static final int volleyball_volleyball_7_thumb=0x7f02006e;
        public static final int volleyball_volleyball_8_thumb=0x7f02006f;
        public static final int wallpaper_button=0x7f020070;
     }
    public static final class dimen {
        public static final int padding_large=0x7f090002;
        public static final int padding_medium=0x7f090001;
        public static final int padding_small=0x7f090000;
     }
    public static final class id {
        public static final int attempts_text_view=0x7f06001b;
        public static final int banner=0x7f060007;
        public static final int best_score_text=0x7f06000c;
        public static final int difficulty_selector=0x7f060013;
        public static final int difficulty_text_view=0x7f060019;
        public static final int disable_kids_mode=0x7f06002d;
        public static final int disable_music=0x7f060024;
        public static final int disable_scrolling=0x7f06002a;
        public static final int disable_sound_effects=0x7f060026;
        public static final int disable_vibration=0x7f060028;
        public static final int quadatia_logo=0x7f06001f;
        public static final int enable_kids_mode=0x7f06002c;
        public static final int enable_music=0x7f060023;
        public static final int enable_scrolling=0x7f060029;
        public static final int enable_sound_effects=0x7f060025;
        public static final int enable_vibration=0x7f060027;
        public static final int gallery_title=0x7f060006;
        public static final int go_to_gallery_button=0x7f06000f;
        public static final int gridview_item_image=0x7f060016;
        public static final int gridview_item_layout=0x7f060015;
        public static final int gridview_item_text=0x7f060017;
        public static final int hybrid=0x7f060004;
        public static final int images_grid_view=0x7f060008;
        public static final int listview_item_layout=0x7f060010;
        public static final int listview_item_text=0x7f060011;
        public static final int load_prev_game=0x7f060012;
        public static final int main_layout=0x7f060005;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int play=0x7f060022;
        public static final int puzzle_view=0x7f060009;
        public static final int rate_us=0x7f060021;
        public static final int satellite=0x7f060002;
        public static final int score_board=0x7f060014;
        public static final int score_image_view=0x7f06001c;
        public static final int score_row=0x7f060018;
        public static final int score_text=0x7f06000d;
        public static final int score_text_view=0x7f06001a;
        public static final int score_title_view=0x7f06001e;
        public static final int set_as_wallpaper=0x7f06002b;
        public static final int share_button=0x7f06000e;
        public static final int share_layout=0x7f06000b;
        public static final int terrain=0x7f060003;
        public static final int thank_you_text=0x7f060020;
        public static final int time_text_view=0x7f06000a;
        public static final int title=0x7f06001d;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activity_puzzle=0x7f030000;
        public static final int difficulty_item=0x7f030001;
        public static final int difficulty_layout=0x7f030002;
        public static final int gallery_item=0x7f030003;
        public static final int score_item=0x7f030004;
        public static final int score_layout=0x7f030005;
        public static final int thank_you=0x7f030006;
    }
    public static final class menu {
        public static final int activity_puzzle=0x7f0c0000;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int MapAttrs_mapType = 0;
     }
    public static final class raw {
        public static final int funny_sound_for_games=0x7f040000;
        public static final int magic_whish=0x7f040001;
        public static final int music=0x7f040002;
        public static final int ponk=0x7f040003;
        public static final int whooshes_02=0x7f040004;
     }
    public static final class string {
        public static final int app_name=0x7f07001a;
        public static final int atempts_text=0x7f070033;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int best_score_text=0x7f07002b;
        public static final int choose_difficulty=0x7f070026;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int congrats_text=0x7f07002a;
        public static final int difficulty_text=0x7f070031;
        public static final int disable_kids_mode=0x7f070037;
        public static final int disable_music=0x7f070021;
        public static final int disable_scrolling=0x7f070039;
        public static final int disable_sound_effects=0x7f070023;
        public static final int disable_vibration=0x7f070025;
        public static final int quadatia_link=0x7f07003d;
        public static final int enable_kids_mode=0x7f070036;
        public static final int enable_music=0x7f070020;
        public static final int enable_scrolling=0x7f070038;
        public static final int enable_sound_effects=0x7f070022;
        public static final int enable_vibration=0x7f070024;
        public static final int gallery_title=0x7f07001e;
        public static final int go_to_gallery=0x7f07002d;
        public static final int good_job_text=0x7f070029;
        public static final int hello_world=0x7f07001b;
        public static final int load_prev=0x7f07002f;
        public static final int menu_settings=0x7f07001c;
        public static final int no_score_text=0x7f070035;
        public static final int or_choose_difficulty=0x7f070027;
        public static final int play_button=0x7f07003c;
        public static final int rate_us_button=0x7f07003b;
        public static final int score_board_button_text=0x7f070034;
        public static final int score_text=0x7f070032;
        public static final int score_title=0x7f070030;
        public static final int select_picture=0x7f07001f;
        public static final int set_as_wallpaper=0x7f07002e;
        public static final int share=0x7f07002c;
        public static final int start_game=0x7f070028;
        public static final int thank_you=0x7f07003a;
        public static final int title_activity_puzzle=0x7f07001d;
     }
    public static final class array {
        public static final int cat_names=0x7f0b0000;
     }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0004;
        public static final int AppTheme=0x7f0a0000;
        public static final int GalleryCategoryItem=0x7f0a0001;
        public static final int gallery_item_text=0x7f0a0002;
        public static final int CustomRatingBar=0x7f0a0003;
     }
}
