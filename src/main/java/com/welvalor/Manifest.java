/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.welvalor;

public final class Manifest {
  public static final class permission {
    public static final String welvalor = "getui.permission.GetuiService.com.welvalor";
  }
}
