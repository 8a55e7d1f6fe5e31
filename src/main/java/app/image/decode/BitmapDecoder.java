/*
 * Adapts a GIF decoder to Glide's resource decoder interface by handing back the decoder's next
 * frame as a Bitmap resource tied to a shared bitmap pool. The requested width, height and options
 * are ignored, so the frame's size comes only from the GIF decoder.
 */
package app.image.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class BitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {

    /**
     * Handed to BitmapResource so that the frame bitmap can go back to this pool when the resource
     * is recycled.
     */
    private final BitmapPool bitmapPool;

    public BitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(GifDecoder source, Options options) {
        // Accepts any source under any options.
        return true;
    }

    // Wraps the decoder's next frame in a pooled bitmap resource.
    @Override
    public Resource<Bitmap> decode(GifDecoder source, int width, int height, Options options) {
        return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }
}
