/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvalor.bean;

public class ewe {
}
