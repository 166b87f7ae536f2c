/*
 * Unchecked exception type that declares no members of its own.
 */
package app.measurement;

public final class ConfigException extends RuntimeException {
}
