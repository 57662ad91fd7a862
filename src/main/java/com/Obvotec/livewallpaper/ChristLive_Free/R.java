package com.Obvotec.livewallpaper.ChristLive_Free;

public final class R {
    public static final class attr {
    }

    public static final class xml {
        public static final int glwp = 2130968576;
        public static final int prefs = 2130968577;
    }

    public static final class array {
        public static final int speed = 2131099648;
        public static final int speed_ids = 2131099649;
        public static final int UMgenderList = 2131099651;
        public static final int UMageList = 2131099650;
    }

    public static final class id {
        public static final int adLayout = 2131230721;
        public static final int linearLayout = 2131230720;
    }

    public static final class raw {
        public static final int flares = 2131034112;
    }

    public static final class string {
        public static final int wallpaper_GLTest = 2131165185;
        public static final int wallpapers = 2131165184;
        public static final int alert_dialog_title_msg = 2131165194;
        public static final int app_name = 2131165186;
        public static final int snow_frame = 2131165193;
        public static final int speed_slow = 2131165190;
        public static final int wallpaper_desc = 2131165188;
        public static final int speed = 2131165189;
        public static final int speed_normal = 2131165191;
        public static final int wallpaper_author = 2131165187;
        public static final int alert_dialog_cancel = 2131165196;
        public static final int alert_dialog_ok = 2131165195;
        public static final int alert_dialog_msg = 2131165197;
        public static final int speed_fast = 2131165192;
        public static final int UMNewReplyFlick = 2131165218;
        public static final int UMNewReplyHint = 2131165220;
        public static final int UMAppUpdate = 2131165226;
        public static final int UMFeedbackUmengTitle = 2131165205;
        public static final int UMToast_IsUpdating = 2131165229;
        public static final int UMViewThread = 2131165211;
        public static final int UMEmptyFbNotAllowed = 2131165198;
        public static final int UMFb_Atom_State_Resend = 2131165204;
        public static final int UMNewReplyAlertTitle = 2131165212;
        public static final int UMFeedbackTitle = 2131165208;
        public static final int UMUpdatingNow = 2131165227;
        public static final int UMGprsCondition = 2131165224;
        public static final int UMFb_Atom_State_Sending = 2131165203;
        public static final int UMFeedbackSummit = 2131165210;
        public static final int UMViewFeedback = 2131165214;
        public static final int UMNewReplyTitle = 2131165219;
        public static final int UMNewVersion = 2131165223;
        public static final int UMNotNow = 2131165228;
        public static final int UMFeedbackListTitle = 2131165206;
        public static final int UMUpdateNow = 2131165225;
        public static final int UMResendFeedback = 2131165216;
        public static final int UMContentTooLong = 2131165199;
        public static final int UMFeedbackContent = 2131165209;
        public static final int UMFbList_ListItem_State_Sending = 2131165201;
        public static final int UMFbList_ListItem_State_Fail = 2131165202;
        public static final int UMBreak_Network = 2131165221;
        public static final int UMDeleteMsg = 2131165217;
        public static final int UMDialog_InstallAPK = 2131165230;
        public static final int UMFbList_ListItem_State_ReSend = 2131165200;
        public static final int UMDeleteFeedback = 2131165215;
        public static final int UMFeedbackConversationTitle = 2131165207;
        public static final int UMDeleteThread = 2131165213;
        public static final int UMUpdateTitle = 2131165222;
    }

    public static final class drawable {
        public static final int qwangel = 2130837511;
        public static final int umeng_analyse_see_list_normal = 2130837527;
        public static final int qringball = 2130837509;
        public static final int umeng_analyse_gradient_green = 2130837522;
        public static final int white = 2130837536;
        public static final int thumb = 2130837514;
        public static final int umeng_analyse_see_list_pressed = 2130837528;
        public static final int umeng_analyse_dev_bubble = 2130837517;
        public static final int qangel = 2130837506;
        public static final int umeng_analyse_point_normal = 2130837526;
        public static final int umeng_analyse_write_feedback_pressed = 2130837534;
        public static final int qbigstar = 2130837508;
        public static final int qtree = 2130837510;
        public static final int umeng_analyse_top_banner = 2130837531;
        public static final int umeng_analyse_user_bubble = 2130837532;
        public static final int umeng_analyse_write_feedback_selector = 2130837535;
        public static final int umeng_analyse_blank_selector = 2130837515;
        public static final int umeng_analyse_feedback_list_item = 2130837519;
        public static final int umeng_analyse_see_list_selector = 2130837529;
        public static final int qwangel2 = 2130837512;
        public static final int umeng_analyse_gradient_orange = 2130837523;
        public static final int redback = 2130837513;
        public static final int umeng_analyse_bottom_banner = 2130837516;
        public static final int old_umeng_analyse_write_feedback_pressed = 2130837505;
        public static final int umeng_analyse_feedback_list_item_pressed = 2130837520;
        public static final int umeng_analyse_feedback_bar_bg = 2130837518;
        public static final int umeng_analyse_write_feedback_normal = 2130837533;
        public static final int qball = 2130837507;
        public static final int umeng_analyse_submit_selector = 2130837530;
        public static final int old_umeng_analyse_write_feedback_normal = 2130837504;
        public static final int umeng_analyse_feedback_list_item_selector = 2130837521;
        public static final int umeng_analyse_gray_frame = 2130837524;
        public static final int umeng_analyse_point_new = 2130837525;
    }

    public static final class layout {
        public static final int settings = 2130903040;
    }
}
