package drawable

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.RawRes

object AnimatedImages {

    /**
     * Decodes an animated image (such as a GIF) from a raw resource and starts it looping; before
     * Android 9 only its first frame is shown. A resource that cannot be decoded gives null, so
     * the view stays empty.
     */
    @JvmStatic
    fun fromRaw(context: Context, @RawRes rawId: Int): Drawable? {
        return try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return context.resources.openRawResource(rawId).use {
                    BitmapFactory.decodeStream(it)?.let { bitmap -> BitmapDrawable(context.resources, bitmap) }
                }
            }
            val drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.resources, rawId))
            if (drawable is AnimatedImageDrawable) {
                drawable.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
                drawable.start()
            }
            drawable
        } catch (e: Exception) {
            null
        }
    }
}
