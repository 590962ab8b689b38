package com.welvalor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.welvalor.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, against the back-end stand-in, and prints each
 * screen that shows: `mvn -B -q test -Dtest=AppLauncher` (not part of the test suite).
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("  dialog: " + texts(consent.getWindow().getDecorView()));
        consent.findViewById(R.id.btn_positive_custom_dialog).performClick();
        Intent next = nextStarted(splash);
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
    }
}
