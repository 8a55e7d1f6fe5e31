/*
 * Groups Glide ModelLoaders into named buckets and answers which loaders or resource classes apply
 * to a data and resource class pair. keys holds the bucket names in lookup order, buckets holds
 * each bucket's entries in insertion order, and every query walks keys first, then entries.
 * setBucketOrder reorders keys without touching the entries. All public methods lock the registry
 * instance.
 */
package app.registry;

import com.bumptech.glide.load.model.ModelLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BucketRegistry {
   private final List<String> keys = new ArrayList();
   private final Map<String, List<BucketRegistry.BucketEntry<?, ?>>> buckets = new HashMap();

   private synchronized List<BucketRegistry.BucketEntry<?, ?>> getBucket(String bucket) {
      // A name is recorded in keys the first time it is seen, so buckets never named in
      // setBucketOrder still take part in lookups, after the ordered ones.
      if (!this.keys.contains(bucket)) {
         this.keys.add(bucket);
      }

      List<BucketRegistry.BucketEntry<?, ?>> entries = (List)this.buckets.get(bucket);
      if (entries == null) {
         entries = new ArrayList();
         this.buckets.put(bucket, entries);
      }

      return (List)entries;
   }

   public synchronized <T, R> void append(String bucket, ModelLoader<T, R> loader, Class<T> dataClass, Class<R> resourceClass) {
      List<BucketRegistry.BucketEntry<?, ?>> entries = this.getBucket(bucket);
      entries.add(new BucketRegistry.BucketEntry(dataClass, resourceClass, loader));
   }

   public synchronized <T, R> List<ModelLoader<T, R>> getLoaders(Class<T> dataClass, Class<R> resourceClass) {
      List<ModelLoader<T, R>> result = new ArrayList();
      Iterator keyIterator = this.keys.iterator();

      while (keyIterator.hasNext()) {
         String bucket = (String)keyIterator.next();
         List<BucketRegistry.BucketEntry<?, ?>> entries = (List)this.buckets.get(bucket);
         // A name can sit in keys with no bucket yet, once setBucketOrder introduces it, so
         // missing buckets are skipped.
         if (entries != null) {
            Iterator entryIterator = entries.iterator();

            while (entryIterator.hasNext()) {
               BucketRegistry.BucketEntry entry = (BucketRegistry.BucketEntry)entryIterator.next();
               if (entry.handles(dataClass, resourceClass)) {
                  result.add(entry.entry);
               }
            }
         }
      }

      return result;
   }

   public synchronized <T, R> List<Class<R>> getDecoderClasses(Class<T> dataClass, Class<R> resourceClass) {
      List<Class<R>> result = new ArrayList();
      Iterator keyIterator = this.keys.iterator();

      while (true) {
         String bucket;
         List entries;
         do {
            if (!keyIterator.hasNext()) {
               return result;
            }

            bucket = (String)keyIterator.next();
            entries = (List)this.buckets.get(bucket);
         } while(entries == null);

         Iterator entryIterator = entries.iterator();

         while (entryIterator.hasNext()) {
            BucketRegistry.BucketEntry entry = (BucketRegistry.BucketEntry)entryIterator.next();
            // Unlike getLoaders, results are deduplicated: two matching entries that both produce
            // Bitmap add Bitmap.class once.
            if (entry.handles(dataClass, resourceClass) && !result.contains(entry.resourceClass)) {
               result.add(entry.resourceClass);
            }
         }
      }
   }

   /**
    * Named buckets come first in the given order, followed by previously known ones that were not
    * named, in their old order; for keys [a, b, c] and names [c, x] the result is [c, x, a, b].
    */
   public synchronized void setBucketOrder(List<String> names) {
      List<String> currentNames = new ArrayList(this.keys);
      this.keys.clear();
      Iterator iterator = names.iterator();

      String currentName;
      while (iterator.hasNext()) {
         currentName = (String)iterator.next();
         this.keys.add(currentName);
      }

      iterator = currentNames.iterator();

      while (iterator.hasNext()) {
         currentName = (String)iterator.next();
         if (!names.contains(currentName)) {
            this.keys.add(currentName);
         }
      }

   }

   private static class BucketEntry<T, R> {
      private final Class<T> dataClass;
      final Class<R> resourceClass;
      final ModelLoader<T, R> entry;

      public BucketEntry(Class<T> dataClass, Class<R> resourceClass, ModelLoader<T, R> entry) {
         this.dataClass = dataClass;
         this.resourceClass = resourceClass;
         this.entry = entry;
      }

      /**
       * Matches when the registered data class is the requested one or a supertype of it, and the
       * requested resource class is the registered one or a supertype of it; an entry for
       * InputStream to Bitmap answers a query for FileInputStream to Object.
       */
      public boolean handles(Class<?> dataClass, Class<?> resourceClass) {
         return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
      }
   }
}
