// Small replacement for EasyAndroid (com.haoge.easyandroid), written for this app: holds the application context.
package com.haoge.easyandroid;

import android.app.Application;
import android.content.Context;

public class EasyAndroid {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return context;
    }
}
