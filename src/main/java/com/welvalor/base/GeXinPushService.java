/*
 * Service that defines no work of its own; onBind throws UnsupportedOperationException, so it
 * cannot be bound.
 */
package com.welvalor.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GeXinPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
