package com.google.android.gms.samples.vision.face.multitracker;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130772073;
        public static final int circleCrop = 2130772035;
        public static final int colorScheme = 2130772074;
        public static final int imageAspectRatio = 2130772034;
        public static final int imageAspectRatioAdjust = 2130772033;
        public static final int scopeUris = 2130772075;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131492886;
        public static final int common_google_signin_btn_text_dark = 2131492965;
        public static final int common_google_signin_btn_text_dark_default = 2131492887;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492888;
        public static final int common_google_signin_btn_text_dark_focused = 2131492889;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492890;
        public static final int common_google_signin_btn_text_light = 2131492966;
        public static final int common_google_signin_btn_text_light_default = 2131492891;
        public static final int common_google_signin_btn_text_light_disabled = 2131492892;
        public static final int common_google_signin_btn_text_light_focused = 2131492893;
        public static final int common_google_signin_btn_text_light_pressed = 2131492894;
        public static final int common_plus_signin_btn_text_dark = 2131492967;
        public static final int common_plus_signin_btn_text_dark_default = 2131492895;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131492896;
        public static final int common_plus_signin_btn_text_dark_focused = 2131492897;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131492898;
        public static final int common_plus_signin_btn_text_light = 2131492968;
        public static final int common_plus_signin_btn_text_light_default = 2131492899;
        public static final int common_plus_signin_btn_text_light_disabled = 2131492900;
        public static final int common_plus_signin_btn_text_light_focused = 2131492901;
        public static final int common_plus_signin_btn_text_light_pressed = 2131492902;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837669;
        public static final int common_google_signin_btn_icon_dark = 2130837670;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837671;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837672;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837673;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837674;
        public static final int common_google_signin_btn_icon_light = 2130837675;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837676;
        public static final int common_google_signin_btn_icon_light_focused = 2130837677;
        public static final int common_google_signin_btn_icon_light_normal = 2130837678;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837679;
        public static final int common_google_signin_btn_text_dark = 2130837680;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837681;
        public static final int common_google_signin_btn_text_dark_focused = 2130837682;
        public static final int common_google_signin_btn_text_dark_normal = 2130837683;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837684;
        public static final int common_google_signin_btn_text_light = 2130837685;
        public static final int common_google_signin_btn_text_light_disabled = 2130837686;
        public static final int common_google_signin_btn_text_light_focused = 2130837687;
        public static final int common_google_signin_btn_text_light_normal = 2130837688;
        public static final int common_google_signin_btn_text_light_pressed = 2130837689;
        public static final int common_ic_googleplayservices = 2130837690;
        public static final int common_plus_signin_btn_icon_dark = 2130837691;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837692;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837693;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837694;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837695;
        public static final int common_plus_signin_btn_icon_light = 2130837696;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837697;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837698;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837699;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837700;
        public static final int common_plus_signin_btn_text_dark = 2130837701;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837702;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837703;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837704;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837705;
        public static final int common_plus_signin_btn_text_light = 2130837706;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837707;
        public static final int common_plus_signin_btn_text_light_focused = 2130837708;
        public static final int common_plus_signin_btn_text_light_normal = 2130837709;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837710;
        public static final int icon = 2130837818;
    }

    public static final class id {
        public static final int adjust_height = 2131558422;
        public static final int adjust_width = 2131558423;
        public static final int auto = 2131558435;
        public static final int dark = 2131558436;
        public static final int faceOverlay = 2131558644;
        public static final int icon_only = 2131558432;
        public static final int light = 2131558437;
        public static final int none = 2131558414;
        public static final int preview = 2131558643;
        public static final int standard = 2131558433;
        public static final int topLayout = 2131558640;
        public static final int wide = 2131558434;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361796;
    }

    public static final class layout {
        public static final int main = 2130903126;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131099719;
        public static final int auth_google_play_services_client_google_display_name = 2131099720;
        public static final int common_android_wear_notification_needs_update_text = 2131099661;
        public static final int common_android_wear_update_text = 2131099662;
        public static final int common_android_wear_update_title = 2131099663;
        public static final int common_google_play_services_api_unavailable_text = 2131099664;
        public static final int common_google_play_services_enable_button = 2131099665;
        public static final int common_google_play_services_enable_text = 2131099666;
        public static final int common_google_play_services_enable_title = 2131099667;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131099668;
        public static final int common_google_play_services_install_button = 2131099669;
        public static final int common_google_play_services_install_text_phone = 2131099670;
        public static final int common_google_play_services_install_text_tablet = 2131099671;
        public static final int common_google_play_services_install_title = 2131099672;
        public static final int common_google_play_services_invalid_account_text = 2131099673;
        public static final int common_google_play_services_invalid_account_title = 2131099674;
        public static final int common_google_play_services_needs_enabling_title = 2131099675;
        public static final int common_google_play_services_network_error_text = 2131099676;
        public static final int common_google_play_services_network_error_title = 2131099677;
        public static final int common_google_play_services_notification_needs_update_title = 2131099678;
        public static final int common_google_play_services_notification_ticker = 2131099679;
        public static final int common_google_play_services_sign_in_failed_text = 2131099680;
        public static final int common_google_play_services_sign_in_failed_title = 2131099681;
        public static final int common_google_play_services_unknown_issue = 2131099682;
        public static final int common_google_play_services_unsupported_text = 2131099683;
        public static final int common_google_play_services_unsupported_title = 2131099684;
        public static final int common_google_play_services_update_button = 2131099685;
        public static final int common_google_play_services_update_text = 2131099686;
        public static final int common_google_play_services_update_title = 2131099687;
        public static final int common_google_play_services_updating_text = 2131099688;
        public static final int common_google_play_services_updating_title = 2131099689;
        public static final int common_open_on_phone = 2131099690;
        public static final int common_signin_button_text = 2131099691;
        public static final int common_signin_button_text_long = 2131099692;
        public static final int no_camera_permission = 2131100367;
        public static final int ok = 2131100371;
        public static final int permission_camera_rationale = 2131100381;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130772033, 2130772034, 2130772035};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{2130772073, 2130772074, 2130772075};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
