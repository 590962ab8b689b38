package com.welvalor.ui.device.config.pwdmodify.presenter;

import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.welvalor.ui.device.config.pwdmodify.listener.DevModifyPwdContract;
import com.xm.activity.base.XMBasePresenter;

/**
 * Changes the password of one camera. getManager() is public, so callers can use the SDK's
 * device manager directly (CamernUtils does).
 */
public class DevModifyPwdPresenter extends XMBasePresenter<DeviceManager> implements DevModifyPwdContract.IDevModifyPwdPresenter {

    private DevModifyPwdContract.IDevModifyPwdView iDevModifyPwdView;

    public DevModifyPwdPresenter(DevModifyPwdContract.IDevModifyPwdView iDevModifyPwdView) {
        this.iDevModifyPwdView = iDevModifyPwdView;
    }

    @Override
    public DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    /**
     * The user is the one the SDK last logged in with, admin when it has not met the device.
     */
    @Override
    public void modifyDevPwd(String oldPwd, String newPwd) {
        XMDevInfo xmDevInfo = DevDataCenter.getInstance().getDevInfo(getDevId());
        String user = xmDevInfo != null && xmDevInfo.getDevUserName() != null ? xmDevInfo.getDevUserName() : "admin";
        manager.modifyDevPwd(getDevId(), user, oldPwd, newPwd, new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                iDevModifyPwdView.onUpdateView("修改成功");
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                iDevModifyPwdView.onUpdateView("修改失败：" + errorId);
            }
        });
    }
}
