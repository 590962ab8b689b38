// Small replacement for EasyAndroid (com.haoge.easyandroid), written for this app: toasts on Android's Toast.
package com.haoge.easyandroid.easy;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.haoge.easyandroid.EasyAndroid;

/**
 * Shows a toast with the application context, from any thread (it is posted to the main thread).
 */
public class EasyToast {
    private static final EasyToast DEFAULT = new EasyToast(Toast.LENGTH_SHORT);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int duration;

    private EasyToast(int duration) {
        this.duration = duration;
    }

    public static EasyToast getDEFAULT() {
        return DEFAULT;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void show(int resId) {
        show(EasyAndroid.getApplicationContext().getString(resId));
    }

    /** With args, message is a format string (String.format). */
    public void show(String message, Object... args) {
        final String text = args.length == 0 ? message : String.format(message, args);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EasyAndroid.getApplicationContext(), text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static class Builder {
        private int duration = Toast.LENGTH_SHORT;

        /** Duration in milliseconds; Android shows toasts of more than 2 s for its long time. */
        public Builder setDuration(int millis) {
            duration = millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            return this;
        }

        public EasyToast build() {
            return new EasyToast(duration);
        }
    }
}
