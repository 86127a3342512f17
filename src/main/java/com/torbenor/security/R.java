package com.torbenor.security;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int back_in_anim = 2130771980;
        public static final int back_out_anim = 2130771981;
        public static final int in_anim = 2130771984;
        public static final int out_anim = 2130771985;

        private anim() {
        }
    }

    public static final class array {
        public static final int security_list_title_arr = 2130837504;

        private array() {
        }
    }

    public static final class color {
        public static final int background_color = 2131034138;
        public static final int black = 2131034143;
        public static final int blue = 2131034144;
        public static final int grey_font = 2131034168;
        public static final int grey_white = 2131034169;
        public static final int white = 2131034217;

        private color() {
        }
    }

    public static final class drawable {
        public static final int background_circle = 2131165269;
        public static final int button_grey_blue = 2131165270;
        public static final int checkbox_grey_blue = 2131165271;
        public static final int dialog_background = 2131165274;

        private drawable() {
        }
    }

    public static final class id {
        public static final int appbarCenterTitle = 2131230757;
        public static final int appbarLeftImage = 2131230758;
        public static final int checkboxAgreen = 2131230771;
        public static final int confirmLogOff = 2131230776;
        public static final int deleteAccount = 2131230785;
        public static final int dialog_splash_title = 2131230786;
        public static final int include = 2131230831;
        public static final int include2 = 2131230832;
        public static final int include3 = 2131230833;
        public static final int include4 = 2131230834;
        public static final int include5 = 2131230835;
        public static final int include6 = 2131230836;
        public static final int item_desc = 2131230843;
        public static final int item_name = 2131230844;
        public static final int item_view = 2131230846;
        public static final int logoffAgreen = 2131230915;
        public static final int logoffRecyclerView = 2131230916;
        public static final int name = 2131230925;
        public static final int name_icon = 2131230926;
        public static final int name_icon_text = 2131230927;
        public static final int next_icon = 2131230929;
        public static final int recyclerView = 2131230965;
        public static final int shareInfoCompany = 2131230985;
        public static final int shareInfoCompanyText = 2131230986;
        public static final int shareInfoLink = 2131230987;
        public static final int shareInfoLinkText = 2131230988;
        public static final int shareInfoManner = 2131230989;
        public static final int shareInfoMannerText = 2131230990;
        public static final int shareInfoPlace = 2131230991;
        public static final int shareInfoPlaceText = 2131230992;
        public static final int shareInfoPurpose = 2131230993;
        public static final int shareInfoPurposeText = 2131230994;
        public static final int shareInfoWebsite = 2131230995;
        public static final int shareInfoWebsiteText = 2131230996;
        public static final int shareInfos = 2131230997;
        public static final int shareInfosText = 2131230998;
        public static final int shareRecyclerView = 2131230999;
        public static final int skipPermission = 2131231004;
        public static final int splash_dialog_message = 2131231007;
        public static final int splash_dialog_negative_button = 2131231008;
        public static final int splash_dialog_positive_button = 2131231009;
        public static final int textView = 2131231032;
        public static final int textView2 = 2131231033;
        public static final int tv_tip = 2131231105;
        public static final int view = 2131231119;
        public static final int view_divideLine = 2131231123;
        public static final int webview = 2131231138;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_log_off = 2131361821;
        public static final int activity_permission = 2131361823;
        public static final int activity_security = 2131361824;
        public static final int activity_share_information = 2131361825;
        public static final int activity_webview = 2131361831;
        public static final int dialog_privacy_service = 2131361839;
        public static final int include_appbar = 2131361864;
        public static final int item_empty = 2131361871;
        public static final int item_image_text = 2131361876;
        public static final int item_security_name = 2131361879;
        public static final int item_share_info = 2131361880;
        public static final int layout_logoff_button = 2131361889;
        public static final int layout_permission_skip = 2131361890;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int back = 2131427330;
        public static final int button_blue = 2131427333;
        public static final int button_grey = 2131427334;
        public static final int camera = 2131427335;
        public static final int checkbox_selected = 2131427336;
        public static final int checkbox_unselect = 2131427337;
        public static final int close = 2131427338;
        public static final int local = 2131427356;
        public static final int media = 2131427369;
        public static final int microphone = 2131427372;
        public static final int next = 2131427373;
        public static final int warning = 2131427469;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int agree_click = 2131558441;
        public static final int alert_logoff_disable = 2131558442;
        public static final int alert_reading = 2131558443;
        public static final int apply = 2131558446;
        public static final int apply_logoff = 2131558447;
        public static final int apply_logoff_account = 2131558448;
        public static final int authority_management = 2131558449;
        public static final int cancel = 2131558458;
        public static final int confirm = 2131558459;
        public static final int confirm_log_off = 2131558460;
        public static final int dialog_privacy_message = 2131558463;
        public static final int dialog_privacy_negative_button = 2131558464;
        public static final int dialog_privacy_positive_button = 2131558465;
        public static final int dialog_privacy_title = 2131558466;
        public static final int go_to_permission = 2131558489;
        public static final int log_off = 2131558494;
        public static final int log_off_agree = 2131558495;
        public static final int log_off_agree_ = 2131558496;
        public static final int log_off_success = 2131558497;
        public static final int logoff_reading = 2131558499;
        public static final int logoff_tip = 2131558500;
        public static final int network_error = 2131558509;
        public static final int permission_camera = 2131558514;
        public static final int permission_camera_desc = 2131558515;
        public static final int permission_local = 2131558516;
        public static final int permission_local_desc = 2131558517;
        public static final int permission_media = 2131558518;
        public static final int permission_media_desc = 2131558519;
        public static final int permission_microphone = 2131558520;
        public static final int permission_microphone_desc = 2131558521;
        public static final int permission_required = 2131558522;
        public static final int privacy = 2131558524;
        public static final int privacy_children = 2131558525;
        public static final int security_center = 2131558537;
        public static final int service = 2131558538;
        public static final int share_info_company = 2131558539;
        public static final int share_info_content = 2131558540;
        public static final int share_info_info = 2131558541;
        public static final int share_info_link = 2131558542;
        public static final int share_info_manner = 2131558543;
        public static final int share_info_place = 2131558544;
        public static final int share_info_purpose = 2131558545;
        public static final int share_info_website = 2131558546;
        public static final int shared_information = 2131558547;
        public static final int warning = 2131558589;

        private string() {
        }
    }

    public static final class style {
        public static final int PrivacyDialog = 2131624109;

        private style() {
        }
    }
}
