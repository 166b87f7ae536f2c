/*
 * Exposes the keys of the bundle inside an EventParams as a read-only iterator of Strings. next
 * and hasNext delegate to the key-set iterator created at construction, and remove always throws.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.EventParams;

import java.util.Iterator;

public final class BundleKeyIterator implements Iterator {
   public final Iterator iterator;
   public final EventParams bundle;

   public BundleKeyIterator(EventParams bundle) {
      // Walks the keys of the bundle backing the given parameters.
      this.iterator = EventParams.getBundle(bundle).keySet().iterator();
      this.bundle = bundle;
   }

   @Override
   public final String next() {
      return (String)this.iterator.next();
   }

   @Override
   public final boolean hasNext() {
      return this.iterator.hasNext();
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Remove not supported");
   }
}
