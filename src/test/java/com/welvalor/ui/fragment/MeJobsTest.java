/*
 * Walks the Me tab and the settings, about, VIP-upgrade, error-code and web-page screens against
 * the test server inherited from AppTestBase. Tests that need an account log in with one of their
 * own. Server state such as VIP, level, status, referrer and the offered app version is set first.
 * The screens are then driven by clicks, and the results are read from views, started intents,
 * dialogs, toasts, shared preferences or server records. Asynchronous answers are awaited with
 * waitFor or settle(). Tests that replace shared state (the offered version, the Retrofit
 * instance, the pay listener) put it back before they end.
 */
package com.welvalor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvalor.AppTestBase;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.bean.UserInfo;
import com.welvalor.contants.Apis;
import com.welvalor.listener.DataFragment;
import com.welvalor.net.HttpInit;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.activity.AboutActivity;
import com.welvalor.ui.activity.CheckErrorCodeActivity;
import com.welvalor.ui.activity.CommWebViewActivity;
import com.welvalor.ui.activity.SettingsActivity;
import com.welvalor.ui.activity.UpgradeActivity;
import com.welvalor.ui.user.login.view.LoginActivity;
import com.welvalor.utils.PayHelper;
import com.welvalor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.net.ConnectException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

public class MeJobsTest extends AppTestBase {

    /**
     * Base of the English web pages on the test server; each web row's url is this base plus its
     * page name.
     */
    private static final String PAGES = server.getBaseUrl() + "lkd/page_en/";

    @Test
    public void profileHeaderShowsAccountInviteCodeVipAndDealerRows() {
        String acc = "9100000001";
        // With VIP 2 and level 1 set, the header is expected to show the VIP, dealer and
        // device-count rows.
        server.setVip(acc, 2);
        server.setLevel(acc, 1);
        MainActivity main = main(acc);
        View me = me(main);
        TextView name = me.findViewById(R.id.txt_username);
        waitFor("profile", () -> acc.equals(name.getText().toString()));
        // The invite code is the label string followed directly by the account's scene number from
        // the server record.
        assertEquals(main.getString(R.string.user_invite_code) + server.user(acc).get("scene").getAsLong(),
                ((TextView) me.findViewById(R.id.txt_invitation_code)).getText().toString());
        for (int id : new int[]{R.id.txt_user_vip, R.id.txt_dealer, R.id.layout_device_count}) {
            assertEquals(View.VISIBLE, me.findViewById(id).getVisibility());
        }

        String plain = "9100000002";
        // Status 403 marks this second account as disabled.
        server.setStatus(plain, 403);
        MainActivity other = main(plain);
        View plainMe = me(other);
        // the tab checks the status only while it shows: refresh it there, as pull-to-refresh does
        ((DataFragment) other.getSupportFragmentManager().findFragmentByTag("f3")).loadData();
        // One-element array so the polling lambda can keep the login intent it finds across polls.
        Intent[] login = {null};
        waitFor("disabled account goes to login", () -> {
            // Drains every started intent on each poll and keeps the one aimed at LoginActivity.
            // Other screens may be started before it, and a later poll must not lose an earlier
            // find.
            for (Intent started; (started = nextStarted(other)) != null; ) {
                login[0] = new ComponentName(app(), LoginActivity.class).equals(started.getComponent()) ? started : login[0];
            }
            return login[0] != null;
        });
        // signed out: login opens on a new task and the token goes
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Signing out leaves an empty stored token.
        assertEquals("", SPUtil.getInstance().getUserToken());
        assertEquals(View.GONE, plainMe.findViewById(R.id.txt_user_vip).getVisibility());
        assertEquals(View.GONE, plainMe.findViewById(R.id.layout_device_count).getVisibility());
        settle(); // the screens' requests still out answer unsigned
    }

    @Test
    public void webRowsOpenTheirPagesWithIdAndToken() throws Exception {
        String acc = "9100000003";
        server.setLevel(acc, 2);
        // Level 2 opens the dealer rows. The referred account owns a device and the door has a
        // named control, so the share and log pages have rows to show.
        server.setReferrer("9100000013", acc);
        server.addDevice("9100000013", 2, "AA:00:00:00:00:13", null);
        int door = server.addDevice(acc, 3, "WF9100000003", null);
        server.addControl(door, "Porch gate");
        MainActivity main = main(acc);
        View me = me(main);
        String token = SPUtil.getInstance().getUserToken();
        // Sends an open command for the door with the user's token, so the operation log holds an
        // entry for the named control.
        Request open = new Request.Builder().url(Apis.API_SEND_WIFI_CMD + "?gid=" + door + "&zhiding=open").header("token", token).build();
        new OkHttpClient().newCall(open).execute().close();
        // Expected content per page, in row order: the referred account, the user's scene number,
        // the open entry of the control, and the device count for the door's type.
        String[] shows = {"9100000013", "" + server.user(acc).get("scene").getAsLong(), "Porch gate</td><td>open",
                "Wi-Fi door (WFT)</td><td>1"};
        waitFor("dealer rows", () -> me.findViewById(R.id.layout_device_count).getVisibility() == View.VISIBLE);
        int[] rows = {R.id.layout_user_share, R.id.layout_share_manger, R.id.layout_opt_log, R.id.layout_device_count};
        String[] pages = {"h_fxyh.html", "h_fxgl.html", "h_czrz.html", "h_sbtj.html"};
        // Each row click starts CommWebViewActivity with its page url and the token. The id extra
        // is "2" only for the device-count page and empty for the others.
        for (int i = 0; i < rows.length; i++) {
            click(me.findViewById(rows[i]));
            Intent page = nextStarted(main);
            assertEquals(CommWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(PAGES + pages[i], page.getStringExtra("url"));
            assertEquals(i == 3 ? "2" : "", page.getStringExtra("id"));
            assertEquals(token, page.getStringExtra("token"));
            String url = loaded(page);
            if (i == 3) {
                // For the device-count page, the loaded url also carries the id, the token and a
                // numeric t parameter.
                assertTrue(url.matches("\\Q" + PAGES + "h_sbtj.html?id=2&token=" + token + "&t=\\E\\d+"));
            }
            // Fetching the loaded url checks that the server answers the page with the expected
            // content.
            assertTrue(pages[i], fetch(url).contains(shows[i]));
        }
    }

    @Test
    public void languageRowSwitchesTheAppLanguageAndClearCacheEmptiesTheCache() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        click(settings.findViewById(R.id.layout_lang));
        // Row 1 of the language dialog is English and row 0 Chinese. Each choice sets the locale,
        // the "lang" preference in vdoor_sp and the row's label.
        choose(1);
        assertEquals("en", locale().getLanguage());
        assertEquals(1, app().getSharedPreferences("vdoor_sp", Context.MODE_PRIVATE).getInt("lang", -1));
        assertEquals("English", ((TextView) settings.findViewById(R.id.txt_lang)).getText().toString());

        click(settings.findViewById(R.id.layout_lang));
        choose(0);
        assertEquals("zh", locale().getLanguage());
        assertEquals(0, app().getSharedPreferences("vdoor_sp", Context.MODE_PRIVATE).getInt("lang", -1));
        // Chinese pages are the page/ ones
        assertEquals(server.getBaseUrl() + "lkd/page/h_fxyh.html",
                CommWebViewActivity.newIntent(server.getBaseUrl() + "lkd/page/h_fxyh.html", "", "").getStringExtra("url"));

        // Reopening the dialog and tapping the close icon dismisses it without a choice.
        click(settings.findViewById(R.id.layout_lang));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_image_close).performClick();
        assertFalse(dialog.isShowing());

        // A one-byte file in the photo temp folder; clearing the cache must delete it.
        File cached = new File(VdoorApplication.PATH_PHOTO_TEMP, "a.jpg");
        Files.write(cached.toPath(), new byte[]{1});
        click(settings.findViewById(R.id.layout_cleardata));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() throws Exception {
        AboutActivity about = start(AboutActivity.class, new Intent());
        // The version label reads 1.0.0, the same version the other tests offer as the up-to-date
        // one.
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        about.findViewById(R.id.txt_proces).performClick();
        Intent page = nextStarted(about);
        // The agreement opens from the app's assets with lang=1. Once loaded, an empty id and
        // token and a numeric t are appended to the url.
        assertEquals("file:///android_asset/html/page_en/xieyi.html?lang=1", page.getStringExtra("url"));
        assertTrue(loaded(page).matches("\\Qfile:///android_asset/html/page_en/xieyi.html?lang=1&id=&token=&t=\\E\\d+"));
        // AssetManager.open throws if the file is missing, so these lines check that both the
        // English and the Chinese agreement are packaged.
        app().getAssets().open("html/page_en/xieyi.html").close();
        app().getAssets().open("html/page/xieyi.html").close();
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        byte[] apk = "stand-in apk".getBytes();
        // The bytes are uploaded first so the offered 9.0.0 points at a real url. The offer is not
        // forced, so its cancel button must show.
        server.setVersion("9.0.0", false, upload(apk));
        try {
            View me = me(main("9100000005"));
            click(me.findViewById(R.id.layout_check_update));
            waitFor("update offer", () -> hint() != null);
            Dialog offer = hint();
            assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_dialog_cancel).getVisibility());
            offer.findViewById(R.id.tv_dialog_go_on).performClick();
            // The download runs off the main thread. The wait ends only when the next started
            // activity is an ACTION_VIEW intent.
            waitFor("installer", () -> shadowOf(app()).peekNextStartedActivity() != null
                    && Intent.ACTION_VIEW.equals(shadowOf(app()).peekNextStartedActivity().getAction()));
            Intent install = shadowOf(app()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer gets a content URI for the saved apk, and the saved file under
            // AppUpdate holds exactly the uploaded bytes.
            assertEquals("content://com.welvalor/app_update/management.apk", install.getData().toString());
            File saved = new File(Environment.getExternalStorageDirectory(), "AppUpdate/management.apk");
            assertEquals(new String(apk), new String(Files.readAllBytes(saved.toPath())));
        } finally {
            // Offers 1.0.0 again, not forced, so later tests see the app as up to date.
            server.setVersion("1.0.0", false, "");
        }
    }

    @Test
    public void versionStatesDecideWhatTheCheckShows() {
        try {
            View me = me(main("9100000006"));
            // 0: no record, nothing shown
            server.setVersion(null, false, "");
            click(me.findViewById(R.id.layout_check_update));
            // Nothing appears in this state, so there is nothing to wait for; settle() just gives
            // the check time to answer.
            settle();
            assertEquals(null, hint());
            assertEquals(0, ShadowToast.shownToastCount());
            // 2: up to date
            server.setVersion("1.0.0", false, "");
            click(me.findViewById(R.id.layout_check_update));
            waitFor("no new version", () -> toasted(app().getString(R.string.user_app_update_nonew)));
            // 1: forced, no cancel
            server.setVersion("9.0.0", true, "");
            click(me.findViewById(R.id.layout_check_update));
            waitFor("forced update", () -> hint() != null);
            assertEquals(View.GONE, hint().findViewById(R.id.tv_dialog_cancel).getVisibility());
        } finally {
            server.setVersion("1.0.0", false, "");
        }
    }

    @Test
    public void vipPurchaseOrdersTheLevelAndAlipayLeavesTheAccountUnpaid() {
        String acc = "9100000007";
        UpgradeActivity upgrade = upgrade(acc);
        assertEquals("V1", ((TextView) upgrade.findViewById(R.id.tv_upgrade_v)).getText().toString());
        // One-element array set by onFail, so the polling lambda can see the payment answer.
        boolean[] failed = {false};
        PayHelper.getInstance().setIPayListener(new PayHelper.IPayListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
                failed[0] = true;
            }
        });
        // Orders V3 through the first pay row.
        buy(upgrade, R.id.ll_zfb_pay);
        waitFor("Alipay answer", () -> failed[0]);
        // PayHelper is a singleton, so the listener is removed before other tests run.
        PayHelper.getInstance().setIPayListener(null);
        // vip_id stays 1: ordering a level without a completed payment does not raise the account.
        assertEquals(1, server.user(acc).get("vip_id").getAsInt());
    }

    @Test
    public void vipPurchaseThroughWeChatSaysItIsNotInstalled() throws Exception {
        String acc = "9100000008";
        buy(upgrade(acc), R.id.ll_wx_pay);
        // The not-installed toast is the answer, and the account again stays at VIP 1.
        waitFor("WeChat answer", () -> toasted("手机中没有安装微信客户端!"));
        assertEquals(1, server.user(acc).get("vip_id").getAsInt());
    }

    @Test
    public void errorCodeCheckShowsItsMeaning() {
        CheckErrorCodeActivity check = start(CheckErrorCodeActivity.class, new Intent());
        TextView result = check.findViewById(R.id.tv_error_code_result);
        ((EditText) check.findViewById(R.id.et_input_error_code)).setText("-11301");
        // The code typed above has a listed meaning; -1, below, has none and falls to the
        // unknown-code string.
        click(check.findViewById(R.id.btn_check));
        assertEquals("Wrong user name or password", result.getText().toString());
        ((EditText) check.findViewById(R.id.et_input_error_code)).setText("-1");
        click(check.findViewById(R.id.btn_check));
        assertEquals(check.getString(R.string.error_code_unknown), result.getText().toString());
    }

    @Test
    public void vipLevelsThatCannotLoadShowTheNetworkCheck() {
        HttpInit http = HttpInit.getInstance();
        Retrofit retrofit = http.retrofit;
        // Swaps the shared Retrofit for one whose every call throws ConnectException before
        // reaching the server. The finally block restores it, because HttpInit is a singleton.
        http.retrofit = retrofit.newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new ConnectException();
        }).build()).build();
        try {
            loginAs("9100000009");
            // The user info is set from the server record, as upgrade() does, so the screen has an
            // account while no request can succeed.
            VdoorApplication.getInstance().setUserinfo(new Gson().fromJson(server.user("9100000009"), UserInfo.class));
            UpgradeActivity upgrade = start(UpgradeActivity.class, new Intent());
            waitFor("the network check", () -> ShadowToast.showedToast("请检查网络连接"));
            // A failed level load shows the network toast but leaves the screen open.
            assertFalse(upgrade.isFinishing());
        } finally {
            http.retrofit = retrofit;
        }
    }

    @Test
    public void webPageAlertsAreAnsweredAndTheCloseSignalClosesThePage() {
        CommWebViewActivity web = start(CommWebViewActivity.class, CommWebViewActivity.newIntent(PAGES + "h_czrz.html", "", ""));
        // The alerts go straight to the page's WebChromeClient. Each JsResult adds itself to
        // answered once the client completes it.
        WebChromeClient client = shadowOf((WebView) web.findViewById(R.id.wv_cloud_web_view)).getWebChromeClient();
        List<JsResult> answered = new ArrayList<>();
        // A "Saved" alert is answered and the page stays. The "Re" alert is answered too and
        // closes the page.
        client.onJsAlert(null, "", "Saved", new JsResult(answered::add));
        assertFalse(web.isFinishing());
        client.onJsAlert(null, "", "Re", new JsResult(answered::add));
        assertEquals(2, answered.size());
        assertTrue(web.isFinishing());
    }

    /** The user info and the version check answering after the Me tab has gone are dropped. */
    @Test
    public void answersAfterTheMeTabHasGoneAreDropped() {
        loginAs("9100000010");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View me = me(controller.get());
        ((DataFragment) controller.get().getSupportFragmentManager().findFragmentByTag("f3")).loadData();
        // Starts the profile load and the version check, then destroys the activity before either
        // can answer.
        me.findViewById(R.id.layout_check_update).performClick();
        controller.pause().stop().destroy();
        // Waits two seconds of wall-clock time for the late answers; any toast they showed would
        // break the zero count.
        long answered = System.currentTimeMillis() + 2000;
        waitFor("the answers", () -> System.currentTimeMillis() > answered);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    // ---- helpers ----

    private static MainActivity main(String account) {
        // Logs the account in, then sets up a new MainActivity for it.
        loginAs(account);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Switches to the Me tab and returns its view. */
    private static View me(MainActivity main) {
        // The fragment only exists after the tab click, so the wait covers both its creation and
        // its view.
        main.findViewById(R.id.radio_me).performClick();
        waitFor("me tab", () -> main.getSupportFragmentManager().findFragmentByTag("f3") != null
                && main.getSupportFragmentManager().findFragmentByTag("f3").getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("f3").getView();
    }

    /** The VIP screen of a V1 account, its levels loaded. */
    private static UpgradeActivity upgrade(String account) {
        // Sets VIP 1 on the server and copies the server record into the app's user info before
        // the screen opens.
        server.setVip(account, 1);
        loginAs(account);
        VdoorApplication.getInstance().setUserinfo(new Gson().fromJson(server.user(account), UserInfo.class));
        UpgradeActivity upgrade = start(UpgradeActivity.class, new Intent());
        ListView levels = upgrade.findViewById(R.id.lv_upgrade_title);
        // The screen is ready once its adapter holds all three levels.
        waitFor("levels", () -> levels.getAdapter() != null && levels.getAdapter().getCount() == 3);
        return upgrade;
    }

    /** Upgrades to V3, paying through the given row of the pay dialog. */
    private static void buy(UpgradeActivity upgrade, int payRow) {
        ListView levels = upgrade.findViewById(R.id.lv_upgrade_title);
        // Builds the view for adapter position 2, the third level, and clicks its upgrade button.
        // The pay dialog this opens is the latest dialog.
        levels.getAdapter().getView(2, null, levels).findViewById(R.id.itv_ups_upgra).performClick();
        ShadowDialog.getLatestDialog().findViewById(payRow).performClick();
    }

    private static void choose(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.listview);
        // Clicks the given row of the latest dialog's list; the dialog must be open before the
        // click and closed after it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertFalse(dialog.isShowing());
    }

    /** A click on a ButterKnife-bound view, then its re-enable post. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's toasts (ToastUtils draws its own view, EasyToast plain text). */
    private static boolean toasted(String text) {
        // A plain-text toast is matched by ShadowToast directly. A toast with its own view is
        // matched by searching the texts inside it, for the latest toast only.
        return ShadowToast.showedToast(text)
                || ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && texts(ShadowToast.getLatestToast().getView()).contains(text);
    }

    /** The update dialog (HintDialog), if it is the last one shown. */
    private static Dialog hint() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog has no go-on button, so a different dialog on top
        // counts as no update offer.
        return dialog != null && dialog.findViewById(R.id.tv_dialog_go_on) != null ? dialog : null;
    }

    private static Locale locale() {
        // The first locale of the app's current configuration.
        return app().getResources().getConfiguration().getLocales().get(0);
    }

    private static void settle() {
        // Twenty-five rounds of idling the main looper with 20 ms sleeps, about half a second, let
        // background answers post back when there is no state to wait for.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Puts a file on the server, as the app's uploads do; returns its url. */
    private static String upload(byte[] bytes) throws Exception {
        // Posts the bytes as multipart field "file" named new.apk.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "new.apk", RequestBody.create(MediaType.get("application/octet-stream"), bytes)).build();
        // The upload carries the login token of an account kept for uploads.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "upload")
                .header("token", server.login("9100000099")).post(body).build()).execute()) {
            // Returns the "url" field of the server's JSON answer.
            return new Gson().fromJson(response.body().string(), com.google.gson.JsonObject.class).get("url").getAsString();
        }
    }
}
