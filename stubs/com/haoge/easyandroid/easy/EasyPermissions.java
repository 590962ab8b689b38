// Small replacement for EasyAndroid (com.haoge.easyandroid), written for this app: runtime permissions on Android's API.
package com.haoge.easyandroid.easy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * create(permissions)[.callback(...)][.alwaysDenyNotifier(...)].request(activity): when all are
 * granted the callback gets true at once; otherwise the system asks, then the callback gets
 * whether all were granted, and the notifier hears of those refused with "don't ask again".
 * The activity must be a ComponentActivity (every AppCompatActivity is).
 */
public class EasyPermissions {
    public static final Companion Companion = new Companion();

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    /** Requests waiting per activity; the head is the one being asked. */
    private static final WeakHashMap<Activity, ArrayDeque<EasyPermissions>> QUEUES = new WeakHashMap<>();

    public static final class Companion {
        private Companion() {
        }

        public EasyPermissions create(String... permissions) {
            return new EasyPermissions(permissions);
        }

        public boolean isPermissionGranted(String permission, Context context) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private final String[] permissions;
    private Function1<Boolean, Unit> callback;
    private PermissionAlwaysDenyNotifier notifier;

    private EasyPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public static EasyPermissions create(String... permissions) {
        return Companion.create(permissions);
    }

    public EasyPermissions callback(Function1<Boolean, Unit> callback) {
        this.callback = callback;
        return this;
    }

    public EasyPermissions alwaysDenyNotifier(PermissionAlwaysDenyNotifier notifier) {
        this.notifier = notifier;
        return this;
    }

    public void request(Activity activity) {
        ArrayDeque<EasyPermissions> queue = QUEUES.get(activity);
        if (queue == null) {
            queue = new ArrayDeque<>();
            QUEUES.put(activity, queue);
        }
        queue.add(this);
        if (queue.size() == 1) {
            askNext(activity, queue);
        }
    }

    /**
     * Android asks for one set of permissions at a time per activity, so requests made while one is
     * being asked wait their turn.
     */
    private static void askNext(Activity activity, ArrayDeque<EasyPermissions> queue) {
        while (!queue.isEmpty()) {
            EasyPermissions next = queue.peek();
            if (!next.denied(activity).isEmpty()) {
                next.ask(activity, queue);
                return;
            }
            queue.poll();
            if (next.callback != null) {
                next.callback.invoke(true);
            }
        }
        QUEUES.remove(activity);
    }

    private void ask(final Activity activity, final ArrayDeque<EasyPermissions> queue) {
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "EasyPermissions#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        queue.poll();
                        List<String> denied = denied(activity);
                        List<String> always = new ArrayList<>();
                        for (String permission : denied) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                always.add(permission);
                            }
                        }
                        if (notifier != null && !always.isEmpty()) {
                            notifier.onAlwaysDeny(always.toArray(new String[0]), activity);
                        }
                        if (callback != null) {
                            callback.invoke(denied.isEmpty());
                        }
                        askNext(activity, queue);
                    }
                });
        launcher[0].launch(permissions);
    }

    private List<String> denied(Context context) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!Companion.isPermissionGranted(permission, context)) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
