/*
 * Models one page of help articles. The outer data object holds the paging counters, and its own
 * data list holds the articles, each with a title, a creation time, an HTML body and a picture
 * url. The fields are filled by name when the reply is read, and only getters are defined.
 */
package com.welvalor.bean;

import java.util.List;

/**
 * 帮助资讯列表: data is one page of help articles.
 */
public class HrlpInfoBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private int last_page;
        private int total;
        private int per_page;
        /**
         * This list uses the same key "data" as the outer field, so the articles are reached as
         * getData().getData().
         */
        private List<DataBean> data;

        public int getLast_page() {
            return last_page;
        }

        public int getTotal() {
            return total;
        }

        public int getPer_page() {
            return per_page;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * desc is HTML text.
         */
        public static class DataBean {
            private String title;
            private String created_at;
            private String desc;
            private String img;

            public String getTitle() {
                return title;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getDesc() {
                return desc;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
