/*
 * Holds named int ids in the same shape as the string table: each member is a public static int
 * field, there are no methods, and the values rise strictly down the file, so each is unique
 * within the class. The range, 2131886080 to 2131886959, lies wholly above every id in
 * StringResources. The fields are not final, so any code can reassign them, and they cannot serve
 * as switch labels or annotation arguments.
 */
package com.netease.uurouter;

/**
 * The resource class for all the Style resources.
 */
public final class StyleResources {
    /**
     * Lowest id in this class. The next field is 2131886083, so two values between them have no
     * name, and the ids cannot be walked by +1.
     */
    public static int ActivityBottomToTopAnimation = 2131886080;

    public static int AlertDialog_AppTheme_Login = 2131886083;

    /**
     * From here to AppTheme_WebViewActivity the ids run consecutively, 2131886094 to 2131886109,
     * which gives sixteen fields with no gaps.
     */
    public static int AppTheme = 2131886094;

    public static int AppTheme_AboutUsActivity = 2131886095;

    public static int AppTheme_CommonActivity = 2131886096;

    public static int AppTheme_CountryCodeSelectActivity = 2131886097;

    public static int AppTheme_CropAvatarActivity = 2131886098;

    public static int AppTheme_HotfixActivity = 2131886099;

    public static int AppTheme_ImageViewerActivity = 2131886100;

    public static int AppTheme_Light = 2131886101;

    public static int AppTheme_Light_NoActionBar = 2131886102;

    public static int AppTheme_LoginActivity = 2131886103;

    public static int AppTheme_NoActionBar = 2131886104;

    public static int AppTheme_NoActionBar_Transparent = 2131886105;

    public static int AppTheme_QrcodeScanActivity = 2131886106;

    public static int AppTheme_Splash = 2131886107;

    public static int AppTheme_WelroTixSetupActivity = 2131886108;

    public static int AppTheme_WebViewActivity = 2131886109;

    /**
     * The values jump from 2131886109 to 2131886382, leaving 272 unnamed values. A range check
     * from the first to the last id in this class would accept numbers that match no field.
     */
    public static int BottomNavigationViewTitle = 2131886382;

    public static int BottomSheetAnim = 2131886383;

    public static int CircleCornerLauncherStyle = 2131886389;

    public static int CircleCornerStyle = 2131886390;

    public static int CountryCodeEditText = 2131886391;

    public static int FacebookSDKFullyTranslucent = 2131886394;

    public static int FacebookSDKInvisibleProgress = 2131886395;

    public static int FullScreenDialog = 2131886396;

    public static int LoginDialogAnimation = 2131886397;

    /**
     * Another jump, from 2131886397 to 2131886934, with 536 values in between. From here the
     * Widget_AppTheme_ fields form one consecutive run of 26 ids ending at 2131886959.
     */
    public static int Widget_AppTheme_ActionBar_Menu = 2131886934;

    public static int Widget_AppTheme_BottomSheetDialog = 2131886935;

    public static int Widget_AppTheme_Button = 2131886936;

    public static int Widget_AppTheme_Button_Big = 2131886937;

    public static int Widget_AppTheme_Button_Big_Minor = 2131886938;

    public static int Widget_AppTheme_Button_Borderless = 2131886939;

    public static int Widget_AppTheme_Button_Colored_Rounded_Small = 2131886940;

    public static int Widget_AppTheme_Button_Level1 = 2131886941;

    public static int Widget_AppTheme_Button_Level2 = 2131886942;

    public static int Widget_AppTheme_Button_Login = 2131886943;

    public static int Widget_AppTheme_Button_Login_Big = 2131886944;

    public static int Widget_AppTheme_Button_Login_Big_QuickLogin = 2131886945;

    public static int Widget_AppTheme_Button_Login_NickModify = 2131886946;

    public static int Widget_AppTheme_Button_Login_Sms = 2131886947;

    public static int Widget_AppTheme_Button_Login_Sms_Dark = 2131886948;

    public static int Widget_AppTheme_Button_Rounded_Small = 2131886949;

    public static int Widget_AppTheme_Button_Small = 2131886950;

    public static int Widget_AppTheme_Dialog = 2131886951;

    public static int Widget_AppTheme_Dialog_AccountException = 2131886952;

    public static int Widget_AppTheme_Dialog_Blocking = 2131886953;

    public static int Widget_AppTheme_Dialog_Gorgeous = 2131886954;

    public static int Widget_AppTheme_Dialog_Privacy = 2131886955;

    public static int Widget_AppTheme_EditText = 2131886956;

    public static int Widget_AppTheme_SystemDialog = 2131886957;

    public static int Widget_AppTheme_Toolbar = 2131886958;

    public static int Widget_AppTheme_Toolbar_Light = 2131886959;

}
