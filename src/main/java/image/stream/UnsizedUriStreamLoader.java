/*
 * A narrower thumbnail Uri loader. It supplies a stream only when the request is thumbnail-sized
 * and the TARGET_FRAME option is exactly -1, and returns null otherwise. handles() screens the Uri
 * first, and the fetcher comes from ThumbFetcher. The factory only passes its context to each new
 * loader.
 */
package image.stream;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A {@link ModelLoader} for loading {@link InputStream InputStreams} for thumbnail-sized
 * requests of {@link Uri Uris} whose {@link VideoDecoder#TARGET_FRAME} option is -1.
 */
public class UnsizedUriStreamLoader implements ModelLoader<Uri, InputStream> {

  private final Context context;

  public UnsizedUriStreamLoader(Context context) {
    this.context = context.getApplicationContext();
  }

  private boolean hasUnknownLength(Options options) {
    Long contentSize = options.get(VideoDecoder.TARGET_FRAME);
    // An unset option gives null and so false; the Long is unboxed only after the null check, so
    // the comparison cannot throw. Example: 0 gives false, -1 gives true.
    return contentSize != null && contentSize == -1L;
  }

  @Override
  public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
    // Both conditions must hold; failing either one yields no load data.
    if (!MediaStoreUtil.isThumbnailSize(width, height) || !hasUnknownLength(options)) {
      return null;
    }
    return new LoadData<>(
        new ObjectKey(model),
        ThumbFetcher.g(context, model));
  }

  @Override
  public boolean handles(Uri model) {
    return MediaStoreUtil.c(model);
  }

  /** Factory for {@link UnsizedUriStreamLoader}. */
  public static class UnsizedUriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

    private final Context context;

    public UnsizedUriStreamLoaderFactory(Context context) {
      this.context = context;
    }

    @Override
    public void teardown() {}

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UnsizedUriStreamLoader(context);
    }
  }
}
