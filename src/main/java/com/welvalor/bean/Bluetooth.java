package com.welvalor.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A BLE lock: its address, the password it is opened with, its name, owner and category. A Door
 * holds one.
 */
@Table("bluetooth")
public class Bluetooth {
    @Column("_id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    @Column("_mac")
    public String mac; // 蓝牙地址，带冒号

    @Column("_password")
    public String password;

    @Column("_name")
    public String name;

    @Column("_user_id")
    public String userId;

    @Column("_dev_type")
    public int devType; // 设备分类
}
