/*
 * Logs in to a camera through DeviceManager and, once logged in, changes its password to one
 * derived from the device id by DeviceTypeUtil.createPwd. checkCamern tries the caller's password
 * first, and on a failed login hands over to checkPass, which tries one fallback password. Every
 * path ends asynchronously in a single IcheckCamernPass call: 1 when the new password was set, 0
 * when the login or the password change failed.
 */
package com.welvalor.utils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.haoge.easyandroid.easy.EasyToast;
import com.manager.device.DeviceManager;

public class CamernUtils {

    /**
     * Receives the outcome of the whole check from both methods below: the argument is 1 on
     * success and 0 on any failure.
     */
    public interface IcheckCamernPass{
        void checkCamernScuess(int checkpass);
    }

    /**
     * Returns at once; the result arrives later from inside the DeviceManager listeners, so
     * callers must not expect it on return.
     */
    public static void checkCamern(DeviceManager deviceManager, String devid,String  userName, String pass,IcheckCamernPass camernPass){
        LogUtils.w("设备默认用户名 : " + userName + "  密码 ："+ userName);

        deviceManager.loginDev(devid, userName,
                pass, new DeviceManager.OnDevManagerListener() {

                    public void onFailed(String method, int errId, String errMsg, int errType) {
                        LogUtils.e("校验涉嫌头密码失败:" + method);
                        // 登录失败时改用默认密码重试
                        checkPass(deviceManager, devid, userName, "123456",camernPass);
                    }

                    public void onSuccess(String method, int code, Object obj) {
                        LogUtils.i("校验涉嫌头密码成功: 开始设置新密码");
                        // The password that just logged in is passed as the old one. The new value
                        // depends only on devid, so repeating the check on the same device yields
                        // the same password.
                        deviceManager.modifyDevPwd(devid, userName, pass, DeviceTypeUtil.createPwd(devid),
                                new DeviceManager.OnDevManagerListener() {
                                    @Override
                                    public void onSuccess(String arg0, int arg1, Object arg2) {
                                        LogUtils.i("修改摄像头密码成功:" + arg0);
                                        // ObjectUtils.isNotEmpty is false for null, so a missing
                                        // callback only skips the notification and the outcome is
                                        // just logged.
                                        if (ObjectUtils.isNotEmpty(camernPass)) {
                                            camernPass.checkCamernScuess(1);

                                        }

                                    }

                                    @Override
                                    public void onFailed(String arg0, int arg1, String arg2, int arg3) {
                                        LogUtils.e("修改摄像头密码失败:" + arg0);
                                        // A failed password change is also shown to the user as a
                                        // toast, while a failed login in checkPass is only logged.
                                        EasyToast.getDEFAULT().show("摄像头修改密码失败");
                                        if (ObjectUtils.isNotEmpty(camernPass)) {
                                            camernPass.checkCamernScuess(0);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Second and last attempt: unlike checkCamern, a failed login here ends the flow with 0
     * instead of retrying, so one check makes at most two logins.
     */
    private static void checkPass(DeviceManager deviceManager, String devid,String  userName, String pass,IcheckCamernPass camernPass){

        LogUtils.w("设备默认用户名 : " + userName + "  密码 ："+ userName);

        deviceManager.loginDev(devid, userName,
                pass, new DeviceManager.OnDevManagerListener() {

                    public void onFailed(String method, int errId, String errMsg, int errType) {
                        LogUtils.e("校验涉嫌头密码失败:" + method);

                        if (ObjectUtils.isNotEmpty(camernPass)) {
                            camernPass.checkCamernScuess(0);
                        }

                    }

                    public void onSuccess(String method, int code, Object obj) {
                        LogUtils.i("校验涉嫌头密码成功: 开始设置新密码");
                        // Same change step as in checkCamern, with the fallback password as the
                        // old one.
                        deviceManager.modifyDevPwd(devid, userName, pass, DeviceTypeUtil.createPwd(devid),
                                new DeviceManager.OnDevManagerListener() {
                                    @Override
                                    public void onSuccess(String arg0, int arg1, Object arg2) {
                                        LogUtils.i("修改摄像头密码成功:" + arg0);
                                        if (ObjectUtils.isNotEmpty(camernPass)) {
                                            camernPass.checkCamernScuess(1);

                                        }

                                    }

                                    @Override
                                    public void onFailed(String arg0, int arg1, String arg2, int arg3) {
                                        LogUtils.e("修改摄像头密码失败:" + arg0);
                                        EasyToast.getDEFAULT().show("摄像头修改密码失败");
                                        if (ObjectUtils.isNotEmpty(camernPass)) {
                                            camernPass.checkCamernScuess(0);
                                        }
                                    }
                                });
                    }
                });
    }
}
