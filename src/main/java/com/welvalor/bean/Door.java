/*
 * Maps a door to the LiteORM table "door": an auto-increment key, a name and a number, plus
 * ORM-managed links to many cameras and one Bluetooth record.
 */
package com.welvalor.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

@Table("door")
public class Door {
    /**
     * The ORM fills this on insert. Before that it holds the int default 0.
     */
    @Column("_id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;// 用ORM数据库存储的自增id

    @Column("_name")
    public String name; // 门名称

    @Column("_no")
    public int no;

    // 门和摄像机是多对多的关系
    @Mapping(Relation.ManyToMany)
    public ArrayList<DeviceInfo.CameraBean> cameraList;

    // 蓝牙 ，门和蓝牙一一对应
    @Mapping(Relation.OneToOne)
    public Bluetooth bluetooth;

}
