/*
 * Base class for the app's started services; onBind returns null, so subclasses that keep it
 * cannot be bound.
 */
package com.jalvivio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JalvivioService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
