package com.netease.uurouter.model.response;

/** 实名认证状态. */
public final class AccountExtraResponseKt {

  /** 已认证. */
  public static final int STATE_REAL_NAMED = 2;
  /** 网易认证. */
  public static final int STATE_REAL_NAMED_FROM_NETEASE = 1;
  /** 免认证. */
  public static final int STATE_REAL_NAMED_NOT_NEED = 3;
  /** 未认证. */
  public static final int STATE_UNNAMED = 0;
}
