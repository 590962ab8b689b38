// Stand-in for the camera vendor's SDK: base of its presenters (a manager and a device id).
package com.xm.activity.base;

public abstract class XMBasePresenter<M> {
    protected M manager = getManager();
    private String devId;

    protected abstract M getManager();

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
