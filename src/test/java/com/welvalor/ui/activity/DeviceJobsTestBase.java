package com.welvalor.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.OkGo;
import com.welvalor.AppTestBase;
import com.welvalor.bean.DeviceInfoList;
import com.welvalor.ui.MainActivity;

import org.robolectric.Robolectric;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the device screen tests share: opening a device from the home list, waiting for the
 * app's requests, and setting up the server's records through its own endpoints.
 */
abstract class DeviceJobsTestBase extends AppTestBase {

    /** Taps the device's row on the home list (all devices) and returns the screen it starts. */
    static Intent openFromHome(int gid) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] row = new View[1];
        waitFor("home row", () -> (row[0] = row(main.getWindow().getDecorView(), gid)) != null);
        row[0].performClick();
        return nextStarted(main);
    }

    private static View row(View view, int gid) {
        if (view.getTag() instanceof DeviceInfoList && ((DeviceInfoList) view.getTag()).getId() == gid && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), gid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until no request is on its way and its answer has been handed to the app. */
    static void settle() {
        waitFor("requests", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** A form POST as the account, straight to the server (to set up what a test starts from). */
    static void call(String account, String url, Object... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add((String) form[i], String.valueOf(form[i + 1]));
        }
        send(account, new Request.Builder().url(url).post(body.build()));
    }

    static void send(String account, Request.Builder request) throws Exception {
        new OkHttpClient().newCall(request.header("token", server.login(account)).build()).execute().close();
    }
}
