package androidx.lifecycle.extensions;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] ColorStateListItem;
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] Fragment;
        public static final int Fragment_android_id = 1;
        public static final int Fragment_android_name = 0;
        public static final int Fragment_android_tag = 2;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        private styleable() {
        }

        static {
            ColorStateListItem = new int[]{16843173, 16843551, 2130903080};
            FontFamily = new int[]{2130903398, 2130903399, 2130903400, 2130903401, 2130903402, 2130903403};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903396, 2130903404, 2130903405, 2130903406, 2130903855};
            Fragment = new int[]{16842755, 16842960, 16842961};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755354;
        public static final int TextAppearance_Compat_Notification_Info = 2131755355;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755357;
        public static final int TextAppearance_Compat_Notification_Time = 2131755360;
        public static final int TextAppearance_Compat_Notification_Title = 2131755362;
        public static final int Widget_Compat_NotificationActionContainer = 2131755586;
        public static final int Widget_Compat_NotificationActionText = 2131755587;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689619;

        private string() {
        }
    }

    public static final class layout {
        public static final int custom_dialog = 2131427410;
        public static final int notification_action = 2131427470;
        public static final int notification_action_tombstone = 2131427471;
        public static final int notification_template_custom_big = 2131427478;
        public static final int notification_template_icon_group = 2131427479;
        public static final int notification_template_part_chronometer = 2131427483;
        public static final int notification_template_part_time = 2131427484;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296276;

        private integer() {
        }
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 2131230736;
        public static final int accessibility_custom_action_0 = 2131230737;
        public static final int accessibility_custom_action_1 = 2131230738;
        public static final int accessibility_custom_action_10 = 2131230739;
        public static final int accessibility_custom_action_11 = 2131230740;
        public static final int accessibility_custom_action_12 = 2131230741;
        public static final int accessibility_custom_action_13 = 2131230742;
        public static final int accessibility_custom_action_14 = 2131230743;
        public static final int accessibility_custom_action_15 = 2131230744;
        public static final int accessibility_custom_action_16 = 2131230745;
        public static final int accessibility_custom_action_17 = 2131230746;
        public static final int accessibility_custom_action_18 = 2131230747;
        public static final int accessibility_custom_action_19 = 2131230748;
        public static final int accessibility_custom_action_2 = 2131230749;
        public static final int accessibility_custom_action_20 = 2131230750;
        public static final int accessibility_custom_action_21 = 2131230751;
        public static final int accessibility_custom_action_22 = 2131230752;
        public static final int accessibility_custom_action_23 = 2131230753;
        public static final int accessibility_custom_action_24 = 2131230754;
        public static final int accessibility_custom_action_25 = 2131230755;
        public static final int accessibility_custom_action_26 = 2131230756;
        public static final int accessibility_custom_action_27 = 2131230757;
        public static final int accessibility_custom_action_28 = 2131230758;
        public static final int accessibility_custom_action_29 = 2131230759;
        public static final int accessibility_custom_action_3 = 2131230760;
        public static final int accessibility_custom_action_30 = 2131230761;
        public static final int accessibility_custom_action_31 = 2131230762;
        public static final int accessibility_custom_action_4 = 2131230763;
        public static final int accessibility_custom_action_5 = 2131230764;
        public static final int accessibility_custom_action_6 = 2131230765;
        public static final int accessibility_custom_action_7 = 2131230766;
        public static final int accessibility_custom_action_8 = 2131230767;
        public static final int accessibility_custom_action_9 = 2131230768;
        public static final int action_container = 2131230777;
        public static final int action_divider = 2131230779;
        public static final int action_image = 2131230780;
        public static final int action_text = 2131230787;
        public static final int actions = 2131230788;
        public static final int async = 2131230830;
        public static final int blocking = 2131230849;
        public static final int chronometer = 2131230924;
        public static final int dialog_button = 2131230982;
        public static final int forever = 2131231035;
        public static final int fragment_container_view_tag = 2131231037;
        public static final int icon = 2131231053;
        public static final int icon_group = 2131231054;
        public static final int info = 2131231061;
        public static final int italic = 2131231063;
        public static final int line1 = 2131231112;
        public static final int line3 = 2131231113;
        public static final int normal = 2131231170;
        public static final int notification_background = 2131231171;
        public static final int notification_main_column = 2131231172;
        public static final int notification_main_column_container = 2131231173;
        public static final int right_icon = 2131231261;
        public static final int right_side = 2131231262;
        public static final int tag_accessibility_actions = 2131231336;
        public static final int tag_accessibility_clickable_spans = 2131231337;
        public static final int tag_accessibility_heading = 2131231338;
        public static final int tag_accessibility_pane_title = 2131231339;
        public static final int tag_screen_reader_focusable = 2131231340;
        public static final int tag_transition_group = 2131231341;
        public static final int tag_unhandled_key_event_manager = 2131231342;
        public static final int tag_unhandled_key_listeners = 2131231343;
        public static final int text = 2131231346;
        public static final int text2 = 2131231347;
        public static final int time = 2131231357;
        public static final int title = 2131231361;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165445;
        public static final int notification_bg = 2131165446;
        public static final int notification_bg_low = 2131165447;
        public static final int notification_bg_low_normal = 2131165448;
        public static final int notification_bg_low_pressed = 2131165449;
        public static final int notification_bg_normal = 2131165450;
        public static final int notification_bg_normal_pressed = 2131165451;
        public static final int notification_icon_background = 2131165452;
        public static final int notification_template_icon_bg = 2131165453;
        public static final int notification_template_icon_low_bg = 2131165454;
        public static final int notification_tile_bg = 2131165455;
        public static final int notify_panel_notification_icon_bg = 2131165456;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099733;
        public static final int compat_button_inset_vertical_material = 2131099734;
        public static final int compat_button_padding_horizontal_material = 2131099735;
        public static final int compat_button_padding_vertical_material = 2131099736;
        public static final int compat_control_corner_material = 2131099737;
        public static final int compat_notification_large_icon_max_height = 2131099738;
        public static final int compat_notification_large_icon_max_width = 2131099739;
        public static final int notification_action_icon_size = 2131099954;
        public static final int notification_action_text_size = 2131099955;
        public static final int notification_big_circle_margin = 2131099956;
        public static final int notification_content_margin_start = 2131099957;
        public static final int notification_large_icon_height = 2131099958;
        public static final int notification_large_icon_width = 2131099959;
        public static final int notification_main_column_padding_top = 2131099960;
        public static final int notification_media_narrow_margin = 2131099961;
        public static final int notification_right_icon_size = 2131099962;
        public static final int notification_right_side_padding_top = 2131099963;
        public static final int notification_small_icon_background_padding = 2131099964;
        public static final int notification_small_icon_size_as_large = 2131099965;
        public static final int notification_subtext_size = 2131099966;
        public static final int notification_top_pad = 2131099967;
        public static final int notification_top_pad_large_text = 2131099968;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034287;
        public static final int notification_icon_bg_color = 2131034288;
        public static final int ripple_material_light = 2131034302;
        public static final int secondary_text_default_material_light = 2131034304;

        private color() {
        }
    }

    public static final class attr {
        public static final int alpha = 2130903080;
        public static final int font = 2130903396;
        public static final int fontProviderAuthority = 2130903398;
        public static final int fontProviderCerts = 2130903399;
        public static final int fontProviderFetchStrategy = 2130903400;
        public static final int fontProviderFetchTimeout = 2130903401;
        public static final int fontProviderPackage = 2130903402;
        public static final int fontProviderQuery = 2130903403;
        public static final int fontStyle = 2130903404;
        public static final int fontVariationSettings = 2130903405;
        public static final int fontWeight = 2130903406;
        public static final int ttcIndex = 2130903855;

        private attr() {
        }
    }

    public static final class anim {
        public static final int fragment_close_enter = 2130772004;
        public static final int fragment_close_exit = 2130772005;
        public static final int fragment_fade_enter = 2130772006;
        public static final int fragment_fade_exit = 2130772007;
        public static final int fragment_fast_out_extra_slow_in = 2130772008;
        public static final int fragment_open_enter = 2130772009;
        public static final int fragment_open_exit = 2130772010;

        private anim() {
        }
    }
}
