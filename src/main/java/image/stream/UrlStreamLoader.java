package image.stream;

import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.net.URL;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;

/**
 * A simple model loader for loading data for {@link java.net.URL java.net.URL}s that
 * simply wraps an existing {@link ModelLoader} that handles {@link GlideUrl GlideUrl}s.
 */
public class UrlStreamLoader implements ModelLoader<URL, InputStream> {
  private final ModelLoader<GlideUrl, InputStream> loader;

  public UrlStreamLoader(ModelLoader<GlideUrl, InputStream> loader) {
    this.loader = loader;
  }

  @Override
  public LoadData<InputStream> buildLoadData(URL model, int width, int height, Options options) {
    // Wraps the URL and delegates everything, including a null result, to the GlideUrl loader.
    GlideUrl glideUrl = new GlideUrl(model);
    return loader.buildLoadData(glideUrl, width, height, options);
  }

  @Override
  public boolean handles(URL model) {
    // Every URL is accepted here. Refusals come only from the delegate.
    return true;
  }

  /**
   * The factory for {@link UrlStreamLoader}s.
   */
  public static class UrlStreamLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

    @Override
    public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
      // Uses whichever GlideUrl-to-InputStream loader is registered with multiFactory.
      return new UrlStreamLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override public void teardown(){

    }
  }
}
