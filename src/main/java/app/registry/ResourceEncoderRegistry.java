/*
 * Keeps Glide ResourceEncoders in registration order and hands out the first one whose registered
 * resource class is the requested class or a supertype of it, or null if none is.
 */
package app.registry;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {
  private final List<ResourceEncoderRegistry.ResourceEncoderEntry<?>> encoders = new ArrayList();

  public synchronized <Z> void add(Class<Z> resourceClass, ResourceEncoder<Z> encoder) {
    this.encoders.add(new ResourceEncoderRegistry.ResourceEncoderEntry(resourceClass, encoder));
  }

  public synchronized <Z> ResourceEncoder<Z> get(Class<Z> resourceClass) {
    int i = 0;

    // The size is read once; add cannot change the list meanwhile, since both methods lock the
    // registry.
    for(int size = this.encoders.size(); i < size; ++i) {
      ResourceEncoderRegistry.ResourceEncoderEntry entry = (ResourceEncoderRegistry.ResourceEncoderEntry)this.encoders.get(i);
      if (entry.handles(resourceClass)) {
        return entry.encoder;
      }
    }

    return null;
  }

  private static final class ResourceEncoderEntry<Z> {
    private final Class<Z> resourceClass;
    final ResourceEncoder<Z> encoder;

    ResourceEncoderEntry(Class<Z> resourceClass, ResourceEncoder<Z> encoder) {
      this.resourceClass = resourceClass;
      this.encoder = encoder;
    }

    /**
     * An entry for Object matches every request, so one added early answers all later lookups.
     */
    boolean handles(Class<?> resourceClass) {
      return this.resourceClass.isAssignableFrom(resourceClass);
    }
  }
}
