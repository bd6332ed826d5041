/*
 * Offers a static info logging call whose body is empty, so calls to it have no effect.
 */
package com.zennolia.yuyu;

public class LogUtil {
  public static void info(String tag, String logData) {
  }
}
