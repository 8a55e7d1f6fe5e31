/*
 * Callback for a box setting fetch: the setting on success, or a code and message on failure.
 */
package listener;

import com.netease.uurouter.model.BoxSetting;

public abstract class BoxSettingListener {

    public abstract void onSuccess(BoxSetting boxSetting);

    public abstract void onError(int code, String msg);
}
