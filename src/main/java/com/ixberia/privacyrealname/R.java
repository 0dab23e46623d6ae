package com.ixberia.privacyrealname;

public final class R {
    private R() {}

    public static final class color {
        public static final int alert_dialog_confirm_btn_left_color = 2131034120;
        public static final int alert_dialog_confirm_btn_left_text_color = 2131034121;
        public static final int alert_dialog_confirm_btn_right_color = 2131034122;
        public static final int alert_dialog_confirm_btn_right_text_color = 2131034123;
        public static final int alert_dialog_confirm_message_color = 2131034124;
        public static final int alert_dialog_confirm_solid_color = 2131034125;
        public static final int alert_dialog_confirm_stroke_color = 2131034126;
        public static final int background_light_dark = 2131034155;
        public static final int black = 2131034156;
        public static final int colorControlActivated = 2131034168;
        public static final int colorPrimaryDark = 2131034170;
        public static final int colorSplashBackground = 2131034171;
        public static final int colorToolbarText = 2131034172;
        public static final int colorTransparent = 2131034173;
        public static final int defaultDivisionLine = 2131034188;
        public static final int defaultHintText = 2131034189;
        public static final int defaultLinkText = 2131034190;
        public static final int defaultMainText = 2131034191;
        public static final int switch_blue = 2131034214;
        public static final int w1 = 2131034270;
        public static final int w2 = 2131034271;
        public static final int w3 = 2131034272;
        public static final int w4 = 2131034273;
        public static final int w5 = 2131034274;
        public static final int white = 2131034275;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int alert_dialog_confirm_btn_padding = 2131099685;
        public static final int alert_dialog_confirm_btn_text_size = 2131099686;
        public static final int alert_dialog_confirm_corners = 2131099687;
        public static final int alert_dialog_confirm_img_padding = 2131099688;
        public static final int alert_dialog_confirm_margin = 2131099689;
        public static final int alert_dialog_confirm_message_padding = 2131099690;
        public static final int alert_dialog_confirm_message_text_size = 2131099691;
        public static final int lg_privacy_policy_container_height = 2131099755;
        public static final int lg_privacy_policy_container_width = 2131099756;
        public static final int lg_privacy_policy_web_height = 2131099757;
        public static final int lg_request_permission_container_height = 2131099758;
        public static final int lg_request_permission_container_width = 2131099759;
        public static final int lg_v_float_ball_height = 2131099760;
        public static final int lg_v_float_ball_width = 2131099761;

        private dimen() {}
    }

    public static final class drawable {
        public static final int lg_1_e6e6e6_ffffff_6 = 2131165386;
        public static final int lg_account_close = 2131165387;
        public static final int lg_age_12_tips = 2131165388;
        public static final int lg_age_16_tips = 2131165389;
        public static final int lg_age_8_tips = 2131165390;
        public static final int lg_announce_loading_logo = 2131165391;
        public static final int lg_announce_loading_retry = 2131165392;
        public static final int lg_announce_user_agreement_checked = 2131165393;
        public static final int lg_announce_user_agreement_uncheck = 2131165394;
        public static final int lg_announcement_close = 2131165395;
        public static final int lg_announcement_load_fail = 2131165396;
        public static final int lg_app_upgrade_failure_icon = 2131165397;
        public static final int lg_back_gray_32_32 = 2131165398;
        public static final int lg_browser_loading_fail = 2131165399;
        public static final int lg_cb_checked = 2131165400;
        public static final int lg_cb_unchecked = 2131165401;
        public static final int lg_close_black_28_28 = 2131165402;
        public static final int lg_cross_promotion_download_icon = 2131165403;
        public static final int lg_ffca00_6 = 2131165404;
        public static final int lg_ffffff_10 = 2131165405;
        public static final int lg_next_step_enable = 2131165406;
        public static final int lg_next_step_unenable = 2131165407;
        public static final int lg_real_name_banner_title_bg = 2131165408;
        public static final int lg_real_name_clear = 2131165409;
        public static final int lg_real_name_edit_cursor = 2131165410;
        public static final int lg_real_name_icon = 2131165411;
        public static final int lg_real_name_input_error = 2131165412;
        public static final int lg_real_name_next_tv = 2131165413;
        public static final int lg_real_name_submit_loading = 2131165414;
        public static final int lg_reward_real_name_horizontal_bg = 2131165415;
        public static final int lg_reward_real_name_vertical_bg = 2131165416;
        public static final int lg_rl_input_active = 2131165417;
        public static final int lg_rl_input_normal = 2131165418;
        public static final int lg_scroll_shadow = 2131165419;
        public static final int lg_selector_real_name_input = 2131165420;
        public static final int lg_selector_real_name_submit = 2131165421;
        public static final int lg_submit_loading = 2131165422;
        public static final int lg_tt_ss_dy_login = 2131165423;
        public static final int lg_tt_ss_visitor_login = 2131165424;
        public static final int lg_v_ad_use_tips_bg_left = 2131165425;
        public static final int lg_v_ad_use_tips_bg_right = 2131165426;
        public static final int lg_v_ad_volume = 2131165427;
        public static final int lg_v_bind_arrow = 2131165428;
        public static final int lg_v_float_ball_delete_close = 2131165429;
        public static final int lg_v_float_ball_delete_open = 2131165430;
        public static final int lg_v_float_ball_icon = 2131165431;
        public static final int lg_v_float_close = 2131165432;
        public static final int lg_v_float_main = 2131165433;
        public static final int lg_web_loading = 2131165434;
        public static final int lg_white_masking = 2131165435;

        private drawable() {}
    }

    public static final class id {
        public static final int lg_card_del_iv = 2131296477;
        public static final int lg_card_error_tv = 2131296478;
        public static final int lg_name_del_iv = 2131296479;
        public static final int lg_name_error_tv = 2131296480;
        public static final int lg_privacy_layout = 2131296481;
        public static final int lg_privacy_policy_agree = 2131296482;
        public static final int lg_privacy_policy_body = 2131296483;
        public static final int lg_privacy_policy_content = 2131296484;
        public static final int lg_privacy_policy_deny = 2131296485;
        public static final int lg_privacy_policy_title = 2131296486;
        public static final int lg_privacy_policy_webView = 2131296487;
        public static final int lg_rl_card_et = 2131296488;
        public static final int lg_rl_id = 2131296489;
        public static final int lg_rl_ll = 2131296490;
        public static final int lg_rl_name = 2131296491;
        public static final int lg_rl_name_et = 2131296492;
        public static final int lg_rl_next = 2131296493;
        public static final int lg_submit_fl = 2131296494;
        public static final int real_name_msg_tv = 2131296528;
        public static final int real_name_msg_tv2 = 2131296529;
        public static final int root_view = 2131296537;

        private id() {}
    }

    public static final class layout {
        public static final int activity_ixberia_main = 2131427329;
        public static final int psdk_fragment_privacy_policy = 2131427391;
        public static final int psdk_fragment_real_name_authentication_default1 = 2131427392;
        public static final int psdk_fragment_real_name_authentication_default2 = 2131427393;

        private layout() {}
    }

    public static final class string {
        public static final int FreeformWindowOrientation_landscape = 2131755009;
        public static final int FreeformWindowOrientation_portrait = 2131755010;
        public static final int FreeformWindowSize_maximize = 2131755011;
        public static final int FreeformWindowSize_phone = 2131755012;
        public static final int FreeformWindowSize_tablet = 2131755013;
        public static final int btn_text_cancel = 2131755104;
        public static final int btn_text_continue = 2131755105;
        public static final int btn_text_message = 2131755106;
        public static final int btn_text_retry = 2131755107;
        public static final int btn_text_title = 2131755108;
        public static final int lg_age_tips_landscape_text = 2131755139;
        public static final int lg_age_tips_portrait_text = 2131755140;
        public static final int lg_browser_loading_fail = 2131755141;
        public static final int lg_browser_reload = 2131755142;
        public static final int lg_enter_game = 2131755143;
        public static final int lg_net_work_error = 2131755144;
        public static final int lg_no_net_work_tips = 2131755145;
        public static final int lg_privacy_policy_agree = 2131755146;
        public static final int lg_privacy_policy_deny = 2131755147;
        public static final int lg_privacy_policy_desc = 2131755148;
        public static final int lg_privacy_policy_desc_privacy_policy = 2131755149;
        public static final int lg_privacy_policy_desc_user_agreement = 2131755150;
        public static final int lg_privacy_policy_title = 2131755151;
        public static final int lg_privacy_policy_waring_agree = 2131755152;
        public static final int lg_privacy_policy_waring_deny = 2131755153;
        public static final int lg_privacy_policy_waring_desc = 2131755154;
        public static final int lg_privacy_policy_waring_title = 2131755155;
        public static final int lg_privacy_policy_waring_toast = 2131755156;
        public static final int lg_real_name_normal_style1_msg = 2131755157;
        public static final int lg_real_name_title = 2131755158;
        public static final int lg_real_name_title_tips = 2131755159;
        public static final int lg_request_permission_allow = 2131755160;
        public static final int lg_request_permission_deny = 2131755161;
        public static final int lg_request_permission_go_setting = 2131755162;
        public static final int lg_request_permission_title = 2131755163;
        public static final int lg_request_permission_waring1 = 2131755164;
        public static final int lg_request_permission_waring2 = 2131755165;
        public static final int lg_sdk_common_dialog_title = 2131755166;
        public static final int lg_sdk_common_enhance_btn = 2131755167;
        public static final int lg_sdk_common_weakness_btn = 2131755168;
        public static final int lg_tt_ss_anti_addi_real_name_teenager = 2131755169;
        public static final int lg_tt_ss_real_name_msg = 2131755170;
        public static final int lg_tt_ss_real_name_msg2 = 2131755171;
        public static final int lg_tt_ss_real_name_msg3 = 2131755172;
        public static final int lg_tt_ss_real_name_msg4 = 2131755173;
        public static final int lg_tt_ss_real_name_msg_for_pay = 2131755174;
        public static final int lg_v_bind_account_desc = 2131755175;
        public static final int lg_v_bind_account_later = 2131755176;
        public static final int lg_v_bind_account_now = 2131755177;
        public static final int lg_v_bind_account_title = 2131755178;
        public static final int lg_v_bind_success = 2131755179;
        public static final int lg_v_douyin = 2131755180;
        public static final int lg_v_float_ad_use_tips = 2131755181;
        public static final int lg_v_float_hide_tips_close = 2131755182;
        public static final int lg_v_has_bind_account_desc = 2131755183;
        public static final int lg_v_has_bind_account_title = 2131755184;
        public static final int lg_v_has_bind_i_know = 2131755185;
        public static final int lg_v_phone_user = 2131755186;
        public static final int lg_v_toutiao = 2131755187;
        public static final int lg_v_visitor = 2131755188;

        private string() {}
    }

    public static final class style {
        public static final int ActionSheetDialogStyle = 2131820544;
        public static final int BaseUnityTheme = 2131820578;
        public static final int UnityThemeSelector = 2131820590;
        public static final int UnityThemeSelector_Translucent = 2131820591;

        private style() {}
    }
}
