/*
 * Static-only wrapper: the private constructor prevents instances, and each call passes straight
 * to AppCompatResources.getDrawable with the given context.
 */
package res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables, vectors included, on every API level; null when the id has no drawable.
 */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
