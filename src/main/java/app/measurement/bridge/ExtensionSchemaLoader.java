/*
 * Holds two extension schemas: a lite one that is always constructed, and a full one looked up by
 * reflection when the class initializes. getLiteSchema always returns a schema; requireFullSchema
 * throws IllegalStateException when the reflective load failed.
 */
package app.measurement.bridge;

public final class ExtensionSchemaLoader {
    public static final ExtensionSchema liteSchema = new LiteExtensionSchema();
    public static final ExtensionSchema fullSchema;

    public static ExtensionSchema getLiteSchema() {
        return liteSchema;
    }

    public static ExtensionSchema requireFullSchema() {
        ExtensionSchema extensionSchema = fullSchema;
        if (extensionSchema != null) {
            return extensionSchema;
        }
        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
    }

    static {
        ExtensionSchema extensionSchema = null;
        try {
            // Any exception from the class lookup or the constructor is swallowed, which leaves
            // fullSchema null.
            extensionSchema = (ExtensionSchema) Class.forName("com.google.protobuf.ExtensionSchemaFull").getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception e) {
        }
        fullSchema = extensionSchema;
    }
}
