package com.qualetro.imagehosting;

public final class R {
  public static final class xml {
    public static final int preference_settings = 0x7f0e0000;

    public static final int shortcuts = 0x7f0e0001;
  }
  public static final class styleable {
    public static final int[] FontFamily = {
      0x7f020001, 0x7f020002, 0x7f020003, 0x7f020004,
      0x7f020005, 0x7f020006
    };

    public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x7f020000,
      0x7f020007, 0x7f020008
    };

    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;

    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_font = 3;

    public static final int FontFamilyFont_fontStyle = 4;

    public static final int FontFamilyFont_fontWeight = 5;
  }
  public static final class style {
    public static final int AppTheme = 0x7f0c0000;

    public static final int AppThemeSettings = 0x7f0c0001;

    /**
     * Taps
     */
    public static final int TapCompat = 0x7f0c0002;

    public static final int TextAppearance_Compat_Notification = 0x7f0c0003;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0004;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c0005;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f0c0006;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f0c0007;

    public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0008;

    public static final int Widget_Compat_NotificationActionText = 0x7f0c0009;
  }
  public static final class string {
    public static final int activity_settings = 0x7f0b0000;

    public static final int app_name = 0x7f0b0001;

    public static final int desc_dev_details = 0x7f0b0002;

    public static final int desc_img_error = 0x7f0b0003;

    public static final int desc_upload_error = 0x7f0b0004;

    public static final int desc_use_smms_hosting = 0x7f0b0005;

    public static final int desc_use_weibo_hosting = 0x7f0b0006;

    public static final int desc_weibo_login = 0x7f0b0007;

    public static final int dlg_bt_back = 0x7f0b0008;

    public static final int dlg_bt_cancel = 0x7f0b0009;

    public static final int dlg_bt_cancel_donate = 0x7f0b000a;

    public static final int dlg_bt_close = 0x7f0b000b;

    public static final int dlg_bt_continue = 0x7f0b000c;

    public static final int dlg_bt_copy = 0x7f0b000d;

    public static final int dlg_bt_got_it = 0x7f0b000e;

    public static final int dlg_bt_login_weibo = 0x7f0b000f;

    public static final int dlg_bt_not_weibo = 0x7f0b0010;

    public static final int dlg_bt_remember = 0x7f0b0011;

    public static final int dlg_bt_share = 0x7f0b0012;

    public static final int dlg_bt_use_smms = 0x7f0b0013;

    public static final int dlg_bt_well = 0x7f0b0014;

    public static final int dlg_title_dev_details = 0x7f0b0015;

    public static final int dlg_title_donate = 0x7f0b0016;

    public static final int dlg_title_donate_wechat = 0x7f0b0017;

    public static final int dlg_title_login_weibo = 0x7f0b0018;

    public static final int dlg_title_select_image_hosting = 0x7f0b0019;

    public static final int dlg_title_use_smms = 0x7f0b001a;

    public static final int globaltoast_toast_copied = 0x7f0b001b;

    public static final int hint_choose_img = 0x7f0b001c;

    public static final int hint_enter_pin_code = 0x7f0b001d;

    public static final int hint_pwd = 0x7f0b001e;

    public static final int hint_send_img = 0x7f0b001f;

    public static final int hint_username = 0x7f0b0020;

    public static final int intent_share = 0x7f0b0021;

    public static final int label_help = 0x7f0b0022;

    public static final int label_url = 0x7f0b0023;

    public static final int preference_cate_about = 0x7f0b0024;

    public static final int preference_cate_settings = 0x7f0b0025;

    public static final int preference_cate_share = 0x7f0b0026;

    public static final int preference_def_server_value = 0x7f0b0027;

    public static final int preference_intent_chrome_sina = 0x7f0b0028;

    public static final int preference_intent_ios_smms = 0x7f0b0029;

    public static final int preference_intent_share_more = 0x7f0b002a;

    public static final int preference_intent_site_imgbb = 0x7f0b002b;

    public static final int preference_intent_site_postimage = 0x7f0b002c;

    public static final int preference_intent_site_smms = 0x7f0b002d;

    public static final int preference_summary_about_share = 0x7f0b002e;

    public static final int preference_summary_chrome_sina = 0x7f0b002f;

    public static final int preference_summary_copyright = 0x7f0b0030;

    public static final int preference_summary_dev_details = 0x7f0b0031;

    public static final int preference_summary_donate = 0x7f0b0032;

    public static final int preference_summary_help_select_server = 0x7f0b0033;

    public static final int preference_summary_icon = 0x7f0b0034;

    public static final int preference_summary_ios_smms = 0x7f0b0035;

    public static final int preference_summary_select_server = 0x7f0b0036;

    public static final int preference_summary_share_more = 0x7f0b0037;

    public static final int preference_summary_site_imgbb = 0x7f0b0038;

    public static final int preference_summary_site_postimage = 0x7f0b0039;

    public static final int preference_summary_site_smms = 0x7f0b003a;

    public static final int preference_title_chrome_sina = 0x7f0b003b;

    public static final int preference_title_copyright = 0x7f0b003c;

    public static final int preference_title_dev_details = 0x7f0b003d;

    public static final int preference_title_donate = 0x7f0b003e;

    public static final int preference_title_icon = 0x7f0b003f;

    public static final int preference_title_ios_smms = 0x7f0b0040;

    public static final int preference_title_select_server = 0x7f0b0041;

    public static final int preference_title_share_more = 0x7f0b0042;

    public static final int preference_title_site_imgbb = 0x7f0b0043;

    public static final int preference_title_site_postimage = 0x7f0b0044;

    public static final int preference_title_site_smms = 0x7f0b0045;

    public static final int shortcut_new_long_label = 0x7f0b0046;

    public static final int shortcut_new_short_label = 0x7f0b0047;

    public static final int status_bar_notification_info_overflow = 0x7f0b0048;

    public static final int toast_choose_img = 0x7f0b0049;

    public static final int toast_no_img_choose = 0x7f0b004a;

    public static final int toast_url_copied = 0x7f0b004b;

    public static final int uploaded_and_copied = 0x7f0b004c;

    public static final int uploading = 0x7f0b004d;

    public static final int url_copied_desc = 0x7f0b004e;

    public static final int url_desc = 0x7f0b004f;
  }
  public static final class mipmap {
    public static final int ic_foreground = 0x7f0a0000;

    public static final int ic_launcher = 0x7f0a0001;
  }
  public static final class layout {
    public static final int activity_main = 0x7f090000;

    public static final int activity_settings = 0x7f090001;

    public static final int dlg_login_weibo = 0x7f090002;

    public static final int dlg_qrcode = 0x7f090003;

    public static final int dlg_weibo_pin = 0x7f090004;

    public static final int notification_action = 0x7f090005;

    public static final int notification_action_tombstone = 0x7f090006;

    public static final int notification_template_custom_big = 0x7f090007;

    public static final int notification_template_icon_group = 0x7f090008;

    public static final int notification_template_part_chronometer = 0x7f090009;

    public static final int notification_template_part_time = 0x7f09000a;
  }
  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7f080000;
  }
  public static final class id {
    public static final int action_container = 0x7f070000;

    public static final int action_divider = 0x7f070001;

    public static final int action_image = 0x7f070002;

    public static final int action_text = 0x7f070003;

    public static final int actions = 0x7f070004;

    public static final int async = 0x7f070005;

    public static final int blocking = 0x7f070006;

    public static final int chronometer = 0x7f070007;

    public static final int et_pin_code = 0x7f070008;

    public static final int et_pwd = 0x7f070009;

    public static final int et_username = 0x7f07000a;

    public static final int forever = 0x7f07000b;

    public static final int fragment = 0x7f07000c;

    public static final int icon = 0x7f07000d;

    public static final int icon_group = 0x7f07000e;

    public static final int info = 0x7f07000f;

    public static final int italic = 0x7f070010;

    public static final int iv_hint = 0x7f070011;

    public static final int iv_pic = 0x7f070012;

    public static final int iv_pin_code = 0x7f070013;

    public static final int iv_qrcode = 0x7f070014;

    public static final int iv_settings = 0x7f070015;

    public static final int iv_url = 0x7f070016;

    public static final int line1 = 0x7f070017;

    public static final int line3 = 0x7f070018;

    public static final int normal = 0x7f070019;

    public static final int notification_background = 0x7f07001a;

    public static final int notification_main_column = 0x7f07001b;

    public static final int notification_main_column_container = 0x7f07001c;

    public static final int pv_upload = 0x7f07001d;

    public static final int right_icon = 0x7f07001e;

    public static final int right_side = 0x7f07001f;

    public static final int tag_transition_group = 0x7f070020;

    public static final int text = 0x7f070021;

    public static final int text2 = 0x7f070022;

    public static final int time = 0x7f070023;

    public static final int title = 0x7f070024;

    public static final int tv_uploading = 0x7f070025;

    public static final int view_hint = 0x7f070026;

    public static final int view_panel = 0x7f070027;
  }
  public static final class drawable {
    public static final int ic_link = 0x7f060000;

    public static final int ic_settings = 0x7f060001;

    /**
     * Shortcuts
     */
    public static final int ic_shortcut_new = 0x7f060002;

    public static final int logo = 0x7f060003;

    /**
     * Notification
     */
    public static final int notification_action_background = 0x7f060004;

    public static final int notification_bg = 0x7f060005;

    public static final int notification_bg_low = 0x7f060006;

    public static final int notification_bg_low_normal = 0x7f060007;

    public static final int notification_bg_low_pressed = 0x7f060008;

    public static final int notification_bg_normal = 0x7f060009;

    public static final int notification_bg_normal_pressed = 0x7f06000a;

    public static final int notification_icon_background = 0x7f06000b;

    public static final int notification_template_icon_bg = 0x7f06000c;

    public static final int notification_template_icon_low_bg = 0x7f06000d;

    public static final int notification_tile_bg = 0x7f06000e;

    public static final int notify_panel_notification_icon_bg = 0x7f06000f;
  }
  public static final class dimen {
    public static final int action_bar_height = 0x7f050000;

    public static final int activity_horz_margin = 0x7f050001;

    public static final int activity_ver_margin = 0x7f050002;

    public static final int bar_height = 0x7f050003;

    public static final int compat_button_inset_horizontal_material = 0x7f050004;

    public static final int compat_button_inset_vertical_material = 0x7f050005;

    public static final int compat_button_padding_horizontal_material = 0x7f050006;

    public static final int compat_button_padding_vertical_material = 0x7f050007;

    public static final int compat_control_corner_material = 0x7f050008;

    public static final int dlg_horz_padding = 0x7f050009;

    public static final int dlg_vertical_padding = 0x7f05000a;

    public static final int hint_margin_bottom = 0x7f05000b;

    public static final int logo = 0x7f05000c;

    public static final int notification_action_icon_size = 0x7f05000d;

    public static final int notification_action_text_size = 0x7f05000e;

    public static final int notification_big_circle_margin = 0x7f05000f;

    public static final int notification_content_margin_start = 0x7f050010;

    public static final int notification_large_icon_height = 0x7f050011;

    public static final int notification_large_icon_width = 0x7f050012;

    public static final int notification_main_column_padding_top = 0x7f050013;

    public static final int notification_media_narrow_margin = 0x7f050014;

    public static final int notification_right_icon_size = 0x7f050015;

    public static final int notification_right_side_padding_top = 0x7f050016;

    public static final int notification_small_icon_background_padding = 0x7f050017;

    public static final int notification_small_icon_size_as_large = 0x7f050018;

    public static final int notification_subtext_size = 0x7f050019;

    public static final int notification_top_pad = 0x7f05001a;

    public static final int notification_top_pad_large_text = 0x7f05001b;

    public static final int qrcode = 0x7f05001c;

    public static final int unit = 0x7f05001d;
  }
  public static final class color {
    public static final int bar = 0x7f040000;

    public static final int bg = 0x7f040001;

    public static final int cover_progress = 0x7f040002;

    public static final int hint = 0x7f040003;

    public static final int hint_secondary = 0x7f040004;

    public static final int ic_background = 0x7f040005;

    /**
     * Notification
     */
    public static final int notification_action_color_filter = 0x7f040006;

    public static final int notification_icon_bg_color = 0x7f040007;

    public static final int ripple_material_light = 0x7f040008;

    public static final int secondary_text_default_material_light = 0x7f040009;
  }
  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f030000;
  }
  public static final class attr {
    public static final int font = 0x7f020000;

    public static final int fontProviderAuthority = 0x7f020001;

    public static final int fontProviderCerts = 0x7f020002;

    public static final int fontProviderFetchStrategy = 0x7f020003;

    public static final int fontProviderFetchTimeout = 0x7f020004;

    public static final int fontProviderPackage = 0x7f020005;

    public static final int fontProviderQuery = 0x7f020006;

    public static final int fontStyle = 0x7f020007;

    public static final int fontWeight = 0x7f020008;
  }
  public static final class array {
    public static final int donate = 0x7f010000;

    public static final int image_hosting_servers = 0x7f010001;

    public static final int image_hosting_servers_value = 0x7f010002;
  }
}
