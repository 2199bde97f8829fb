/*
 * Converts between day dates and epoch milliseconds in a time zone held in a static field, which
 * is the device default until setTimeZone is called. Months are 0-based, as in Calendar and in
 * DatePicker. parse reads text in the form yyyy-MM-dd with a 1-based month, and the format methods
 * write that form. dateTime and timeStamp instead format the current moment in the device zone.
 */
package pl.zalmenia.common;

import android.text.format.DateFormat;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date/time utility
 */

public class DateUtil {

  public static void setTimeZone(TimeZone tz) {
    timeZone = tz;
  }

  public static TimeZone getTimeZone() {
    return timeZone;
  }

  /**
   * Gives midnight at the start of today in timeZone.
   */
  public static long now() {
    Calendar cal;

    cal = Calendar.getInstance(timeZone);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  /**
   * Adds whole 24-hour blocks, not calendar days, so across a daylight-saving change the result is
   * an hour off midnight.
   */
  public static long later(int ltr) {
    return now() + ltr * DAY;
  }

  public static long later(long date, int ltr) {
    return date + ltr * DAY;
  }

  public static int[] parse(String ymdString) {
    // Expects year, month and day separated by '-'; fewer than three parts throws
    // ArrayIndexOutOfBoundsException. The month is shifted to 0-based.
    String ymd[] = ymdString.split("-");
    return new int[] {
      Res.safeInt(ymd[0]),
      Res.safeInt(ymd[1]) - 1,
      Res.safeInt(ymd[2]),
    };
  }

  public static long toLong(int... ymd) {
    Calendar cal;

    cal = Calendar.getInstance(timeZone);
    // Needs at least three values. Calendar is lenient by default, so day 32 rolls into the next
    // month.
    cal.set(ymd[0], ymd[1], ymd[2], 0, 0, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  public static long toLong(String ymdString) {
    return toLong(parse(ymdString));
  }

  public static int[] toYMD(long d) {
    Calendar cal;

    cal = Calendar.getInstance(timeZone);
    cal.setTimeInMillis(d);
    return new int[] {
      cal.get(Calendar.YEAR),
      cal.get(Calendar.MONTH),
      cal.get(Calendar.DAY_OF_MONTH),
    };
  }

  public static long toLong(DatePicker dp) {
    return toLong(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
  }

  public static String format(DatePicker dp) {
    return String.format(FORMAT, dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth());
  }

  public static String format(int... YMD) {
    return String.format(FORMAT, YMD[0], YMD[1] + 1, YMD[2]);
  }

  public static String format(long d) {
    // A value of zero or less means today.
    return format(toYMD(d <= 0 ? now() : d));
  }

  public static String dateTime() {
    return DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
  }

  public static String timeStamp() {
    return DateFormat.format("yyyyMMdd-kkmmss", new Date()).toString();
  }

  private static TimeZone timeZone = TimeZone.getDefault();
  private static final String FORMAT = "%04d-%02d-%02d";
  /**
   * Computed in int arithmetic; 86,400,000 fits.
   */
  public static final long DAY = 24 * 60 * 60 * 1000;
}
