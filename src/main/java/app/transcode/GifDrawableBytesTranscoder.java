/*
 * Extracts the raw bytes behind a GifDrawable resource by copying its backing ByteBuffer into a
 * byte array.
 */
package app.transcode;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable,byte[]> {






    @Override
    public Resource<byte[]> transcode(Resource<GifDrawable> resource, Options options) {


        GifDrawable gifData=resource.get();

        // Unlike BitmapEncoder, this transcoder does not recycle the input resource; it only reads
        // the contents of its buffer.
        ByteBuffer buffer= gifData.getBuffer();
        return new BytesResource(ByteBufferUtil.toBytes(buffer));
    }
}
