// Stand-in for Realm's RealmObjectSchema (Realm is not served here): records a class's fields and
// which of them are nullable.
package io.realm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class RealmObjectSchema {

    private final String className;
    private final Map<String, Boolean> nullable = new HashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /** Objects and boxed values are nullable unless REQUIRED; primitives never are. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        nullable.put(fieldName, !fieldType.isPrimitive() && !Arrays.asList(attributes).contains(FieldAttribute.REQUIRED));
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        nullable.put(fieldName, false);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        nullable.remove(fieldName);
        return this;
    }

    public RealmObjectSchema addIndex(String fieldName) {
        return this;
    }

    public boolean hasField(String fieldName) {
        return nullable.containsKey(fieldName);
    }

    public boolean isNullable(String fieldName) {
        return Boolean.TRUE.equals(nullable.get(fieldName));
    }

    public RealmObjectSchema setNullable(String fieldName, boolean isNullable) {
        nullable.put(fieldName, isNullable);
        return this;
    }
}
