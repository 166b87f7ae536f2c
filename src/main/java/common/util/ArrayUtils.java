/*
 * Static helpers for arrays: boxing an int array, joining object or byte arrays, membership tests,
 * dropping values, converting between arrays and lists, and writing comma-separated values into a
 * StringBuilder. The methods share no state. removeAll uses containsObject when it is given
 * several values, and both compare through Objects2.equal. boxInts, containsInt, containsObject,
 * removeAll and toIntArray answer a null input with null, false or an empty array, while
 * concatAll, asArrayList and the append methods read the array's length directly.
 */
package common.util;

import androidx.annotation.VisibleForTesting;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import app.common.internal.Objects2;
import com.google.android.gms.common.annotation.KeepForSdk;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@VisibleForTesting
@KeepForSdk
public final class ArrayUtils {

    /**
     * A null array gives null. Otherwise each int is autoboxed in order, so {1, 2} becomes a new
     * Integer[] {1, 2} of the same length.
     */
    @Nullable
    @KeepForSdk
    public static Integer[] boxInts(@NonNull int[] intArray) {
        if (intArray == null) {
            return null;
        }
        final int len = intArray.length;
        final Integer[] res = new Integer[len];
        for (int i = 0; i < len; i++) {
            res[i] = intArray[i];
        }
        return res;
    }

    @NonNull
    @KeepForSdk
    public static <T> T[] concatAll(@NonNull T[]... arraysToConcat) {
        // With no arguments the varargs array's runtime class still carries the element type. For
        // a String[][], getComponentType gives String[] and again gives String, so the result is
        // an empty String[] rather than an Object[].
        if (arraysToConcat.length == 0) {
            //noinspection unchecked
            return (T[]) Array.newInstance(arraysToConcat.getClass().getComponentType().getComponentType(), 0);
        }
        // The lengths are summed in an int. A total above Integer.MAX_VALUE wraps negative, and
        // Arrays.copyOf then throws NegativeArraySizeException.
        int totalLength = 0;
        for (int i = 0; i < arraysToConcat.length; i++) {
            totalLength += arraysToConcat[i].length;
        }
        // Copying the first array fixes the result's runtime type and fills its leading slots.
        // Each later array is appended at the running offset; for {a}, {b, c} the offsets are 1
        // and then 3.
        T[] result = Arrays.copyOf(arraysToConcat[0], totalLength);
        int offset = arraysToConcat[0].length;
        for (int i = 1; i < arraysToConcat.length; i++) {
            T[] nextArray = arraysToConcat[i];
            int nextLength = nextArray.length;
            System.arraycopy(nextArray, 0, result, offset, nextLength);
            offset += nextLength;
        }
        return result;
    }

    @NonNull
    @KeepForSdk
    public static byte[] concatBytes(@NonNull byte[]... arraysToConcat) {
        // No arguments give a new empty byte array. The rest follows the same sum, copy and append
        // steps as concatAll.
        if (arraysToConcat.length == 0) {
            return new byte[0];
        }
        int totalLength = 0;
        for (int i = 0; i < arraysToConcat.length; i++) {
            totalLength += arraysToConcat[i].length;
        }
        byte[] result = Arrays.copyOf(arraysToConcat[0], totalLength);
        int offset = arraysToConcat[0].length;
        for (int i = 1; i < arraysToConcat.length; i++) {
            byte[] nextArray = arraysToConcat[i];
            int nextLength = nextArray.length;
            System.arraycopy(nextArray, 0, result, offset, nextLength);
            offset += nextLength;
        }
        return result;
    }

    @KeepForSdk
    public static boolean containsInt(@NonNull int[] intArray, int intValue) {
        // A null array is treated as holding no values, so the answer is false.
        if (intArray == null) {
            return false;
        }
        for (int value : intArray) {
            if (value == intValue) {
                return true;
            }
        }
        return false;
    }

    @KeepForSdk
    public static <T> boolean containsObject(@NonNull T[] objectArray, @NonNull T objectValue) {
        // A null array counts as length 0, and the length is read once before the scan.
        for (int i = 0, length = objectArray != null ? objectArray.length : 0; i < length; i++) {
            // The first element that Objects2.equal matches ends the scan with true. Since i
            // counts up from 0, the comparison on the next line is always true.
            if (Objects2.equal(objectArray[i], objectValue)) {
                return i >= 0;
            }
        }
        return false;
    }

  /*
   * Removes all of the elements from an array that are equal to any of the given values.
   *
   * @param array The original array, null allowed.
   * @param removeValues The values to remove from the array.
   * @return The filtered array, or null if array is null.
   */
  @Nullable
  @KeepForSdk
  public static <T> T[] removeAll(@NonNull T[] array, @NonNull T... removeValues) {
    // The steps below keep the order of the surviving elements. For {a, b, a} with removeValues
    // {a}, the result is {b}.
    if (array == null) {
      return null;
    }
    // With nothing to remove the caller still gets a new array, so later changes to the result do
    // not reach the input.
    if (removeValues == null || removeValues.length == 0) {
      return Arrays.copyOf(array, array.length);
    }
    T[] resultArray = null;
    int resultLength = 0;
    // The buffer's element type comes from removeValues' runtime class, not from array. If a kept
    // element does not fit that type, the store throws ArrayStoreException.
    resultArray =
        (T[]) Array.newInstance(removeValues.getClass().getComponentType(), array.length);
    // A single value is compared directly against each element, which skips a containsObject scan
    // per element.
    if (removeValues.length == 1) {
      T value = removeValues[0];
      for (int i = 0; i < array.length; i++) {
        T nextValue =  array[i];
        if (!Objects2.equal(value, nextValue)) {
          resultArray[resultLength++] = nextValue;
        }
      }
    } else {
      for (int i = 0; i < array.length; i++) {
        T value = array[i];
        if (!containsObject(removeValues, value)) {
          resultArray[resultLength++] = value;
        }
      }
    }

    if (resultArray == null) {
      // do nothing
    } else if (resultLength != resultArray.length) {
      // only copy the array if we actually removed some values
      resultArray = Arrays.copyOf(resultArray, resultLength);
    }
    return resultArray;
  }

    @NonNull
    @KeepForSdk
    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<>();
    }

    /**
     * The list is presized to the array length and filled in index order. A null array fails at
     * array.length.
     */
    @NonNull
    @KeepForSdk
    public static <T> ArrayList<T> asArrayList(@NonNull T[] array) {
        int length = array.length;
        ArrayList<T> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    @NonNull
    @KeepForSdk
    public static int[] toIntArray(@NonNull Collection<Integer> collection) {
        // A null or empty collection gives a new empty int array.
        if (collection == null || collection.size() == 0) {
            return new int[0];
        }
        int[] intArray = new int[collection.size()];
        int counter = 0;
        Iterator<Integer> iterator = collection.iterator();
        while (iterator.hasNext()) {
            // Each Integer is unboxed in iteration order; a null element fails at intValue.
            intArray[counter++] = iterator.next().intValue();
        }
        return intArray;
    }

    /*
     * Appends the values to the builder, separated by commas.
     */
    @KeepForSdk
    public static void appendDoubles(@NonNull StringBuilder stringBuilder,
            @NonNull double[] doubleArray) {
        // The comma goes before every element except the first, so {1.0, 2.5} appends "1.0,2.5"
        // and an empty array appends nothing. The other append methods follow the same pattern.
        for (int i = 0, length = doubleArray.length; i < length; i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(Double.toString(doubleArray[i]));
        }
    }

    @KeepForSdk
    public static void appendFloats(@NonNull StringBuilder stringBuilder,
            @NonNull float[] floatArray) {
        for (int i = 0, length = floatArray.length; i < length; i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(Float.toString(floatArray[i]));
        }
    }

    @KeepForSdk
    public static void appendInts(@NonNull StringBuilder stringBuilder,
            @NonNull int[] intArray) {
        for (int i = 0, length = intArray.length; i < length; i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(Integer.toString(intArray[i]));
        }
    }

    @KeepForSdk
    public static <T> void appendObjects(@NonNull StringBuilder stringBuilder,
            @NonNull T[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            // append(Object) goes through String.valueOf, so a null element is written as "null".
            stringBuilder.append(array[i]);
        }
    }

    @KeepForSdk
    public static void appendLongs(@NonNull StringBuilder stringBuilder,
            @NonNull long[] longArray) {
        for (int i = 0, length = longArray.length; i < length; i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(Long.toString(longArray[i]));
        }
    }

    @KeepForSdk
    public static void appendBooleans(@NonNull StringBuilder stringBuilder,
            @NonNull boolean[] booleanArray) {
        for (int i = 0, length = booleanArray.length; i < length; i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(Boolean.toString(booleanArray[i]));
        }
    }

    @KeepForSdk
    public static void appendStrings(@NonNull StringBuilder stringBuilder,
            @NonNull String[] stringArray) {
        for (int i = 0, length = stringArray.length; i < length; i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            // Each element is wrapped in double quotes without escaping, so {"a", null} appends
            // "a","null" and a quote inside an element passes through unchanged.
            stringBuilder.append("\"");
            stringBuilder.append(stringArray[i]);
            stringBuilder.append("\"");
        }
    }
}
