/*
 * Helpers for device records: getType sorts a device into a DEVCIE_DATATYPE_* category,
 * insertcColon puts colons into a bare hex address, and createPwd derives a six-character camera
 * password through the MD5 helper encrypt. CamernUtils calls createPwd with a device id.
 */
package com.welvalor.utils;

import com.blankj.utilcode.util.ConvertUtils;
import com.haoge.easyandroid.easy.EasyLog;
import com.manager.db.XMDevInfo;
import com.welvalor.ui.device.add.FunDevType;

import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;

public class DeviceTypeUtil {

    //默认值
    public static final int DEVCIE_DATATYPE_ALL = 0;
    //全部蓝牙设备
    public static final int DEVCIE_DATATYPE_BLE = 2;
    //全部Wif
    public static final int DEVCIE_DATATYPE_WIFI = 3;
    //全部摄像机
    public static final int DEVCIE_DATATYPE_CARME = 4;


    /**
     * Returns the category as a decimal string: camera types give "4", a normal monitor "2",
     * anything else "0".
     */
    public static String getType(XMDevInfo devInfo) {
        EasyLog.Companion.getDEFAULT().i("getType:" + devInfo.getDevType());
        if(FunDevType.EE_DEV_BOUTIQUEROTOT.getTypeStrId() == devInfo.getDevType()){
            return DEVCIE_DATATYPE_CARME+"";
        }
        if(FunDevType.EE_DEV_CAMERA.getTypeStrId() == devInfo.getDevType()){
            return DEVCIE_DATATYPE_CARME+"";
        }
        if(FunDevType.EE_DEV_INTELLIGENTSOCKET.getTypeStrId() == devInfo.getDevType()){
            return DEVCIE_DATATYPE_CARME+"";
        }
        if(FunDevType.EE_DEV_NORMAL_MONITOR.getTypeStrId() == devInfo.getDevType()){
            return DEVCIE_DATATYPE_BLE+"";

        }else {
            return DEVCIE_DATATYPE_ALL+"";
        }
    }

    /**
     * 插入冒号
     */
    public static String insertcColon(String addr) {
        // Blank addresses and those already containing a colon come back unchanged. Example:
        // "A1B2C3" becomes "A1:B2:C3"; with odd length the last character is dropped.
        if (StringUtils.isNotBlank(addr) && addr.indexOf(":") == -1) {
            String partes[] = new String[addr.length() / 2];
            for (int i = 0; i < addr.length() / 2; i++) {
                partes[i] = addr.substring(i * 2, i * 2 + 2);
            }
            StringBuilder sb = new StringBuilder();
            for (String s : partes) {
                sb.append(s);
                sb.append(":");
            }
            addr = sb.deleteCharAt(sb.length() - 1).toString();
        }
        return addr;
    }


    /**
     * 生成摄像头密码
     */
    public static String createPwd(String ble) {
        String pwd = "";
        if (StringUtils.isNotBlank(ble)) {
            /* mac + key,然后做一次md5，去前6位 */

            EasyLog.Companion.getDEFAULT().i("蓝牙 ："+ ble.toLowerCase().replaceAll(":", "") + "lkd");
            // Colons are removed but letter case is kept, so "aa:bb" and "AA:BB" give different
            // passwords; the first six hex digits are then lowercased. Blank input gives "".
            pwd = encrypt(ble.replaceAll(":", "") + "lkd").substring(0, 6)
                    .toLowerCase();
        }
        return pwd;
    }


    /**
     *  字符加密
     */
    private static String encrypt(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();
            // Two hex characters per byte give 32 from the 16-byte digest.
            return ConvertUtils.bytes2HexString(messageDigest);
        } catch (Exception e) {
            EasyLog.Companion.getDEFAULT().i("md5 加密异常",e);
            return null;
        }
    }
}
