/*
 * Static lap timer: get returns the seconds since the last start or get and moves the mark
 * forward, and log writes that lap under a default tag when none is given.
 */
package pl.zalmenia.common;

import android.util.Log;

public class TimeStamp {

  private static long t0 = 0;

  public static void start() {
    t0 = System.currentTimeMillis();
  }
  
  public static double get() {
    final long t = System.currentTimeMillis() - t0;
    t0 += t;
    return 1.0E-3 * t;
  }
  
  public static void log(String tag) {
    if ((tag == null) || (tag.length() <= 0))
      tag = "TimeStamp";
    Log.d(tag, Double.toString(get()));
  }
  
}
