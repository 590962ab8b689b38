/*
 * Drives the app's sign-in flows end to end under Robolectric: each test builds activities, taps
 * views by id, then checks which screen the app opened next, what SPUtil stored and what the
 * server object recorded. Robolectric records started intents without launching them, so a test
 * reads the next intent with opened and starts that activity itself with start. Taps go through
 * click, which idles the main looper so that posted work finishes before the next step. Social
 * sign-in answers from ShareSDK identities that a test sets, and the @After step clears them so
 * that the next test starts with none.
 */
package com.welvalor.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.welvalor.AppTestBase;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.contants.Constants;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.activity.SplashActivity;
import com.welvalor.ui.user.local.view.UserSaveLocalPwdActivity;
import com.welvalor.ui.user.login.view.LoginActivity;
import com.welvalor.ui.user.login.view.LoginCodeActivity;
import com.welvalor.utils.DeviceIdUtil;
import com.welvalor.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.wechat.friends.Wechat;

/** The account jobs from the app's start: consent, auto-login, the logins, back, token expiry, logout. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Runs before each test, so every test starts with storage, phone-state and fine-location
     * permissions already held.
     */
    @Before
    public void userGrantsPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void forgetSocialIdentities() {
        // Idling first lets work still posted to the main looper finish, such as a
        // Platform.showUser answer, before the identities it would read are removed.
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : new String[]{GooglePlus.NAME, Facebook.NAME, Wechat.NAME}) {
            // Clearing every platform's identity is what lets the social test's first Google tap
            // find none and be cancelled.
            ShareSDK.setIdentity(name, null);
        }
    }

    @Test
    public void consentDeclinedClosesTheAppAndTheNextRunAsksAgain() {
        SplashActivity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The negative button declines the consent dialog: the splash finishes, opens nothing and
        // leaves the agreement stored as false.
        click(consent, R.id.btn_negative_custom_dialog);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
        assertFalse(SPUtil.getInstance().isAgreeProtocol());

        launch();
        // A second launch shows a new consent dialog, so the refusal was not remembered.
        assertNotSame(consent, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void autoLoginWithAKnownTokenOpensMainWithTheUsersInfo() {
        // With agreement already stored, the splash skips the consent dialog and goes straight on
        // to auto-login.
        SPUtil.getInstance().setAgreeProtocol(true);
        loginAs("13707000001");
        assertEquals(MainActivity.class.getName(), opened(launch()).getComponent().getClassName());
        assertEquals("13707000001", VdoorApplication.getInstance().getUserinfo().getAccount());
    }

    @Test
    public void autoLoginOpensLoginOnceWhenTheAccountIsRefusedOrTheServerUnreachable() {
        SPUtil.getInstance().setAgreeProtocol(true);
        // Status 0 makes the server refuse this account, as the checks below show: Login opens and
        // the saved token is cleared.
        server.setStatus("13707000002", 0);
        loginAs("13707000002");
        SplashActivity refused = launch();
        assertEquals(LoginActivity.class.getName(), opened(refused).getComponent().getClassName());
        // Only one screen is opened for the refusal.
        assertNull(nextStarted(refused));
        assertTrue(TextUtils.isEmpty(SPUtil.getInstance().getUserToken()));

        loginAs("13707000003");
        // Every request now throws ConnectException from the interceptor, so the auto-login fails
        // as if the server could not be reached.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    throw new ConnectException("unreachable");
                }).build());
        SplashActivity offline = launch();
        assertEquals(LoginActivity.class.getName(), opened(offline).getComponent().getClassName());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void codeLoginByPhoneWithTimerResendAndAWrongCode() {
        String phone = "13707000004";
        LoginActivity login = loginScreen();
        type(login, phone);
        click(login, R.id.btn_getCode);
        Intent intent = opened(login);
        assertEquals(Constants.LOGIN_TYPE_PHONE, intent.getStringExtra("type"));
        // The code screen is started from the intent the login screen sent, so it gets the phone
        // number and the type extra.
        LoginCodeActivity code = start(LoginCodeActivity.class, intent);
        assertEquals(phone, ((TextView) code.findViewById(R.id.txt_send_num)).getText().toString());

        View retry = code.findViewById(R.id.txt_retry_code);
        assertEquals(View.GONE, retry.getVisibility());
        String first = server.lastCaptcha(phone);
        // 61 s of main-looper time run the resend timer's delayed steps, and after that the retry
        // link shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        // Tapping retry restarts the timer, which hides the link again, and a new code is sent.
        waitFor("the timer again", () -> retry.getVisibility() == View.GONE);
        String second = server.lastCaptcha(phone);
        assertNotEquals(first, second);

        // Appending "0" can never match the code: "4821" becomes "48210".
        type(code, second + "0");
        click(code, R.id.btn_getCode);
        waitFor("the error", () -> code.findViewById(R.id.txt_error_msg).getVisibility() == View.VISIBLE);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the user on the code screen.
        assertFalse(code.isFinishing());

        type(code, second);
        click(code, R.id.btn_getCode);
        // The right code opens Main and leaves a token in SPUtil.
        assertEquals(MainActivity.class.getName(), opened(code).getComponent().getClassName());
        assertFalse(TextUtils.isEmpty(SPUtil.getInstance().getUserToken()));
    }

    @Test
    public void codeLoginByEmail() {
        String mail = "i7.user@example.com";
        LoginActivity login = loginScreen();
        type(login, mail);
        click(login, R.id.btn_getCode);
        Intent intent = opened(login);
        assertEquals(Constants.LOGIN_TYPE_EMAIL, intent.getStringExtra("type"));
        LoginCodeActivity code = start(LoginCodeActivity.class, intent);
        type(code, server.lastCaptcha(mail));
        click(code, R.id.btn_getCode);
        assertEquals(MainActivity.class.getName(), opened(code).getComponent().getClassName());
        assertNotNull(server.user(mail));
        // a later run signs in with the saved token
        assertEquals(MainActivity.class.getName(), opened(launch()).getComponent().getClassName());
        assertEquals(mail, VdoorApplication.getInstance().getUserinfo().getAccount());
    }

    @Test
    public void codeLoginRefusesAnEmptyOrMalformedAccountAndAnEmptyCode() {
        LoginActivity login = loginScreen();
        // With the field empty, the empty-account toast shows first.
        click(login, R.id.btn_getCode);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "i7-not-an-account");
        click(login, R.id.btn_getCode);
        assertEquals("请输入邮箱/手机号码", ShadowToast.getTextOfLatestToast());
        // A malformed account is refused before any code is requested from the server, and no
        // screen opens.
        assertNull(server.lastCaptcha("i7-not-an-account"));
        assertNull(nextStarted(login));

        // newIntent builds the code screen's intent directly, with no trip through the login
        // screen.
        LoginCodeActivity code = start(LoginCodeActivity.class, LoginCodeActivity.newIntent("13707000005", Constants.LOGIN_TYPE_PHONE));
        click(code, R.id.btn_getCode);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(code));
    }

    @Test
    public void localLoginSignsInWithTheDeviceId() {
        LoginActivity login = loginScreen();
        // The no-code link asks for confirmation in a dialog that shows local_login_tips.
        click(login, R.id.txt_nocode_login);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(login.getString(R.string.local_login_tips)));
        click(confirm, R.id.button);
        assertEquals(MainActivity.class.getName(), opened(login).getComponent().getClassName());
        // A local login registers the device id as the account on the server.
        assertNotNull(server.user(DeviceIdUtil.getDeviceId(app())));
    }

    @Test
    public void socialLoginWithGoogleFacebookAndWechatAndWithoutAnIdentity() {
        LoginActivity login = loginScreen();
        // No identity is set yet, so the ShareSDK platform cancels: nothing opens and the login
        // screen stays.
        click(login, R.id.iv_login_google);
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());

        // Each row holds a platform name, its button id and the key its user id goes under: openid
        // for Google and WeChat, id for Facebook.
        Object[][] platforms = {{GooglePlus.NAME, R.id.iv_login_google, "openid"},
                {Facebook.NAME, R.id.iv_login_facebook, "id"}, {Wechat.NAME, R.id.iv_login_weixin, "openid"}};
        for (Object[] platform : platforms) {
            String account = "i7-" + platform[0];
            Map<String, Object> identity = new HashMap<>();
            identity.put((String) platform[2], account);
            identity.put("name", "I7 " + platform[0]);
            ShareSDK.setIdentity((String) platform[0], identity);
            // Each platform gets a new login screen, because the one before has already opened
            // Main.
            LoginActivity screen = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
            click(screen, (int) platform[1]);
            assertEquals(MainActivity.class.getName(), opened(screen).getComponent().getClassName());
            // The account is the failure message, so a failure names the platform, e.g.
            // "i7-Facebook".
            assertNotNull(account, server.user(account));
        }
    }

    @Test
    public void backOnLoginAsksBeforeExiting() {
        LoginActivity login = loginScreen();
        login.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(texts(exit.getWindow().getDecorView()).contains(login.getString(R.string.app_exit)));
        // button1 dismisses the exit dialog, and the login screen stays open.
        click(exit, R.id.button1);
        assertFalse(login.isFinishing());

        login.onBackPressed();
        // The dialog's confirm button (id button) closes the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void anExpiredTokenOpensLoginOnAClearedTask() {
        SPUtil.getInstance().setAgreeProtocol(true);
        // The server does not know this token, so the auto-login meets an expired session.
        SPUtil.getInstance().setUserToken("i7-expired-token");
        Intent login = opened(launch());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the intent means Login replaces every screen in the task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void logoutFromTheMeTabRemovesTheTokenAndOpensLogin() {
        SPUtil.getInstance().setAgreeProtocol(true);
        loginAs("13707000008");
        // Main is started from the intent the splash sent after the auto-login.
        MainActivity main = start(MainActivity.class, opened(launch()));
        click(main, R.id.radio_me);
        // The Me tab loads its data asynchronously, so the test waits until the account number
        // shows.
        waitFor("the Me tab", () -> texts(main.getWindow().getDecorView()).contains("13707000008"));
        click(main, R.id.layout_user_exit);
        assertTrue(TextUtils.isEmpty(SPUtil.getInstance().getUserToken()));
        assertNull(VdoorApplication.getInstance().getUserinfo());
        assertEquals(LoginActivity.class.getName(), opened(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void saveLocalPasswordSwitchShowsAndStoresTheSetting() {
        // Each call builds a new activity, so the checks after a click read the setting the
        // activity loads, not the old view's state.
        assertFalse(saveLocalPwdSwitch().isSelected());
        saveLocalPwdSwitch().performClick();
        View shown = saveLocalPwdSwitch();
        assertTrue(shown.isSelected());
        shown.performClick();
        assertFalse(saveLocalPwdSwitch().isSelected());
    }

    /**
     * Starts a new UserSaveLocalPwdActivity on every call and returns its switch view.
     */
    private static View saveLocalPwdSwitch() {
        return start(UserSaveLocalPwdActivity.class, new Intent(app(), UserSaveLocalPwdActivity.class))
                .findViewById(R.id.debugswitch);
    }

    /** A tap, then the main looper runs (the app's click listeners let the next tap through only then). */
    private static void click(Object screen, int id) {
        // Any screen other than a Dialog is cast to Activity, so other objects throw
        // ClassCastException.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SplashActivity launch() {
        // setup() takes the activity through create, start and resume, and every call makes a new
        // instance.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** First run: the user agrees to the privacy terms and arrives on the login screen. */
    private static LoginActivity loginScreen() {
        SplashActivity splash = launch();
        // The agree button must be on the latest dialog, so this works only while the agreement is
        // not yet stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive_custom_dialog).performClick();
        return start(LoginActivity.class, opened(splash));
    }

    /** The next screen of the app that was opened (system screens such as Bluetooth's are passed over). */
    private static Intent opened(Activity from) {
        // The one-element array carries the intent out of the lambda, since a lambda may capture
        // only effectively final locals.
        Intent[] next = new Intent[1];
        waitFor("a screen of the app", () -> {
            Intent intent = nextStarted(from);
            // An intent with no component names no screen of the app, so it is skipped.
            while (intent != null && intent.getComponent() == null) {
                intent = nextStarted(from);
            }
            next[0] = intent;
            return intent != null;
        });
        return next[0];
    }

    /**
     * Both login screens take input in the ed_username field; on the code screen that field holds
     * the verification code.
     */
    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.ed_username)).setText(text);
    }
}
