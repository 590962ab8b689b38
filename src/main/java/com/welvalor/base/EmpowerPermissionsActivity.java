/*
 * Base activity for screens that need runtime permissions. It requests a set of permissions
 * through RxPermissions, passes each granted one to the subclass, and for a refused one shows a
 * shared PermissionDialog that can open the system settings. The subclass implements
 * permissionGranted, permissionForbidden (called only when the system would still show a
 * rationale) and permissionResult (the user's choice in the dialog). checkLocationService
 * separately reports whether GPS is on.
 */
package com.welvalor.base;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.welvalor.ui.dialog.PermissionDialog;
import com.welvalor.utils.MobileInfoUtils;
import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.base.XMBasePresenter;

import io.reactivex.functions.Consumer;

public abstract class EmpowerPermissionsActivity<T extends XMBasePresenter> extends XMBaseActivity<T> {
    /**
     * One dialog instance serves every request; while it is on screen, isAdded blocks a second
     * show, so a later refusal in the same batch gets neither its own dialog nor a new title or
     * listener.
     */
    protected PermissionDialog mPermissionDialog;
    protected RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any method the base onCreate calls back into can already
        // use it.
        rxPermissions = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 判断权限集合
     * True only when every permission is granted already; answers the user gives later reach
     * permissionGranted and permissionResult.
     */
    protected boolean checkPermission(final String permissionTitle, String... permissions) {
        try {
            // One-element arrays so the anonymous callbacks can write the result; a denial of any
            // one permission stays.
            final boolean[] granted = new boolean[1];
            final boolean[] denied = new boolean[1];
            rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(final Permission permission) throws Exception {
                    denied[0] |= !permission.granted;
                    // Each emission covers one permission. Example: CAMERA granted and
                    // RECORD_AUDIO refused leaves granted true and denied true, so the method
                    // returns false.
                    if (permission.granted) {
                        granted[0] = true;
                        permissionGranted(permission);
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        granted[0] = false;
                        if (mPermissionDialog == null) {
                            mPermissionDialog = new PermissionDialog();
                        }
                        if (!mPermissionDialog.isAdded()) {
                            mPermissionDialog.setTitle(permissionTitle);
                            mPermissionDialog.setOperateListener(new PermissionDialog.OperateListener() {
                                @Override
                                public void onCancel() {
                                    granted[0] = false;
                                    permissionResult(false, permission);
                                }

                                @Override
                                public void onConfirm() {
                                    // Confirm only opens the settings screen;
                                    // permissionResult(true) reports that choice, not that the
                                    // permission is now granted.
                                    MobileInfoUtils.jumpToSettingsPermission(getApplicationContext());
                                    permissionResult(true, permission);
                                    granted[0] = true;
                                }
                            });
                            mPermissionDialog.show(getSupportFragmentManager(), "mPermissionDialog");
                        }
                        permissionForbidden(permission);
                    } else {
                        if (mPermissionDialog == null) {
                            mPermissionDialog = new PermissionDialog();
                        }
                        if (!mPermissionDialog.isAdded()) {
                            mPermissionDialog.setTitle(permissionTitle);
                            mPermissionDialog.setOperateListener(new PermissionDialog.OperateListener() {
                                @Override
                                public void onCancel() {
                                    granted[0] = false;
                                    permissionResult(false, permission);
                                }

                                @Override
                                public void onConfirm() {
                                    if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission.name)) {
                                        MobileInfoUtils.jumpToInstallPermission(getApplicationContext());
                                    } else {
                                        MobileInfoUtils.jumpToSettingsPermission(getApplicationContext());
                                    }
                                    permissionResult(true, permission);
                                    granted[0] = true;
                                }
                            });
                            mPermissionDialog.show(getSupportFragmentManager(), "mPermissionDialog");
                        }
                    }
                }
            });
            // Both flags are read at return time; a callback that has not yet arrived leaves
            // granted false, so the result is false.
            return granted[0] && !denied[0];
        } catch (Exception e) {
            // Any exception while subscribing is logged and treated as not granted.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * GPS定位服务是否开启
     */
    protected boolean checkLocationService() {
        // Below API 23 the check is skipped and the service counts as on; above it only the GPS
        // provider counts, so network location alone gives false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return true;
    }

    /**
     * 通过结果回调
     *
     * @param permission
     */
    protected abstract void permissionResult(boolean updatePermission, Permission permission);

    /**
     * 授予权限操作
     *
     * @param permission
     */
    protected abstract void permissionGranted(Permission permission);

    /**
     * 权限被禁止操作
     *
     * @param permission
     */
    protected abstract void permissionForbidden(Permission permission);

}
