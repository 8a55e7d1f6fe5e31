/*
 * Turns a decoded Bitmap resource into a BitmapDrawable resource for Glide, using the Resources
 * captured at construction.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.util.Preconditions;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {

    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources){
        // checkNotNull throws at once on null, so a missing Resources fails when the transcoder is
        // built rather than at transcode time.
        this.resources= Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, Options options) {



        // Wraps the incoming bitmap resource in a LazyBitmapDrawableResource; options plays no
        // part.
        return LazyBitmapDrawableResource.obtain(resources,resource);
    }
}
