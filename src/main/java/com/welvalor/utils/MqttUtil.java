/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.welvalor.utils;

public class MqttUtil {
}
