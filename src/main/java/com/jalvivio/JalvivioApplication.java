package com.jalvivio;

import android.app.Application;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.jalvivio.service.ApplicationService_;
import com.jalvivio.service.SynchronizationService_;
import com.jalvivio.storage.migration.JalvivioMigration;

import io.branch.referral.Branch;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Starts the app: the Realm configuration with its migration, the libraries that need starting,
 * then the install/upgrade registration that every later request depends on, and the refresh of
 * the stored wish list.
 */
public class JalvivioApplication extends Application {

    /** The schema version JalvivioMigration migrates up to. */
    static final long SCHEMA_VERSION = 8;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this)
                .schemaVersion(SCHEMA_VERSION)
                .migration(new JalvivioMigration())
                .build());
        FacebookSdk.sdkInitialize(getApplicationContext());
        Branch.getAutoInstance(this);
        ApplicationService_.intent(this).start();
        startService(new Intent(this, SynchronizationService_.class));
    }
}
