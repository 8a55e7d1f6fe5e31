/*
 * Maps color names to int IDs through public static int fields, so code can name a color instead
 * of writing a raw number. Every value starts with 0x7f05, fields appear in name order, and each
 * value is larger than the one above it, so no two fields share an ID. The fields are not final,
 * so they are not compile-time constants: each read fetches the current value, they cannot serve
 * as switch case labels, and any code may reassign one for every later reader.
 */
package app.res.ids;

/**
 * Final only blocks subclassing; the implicit public constructor still allows instances, though
 * they carry no state of their own.
 */
public final class ColorRes {

    /**
     * The first 25 fields take every value from 0x7f050000 through 0x7f050018 with no gaps.
     */
    public static int abc_background_cache_hint_selector_material_dark = 0x7f050000;
    public static int abc_background_cache_hint_selector_material_light = 0x7f050001;
    public static int abc_btn_colored_borderless_text_material = 0x7f050002;
    public static int abc_btn_colored_text_material = 0x7f050003;
    public static int abc_color_highlight_material = 0x7f050004;
    public static int abc_decor_view_status_guard = 0x7f050005;
    public static int abc_decor_view_status_guard_light = 0x7f050006;
    public static int abc_hint_foreground_material_dark = 0x7f050007;
    public static int abc_hint_foreground_material_light = 0x7f050008;
    public static int abc_primary_text_disable_only_material_dark = 0x7f050009;
    public static int abc_primary_text_disable_only_material_light = 0x7f05000a;
    public static int abc_primary_text_material_dark = 0x7f05000b;
    public static int abc_primary_text_material_light = 0x7f05000c;
    public static int abc_search_url_text = 0x7f05000d;
    public static int abc_search_url_text_normal = 0x7f05000e;
    public static int abc_search_url_text_pressed = 0x7f05000f;
    public static int abc_search_url_text_selected = 0x7f050010;
    public static int abc_secondary_text_material_dark = 0x7f050011;
    public static int abc_secondary_text_material_light = 0x7f050012;
    public static int abc_tint_btn_checkable = 0x7f050013;
    public static int abc_tint_default = 0x7f050014;
    public static int abc_tint_edittext = 0x7f050015;
    public static int abc_tint_seek_thumb = 0x7f050016;
    public static int abc_tint_spinner = 0x7f050017;
    public static int abc_tint_switch_track = 0x7f050018;
    /**
     * The sequence jumps from 0x7f050018 to 0x7f05001d, so the numbers between belong to no field
     * here and must not be derived by adding offsets to a neighbor.
     */
    public static int accent_material_dark = 0x7f05001d;
    public static int accent_material_light = 0x7f05001e;
    public static int androidx_core_ripple_material_light = 0x7f050022;
    public static int androidx_core_secondary_text_default_material_light = 0x7f050023;
    /**
     * Dark and light variants sit next to each other with consecutive values, e.g.
     * background_material_dark 0x7f050027 and background_material_light 0x7f050028.
     */
    public static int background_floating_material_dark = 0x7f050025;
    public static int background_floating_material_light = 0x7f050026;
    public static int background_material_dark = 0x7f050027;
    public static int background_material_light = 0x7f050028;
    public static int bright_foreground_disabled_material_dark = 0x7f050039;
    public static int bright_foreground_disabled_material_light = 0x7f05003a;
    public static int bright_foreground_inverse_material_dark = 0x7f05003b;
    public static int bright_foreground_inverse_material_light = 0x7f05003c;
    public static int bright_foreground_material_dark = 0x7f05003d;
    public static int bright_foreground_material_light = 0x7f05003e;
    public static int button_material_dark = 0x7f050042;
    public static int button_material_light = 0x7f050043;
    /**
     * default_crop_dim_color shares its low part 0x006d with DimenRes.default_crop_size, but the
     * 0x7f05 and 0x7f06 prefixes keep the two values distinct.
     */
    public static int default_crop_dim_color = 0x7f05006d;
    public static int dim_foreground_disabled_material_dark = 0x7f05009c;
    public static int dim_foreground_disabled_material_light = 0x7f05009d;
    public static int dim_foreground_material_dark = 0x7f05009e;
    public static int dim_foreground_material_light = 0x7f05009f;
    public static int error_color_material_dark = 0x7f0500a4;
    public static int error_color_material_light = 0x7f0500a5;
    public static int foreground_material_dark = 0x7f0500ac;
    public static int foreground_material_light = 0x7f0500ad;
    public static int highlighted_text_material_dark = 0x7f0500b0;
    public static int highlighted_text_material_light = 0x7f0500b1;
    /**
     * material_blue_grey_800, 900 and 950 take 0x7f05025a through 0x7f05025c, then
     * material_deep_teal_200 follows at 0x7f05025e after a one-value gap.
     */
    public static int material_blue_grey_800 = 0x7f05025a;
    public static int material_blue_grey_900 = 0x7f05025b;
    public static int material_blue_grey_950 = 0x7f05025c;
    public static int material_deep_teal_200 = 0x7f05025e;
    public static int material_deep_teal_500 = 0x7f05025f;
    /**
     * Order follows the names as text, not as numbers: material_grey_50 gets 0x7f0502a4, between
     * material_grey_300 (0x7f0502a3) and material_grey_600 (0x7f0502a5).
     */
    public static int material_grey_100 = 0x7f0502a2;
    public static int material_grey_300 = 0x7f0502a3;
    public static int material_grey_50 = 0x7f0502a4;
    public static int material_grey_600 = 0x7f0502a5;
    public static int material_grey_800 = 0x7f0502a6;
    public static int material_grey_850 = 0x7f0502a7;
    public static int material_grey_900 = 0x7f0502a8;
    /**
     * Jumps such as 0x7f0502a8 to 0x7f050330 leave wide ranges in this class that no field uses.
     */
    public static int notification_action_color_filter = 0x7f050330;
    public static int notification_icon_bg_color = 0x7f050331;
    public static int photo_action_bar_black = 0x7f050335;
    public static int photo_status_bar_black = 0x7f050336;
    public static int primary_dark_material_dark = 0x7f050338;
    public static int primary_dark_material_light = 0x7f050339;
    public static int primary_material_dark = 0x7f05033a;
    public static int primary_material_light = 0x7f05033b;
    public static int primary_text_default_material_dark = 0x7f05033c;
    public static int primary_text_default_material_light = 0x7f05033d;
    public static int primary_text_disabled_material_dark = 0x7f05033e;
    public static int primary_text_disabled_material_light = 0x7f05033f;
    public static int ripple_material_dark = 0x7f050348;
    public static int ripple_material_light = 0x7f050349;
    public static int secondary_text_default_material_dark = 0x7f05034b;
    public static int secondary_text_default_material_light = 0x7f05034c;
    public static int secondary_text_disabled_material_dark = 0x7f05034d;
    public static int secondary_text_disabled_material_light = 0x7f05034e;
    /**
     * solid_black has no dark or light pair, unlike its neighbors.
     */
    public static int solid_black = 0x7f05035b;
    public static int switch_thumb_disabled_material_dark = 0x7f050363;
    public static int switch_thumb_disabled_material_light = 0x7f050364;
    public static int switch_thumb_material_dark = 0x7f050365;
    public static int switch_thumb_material_light = 0x7f050366;
    public static int switch_thumb_normal_material_dark = 0x7f050367;
    public static int switch_thumb_normal_material_light = 0x7f050368;
    public static int tooltip_background_dark = 0x7f050372;
    public static int tooltip_background_light = 0x7f050373;
    /**
     * transparent holds the largest value in the class, 0x7f050374, as its name sorts last.
     */
    public static int transparent = 0x7f050374;
}
