/*
 * Process-wide cache that maps message classes to schemas. ProtoSchemaFactory builds a schema on
 * the first request for a class, and later requests reuse it.
 */
package app.measurement.bridge;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();
    public final ConcurrentMap schemaCache = new ConcurrentHashMap();
    public final SchemaFactory schemaFactory;

    public SchemaRegistry() {
        this.schemaFactory = new ProtoSchemaFactory();
    }

    public static SchemaRegistry getInstance() {
        return INSTANCE;
    }

    public final MessageSchema schemaFor(Class cls) {
        Utf8.checkNotNull(cls, "messageType");
        MessageSchema messageSchema = (MessageSchema) this.schemaCache.get(cls);
        if (messageSchema == null) {
            MessageSchema schema = this.schemaFactory.createSchema(cls);
            Utf8.checkNotNull(cls, "messageType");
            Utf8.checkNotNull(schema, "schema");
            // If two threads build a schema for the same class at once, putIfAbsent keeps the
            // first one stored and both callers return that one, so every caller gets the same
            // schema per class.
            MessageSchema messageSchema2 = (MessageSchema) this.schemaCache.putIfAbsent(cls, schema);
            return messageSchema2 != null ? messageSchema2 : schema;
        }
        return messageSchema;
    }
}
