/*
 * Converts a Drawable resource to bytes by dispatching on its runtime class. Bitmap drawables go
 * to the bitmap encoder and GIF drawables go to the GIF encoder, both supplied at construction.
 * Any other drawable yields null, which the interface's Nullable result allows.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable,byte[]> {

    private final BitmapPool bitmapPool;

    private final ResourceTranscoder<Bitmap,byte[]> bitmapEncoder;

    private final ResourceTranscoder<GifDrawable,byte[]> gifEncoder;

    public DrawableBytesTranscoder(BitmapPool bitmapPool,ResourceTranscoder<Bitmap,byte[]> bitmapEncoder,
                                   ResourceTranscoder<GifDrawable,byte[]> gifEncoder){
        this.bitmapPool=bitmapPool;
        this.bitmapEncoder=bitmapEncoder;
        this.gifEncoder=gifEncoder;
    }
    @Override
    public Resource<byte[]> transcode(Resource<Drawable> resource, Options options) {

        Drawable drawable=resource.get();

        if(drawable instanceof BitmapDrawable){
            // The bitmap is wrapped in a new BitmapResource tied to bitmapPool, so when the bitmap
            // encoder recycles this wrapper, the bitmap is handed to that pool.
            Resource<Bitmap> bitmapResource= BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(),
                    bitmapPool);
            return bitmapEncoder.transcode(bitmapResource,options);

        }else if(drawable instanceof GifDrawable){
            return gifEncoder.transcode(asGifResource(resource),options);
        }

        return null;
    }

    private static Resource<GifDrawable> asGifResource(Resource<Drawable> resource){


        // An unchecked cast through the raw type; the instanceof GifDrawable check in transcode is
        // what makes it hold.
        return (Resource<GifDrawable>) (Resource) resource;
    }
}
