package com.welvalor.bean;

/**
 * 消息: the list reads the messages as MessageBean.DataBeanX.DataBean items.
 */
public class MessageBean {

    public static class DataBeanX {

        /**
         * type 1 shows the alarm icon (baojinx); any other type the task icon (renwux).
         */
        public static class DataBean {
            private String title;
            private String created_at;
            private String desc;
            private int type;

            public String getTitle() {
                return title;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getDesc() {
                return desc;
            }

            public int getType() {
                return type;
            }
        }
    }
}
