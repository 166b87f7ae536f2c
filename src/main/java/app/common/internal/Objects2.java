package app.common.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class Objects2 {

    /**
     * Always throws, so the class cannot be instantiated even by reflection.
     */
    public Objects2() {
        throw new AssertionError("Uninstantiable");
    }

    /**
     * Determines whether two {@link Bundle}s are equal by comparing their
     * contents.
     */
    @KeepForSdk
    public static boolean bundlesEqual(@NonNull Bundle a, @NonNull Bundle b) {
        // Two nulls compare equal, and exactly one null does not.
        if (a == null || b == null) {
            return a == b;
        }

        // Equal sizes, plus a's keys containing all of b's, means the two key sets are identical.
        if (a.size() != b.size()) {
            return false;
        }

        final Set<String> keys = a.keySet();
        if (!keys.containsAll(b.keySet())) {
            return false;
        }

        for (String key : keys) {
            // Values are compared with equals, so two arrays with the same contents still count as
            // different.
            if (!Objects2.equal(a.get(key), b.get(key))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Determines whether two possibly-null objects are equal. Returns:
     * <ul>
     * <li>{@code true} if {@code a} and {@code b} are both null.</li>
     * <li>{@code true} if {@code a} and {@code b} are both non-null and they are
     * equal according to {@link Object#equals(Object)}.</li>
     * <li>{@code false} in all other situations.</li>
     * </ul>
     *
     * <p>This assumes that {@link Object#equals(Object)} on {@code a} is
     * reflexive, symmetric, transitive, and consistent as specified by the
     * {@link Object#equals(Object)} contract. This method does not verify these
     * attributes.</p>
     *
     * @param a one object, may be {@code null}.
     * @param b another object, may be {@code null}.
     * @return whether the two objects are equal.
     */
    @KeepForSdk
    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Generates a hash code for the given objects.
     *
     * @param objects the objects for which to generate a hash code.
     * @return the generated hash code.
     */
    @KeepForSdk
    public static int hash(@NonNull Object... objects) {
        // Order matters, and a null element hashes as 0. No arguments gives 1. hash("a") is 31 * 1
        // + 97 = 128.
        return Arrays.hashCode(objects);
    }

    @NonNull
    @KeepForSdk
    public static ToStringHelper toStringHelper(@NonNull Object instance) {
        return new ToStringHelper(instance);
    }

    @KeepForSdk
    public static final class ToStringHelper {

        public final List<String> fields;
        public final Object instance;

        /**
         * Instantiates a new ToStringHelper instance.
         *
         * @param instance The instance for which this helper is being used. May not
         *                 be null.
         */
        private ToStringHelper(@NonNull Object instance) {
            this.instance = Preconditions.checkNotNull(instance);
            this.fields = new ArrayList<>();
        }

        /**
         * Adds a name/value pair to this helper.
         *
         * @param name  The name for this field. May not be null.
         * @param value The value for this field. May be null.
         * @return This helper object. Useful for chaining calls.
         */
        @NonNull
        @KeepForSdk
        public ToStringHelper add(@NonNull String name, @Nullable Object value) {
            // The value is turned into text now, so later changes to it are not reflected. Null
            // prints as "null".
            fields.add(Preconditions.checkNotNull(name) + "=" + String.valueOf(value));
            return this;
        }

        /**
         * @return A string representation of this object.
         */
        @Override
        @NonNull
        @KeepForSdk
        public String toString() {
            // A Foo with add("id", 7).add("name", null) prints Foo{id=7, name=null}. The 100 only
            // sets the initial buffer size.
            StringBuilder sb = new StringBuilder(100)
                    .append(instance.getClass().getSimpleName())
                    .append('{');
            for (int i = 0, size = fields.size(); i < size; i++) {
                sb.append(fields.get(i));
                if (i < size - 1) {
                    sb.append(", ");
                }
            }
            return sb.append('}').toString();
        }
    }
}
