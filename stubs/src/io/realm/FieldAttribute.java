// Stand-in for Realm's FieldAttribute (Realm is not served here).
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
