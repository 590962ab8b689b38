package com.welvalor.bean;

/**
 * An item of the hot and type lists in CategoryBean; no caller reads any of its fields.
 */
public class CategoryItemBean {
}
