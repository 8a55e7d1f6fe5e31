/*
 * Keeps Glide Encoders in registration order and returns, for a data class, the first one
 * registered for that class or a supertype of it.
 */
package app.registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EncoderRegistry {
  private final List<EncoderEntry<?>> encoders = new ArrayList();

  public synchronized <T> void register(Class<T> dataClass, Encoder<T> encoder) {
    this.encoders.add(new EncoderEntry(dataClass, encoder));
  }

  public synchronized <T> Encoder<T> get(Class<T> dataClass) {
    Iterator iterator = this.encoders.iterator();

    EncoderEntry entry;
    do {
      if (!iterator.hasNext()) {
        return null;
      }

      entry = (EncoderEntry)iterator.next();
    } while(!entry.handles(dataClass));

    return entry.encoder;
  }

  private static final class EncoderEntry<T> {
    private final Class<T> dataClass;
    final Encoder<T> encoder;

    EncoderEntry(Class<T> dataClass, Encoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean handles(Class<?> dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
