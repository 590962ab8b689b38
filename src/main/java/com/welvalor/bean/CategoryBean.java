/*
 * Models a server reply with two lists of CategoryItemBean nested in a data object. The status
 * message and code come from BaseResponseBean.
 */
package com.welvalor.bean;

import java.util.List;

/**
 * 主页热门搜索bean
 */
public class CategoryBean extends BaseResponseBean{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Being static, it is created without a CategoryBean instance. Each list stays null until its
     * setter is called.
     */
    public static class DataBean {
        private List<CategoryItemBean> teachHotlist;
        private List<CategoryItemBean> teachTypelist;

        public List<CategoryItemBean> getTeachHotlist() {
            return teachHotlist;
        }

        public void setTeachHotlist(List<CategoryItemBean> teachHotlist) {
            this.teachHotlist = teachHotlist;
        }

        public List<CategoryItemBean> getTeachTypelist() {
            return teachTypelist;
        }

        public void setTeachTypelist(List<CategoryItemBean> teachTypelist) {
            this.teachTypelist = teachTypelist;
        }

    }




}
