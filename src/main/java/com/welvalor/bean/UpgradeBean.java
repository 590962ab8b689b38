/*
 * Holds the VIP level list under the reply's data key, with one DataBean per level. money is a
 * String, so any arithmetic on the price must parse it first.
 */
package com.welvalor.bean;

import java.util.List;

/**
 * VIP 等级列表: each level carries its id, name, money (price) and quantity.
 */
public class UpgradeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String money;
        private int quantity;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}
