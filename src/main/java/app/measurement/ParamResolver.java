/*
 * Looks up a string by key, with a fallback value supplied by the caller.
 */
package app.measurement;

public interface ParamResolver {
    String resolve(String key, String defaultValue);
}
