package com.garnotra.ec;

/**
 * Names the app's resources for the code: each constant is the aapt-generated R field of the same name.
 */
public final class AppResources {
    /** Also named id. */
    public static class Id {
        public static final int btnLeft = R.id.btnLeft;
        public static final int btnLogin = R.id.btnLogin;
        public static final int btnMiddle = R.id.btnMiddle;
        public static final int btnRight = R.id.btnRight;
        public static final int btnSnsLogin = R.id.btnSnsLogin;
        public static final int cbAutoLogin = R.id.cbAutoLogin;
        public static final int cbAutoLoginBox = R.id.cbAutoLoginBox;
        public static final int cbBottomMenuBox = R.id.cbBottomMenuBox;
        public static final int cbMallNewsPushBox = R.id.cbMallNewsPushBox;
        public static final int cbNormalPushBox = R.id.cbNormalPushBox;
        public static final int cbPromotionPushBox = R.id.cbPromotionPushBox;
        public static final int cbPurchasePushBox = R.id.cbPurchasePushBox;
        public static final int cbPushBox = R.id.cbPushBox;
        public static final int consolelog_scroller = R.id.consolelog_scroller;
        public static final int etID = R.id.etID;
        public static final int etPassword = R.id.etPassword;
        public static final int flErrorViewContainer = R.id.flErrorViewContainer;
        public static final int intro_view = R.id.intro_view;
        public static final int ivConsumerCenter = R.id.ivConsumerCenter;
        public static final int ivFlag = R.id.ivFlag;
        public static final int ivhangleWord = R.id.ivhangleWord;
        public static final int ivindex1 = R.id.ivindex1;
        public static final int ivindex2 = R.id.ivindex2;
        public static final int ivindex3 = R.id.ivindex3;
        public static final int ivindex4 = R.id.ivindex4;
        public static final int ivindex5 = R.id.ivindex5;
        public static final int ivindex6 = R.id.ivindex6;
        public static final int ivindex7 = R.id.ivindex7;
        public static final int ivindex8 = R.id.ivindex8;
        public static final int ivIntroIcon = R.id.ivIntroIcon;
        public static final int ivItemEndLine = R.id.ivItemEndLine;
        public static final int ivKeyboardImg = R.id.ivKeyboardImg;
        public static final int ivLeftBtn = R.id.ivLeftBtn;
        public static final int ivLogin = R.id.ivLogin;
        public static final int ivMultiShopFlag = R.id.ivMultiShopFlag;
        public static final int ivMultiShopSelect = R.id.ivMultiShopSelect;
        public static final int ivPermissionView = R.id.ivPermissionView;
        public static final int ivPushNotiBoxIcon = R.id.ivPushNotiBoxIcon;
        public static final int ivRightBtn = R.id.ivRightBtn;
        public static final int ivSettingNewPushIcon = R.id.ivSettingNewPushIcon;
        public static final int ivSpecialWord = R.id.ivSpecialWord;
        public static final int lLBtnGroup = R.id.lLBtnGroup;
        public static final int llFavoriteListArea = R.id.llFavoriteListArea;
        public static final int llIndex1Area = R.id.llIndex1Area;
        public static final int llIndex2Area = R.id.llIndex2Area;
        public static final int llIndex3Area = R.id.llIndex3Area;
        public static final int llIndex4Area = R.id.llIndex4Area;
        public static final int llIndex5Area = R.id.llIndex5Area;
        public static final int llIndex6Area = R.id.llIndex6Area;
        public static final int llIndex7Area = R.id.llIndex7Area;
        public static final int llIndex8Area = R.id.llIndex8Area;
        public static final int lLNeverShowAgain = R.id.lLNeverShowAgain;
        public static final int llPopUpCloseOption = R.id.llPopUpCloseOption;
        public static final int llPushNotiFirstTab = R.id.llPushNotiFirstTab;
        public static final int llPushNotiSecondTab = R.id.llPushNotiSecondTab;
        public static final int lLSdialog = R.id.lLSdialog;
        public static final int llsnsloginArea = R.id.llsnsloginArea;
        public static final int lLSummary = R.id.lLSummary;
        public static final int lLTitleBar = R.id.lLTitleBar;
        public static final int login_view = R.id.login_view;
        public static final int main_view = R.id.main_view;
        public static final int multishop_view = R.id.multishop_view;
        public static final int new_page_progressBar = R.id.new_page_progressBar;
        public static final int progressBar = R.id.progressBar;
        public static final int pushbox_view = R.id.pushbox_view;
        public static final int pushnotiImg = R.id.pushnotiImg;
        public static final int recyclerView = R.id.recyclerView;
        public static final int rlAppInfoArea = R.id.rlAppInfoArea;
        public static final int rlBottomBar = R.id.rlBottomBar;
        public static final int rlBottomToolbarContainer = R.id.rlBottomToolbarContainer;
        public static final int rlCloseArea = R.id.rlCloseArea;
        public static final int rlConsumerCenterArea = R.id.rlConsumerCenterArea;
        public static final int rlContentImage = R.id.rlContentImage;
        public static final int rlCouponArea = R.id.rlCouponArea;
        public static final int rlEmptyImage = R.id.rlEmptyImage;
        public static final int rlFavoriteArea = R.id.rlFavoriteArea;
        public static final int rlIntroLoading = R.id.rlIntroLoading;
        public static final int rlItemArea = R.id.rlItemArea;
        public static final int rlKeyboardArea = R.id.rlKeyboardArea;
        public static final int rlLoginArea = R.id.rlLoginArea;
        public static final int rlLoginConditionArea = R.id.rlLoginConditionArea;
        public static final int rlMallNewsPushArea = R.id.rlMallNewsPushArea;
        public static final int rlMultiShopArea = R.id.rlMultiShopArea;
        public static final int rlMultiShopItem = R.id.rlMultiShopItem;
        public static final int rlNewPageWebViewArea = R.id.rlNewPageWebViewArea;
        public static final int rlNormalPromotionArea = R.id.rlNormalPromotionArea;
        public static final int rlNormalPurchaseArea = R.id.rlNormalPurchaseArea;
        public static final int rlNormalPushArea = R.id.rlNormalPushArea;
        public static final int rlNormalPushSubArea = R.id.rlNormalPushSubArea;
        public static final int rlOpenSourceLicenseArea = R.id.rlOpenSourceLicenseArea;
        public static final int rlPushAlarmOnOffArea = R.id.rlPushAlarmOnOffArea;
        public static final int rlPushArea = R.id.rlPushArea;
        public static final int rlPushNotiBox = R.id.rlPushNotiBox;
        public static final int rlPushNotiDetailArea = R.id.rlPushNotiDetailArea;
        public static final int rlPushNotiEmptyArea = R.id.rlPushNotiEmptyArea;
        public static final int rlPushNotiInfoArea = R.id.rlPushNotiInfoArea;
        public static final int rlPushNotiTabArea = R.id.rlPushNotiTabArea;
        public static final int rlPushSettingArea = R.id.rlPushSettingArea;
        public static final int rlSystemNodificationArea = R.id.rlSystemNodificationArea;
        public static final int rlToplbarArea = R.id.rlToplbarArea;
        public static final int setting_view = R.id.setting_view;
        public static final int tvLoadingMessage = R.id.tvLoadingMessage;
        public static final int tvSummary = R.id.tvSummary;
        public static final int tvSummary2 = R.id.tvSummary2;
        public static final int tvTitle = R.id.tvTitle;
        public static final int txtAppVerValue = R.id.txtAppVerValue;
        public static final int txtCacheClearBtn = R.id.txtCacheClearBtn;
        public static final int txtConsoleLog = R.id.txtConsoleLog;
        public static final int txtCurrentPageUrl = R.id.txtCurrentPageUrl;
        public static final int txtErrorMessage1 = R.id.txtErrorMessage1;
        public static final int txtFavoriteTitle = R.id.txtFavoriteTitle;
        public static final int txtFinishBtn = R.id.txtFinishBtn;
        public static final int txtFirstTabText = R.id.txtFirstTabText;
        public static final int txtHangleWord = R.id.txtHangleWord;
        public static final int txtLeftButtonText = R.id.txtLeftButtonText;
        public static final int txtLoginID = R.id.txtLoginID;
        public static final int txtLogoutBtn = R.id.txtLogoutBtn;
        public static final int txtMultiShop = R.id.txtMultiShop;
        public static final int txtMultiShopName = R.id.txtMultiShopName;
        public static final int txtPushDescription = R.id.txtPushDescription;
        public static final int txtPushNotiContents = R.id.txtPushNotiContents;
        public static final int txtPushNotiDatetime = R.id.txtPushNotiDatetime;
        public static final int txtPushNotititle = R.id.txtPushNotititle;
        public static final int txtRetryBtn = R.id.txtRetryBtn;
        public static final int txtSecondTabText = R.id.txtSecondTabText;
        public static final int txtSerVer = R.id.txtSerVer;
        public static final int txtSerVerValue = R.id.txtSerVerValue;
        public static final int txtsnslogin = R.id.txtsnslogin;
        public static final int txtSpecialWord = R.id.txtSpecialWord;
        public static final int txtTitle = R.id.txtTitle;
        public static final int txtTopbarTitle = R.id.txtTopbarTitle;
        public static final int txtUpdateGo = R.id.txtUpdateGo;
        public static final int vToolbarDivider = R.id.vToolbarDivider;
        public static final int web_view = R.id.web_view;
        public static final int webview_container = R.id.webview_container;
        public static final int wvContentWebView = R.id.wvContentWebView;
    }

    public static final class id extends Id {
    }

    /** Also named layout. */
    public static class Layout {
        public static final int cafe24shopfront_dialog = R.layout.cafe24shopfront_dialog;
        public static final int cafe24shopfront_dialog_loading = R.layout.cafe24shopfront_dialog_loading;
        public static final int dialog_base_loading = R.layout.dialog_base_loading;
        public static final int dialog_base_textview = R.layout.dialog_base_textview;
        public static final int fullscreen_popup = R.layout.fullscreen_popup;
        public static final int intro_activity = R.layout.intro_activity;
        public static final int intro_view = R.layout.intro_view;
        public static final int license_view = R.layout.license_view;
        public static final int login_activity = R.layout.login_activity;
        public static final int login_sns_item = R.layout.login_sns_item;
        public static final int login_view = R.layout.login_view;
        public static final int main_activity = R.layout.main_activity;
        public static final int main_webview = R.layout.main_webview;
        public static final int multishop_activity = R.layout.multishop_activity;
        public static final int multishop_item = R.layout.multishop_item;
        public static final int multishop_view = R.layout.multishop_view;
        public static final int new_page_view = R.layout.new_page_view;
        public static final int permission = R.layout.permission;
        public static final int pushnoti_activity = R.layout.pushnoti_activity;
        public static final int pushnoti_fragment = R.layout.pushnoti_fragment;
        public static final int pushnoti_item = R.layout.pushnoti_item;
        public static final int pushnoti_view = R.layout.pushnoti_view;
        public static final int pushsetting_view = R.layout.pushsetting_view;
        public static final int setting_badge_item = R.layout.setting_badge_item;
        public static final int setting_favorite_item = R.layout.setting_favorite_item;
        public static final int settings_activity = R.layout.settings_activity;
        public static final int settings_view = R.layout.settings_view;
        public static final int shop_bottom_toolbar = R.layout.shop_bottom_toolbar;
        public static final int webview_console_log_view = R.layout.webview_console_log_view;
    }

    public static final class layout extends Layout {
    }

    /** Also named Strings, string. */
    public static class AppStrings {
        public static final int api_access_address = R.string.api_access_address;
        public static final int app_id = R.string.app_id;
        public static final int autologin_cancel_question = R.string.autologin_cancel_question;
        public static final int autologin_fail_retry_question = R.string.autologin_fail_retry_question;
        public static final int back_key_preesed_app_close = R.string.back_key_preesed_app_close;
        public static final int cache_deleted = R.string.cache_deleted;
        public static final int call = R.string.call;
        public static final int can_not_running_app_because_checked_unknown_source_apps = R.string.can_not_running_app_because_checked_unknown_source_apps;
        public static final int can_not_running_app_because_rooted_phone = R.string.can_not_running_app_because_rooted_phone;
        public static final int cancel = R.string.cancel;
        public static final int common_loading_waiting = R.string.common_loading_waiting;
        public static final int common_network_error = R.string.common_network_error;
        public static final int confirm = R.string.confirm;
        public static final int custom_tab_possible_version_info = R.string.custom_tab_possible_version_info;
        public static final int dialog_waring = R.string.dialog_waring;
        public static final int domain = R.string.domain;
        public static final int download_complete = R.string.download_complete;
        public static final int error_app_start_net_connection_info = R.string.error_app_start_net_connection_info;
        public static final int error_response_message_401_403 = R.string.error_response_message_401_403;
        public static final int error_response_message_404 = R.string.error_response_message_404;
        public static final int error_response_message_500 = R.string.error_response_message_500;
        public static final int error_response_message_999 = R.string.error_response_message_999;
        public static final int errorcode = R.string.errorcode;
        public static final int favorite = R.string.favorite;
        public static final int finish = R.string.finish;
        public static final int language_china = R.string.language_china;
        public static final int language_english = R.string.language_english;
        public static final int language_japan = R.string.language_japan;
        public static final int language_korea = R.string.language_korea;
        public static final int language_portugal = R.string.language_portugal;
        public static final int language_spain = R.string.language_spain;
        public static final int language_taiwan = R.string.language_taiwan;
        public static final int login = R.string.login;
        public static final int login_fail_because_no_id = R.string.login_fail_because_no_id;
        public static final int login_fail_because_no_pw = R.string.login_fail_because_no_pw;
        public static final int login_fail_because_pw_wrong = R.string.login_fail_because_pw_wrong;
        public static final int logout_question = R.string.logout_question;
        public static final int logout_success = R.string.logout_success;
        public static final int main_url = R.string.main_url;
        public static final int mall_id = R.string.mall_id;
        public static final int marshmallow_permission_please_accept = R.string.marshmallow_permission_please_accept;
        public static final int move_selected_mall_Q = R.string.move_selected_mall_Q;
        public static final int never_show_again = R.string.never_show_again;
        public static final int no_more_shop = R.string.no_more_shop;
        public static final int not_possable_call = R.string.not_possable_call;
        public static final int notification_message = R.string.notification_message;
        public static final int now_is_not_lastest_version = R.string.now_is_not_lastest_version;
        public static final int now_update = R.string.now_update;
        public static final int open_api_AES256_secret_key = R.string.open_api_AES256_secret_key;
        public static final int opensource_liencse = R.string.opensource_liencse;
        public static final int please_app_install = R.string.please_app_install;
        public static final int please_reconnent = R.string.please_reconnent;
        public static final int please_retry_after_app_install = R.string.please_retry_after_app_install;
        public static final int popupLeftbtntype_day = R.string.popupLeftbtntype_day;
        public static final int push_alarm_token_missing = R.string.push_alarm_token_missing;
        public static final int push_noti_shopingmall_news = R.string.push_noti_shopingmall_news;
        public static final int push_notification_on_question = R.string.push_notification_on_question;
        public static final int push_notification_setting = R.string.push_notification_setting;
        public static final int push_off_description = R.string.push_off_description;
        public static final int push_on_description = R.string.push_on_description;
        public static final int push_popup_description = R.string.push_popup_description;
        public static final int push_popup_title = R.string.push_popup_title;
        public static final int pushnotibox = R.string.pushnotibox;
        public static final int pushsetting_system_push_on_popup_des = R.string.pushsetting_system_push_on_popup_des;
        public static final int pushsetting_system_push_on_popup_title = R.string.pushsetting_system_push_on_popup_title;
        public static final int retry = R.string.retry;
        public static final int service_stopped = R.string.service_stopped;
        public static final int setting = R.string.setting;
        public static final int shop_move = R.string.shop_move;
        public static final int web_error_authentication = R.string.web_error_authentication;
        public static final int web_error_bad_url = R.string.web_error_bad_url;
        public static final int web_error_connect = R.string.web_error_connect;
        public static final int web_error_failed_ssl_handshake = R.string.web_error_failed_ssl_handshake;
        public static final int web_error_file = R.string.web_error_file;
        public static final int web_error_file_not_found = R.string.web_error_file_not_found;
        public static final int web_error_host_lockup = R.string.web_error_host_lockup;
        public static final int web_error_io = R.string.web_error_io;
        public static final int web_error_proxy_authentication = R.string.web_error_proxy_authentication;
        public static final int web_error_redirect_loop = R.string.web_error_redirect_loop;
        public static final int web_error_timeout = R.string.web_error_timeout;
        public static final int web_error_too_many_requests = R.string.web_error_too_many_requests;
        public static final int web_error_unknown = R.string.web_error_unknown;
        public static final int web_error_unsupport_auth_shceme = R.string.web_error_unsupport_auth_shceme;
        public static final int web_error_unsupport_scheme = R.string.web_error_unsupport_scheme;
        public static final int webview_cache_init_q = R.string.webview_cache_init_q;
    }

    public static final class Strings extends AppStrings {
    }

    public static final class string extends AppStrings {
    }

    /** Also named Anims, AnimRes. */
    public static class Anim {
        public static final int bottom_in = R.anim.bottom_in;
        public static final int bottom_out = R.anim.bottom_out;
        public static final int overshoot_out = R.anim.overshoot_out;
        public static final int overshoot_out_end = R.anim.overshoot_out_end;
        public static final int push_left_in = R.anim.push_left_in;
        public static final int push_left_out = R.anim.push_left_out;
        public static final int push_right_in = R.anim.push_right_in;
        public static final int push_right_out = R.anim.push_right_out;
    }

    public static final class Anims extends Anim {
    }

    public static final class AnimRes extends Anim {
    }

    /** Also named Color, Colors. */
    public static class ColorRes {
        public static final int black = R.color.black;
        public static final int color_88000000 = R.color.color_88000000;
        public static final int colorPrimary = R.color.colorPrimary;
        public static final int imvely_indicator_color = R.color.imvely_indicator_color;
        public static final int pink_900 = R.color.pink_900;
    }

    public static final class Color extends ColorRes {
    }

    public static final class Colors extends ColorRes {
    }

    /** Also named DimenRes. */
    public static class Dimen {
        public static final int base_text_size = R.dimen.base_text_size;
        public static final int bottom_toolbar_height = R.dimen.bottom_toolbar_height;
    }

    public static final class DimenRes extends Dimen {
    }

    /** Also named Drawable, drawable. */
    public static class Drawable2 {
        public static final int access_authority = R.drawable.access_authority;
        public static final int arrow_down = R.drawable.arrow_down;
        public static final int arrow_up_ov = R.drawable.arrow_up_ov;
        public static final int bottom_icon2_b01 = R.drawable.bottom_icon2_b01;
        public static final int bottom_icon2_b01_1 = R.drawable.bottom_icon2_b01_1;
        public static final int bottom_icon2_b02 = R.drawable.bottom_icon2_b02;
        public static final int bottom_icon2_b02_1 = R.drawable.bottom_icon2_b02_1;
        public static final int bottom_icon2_b03 = R.drawable.bottom_icon2_b03;
        public static final int bottom_icon2_b04 = R.drawable.bottom_icon2_b04;
        public static final int bottom_icon2_b05 = R.drawable.bottom_icon2_b05;
        public static final int bottom_icon2_b06 = R.drawable.bottom_icon2_b06;
        public static final int bottom_icon2_b07 = R.drawable.bottom_icon2_b07;
        public static final int bottom_icon2_w01 = R.drawable.bottom_icon2_w01;
        public static final int bottom_icon2_w01_1 = R.drawable.bottom_icon2_w01_1;
        public static final int bottom_icon2_w02 = R.drawable.bottom_icon2_w02;
        public static final int bottom_icon2_w02_1 = R.drawable.bottom_icon2_w02_1;
        public static final int bottom_icon2_w03 = R.drawable.bottom_icon2_w03;
        public static final int bottom_icon2_w04 = R.drawable.bottom_icon2_w04;
        public static final int bottom_icon2_w05 = R.drawable.bottom_icon2_w05;
        public static final int bottom_icon2_w06 = R.drawable.bottom_icon2_w06;
        public static final int bottom_icon2_w07 = R.drawable.bottom_icon2_w07;
        public static final int bottom_icon_b01 = R.drawable.bottom_icon_b01;
        public static final int bottom_icon_b01_1 = R.drawable.bottom_icon_b01_1;
        public static final int bottom_icon_b02 = R.drawable.bottom_icon_b02;
        public static final int bottom_icon_b02_2 = R.drawable.bottom_icon_b02_2;
        public static final int bottom_icon_b03 = R.drawable.bottom_icon_b03;
        public static final int bottom_icon_b04 = R.drawable.bottom_icon_b04;
        public static final int bottom_icon_b05 = R.drawable.bottom_icon_b05;
        public static final int bottom_icon_b06 = R.drawable.bottom_icon_b06;
        public static final int bottom_icon_b07 = R.drawable.bottom_icon_b07;
        public static final int bottom_icon_b08 = R.drawable.bottom_icon_b08;
        public static final int bottom_icon_w01 = R.drawable.bottom_icon_w01;
        public static final int bottom_icon_w01_1 = R.drawable.bottom_icon_w01_1;
        public static final int bottom_icon_w02 = R.drawable.bottom_icon_w02;
        public static final int bottom_icon_w02_1 = R.drawable.bottom_icon_w02_1;
        public static final int bottom_icon_w03 = R.drawable.bottom_icon_w03;
        public static final int bottom_icon_w04 = R.drawable.bottom_icon_w04;
        public static final int bottom_icon_w05 = R.drawable.bottom_icon_w05;
        public static final int bottom_icon_w06 = R.drawable.bottom_icon_w06;
        public static final int bottom_icon_w07 = R.drawable.bottom_icon_w07;
        public static final int bottom_icon_w08 = R.drawable.bottom_icon_w08;
        public static final int btn_error = R.drawable.btn_error;
        public static final int gcm_basic_image = R.drawable.gcm_basic_image;
        public static final int keyboard_img = R.drawable.keyboard_img;
        public static final int nflag_cn = R.drawable.nflag_cn;
        public static final int nflag_es = R.drawable.nflag_es;
        public static final int nflag_jp = R.drawable.nflag_jp;
        public static final int nflag_kr = R.drawable.nflag_kr;
        public static final int nflag_pt = R.drawable.nflag_pt;
        public static final int nflag_tw = R.drawable.nflag_tw;
        public static final int nflag_us = R.drawable.nflag_us;
        public static final int recentproduct_ractangle_gray = R.drawable.recentproduct_ractangle_gray;
        public static final int recentproduct_ractangle_white = R.drawable.recentproduct_ractangle_white;
        public static final int special_text = R.drawable.special_text;
        public static final int splash = R.drawable.splash;
        public static final int tab_left = R.drawable.tab_left;
        public static final int tab_right = R.drawable.tab_right;
    }

    public static final class Drawable extends Drawable2 {
    }

    public static final class drawable extends Drawable2 {
    }

    public static final class StyleRes {
        public static final int Cafe24ShopFrontDialog = R.style.Cafe24ShopFrontDialog;
        public static final int FirstTheme = R.style.FirstTheme;
        public static final int gogosingTheme = R.style.gogosingTheme;
        public static final int imvelyTheme = R.style.imvelyTheme;
        public static final int SecondTheme = R.style.SecondTheme;
        public static final int ThirdTheme = R.style.ThirdTheme;
    }
}
