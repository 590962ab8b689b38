package com.welvalor.bean;

/**
 * 广告图片: img is the picture url the banner loads.
 */
public class AdsImageBean {

    private String img;

    public String getImg() {
        return img;
    }
}
