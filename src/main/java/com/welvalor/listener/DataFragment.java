/*
 * Declares one hook that implementing screens use to load their data.
 */
package com.welvalor.listener;

/**
 *   Describe:数据获取
 */
public interface DataFragment {

    void loadData();
}
