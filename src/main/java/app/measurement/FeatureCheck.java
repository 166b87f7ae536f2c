/*
 * Declares one boolean check that reports whether something is available.
 */
package app.measurement;

public interface FeatureCheck {
   boolean isAvailable();
}
