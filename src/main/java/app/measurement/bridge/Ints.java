/*
 * Three-way int comparison that returns -1, 0 or 1 and subtracts nothing.
 */
package app.measurement.bridge;

public final class Ints {
    public static int compare(int i, int i2) {
        if (i == i2) {
            return 0;
        }
        if (i < i2) {
            return -1;
        }
        return 1;
    }
}
