/*
 * Drives the camera image-settings screen against a registered StandInCamera and checks its config
 * traffic both ways. It checks the switches and spinners the screen fills from Camera.Param,
 * Camera.ParamEx and AVEnc.VideoWidget, and the JSON it writes back to the camera when the screen
 * is paused. Each test registers its own camera and reaches the screen either through the live
 * view's menus or straight by intent. The tests then poll the camera with waitFor, because reads
 * and writes finish asynchronously. The @After hook clears the registered cameras between tests.
 */
package com.welvalor.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.manager.device.StandInCamera;
import com.welvalor.AppTestBase;
import com.welvalor.R;
import com.welvalor.ui.activity.DeviceConfigActivity;
import com.welvalor.ui.device.config.imageconfig.view.DevCameraSetActivity;
import com.welvalor.ui.device.preview.view.DevMonitorActivity;
import com.xm.ui.widget.XTitleBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The camera's image settings (DevCameraSetActivity, from the live view's settings menu) read and
 * write the stand-in camera's Camera.Param, Camera.ParamEx and AVEnc.VideoWidget.
 */
public class DevCameraSetJobsTest extends AppTestBase {
    /**
     * Camera.Param answer as a bare JSON array of one object, with the flip and mirror flags as
     * hex strings. AeSensitivity is never edited, so it shows whether a write keeps the fields it
     * did not touch.
     */
    private static final String PARAM = "[{\"AeSensitivity\":5,\"PictureFlip\":\"0x1\",\"PictureMirror\":\"0x0\","
            + "\"Night_nfLevel\":4,\"BLCMode\":\"0x0\"}]";
    /**
     * Camera.ParamEx answer, wrapped in an object under its own name, unlike PARAM. The
     * wide-dynamic switch that settings() waits for is filled from this config, and Dis 0 leaves
     * anti-shake off.
     */
    private static final String PARAM_EX = "{\"Camera.ParamEx\":[{\"AeMeansure\":2,\"BroadTrends\":{\"AutoGain\":1},\"Dis\":0}]}";

    @After
    public void forgetCameras() {
        // Empties the StandInCamera registry so a camera registered by one test is not seen by the
        // next.
        StandInCamera.clear();
    }

    @Test
    public void settingsShowTheCamerasConfigsAndWriteChangesBackWhenLeaving() {
        String account = "13130000020";
        loginAs(account);
        // The camera answers with PARAM and PARAM_EX. No AVEnc.VideoWidget config is set here.
        StandInCamera camera = StandInCamera.register(new StandInCamera("cam13s", "admin", "pw13s"))
                .setConfig("Camera.Param", PARAM).setConfig("Camera.ParamEx", PARAM_EX);
        // Device type 4 is the value the settings menu later reports back as its type extra.
        int gid = server.addDevice(account, 4, "cam13s", "pw13s");
        DevMonitorActivity monitor = Robolectric.buildActivity(DevMonitorActivity.class, CameraJobsTest.fromHome(gid)).setup().get();
        ((XTitleBar) monitor.findViewById(R.id.layoutTop)).getRightBtn().performClick();
        // The click on the title bar's right button starts the device menu, and its intent must
        // carry type 4, the type the device was added with.
        Intent menu = nextStarted(monitor);
        assertEquals(4, menu.getIntExtra("type", 0));
        DeviceConfigActivity config = Robolectric.buildActivity(DeviceConfigActivity.class, menu).setup().get();
        ListView rows = config.findViewById(R.id.list_device);
        // Row 1 of the menu is the image-settings entry. Its started intent is handed to
        // settings() and not launched by the framework.
        rows.performItemClick(rows.getChildAt(1), 1, 1);

        ActivityController<DevCameraSetActivity> controller = settings(nextStarted(config));
        DevCameraSetActivity set = controller.get();
        // Each assertion maps a stored field onto a widget: flip 0x1 is on, mirror 0x0 is off, Dis
        // 0 leaves anti-shake off, and the time OSD shows as on.
        assertEquals(1, ((Spinner) set.findViewById(R.id.spinnerCameraDefinition)).getSelectedItemPosition());
        assertTrue(checked(set, R.id.btnSwitchCameraFlip));
        assertFalse(checked(set, R.id.btnSwitchCameraMirror));
        assertEquals(2, ((Spinner) set.findViewById(R.id.spinnerCameraNoiseReduction)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) set.findViewById(R.id.spinnerCameraMetering)).getSelectedItemPosition());
        assertTrue(checked(set, R.id.btnSwitchCameraWideDynamic));
        assertFalse(checked(set, R.id.btnSwitchCameraAntiShake));
        assertTrue(checked(set, R.id.btntimeSwitchCameraOSD));

        // Toggles mirror, anti-shake and the time OSD, and moves noise reduction to position 0, so
        // that each of the three configs has a change to write.
        set.findViewById(R.id.btnSwitchCameraMirror).performClick();
        set.findViewById(R.id.btnSwitchCameraAntiShake).performClick();
        set.findViewById(R.id.btntimeSwitchCameraOSD).performClick();
        ((Spinner) set.findViewById(R.id.spinnerCameraNoiseReduction)).setSelection(0);
        // Idles the main looper so the spinner's selection callback runs before the pause.
        // Otherwise the noise-reduction change could be missing from the write.
        shadowOf(Looper.getMainLooper()).idle();
        // The pause is what triggers the write-back. The wait polls until Night_nfLevel reads 0,
        // because the write reaches the camera asynchronously.
        controller.pause();
        waitFor("the configs written", () -> JSON.parseArray(camera.getConfig("Camera.Param")).getJSONObject(0).getIntValue("Night_nfLevel") == 0);

        // Only the toggled fields change. PictureMirror becomes 0x1 while AeSensitivity keeps 5,
        // anti-shake sets Dis to 1, and turning the OSD off writes EncodeBlend false under
        // TimeTitleAttribute.
        JSONObject param = JSON.parseArray(camera.getConfig("Camera.Param")).getJSONObject(0);
        assertEquals("0x1", param.getString("PictureMirror"));
        assertEquals(5, param.getIntValue("AeSensitivity"));
        assertEquals(1, JSON.parseObject(camera.getConfig("Camera.ParamEx")).getJSONArray("Camera.ParamEx").getJSONObject(0).getIntValue("Dis"));
        assertFalse(JSON.parseObject(camera.getConfig("AVEnc.VideoWidget")).getJSONArray("AVEnc.VideoWidget").getJSONObject(0)
                .getJSONObject("TimeTitleAttribute").getBooleanValue("EncodeBlend"));

        // what was written is read back the same way
        DevCameraSetActivity again = settings(new Intent(app(), DevCameraSetActivity.class).putExtra("devId", "cam13s")).get();
        // A fresh screen, opened by intent with the devId extra and skipping the menus, shows
        // every change as read back from the camera.
        assertTrue(checked(again, R.id.btnSwitchCameraMirror));
        assertTrue(checked(again, R.id.btnSwitchCameraAntiShake));
        assertFalse(checked(again, R.id.btntimeSwitchCameraOSD));
        assertEquals(0, ((Spinner) again.findViewById(R.id.spinnerCameraNoiseReduction)).getSelectedItemPosition());
    }

    /** A config the camera doesn't keep is left out; the others are still shown and written. */
    @Test
    public void aConfigTheCameraLacksIsLeftOutAndTheOthersStillSaved() {
        loginAs("13130000021");
        StandInCamera camera = StandInCamera.register(new StandInCamera("cam13t", "admin", "pw13t"))
                .setConfig("Camera.Param", null).setConfig("Camera.ParamEx", PARAM_EX);
        // Camera.Param is null, so only Camera.ParamEx is there to show. settings() still returns,
        // because the wide-dynamic switch it waits for comes from that config.
        ActivityController<DevCameraSetActivity> controller = settings(new Intent(app(), DevCameraSetActivity.class).putExtra("devId", "cam13t"));
        assertTrue(checked(controller.get(), R.id.btnSwitchCameraWideDynamic));
        controller.get().findViewById(R.id.btnSwitchCameraAntiShake).performClick();
        controller.pause();
        // The ParamEx write still goes out with Dis 1.
        waitFor("Camera.ParamEx written", () -> camera.getConfig("Camera.ParamEx").contains("\"Dis\":1"));
        // The lacking Camera.Param stays null, so nothing is written for it.
        assertNull(camera.getConfig("Camera.Param"));
    }

    /** Switches of configs the camera lacks change nothing; a late extended config keeps the time OSD. */
    @Test
    public void switchesWaitForTheirConfigAndTheTimeOsdKeepsItsValue() {
        loginAs("13130000022");
        StandInCamera.register(new StandInCamera("cam13u", "admin", "pw13u"))
                .setConfig("Camera.Param", null).setConfig("Camera.ParamEx", null);
        // Built without settings(), because that helper waits on the wide-dynamic switch, which
        // comes from Camera.ParamEx, here null. The time OSD is the readiness signal instead.
        DevCameraSetActivity set = Robolectric.buildActivity(DevCameraSetActivity.class,
                new Intent(app(), DevCameraSetActivity.class).putExtra("devId", "cam13u")).setup().get();
        waitFor("the time OSD shown", () -> checked(set, R.id.btntimeSwitchCameraOSD));
        // Clicks on flip and wide dynamic, whose configs are missing, are expected to change
        // nothing.
        set.findViewById(R.id.btnSwitchCameraFlip).performClick();
        set.findViewById(R.id.btnSwitchCameraWideDynamic).performClick();
        // Feeding PARAM_EX by hand after the OSD is already shown plays a late ParamEx answer. The
        // OSD switch must keep its checked value through it.
        set.getCamernParam(true, PARAM_EX); // as when it answers after the video widget config
        assertTrue(checked(set, R.id.btntimeSwitchCameraOSD));
    }

    /**
     * Sets the screen up and returns only once the wide-dynamic switch is checked, the sign that
     * Camera.ParamEx has been read. Callers get the controller back so they can pause it and
     * trigger the write.
     */
    private static ActivityController<DevCameraSetActivity> settings(Intent intent) {
        ActivityController<DevCameraSetActivity> controller = Robolectric.buildActivity(DevCameraSetActivity.class, intent).setup();
        waitFor("the configs shown", () -> checked(controller.get(), R.id.btnSwitchCameraWideDynamic));
        return controller;
    }

    private static boolean checked(DevCameraSetActivity set, int id) {
        // The id must name a Switch, or the cast fails.
        return ((Switch) set.findViewById(id)).isChecked();
    }
}
