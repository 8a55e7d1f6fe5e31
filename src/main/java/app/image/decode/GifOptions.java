/*
 * Declares two memory-only Glide options for GIF loading, each keyed by a fixed string: a decode
 * format with default DecodeFormat.DEFAULT, and a disable-animation flag with default false.
 */
package app.image.decode;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

public final class GifOptions {

    public static final Option<DecodeFormat> DECODE_FORMAT =
            Option.memory(
                    "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    /**
     * StreamGifDecoder.handles reads this flag and declines GIF streams while it is true.
     */
    public static final Option<Boolean> DISABLE_ANIMATION =
            Option.memory(
                    "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);

}
