/*
 * Mutable holder for five long values, each starting at zero.
 */
package app.measurement;

public final class Counters {
    public long firstValue;
    public long secondValue;
    public long thirdValue;
    public long fourthValue;
    public long fifthValue;
}
