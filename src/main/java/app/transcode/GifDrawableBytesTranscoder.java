package app.transcode;

import app.image.decode.GifDrawable;

import bytes.BytesResource;

import engine.DiscoveryCallback;

import load.Options;

import util.ByteBufferUtil;

import java.nio.ByteBuffer;

public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable,byte[]> {






    @Override
    public DiscoveryCallback<byte[]> transcode(DiscoveryCallback<GifDrawable> resource, Options options) {


        GifDrawable gifData=resource.get();

        // Bytes come from the drawable's buffer with no frame re-encoding. The input resource is
        // not recycled.
        ByteBuffer buffer= gifData.getBuffer();
        return new BytesResource(ByteBufferUtil.toBytes(buffer));
    }
}
