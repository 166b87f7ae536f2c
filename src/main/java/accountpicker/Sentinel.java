/*
 * Empty final class whose only member is a public no-argument constructor.
 */
package accountpicker;

public final class Sentinel {
    public Sentinel() {
    }
}
