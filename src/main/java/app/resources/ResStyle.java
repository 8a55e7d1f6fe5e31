/*
 * Holds integer ids for notification text appearances and coordinator layout widget styles. Like
 * the attribute ids, they are mutable public statics, not compile-time constants.
 */
package app.resources;

public final class ResStyle {
    public static int TextAppearance_Compat_Notification = 0x7f1201e0;
    public static int TextAppearance_Compat_Notification_Info = 0x7f1201e1;
    public static int TextAppearance_Compat_Notification_Line2 = 0x7f1201e3;
    public static int TextAppearance_Compat_Notification_Time = 0x7f1201e6;
    public static int TextAppearance_Compat_Notification_Title = 0x7f1201e8;
    public static int Widget_Compat_NotificationActionContainer = 0x7f120376;
    public static int Widget_Compat_NotificationActionText = 0x7f120377;
    public static int Widget_Support_CoordinatorLayout = 0x7f1204a2;
}
