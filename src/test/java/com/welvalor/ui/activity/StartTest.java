/*
 * Walks the app's start path twice in one test. A first launch of SplashActivity shows the consent
 * dialog, and its positive button stores the agreement in SPUtil and leads to LoginActivity. After
 * loginAs, a second launch shows no new dialog and starts MainActivity, which the test builds from
 * that same intent to check its four tab buttons.
 */
package com.welvalor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.welvalor.AppTestBase;
import com.welvalor.R;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.user.login.view.LoginActivity;
import com.welvalor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunAsksForConsentThenLogsInAndLaterRunsOpenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getLatestDialog returns the most recently shown dialog, so on this first launch it is
        // the consent dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.btn_positive_custom_dialog).performClick();
        assertTrue(SPUtil.getInstance().isAgreeProtocol());
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // second run: a token the server knows skips the dialog and opens the main screen
        loginAs("13800000001");
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The second launch is checked by identity: had it shown any dialog, the latest one would
        // no longer be the first run's consent dialog.
        assertEquals(consent, ShadowDialog.getLatestDialog());
        // The intent need not be queued right after setup, so the test waits for it before reading
        // it.
        waitFor("main screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        Intent main = nextStarted(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        for (int id : new int[]{R.id.radio_home, R.id.radio_message, R.id.radio_help, R.id.radio_me}) {
            assertTrue(activity.findViewById(id) instanceof RadioButton);
        }
    }
}
