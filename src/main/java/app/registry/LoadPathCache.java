/*
 * Caches Glide LoadPaths keyed by data, resource and transcode class, borrowing one spare key for
 * lookups as ClassListCache does. put stores NO_PATHS_SIGNAL in place of a null path, so a caller
 * checks the result of get first against null, meaning not cached, and then with isEmptyLoadPath,
 * meaning cached as having no path.
 */
package app.registry;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.transcode.UnitTranscoder;

public class LoadPathCache {
  // Stored for class combinations that have no load path, so lookups can tell "none" from "not cached"
  private static final LoadPath<?, ?, ?> NO_PATHS_SIGNAL;
  private final androidx.collection.a_2<app.util.MultiClassKey, LoadPath<?, ?, ?>> cache = new androidx.collection.a_2();
  private final AtomicReference<app.util.MultiClassKey> keyRef = new AtomicReference();

  public LoadPathCache() {
  }

  private app.util.MultiClassKey getKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    // Taking the spare key out of keyRef means two threads never mutate the same key; a new one is
    // made while another thread holds it.
    app.util.MultiClassKey key = (app.util.MultiClassKey)this.keyRef.getAndSet(null);
    if (key == null) {
      key = new app.util.MultiClassKey();
    }

    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }

  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
    app.util.MultiClassKey key = this.getKey(dataClass, resourceClass, transcodeClass);

    LoadPath result;
    synchronized(this.cache) {
      result = (LoadPath)this.cache.get(key);
    }

    this.keyRef.set(key);
    return result;
  }

  public boolean isEmptyLoadPath(LoadPath<?, ?, ?> path) {
    return NO_PATHS_SIGNAL.equals(path);
  }

  public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, LoadPath<?, ?, ?> loadPath) {
    synchronized(this.cache) {
      // A fresh key is stored because the borrowed lookup key is changed again on the next get.
      this.cache.put(new app.util.MultiClassKey(dataClass, resourceClass, transcodeClass), loadPath == null ? NO_PATHS_SIGNAL : loadPath);
    }
  }

  static {
    NO_PATHS_SIGNAL = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new UnitTranscoder(), null)), null);
  }
}
