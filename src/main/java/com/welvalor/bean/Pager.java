package com.welvalor.bean;

import java.util.List;

/**
 * 分页数据: one page of a list. A requested page greater than last_page is past the end.
 */
public class Pager<T> {

    private int last_page;
    private int total;
    private int per_page;
    private List<T> data;

    public int getLast_page() {
        return last_page;
    }

    public int getTotal() {
        return total;
    }

    public int getPer_page() {
        return per_page;
    }

    public List<T> getData() {
        return data;
    }
}
