/*
 * Attaches one throwable to another as suppressed. It calls Throwable.addSuppressed directly when
 * the SDK level is 19 or higher, and otherwise falls back to the Kotlin platform default. The
 * nested holder reads the SDK level once, reflectively, in its static initializer, so on a
 * non-Android runtime the level stays null.
 */
package app.compat;

import kotlin.internal.PlatformImplementations;

import kotlin.jvm.internal.Intrinsics;

public class AndroidSuppressionStrategy extends PlatformImplementations {
    private static final class BuildVersion {

        public static final Integer sdkInt;

        public static final BuildVersion instance;

        static {
            BuildVersion buildVersion = new BuildVersion();
            instance = buildVersion;
            Integer result = null;
            Integer version;
            // Reads Build.VERSION.SDK_INT reflectively; stays null when unavailable or not positive
            try {
              // Reading a static field passes null as the target; a missing class or field is
              // caught below.
              Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get((Object)null);
              version = (value instanceof Integer ? (Integer)value : null);
            } catch (Throwable e) {
                version = null;
            }

            // Zero or negative values are treated the same as a missing field.
            if (version != null && (int)version > 0) {
                result = version;
            }
            sdkInt = result;
        }
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }

    }

    private final boolean isSdkAtLeast(int level) {
        Integer sdkInt = BuildVersion.sdkInt;
        // An unknown level counts as new enough, so off Android the direct call is used; a level
        // of 18 checked against 19 gives false.
        return sdkInt == null || sdkInt >= level;
    }
}
