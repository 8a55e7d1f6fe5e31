package push;

/**
 * @see PushManager#saveRegId(Context, int, String)
 */
public interface PushListener {
  /**
   * 你可能会收到此回调，因为通知不可用时，无法启用推送
   */
  void onNotificationPermissionDenied();

  /**
   * 保存推送ID时将收到此回调
   *
   * @param platform 发布的平台
   * @param regId    推送的ID
   */
  void onRegIdFetched(int platform, String regId);
}
