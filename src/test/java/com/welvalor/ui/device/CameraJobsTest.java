/*
 * Exercises the camera live view in DevMonitorActivity, reached by tapping a camera row on the
 * home list, and the camera player on the Wi-Fi door screen. Each test logs in, registers
 * StandInCamera objects under a device id, user admin and a password, and adds matching devices to
 * the server. start fills the controller, monitor and video fields, and open also waits for
 * playback and for the OkGo requests to finish. Results are read back from the cameras (PTZ, talk,
 * password), the views and the server's device record, and @After clears the camera registry after
 * each test.
 */
package com.welvalor.ui.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.manager.account.XMAccountManager;
import com.manager.device.StandInCamera;
import com.welvalor.AppTestBase;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.bean.DeviceInfoList;
import com.welvalor.contants.Apis;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.activity.CommWebViewActivity;
import com.welvalor.ui.activity.DeviceWifiActivity;
import com.welvalor.ui.device.preview.view.DevMonitorActivity;
import com.welvalor.ui.widget.FunVideoView;
import com.welvalor.utils.DeviceTypeUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The camera's live view (DevMonitorActivity from a category-4 row of the home list, and the camera
 * of a Wi-Fi door) against the back-end stand-in and the stand-in cameras.
 */
public class CameraJobsTest extends AppTestBase {
    /**
     * All three are set together by start for the live view opened last. The tests use monitor for
     * views and strings, video for playback and swipes, and controller for configuration and
     * lifecycle changes.
     */
    private ActivityController<DevMonitorActivity> controller;
    private DevMonitorActivity monitor;
    private FunVideoView video;

    @After
    public void forgetCameras() {
        // Clears the registry so this test's cameras do not carry into the next test.
        StandInCamera.clear();
    }

    @Test
    public void liveViewSignsInToTheCloudAndPlaysTheCameraOfTheRow() {
        String account = "13130000001";
        loginAs(account);
        int gid = server.addDevice(account, 4, "cam13a", "pw13a");
        StandInCamera.register(new StandInCamera("cam13a", "admin", "pw13a"));
        open(gid);
        assertEquals(server.user(account).get("xm_name").getAsString(), XMAccountManager.getInstance().getAccountName());
        assertEquals(View.GONE, monitor.findViewById(R.id.progressBar2).getVisibility());
        // ShadowView.visualize describes the video view; a 640 x 360 bitmap is the frame the test
        // expects from this camera.
        assertTrue(ShadowView.visualize(video).contains("Bitmap (640 x 360)"));
    }

    @Test
    public void muteStreamSwitchAndFullScreenAndBack() {
        String account = "13130000002";
        loginAs(account);
        StandInCamera.register(new StandInCamera("cam13b", "admin", "pw13b"));
        open(server.addDevice(account, 4, "cam13b", "pw13b"));

        // The sound button toggles: the first click mutes and the second restores sound.
        click(R.id.iv_sound_no);
        assertFalse(video.isMediaSound());
        click(R.id.iv_sound_no);
        assertTrue(video.isMediaSound());

        click(R.id.meun_steam_swtich);
        // After the stream switch, the frame reported is 320 x 180.
        waitFor("the sub stream", () -> ShadowView.visualize(video).contains("Bitmap (320 x 180)"));

        click(R.id.iv_switch_sreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, monitor.getRequestedOrientation());
        // Full screen both requests landscape and sets FLAG_FULLSCREEN on the window.
        assertTrue((monitor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Requesting an orientation does not rotate the display here, so rotate sets the rotation
        // and delivers the landscape configuration itself.
        rotate(Surface.ROTATION_90, Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.GONE, monitor.findViewById(R.id.video_opt).getVisibility());

        click(R.id.iv_switch_sreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, monitor.getRequestedOrientation());
        // Masking with FLAG_FULLSCREEN gives 0 once the flag is cleared.
        assertEquals(0, monitor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rotate(Surface.ROTATION_0, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.video_opt).getVisibility());
    }

    /** The camera switched to with a blank password is logged in with the factory one and given its own. */
    @Test
    public void previousAndNextCameraGiveABlankPasswordCameraItsOwn() {
        String account = "13130000003";
        loginAs(account);
        StandInCamera first = StandInCamera.register(new StandInCamera("cam13c", "admin", "pw13c"));
        // This camera's own password is 123456 while its server record has an empty one, so only
        // 123456 logs in.
        StandInCamera second = StandInCamera.register(new StandInCamera("cam13d", "admin", "123456"));
        int gid = server.addDevice(account, 4, "cam13c", "pw13c");
        server.addDevice(account, 4, "cam13d", "");
        open(gid);

        click(R.id.iv_next);
        waitFor("the next camera", video::isPlaying);
        // After the switch, the camera holds the password DeviceTypeUtil.createPwd makes from its
        // id.
        assertEquals(DeviceTypeUtil.createPwd("cam13d"), second.getPassword());
        // An upward swipe gives PTZ command 0 on the second camera, showing the live view now
        // drives it.
        assertEquals(0, swipe(second, 0, -200));

        click(R.id.iv_next);
        // Another next with no camera after it shows the camern_next_no toast.
        assertEquals(monitor.getString(R.string.camern_next_no), ShadowToast.getTextOfLatestToast());

        click(R.id.iv_prev);
        waitFor("the first camera", video::isPlaying);
        assertEquals(0, swipe(first, 0, -200));
    }

    /** Previous and next step from the camera opened, the second of three. */
    @Test
    public void previousAndNextStepFromTheCameraOpened() {
        String account = "13130000011";
        loginAs(account);
        StandInCamera[] cameras = new StandInCamera[3];
        int[] gids = new int[3];
        for (int i = 0; i < 3; i++) {
            cameras[i] = StandInCamera.register(new StandInCamera("cam13n" + i, "admin", "pw13n"));
            gids[i] = server.addDevice(account, 4, "cam13n" + i, "pw13n");
        }
        open(gids[1]);

        // From the second camera, one prev reaches the first, and two nexts then pass the second
        // to reach the third; the test waits only after the last click.
        click(R.id.iv_prev);
        waitFor("the first camera", video::isPlaying);
        assertEquals(0, swipe(cameras[0], 0, -200));
        click(R.id.iv_next);
        click(R.id.iv_next);
        waitFor("the third camera", video::isPlaying);
        assertEquals(0, swipe(cameras[2], 0, -200));
    }

    @Test
    public void gridPlaysTheUsersCamerasAndATouchedOneGoesBackToOneView() {
        String account = "13130000004";
        loginAs(account);
        StandInCamera.register(new StandInCamera("cam13e", "admin", "pw13e"));
        StandInCamera second = StandInCamera.register(new StandInCamera("cam13f", "admin", "pw13f"));
        int gid = server.addDevice(account, 4, "cam13e", "pw13e");
        server.addDevice(account, 4, "cam13f", "pw13f");
        open(gid);

        // The grid button shows one cell per camera of the user, two here, and hides the single
        // view's layout.
        click(R.id.meun_munil_channel);
        GridView grid = monitor.findViewById(R.id.Frames_grid_view);
        waitFor("two cells playing", () -> grid.getChildCount() == 2
                && ((FunVideoView) grid.getChildAt(0).findViewById(R.id.funVideoView1)).isPlaying()
                && ((FunVideoView) grid.getChildAt(1).findViewById(R.id.funVideoView1)).isPlaying());
        assertEquals(View.GONE, monitor.findViewById(R.id.layoutPlayWnd).getVisibility());
        assertEquals(Arrays.asList("Camera M13E", "Camera M13F"), texts(grid));

        View cell = grid.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point inside cell 1 make a tap.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor("one view playing", () -> video.isPlaying());
        assertEquals(View.GONE, grid.getVisibility());
        // The touched cell's player stops while the single view plays that camera; a rightward
        // swipe then gives command 3 on the second camera.
        assertFalse(((FunVideoView) cell.findViewById(R.id.funVideoView1)).isPlaying());
        assertEquals(3, swipe(second, 200, 0));
    }

    @Test
    public void swipesOnTheVideoMoveTheCameraAndLiftingStopsIt() {
        String account = "13130000005";
        loginAs(account);
        StandInCamera camera = StandInCamera.register(new StandInCamera("cam13g", "admin", "pw13g"));
        open(server.addDevice(account, 4, "cam13g", "pw13g"));
        // Each row holds dx, dy and the expected command: up 0, down 1, left 2, right 3. Each
        // swipe ends with a lift, so the camera must be stopped after it.
        int[][] swipes = {{0, -200, 0}, {0, 200, 1}, {-200, 0, 2}, {200, 0, 3}};
        for (int[] s : swipes) {
            assertEquals(s[2], swipe(camera, s[0], s[1]));
            assertTrue(camera.isPtzStopped());
        }
    }

    @Test
    public void pushToTalkOnTheDoorScreenTalksThroughItsCamera() throws Exception {
        String account = "13130000006";
        String token = loginAs(account);
        StandInCamera camera = StandInCamera.register(new StandInCamera("cam13h", "admin", "pw13h"));
        // The door is a category-3 device with a null password; bindCamera attaches the camera
        // through the server API with the login token.
        int door = server.addDevice(account, 3, "door13h", null);
        bindCamera(token, door, server.addDevice(account, 4, "cam13h", "pw13h"));

        // The door screen comes from the home list, and the camera it plays is the one just bound.
        DeviceWifiActivity screen = Robolectric.buildActivity(DeviceWifiActivity.class, fromHome(door)).setup().get();
        waitFor("the door's camera playing", () -> playing(screen));
        View talk = screen.findViewById(R.id.iv_voice);
        assertEquals(View.VISIBLE, talk.getVisibility());
        long now = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(camera.isTalking());
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(camera.isTalking());
    }

    /** A door row without a device id: the fragment plays the camera its arguments name. */
    @Test
    public void aHostWithoutDevIdPlaysTheCameraOfTheFragmentArguments() throws Exception {
        String account = "13130000007";
        String token = loginAs(account);
        StandInCamera.register(new StandInCamera("cam13i", "admin", "pw13i"));
        int door = server.addDevice(account, 3, "", null);
        bindCamera(token, door, server.addDevice(account, 4, "cam13i", "pw13i"));

        DeviceWifiActivity screen = Robolectric.buildActivity(DeviceWifiActivity.class, fromHome(door)).setup().get();
        waitFor("the camera playing", () -> playing(screen));
        // The door screen started this way hides the video_opt bar.
        assertEquals(View.GONE, screen.findViewById(R.id.video_opt).getVisibility());
    }

    @Test
    public void snapshotAndRecordingAreUploadedAsTheCamerasPictureAndVideo() throws Exception {
        String account = "13130000008";
        loginAs(account);
        StandInCamera.register(new StandInCamera("cam13j", "admin", "pw13j"));
        int gid = server.addDevice(account, 4, "cam13j", "pw13j");
        open(gid);

        // A snapshot uploads an entry of type 0 whose img URL serves the same bytes as the one
        // file saved under PATH_PHOTO.
        click(R.id.meun_capture);
        waitFor("the snapshot uploaded", () -> imgs(gid).size() == 1);
        JsonObject picture = imgs(gid).get(0).getAsJsonObject();
        assertEquals("0", picture.get("type").getAsString());
        assertArrayEquals(saved(VdoorApplication.PATH_PHOTO), download(picture.get("img").getAsString()));

        // The first recording click shows img_recording. The second stops recording, uploads a
        // type 1 entry that matches the file under PATH_VIDEO, and hides the indicator.
        click(R.id.meun_recording);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.img_recording).getVisibility());
        click(R.id.meun_recording);
        waitFor("the recording uploaded", () -> imgs(gid).size() == 2);
        JsonObject record = imgs(gid).get(1).getAsJsonObject();
        assertEquals("1", record.get("type").getAsString());
        assertArrayEquals(saved(VdoorApplication.PATH_VIDEO), download(record.get("img").getAsString()));
        assertEquals(View.GONE, monitor.findViewById(R.id.img_recording).getVisibility());
    }

    @Test
    public void albumsOpenTheDevicesPictureAndVideoPages() throws Exception {
        String account = "13130000009";
        String token = loginAs(account);
        StandInCamera.register(new StandInCamera("cam13k", "admin", "pw13k"));
        int gid = server.addDevice(account, 4, "cam13k", "pw13k");
        // Two files are registered before the screen opens: index 0 is a picture and index 1 a
        // video.
        String[] files = {server.getBaseUrl() + "uploads/k.jpg", server.getBaseUrl() + "uploads/k.mp4"};
        for (int i = 0; i < files.length; i++) {
            // The query encodes the brackets of input[img] and input[type] as %5B and %5D, and
            // each file's index is sent as its type.
            String form = "gid=" + gid + "&input%5Bimg%5D=" + files[i] + "&input%5Btype%5D=" + i;
            Request add = new Request.Builder().url(Apis.API_ADD_GOODS_IMG + "?" + form).header("token", token).build();
            new OkHttpClient().newCall(add).execute().close();
        }
        open(gid);
        int[] albums = {R.id.iv_image_list, R.id.iv_video_list};
        // The picture album sends an empty type and the video album sends type 1.
        String[] types = {"", "1"};
        for (int i = 0; i < albums.length; i++) {
            click(albums[i]);
            Intent page = nextStarted(monitor);
            assertEquals(CommWebViewActivity.class.getName(), page.getComponent().getClassName());
            // Replacing page_en/ with page/ lets the URL match DEVICE_VIDEOS whichever of the two
            // paths the app uses.
            assertEquals(Apis.HtmlUrl.DEVICE_VIDEOS, page.getStringExtra("url").replace("page_en/", "page/"));
            assertEquals(types[i], page.getStringExtra("type"));
            assertEquals(token, page.getStringExtra("token"));
            assertEquals("" + gid, page.getStringExtra("id"));
            String shown = fetch(loaded(page));
            // Each page lists its own file and not the other one, files[1 - i].
            assertTrue(shown.contains(files[i]) && !shown.contains(files[1 - i]));
        }
    }

    /** Play states: a wrong password asks for the right one; a camera that doesn't answer is tried again. */
    @Test
    public void wrongPasswordAsksAgainAndAnUnansweredCameraIsRetried() {
        String account = "13130000010";
        loginAs(account);
        StandInCamera.register(new StandInCamera("cam13l", "admin", "right13"));
        // start, not open, because this camera cannot play with the wrong password stored on the
        // server.
        start(server.addDevice(account, 4, "cam13l", "wrong13"));
        waitFor("the password dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(video.isPlaying());
        // The dialog's field is the first EditText found in its decor view.
        findEdit(dialog.getWindow().getDecorView()).setText("right13");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("playing with the password given", video::isPlaying);

        // A camera waiting for Wi-Fi does not answer, so the live view gives up and shows the
        // open-video toast.
        StandInCamera away = StandInCamera.register(new StandInCamera("cam13m", "admin", "pw13m").setWaitingForWiFi(true));
        start(server.addDevice(account, 4, "cam13m", "pw13m"));
        waitForOpenVideoError("the open-video error after the connection timeout");
        assertFalse(video.isPlaying());
        away.setWaitingForWiFi(false);
        // Advancing five seconds lets the retry run now that the camera answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("playing once the camera answers", video::isPlaying);
    }

    /** Lets a second pass at a time until the live view shows its open-video error. */
    private void waitForOpenVideoError(String what) {
        // Each check moves the main looper on by one second, so the wait itself drives time toward
        // the connection timeout. The toast is matched by prefix, so text after open_video_f still
        // counts.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String toast = ShadowToast.getTextOfLatestToast();
            return toast != null && toast.startsWith(monitor.getString(R.string.open_video_f));
        });
    }

    /** A camera that doesn't answer is not tried again once its live view has gone. */
    @Test
    public void anUnansweredCameraIsNotTriedAfterTheScreenHasGone() {
        String account = "13130000012";
        loginAs(account);
        StandInCamera away = StandInCamera.register(new StandInCamera("cam13o", "admin", "pw13o").setWaitingForWiFi(true));
        start(server.addDevice(account, 4, "cam13o", "pw13o"));
        waitForOpenVideoError("the first open-video error");
        // The live view is destroyed before the camera answers; twelve seconds later video still
        // does not play, so no retry outlived the screen.
        controller.pause().stop().destroy();
        away.setWaitingForWiFi(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(video.isPlaying());
    }

    /** With the device record not loaded, previous, next and the albums do nothing. */
    @Test
    public void aDeviceRecordThatFailsToLoadLeavesTheButtonsIdle() {
        loginAs("13130000013");
        // Started with an id this test never added to the server, so there is no device record for
        // it.
        monitor = start(DevMonitorActivity.class, new Intent(app(), DevMonitorActivity.class)
                .putExtra("devId", "cam13q").putExtra("id", 999999));
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits until the OkGo client has no running or queued call, which means the device
        // request has ended.
        waitFor("the device request", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        while (nextStarted(monitor) != null) ; // the audio permission's request
        for (int id : new int[]{R.id.iv_prev, R.id.iv_next, R.id.iv_image_list, R.id.iv_video_list}) {
            click(id);
        }
        // None of the four buttons started an activity.
        assertEquals(null, nextStarted(monitor));
    }

    // ---- helpers ----

    /** Opens the live view of the row and waits until it plays and has the user's cameras. */
    private void open(int gid) {
        start(gid);
        waitFor("playing", video::isPlaying);
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Only requests sent through OkGo's client are counted; once none are running or queued,
        // the user's camera list has loaded.
        waitFor("the user's cameras", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
    }

    private void start(int gid) {
        controller = Robolectric.buildActivity(DevMonitorActivity.class, fromHome(gid)).setup();
        monitor = controller.get();
        video = monitor.findViewById(R.id.funVideoView);
        // Idling the main looper runs the tasks setup posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the device's row on the home list and returns what it starts. */
    static Intent fromHome(int gid) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda store the row it found.
        View[] row = new View[1];
        // The row is the view tagged with the DeviceInfoList of this id, and the search repeats
        // until the home list shows it.
        waitFor("the row", () -> (row[0] = row(main.getWindow().getDecorView(), gid)) != null);
        row[0].performClick();
        return nextStarted(main);
    }

    private static View row(View view, int gid) {
        // Searches depth-first in child order and returns the first view tagged with the
        // DeviceInfoList of this id, or null.
        if (view.getTag() instanceof DeviceInfoList && ((DeviceInfoList) view.getTag()).getId() == gid) {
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

    private static EditText findEdit(View view) {
        // Searches depth-first and returns the first EditText, or null.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean playing(DeviceWifiActivity screen) {
        View view = screen.findViewById(R.id.funVideoView);
        // Returns false when findViewById finds no funVideoView in the screen's layout.
        return view != null && ((FunVideoView) view).isPlaying();
    }

    private void click(int id) {
        // Idles the main looper after the click so the work the click posts runs before the test
        // checks.
        monitor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes over the video; returns the PTZ command the camera had while the finger moved. */
    private int swipe(StandInCamera camera, int dx, int dy) {
        // For example, swipe(camera, 0, -200) presses at (100, 100) and moves to (100, -100). The
        // command is read before the lift, and -1 means the camera was already stopped.
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        int moving = camera.isPtzStopped() ? -1 : camera.getLastPtzCommand();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        return moving;
    }

    private void rotate(int rotation, int orientation) {
        // The display gets the rotation, and a copy of the configuration gets the orientation, so
        // the resources' own configuration object is not changed.
        shadowOf(monitor.getWindowManager().getDefaultDisplay()).setRotation(rotation);
        Configuration config = new Configuration(monitor.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
    }

    /** The one file the live view saved in the folder. */
    private static byte[] saved(String folder) throws Exception {
        File[] files = new File(folder).listFiles();
        // Exactly one file must be in the folder, so a second file of the same kind would fail
        // this check.
        assertEquals(1, files.length);
        return Files.readAllBytes(files[0].toPath());
    }

    private static byte[] download(String url) throws Exception {
        // try-with-resources closes the response after the body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    private static JsonArray imgs(int gid) {
        // The imgs array of the device's server record; the test reads the snapshot at index 0 and
        // the recording at index 1.
        return server.device(gid).getAsJsonArray("imgs");
    }

    /** Binds the camera to the door as the door screen's camera picker does (up_goods_camera). */
    private static void bindCamera(String token, int door, int camera) throws Exception {
        // For example, door 7 and camera 9 give {"gid":7,"input":[{"cid":9}]}.
        String body = "{\"gid\":" + door + ",\"input\":[{\"cid\":" + camera + "}]}";
        Request request = new Request.Builder().url(Apis.API_UP_GOODS_CAMERA).header("token", token)
                .post(RequestBody.create(MediaType.get("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A body containing "code":200 counts as success.
            assertTrue(response.body().string().contains("\"code\":200"));
        }
    }
}
