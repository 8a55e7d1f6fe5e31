/*
 * Turns a GlideUrl into load data backed by an HTTP fetcher. Before that, it swaps the model for
 * an equal one already held in a model cache, so repeated requests reuse one instance. The factory
 * owns that cache and shares it with every loader it builds. Each fetcher's timeout comes from the
 * request options.
 */
package image.stream;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;

/**
 * Loads {@link InputStream InputStreams} for {@link GlideUrl GlideUrls}, reusing equal models
 * held in a {@link ModelCache}.
 */
public class CachingUrlStreamLoader implements ModelLoader<GlideUrl, InputStream> {
  public static final Option<Integer> TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

  private final ModelCache<GlideUrl, GlideUrl> cache;

  public CachingUrlStreamLoader(ModelCache<GlideUrl, GlideUrl> cache) {
    this.cache = cache;
  }

  @Override
  public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
    // Reuse a cached equal model if there is one, otherwise cache this one.
    GlideUrl url = model;
    if (cache != null) {
      // Width and height are fixed at 0, so the lookup keys on the model alone and requests for
      // one URL at different sizes share an entry.
      GlideUrl cached = cache.get(model, 0, 0);
      if (cached == null) {
        cache.put(model, 0, 0, model);
      } else {
        url = cached;
      }
    }

    // Glide returns the option's default of 2500 when the request did not set it.
    int timeout = options.get(TIMEOUT);

    return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
  }

  @Override
  public boolean handles(GlideUrl model) {
    return true;
  }

  public static class CachingUrlStreamLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * Sized 500 and kept for the factory's lifetime, so all loaders built here share it.
     */
    private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500L);


    @Override
    public void teardown() {
      // Do nothing.
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new CachingUrlStreamLoader(cache);
    }
  }
}
