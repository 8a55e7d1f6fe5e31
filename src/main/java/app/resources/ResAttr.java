/*
 * Holds integer ids for layout, font and status-bar attributes, collected in one holder so code
 * can refer to them by field name. The fields are public and not final, so they can be reassigned
 * at run time, and the compiler does not inline their values into callers.
 */
package app.resources;

public final class ResAttr {
    public static int alpha = 0x7f03002e;
    public static int coordinatorLayoutStyle = 0x7f03013c;
    public static int font = 0x7f0301f2;
    public static int fontProviderAuthority = 0x7f0301f4;
    public static int fontProviderCerts = 0x7f0301f5;
    public static int fontProviderFetchStrategy = 0x7f0301f6;
    public static int fontProviderFetchTimeout = 0x7f0301f7;
    public static int fontProviderPackage = 0x7f0301f8;
    public static int fontProviderQuery = 0x7f0301f9;
    public static int fontStyle = 0x7f0301fb;
    public static int fontVariationSettings = 0x7f0301fc;
    public static int fontWeight = 0x7f0301fd;
    public static int keylines = 0x7f030256;
    public static int layout_anchor = 0x7f030261;
    public static int layout_anchorGravity = 0x7f030262;
    public static int layout_behavior = 0x7f030263;
    public static int layout_dodgeInsetEdges = 0x7f030290;
    public static int layout_insetEdge = 0x7f030299;
    public static int layout_keyline = 0x7f03029a;
    public static int statusBarBackground = 0x7f030414;
    public static int ttcIndex = 0x7f0304cb;
}
