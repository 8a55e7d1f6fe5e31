package debug;

import android.app.AlertDialog;
import android.content.Context;

import com.netease.uurouter.utils.PrefUtils;

/**
 * Debug switches for non-release builds, kept in the settings.
 */
public final class DebugMenu {
    private DebugMenu() {
    }

    public static void show(Context context) {
        String[] items = {"使用正式环境", "VIP测试"};
        boolean[] checked = {PrefUtils.isUseReleaseHost(), PrefUtils.isVipTestEnabled()};
        new AlertDialog.Builder(context)
                .setTitle("调试")
                .setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> {
                    if (which == 0) {
                        PrefUtils.setUseReleaseHost(isChecked);
                    } else {
                        PrefUtils.setVipTestEnabled(isChecked);
                    }
                })
                .setPositiveButton("确定", null)
                .show();
    }
}
