/*
 * A Glide decoder that passes a File straight through: it accepts any File whatever the options,
 * ignores width and height, and wraps the file in FileFetcher.
 */
package app.image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileModelLoaderFactory implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(File model, int width, int height, Options options) {
        return new FileFetcher(model);
    }

    @Override
    public boolean handles(File model, Options options) {
        return true;
    }
}
