package app.measurement;

import com.google.android.gms.measurement.internal.zzas;

import java.util.Iterator;

/**
 * Iterates over the parameter keys as Strings; remove throws, so the keys cannot be changed
 * through this iterator.
 */
public final class BundleKeyIterator implements Iterator {
   public final Iterator iterator;
   public final zzas bundle;

   public BundleKeyIterator(zzas bundle) {
      // Walks the keys of the bundle backing the given parameters.
      this.iterator = zzas.OooO0oo(bundle).keySet().iterator();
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
