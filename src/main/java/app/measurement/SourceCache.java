package app.measurement;

import androidx.collection.LruCache;

import app.common.internal.Preconditions;

// The size argument is ignored; the cache always holds 20 entries.
public final class SourceCache extends LruCache {
   public final AppConfig source;

   public SourceCache(AppConfig source, int size) {
      super(20);
      this.source = source;
   }

   /**
    * LruCache calls this on a miss; the loaded config is stored under the key and counts as one
    * entry.
    */
   @Override
   public final Object create(Object key) {
      String str = (String) key;
      Preconditions.checkNotEmpty(str);
      return AppConfig.loadForKey(this.source, str);
   }
}
