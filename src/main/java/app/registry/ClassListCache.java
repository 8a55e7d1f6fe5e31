/*
 * Caches class lists keyed by resource, transcode and data class. get borrows the single spare
 * MultiClassKey from keyRef for the lookup and hands it back afterwards, while put stores a new
 * key for each entry, so a stored key is never changed by a later lookup.
 */
package app.registry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

public class ClassListCache {
  private final AtomicReference<MultiClassKey> keyRef = new AtomicReference();
  private final androidx.collection.ArrayMap<MultiClassKey, List<Class<?>>> cache = new androidx.collection.ArrayMap();

  public ClassListCache() {
  }

  public List<Class<?>> get(Class<?> resourceClass, Class<?> transcodeClass, Class<?> dataClass) {
    MultiClassKey key = (MultiClassKey)this.keyRef.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey(resourceClass, transcodeClass, dataClass);
    } else {
      key.set(resourceClass, transcodeClass, dataClass);
    }

    List<Class<?>> result;
    synchronized(this.cache) {
      result = (List)this.cache.get(key);
    }

    this.keyRef.set(key);
    // Null means nothing has been put for this combination.
    return result;
  }

  public void put(Class<?> resourceClass, Class<?> transcodeClass, Class<?> dataClass, List<Class<?>> classes) {
    synchronized(this.cache) {
      this.cache.put(new MultiClassKey(resourceClass, transcodeClass, dataClass), classes);
    }
  }
}
