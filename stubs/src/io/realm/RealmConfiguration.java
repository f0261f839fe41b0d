// Stand-in for Realm's RealmConfiguration (Realm is not served here): names the in-memory store and
// keeps the schema version and migration.
package io.realm;

import android.content.Context;

public final class RealmConfiguration {

    final String name;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(String name, long schemaVersion, RealmMigration migration) {
        this.name = name;
        this.schemaVersion = schemaVersion;
        this.migration = migration;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public static final class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        /**
         * The context is ignored here, whereas the real builder needs a non-null one to place the
         * store's file.
         */
        public Builder(Context context) {
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration("default.realm", schemaVersion, migration);
        }
    }
}
