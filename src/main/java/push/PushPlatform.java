/*
 * Base for one push provider: it fixes the integer id that PushManager matches against requested
 * priorities, and declares the eligibility, enable and disable hooks.
 */
package push;

import android.app.Activity;
import android.content.Context;

public abstract class PushPlatform {
  private final int platform;

  public PushPlatform(int platform) {
    this.platform = platform;
  }


  public abstract boolean shouldUsePush(Context context);

  public abstract void enablePush(Activity activity);

  public abstract void disablePush(Context context);

  public void enableLog(Context context) {
  }

  public int getPlatform() {
    return platform;
  }
}
