/*
 * Compresses a Bitmap resource into a byte array with a fixed format and quality, and releases the
 * source resource once done.
 */
package app.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

import java.io.ByteArrayOutputStream;

public class BitmapEncoder implements ResourceTranscoder<Bitmap,byte[]>{




    private final Bitmap.CompressFormat format;

    private final int quality;

    public BitmapEncoder(){
        // The default is JPEG at quality 100, the top of the 0 to 100 range that compress accepts.
        this(Bitmap.CompressFormat.JPEG,100);
    }

  public   BitmapEncoder(Bitmap.CompressFormat format, int quality){
        this.format=format;
        this.quality=quality;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {

        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        resource.get().compress(format,quality,stream);

        // The input resource is recycled after compression, so callers must not use it afterwards.
        resource.recycle();
        return new BytesResource(stream.toByteArray());
    }
}
