/*
 * Memory accessor over sun.misc.Unsafe that adds float, double, boolean and byte access to the int
 * and long access inherited from UnsafeAccessorBase. Floats and doubles travel as their raw bit
 * patterns, and boolean and byte access picks the big- or little-endian helper in UnsafeUtil
 * according to IS_BIG_ENDIAN.
 */
package app.measurement.bridge;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeAccessorBase {
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final float getFloat(Object obj, long j) {
        // This reverses putFloat: the stored int bits are turned back into the float.
        return Float.intBitsToFloat(getInt(obj, j));
    }

    @Override
    public final double getDouble(Object obj, long j) {
        return Double.longBitsToDouble(getLong(obj, j));
    }

    @Override
    public final boolean getBoolean(Object obj, long j) {
        // Both branches receive the same object and offset; only the helper called differs.
        if (UnsafeUtil.IS_BIG_ENDIAN) {
            return UnsafeUtil.getBooleanBigEndian(obj, j);
        }
        return UnsafeUtil.getBooleanLittleEndian(obj, j);
    }

    @Override
    public final void putFloat(Object obj, long j, float f) {
        // floatToIntBits collapses every NaN to one canonical pattern, so a NaN payload is not
        // preserved.
        putInt(obj, j, Float.floatToIntBits(f));
    }

    @Override
    public final void putDouble(Object obj, long j, double d) {
        // doubleToLongBits likewise stores every NaN as the single canonical pattern.
        putLong(obj, j, Double.doubleToLongBits(d));
    }

    @Override
    public final void putBoolean(Object obj, long j, boolean z) {
        if (UnsafeUtil.IS_BIG_ENDIAN) {
            UnsafeUtil.putBooleanBigEndian(obj, j, z);
        } else {
            UnsafeUtil.putBooleanLittleEndian(obj, j, z);
        }
    }

    @Override
    public final void putByte(Object obj, long j, byte b) {
        if (UnsafeUtil.IS_BIG_ENDIAN) {
            UnsafeUtil.putByteBigEndian(obj, j, b);
        } else {
            UnsafeUtil.putByteLittleEndian(obj, j, b);
        }
    }
}
