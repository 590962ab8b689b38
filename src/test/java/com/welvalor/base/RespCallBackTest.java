package com.welvalor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.welvalor.AppTestBase;
import com.welvalor.contants.Apis;
import com.welvalor.ui.user.login.view.LoginActivity;
import com.welvalor.utils.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

/** RespCallBack's branches (200 ok, 200 refused, 401, other codes, no answer) and the {code, msg, data} envelope. */
public class RespCallBackTest extends AppTestBase {

    /**
     * The client OkGo had before the test; each serverAnswers call builds on it, so a new fake
     * reply replaces the last one instead of stacking another interceptor.
     */
    private OkHttpClient appClient;

    /** What a caller of the app's requests hears. */
    private static class Heard<T> extends RespCallBack<T> {
        T data;
        String error;
        boolean succeeded;
        boolean finished;

        @Override
        public void success(T data) {
            this.data = data;
            succeeded = true;
        }

        @Override
        public void error(String errorMsg) {
            error = errorMsg;
        }

        @Override
        public void onFinish() {
            // Calls through so RespCallBack's own finish handling still runs; finished is what
            // send waits on.
            super.onFinish();
            finished = true;
        }
    }

    /** A caller that reads data as a map, as the logins do. */
    private static class HeardMap extends Heard<Map<String, String>> {
        @Override
        public HttpData parseJson(Gson gson, String json) {
            return gson.fromJson(json, new TypeToken<HttpData<Map<String, String>>>() {
            }.getType());
        }
    }

    @Before
    public void keepTheAppsClient() {
        appClient = OkGo.getInstance().getOkHttpClient();
    }

    /** The next replies come with this HTTP code and body (code -1: no answer at all). */
    private void serverAnswers(int code, String body) {
        OkGo.getInstance().setOkHttpClient(appClient.newBuilder().addInterceptor(chain -> {
            // Code -1 throws before any reply exists, so the call fails as a connection error
            // whose message, unreachable, reaches error.
            if (code < 0) {
                throw new ConnectException("unreachable");
            }
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(code).message("").body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        }).build());
    }

    private static <T extends Heard<?>> T send(T heard) {
        OkHttpUtils.getInstance().post(Apis.API_GET_LOGIN_CODE).params("tel", "i7").execute(heard);
        // The reply arrives on OkHttp's threads; waitFor pumps the main looper until onFinish has
        // run.
        waitFor("the answer", () -> heard.finished);
        return heard;
    }

    @Test
    public void anOkReplyReachesSuccessWithItsDataAndAMissingDataComesAsEmpty() {
        serverAnswers(200, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"i7-token\"}}");
        HeardMap login = send(new HeardMap());
        assertTrue(login.succeeded);
        assertEquals("i7-token", login.data.get("token"));

        serverAnswers(200, "{\"code\":200,\"msg\":\"sent\"}");
        Heard<String> captcha = send(new Heard<>());
        assertTrue(captcha.succeeded);
        assertEquals("", captcha.data);
        assertNull(captcha.error);
    }

    @Test
    public void aRefusedReplyShowsTheServersMessageAndReachesError() {
        serverAnswers(200, "{\"code\":400,\"msg\":\"Wrong verification code\",\"data\":null}");
        HeardMap heard = send(new HeardMap());
        assertFalse(heard.succeeded);
        assertEquals("Wrong verification code", heard.error);
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void http401OpensLoginOnAClearedTaskAndAnswersNeither() {
        // A 401 must neither succeed nor call error; its only effect is a LoginActivity start on
        // the application context.
        serverAnswers(401, "{\"code\":401,\"msg\":\"Token invalid\",\"data\":null}");
        Heard<String> heard = send(new Heard<>());
        assertFalse(heard.succeeded);
        assertNull(heard.error);
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking and then comparing with both flags passes only when both are set, whatever other
        // flags the intent carries.
        assertTrue((login.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK))
                == (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void otherHttpCodesNoAnswerAndUnreadableRepliesReachError() {
        serverAnswers(500, "{\"code\":500,\"msg\":\"oops\"}");
        assertEquals("error http code 500", send(new Heard<String>()).error);

        serverAnswers(-1, "");
        assertEquals("unreachable", send(new Heard<String>()).error);

        // A body that is not JSON yields some error message; the test pins none of its text.
        serverAnswers(200, "<html>busy</html>");
        assertNotNull(send(new Heard<String>()).error);

        // Missing data with a map-typed caller fails where the string caller above succeeded, so
        // error gets a message and success is never called.
        serverAnswers(200, "{\"code\":200,\"msg\":\"ok\"}");
        HeardMap noMap = send(new HeardMap());
        assertFalse(noMap.succeeded);
        assertNotNull(noMap.error);
    }
}
