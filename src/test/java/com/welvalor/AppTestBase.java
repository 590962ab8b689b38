package com.welvalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.welvalor.server.StandInServer;
import com.welvalor.ui.activity.CommWebViewActivity;
import com.welvalor.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the app's own classes under Robolectric against the back-end stand-in on this machine.
 * The build's setting welvalor.baseUrl (pom.xml, surefire) points Apis.BASE_URL at a loopback
 * port; the one stand-in server of the run listens there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StandInServer server = startServer();

    private static StandInServer startServer() {
        try {
            int port = URI.create(System.getProperty("welvalor.baseUrl")).getPort();
            return new StandInServer(port).start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * utilcode keeps the first Application it meets, and each test runs a new one; ButterKnife
     * ignores clicks until a re-enable post runs, which a test ending on a click never sees.
     */
    @Before
    public void freshAppState() throws Exception {
        Utils.init(app());
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
    }

    /** Lets posted work finish, so a click's guard (ButterKnife's) is not left set for the next test. */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the account in on the stand-in server and stores its token as the app does. */
    protected static String loginAs(String account) {
        String token = server.login(account);
        SPUtil.getInstance().setUserToken(token);
        return token;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every text on screen, depth first. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The url the web screen loads for the intent. */
    protected static String loaded(Intent page) {
        CommWebViewActivity web = start(CommWebViewActivity.class, page);
        return shadowOf((WebView) web.findViewById(R.id.wv_cloud_web_view)).getLastLoadedUrl();
    }

    /** What the server answers at url, as text. */
    protected static String fetch(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
