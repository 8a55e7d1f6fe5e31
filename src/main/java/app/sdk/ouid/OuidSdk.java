/*
 * Gates IdProvider behind a shared SdkState: init must run before isEnabled or getOuid, and
 * calling either of them first throws RuntimeException.
 */
package app.sdk.ouid;

import android.content.Context;

import app.sdk.identity.IdProvider;
import app.sdk.identity.SdkState;

public class OuidSdk {
    public static boolean isEnabled() {
        if (SdkState.initialized) {
            return SdkState.supported;
        }
        throw new RuntimeException("SDK Need Init First!");
    }

    public static String getOuid(Context context) {
        if (SdkState.initialized) {
            // supported is not checked here, so the provider is queried even when isEnabled would
            // return false.
            return IdProvider.Holder.INSTANCE.getId(context.getApplicationContext(), "OUID");
        }
        throw new RuntimeException("SDK Need Init First!");
    }

    public static void init(Context context) {
        // Calling init again queries support anew and overwrites the stored result.
        SdkState.supported = IdProvider.Holder.INSTANCE.isSupported(context.getApplicationContext());
        SdkState.initialized = true;
    }
}
