/*
 * Describes a message field by its number, type and repeatedness; comparable.
 */
package app.measurement.bridge;

public interface ProtoFieldInfo extends Comparable {
    int getNumber();

    ProtoFieldType getType();

    boolean isRepeated();
}
