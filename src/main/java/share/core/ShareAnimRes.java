package share.core;

import com.netease.uurouter.R;

/**
 * 动画资源 ID 替代类
 */
public final class ShareAnimRes {

    /**
     * @see R.anim#share_library_enter_from_bottom
     */
    public static int share_library_enter_from_bottom = R.anim.share_library_enter_from_bottom;
}
