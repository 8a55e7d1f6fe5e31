/*
 * Decodes a GIF input stream by reading all of it into memory, wrapping the bytes as a ByteBuffer
 * and passing them to a separate ByteBuffer decoder. The width, height and options reach that
 * decoder unchanged. handles uses the header parsers and the array pool to detect GIF data, and it
 * declines the stream when animation is disabled in the options.
 */
package app.image.decode;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class StreamGifDecoder implements ResourceDecoder<InputStream, DiscoveryCallback> {

    private final List<ImageHeaderParser> parsers;
    private final ResourceDecoder<ByteBuffer, DiscoveryCallback> byteBufferDecoder;
    private final ArrayPool arrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, DiscoveryCallback> byteBufferDecoder,
                            ArrayPool arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        // The option is tested first, so the stream header is only read when animation is enabled.
        return !options.get(GifOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public Resource<DiscoveryCallback> decode(InputStream source, int width, int height,
                                Options options) throws IOException {
        byte[] data = readStream(source);
        // A read error ends the decode here with null, and the delegate decoder is never called.
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    private static byte[] readStream(InputStream is) {
        // Buffers the whole stream in 16384-byte chunks into a growing output, so memory use
        // scales with the GIF's size. An empty stream gives a zero-length array, not null.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(16384);
        try {
            byte[] buffer = new byte[16384];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
        } catch (IOException e) {
            // Logging depends on the WARN level for this tag. Either way, any bytes already read
            // are discarded and null is returned.
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            return null;
        }
        return bos.toByteArray();
    }
}
