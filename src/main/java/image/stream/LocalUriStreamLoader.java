/*
 * Supplies thumbnail streams for Uris in two steps: handles() screens the Uri, then
 * buildLoadData() accepts only thumbnail-sized requests and pairs a Uri-based key with a fetcher
 * from ThumbFetcher. The factory passes its context through, and each loader keeps the application
 * context.
 */
package image.stream;

import android.content.Context;
import android.net.Uri;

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
 * requests of {@link Uri Uris}.
 */
public class LocalUriStreamLoader implements ModelLoader<Uri, InputStream> {

  private final Context context;

  public LocalUriStreamLoader(Context context) {
    // Keeping the application context avoids holding on to a shorter-lived context such as an
    // activity.
    this.context = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
    if (!MediaStoreUtil.isThumbnailSize(width, height)) {
      // A null result means this loader supplies nothing for this request.
      return null;
    }
    // The key holds only the Uri, so the requested width and height never change it.
    return new LoadData<>(
        new ObjectKey(model),
        ThumbFetcher.f(context, model));
  }

  @Override
  public boolean handles(Uri model) {
    return MediaStoreUtil.a(model);
  }

  /**
   * Factory for {@link LocalUriStreamLoader}.
   */
  public static class LocalUriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

    private final Context context;

    public LocalUriStreamLoaderFactory(Context context) {
      this.context = context;
    }

    @Override
    public void teardown() {
      // Do nothing.
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new LocalUriStreamLoader(context);
    }
  }
}
