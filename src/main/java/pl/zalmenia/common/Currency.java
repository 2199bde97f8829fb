/*
 * Holds an amount as a long count of ten-thousandths of a unit, so 12.34 is stored as 123400, and
 * does all arithmetic on that integer. Constructors, set and toRaw convert ints exactly and
 * convert floats, doubles and strings with rounding. The static operators return new objects,
 * while the instance operators change this object and return it for chaining. toBuffer writes
 * digits right to left into a fixed char buffer and backs toString, format, smartFormat and
 * appendTo; inWords spells the amount in Polish from the jed, nas, dzi and sta word tables.
 */
package pl.zalmenia.common;

/**
 * Class for monetary values (up to 2 decimal digits)
 * All the precision is kept in internal <b>long</b> value, which provides precision
 * of one one-hundredth part of the smallest currency unit.
 * All the calculations are made in this precision, rounding is done only on final conversion
 * to floating-point value or string.
 */

public class Currency {

  /**
   * The argument is already a raw ten-thousandths value, unlike the int constructor, which takes
   * whole units.
   */
  public Currency(long v) {
    this.mValue = v;
  }

  public Currency(final int v) {
    mValue = Z + (long) v * N;
  }

  public Currency() {
    mValue = Z;
  }

  public Currency(final float v) {
    mValue = Math.round((double) v * N);
  }

  public Currency(final double v) {
    mValue = Math.round(v * N);
  }

  public Currency(final Currency v) {
    mValue = v.mValue;
  }

  /**
   * A string that does not parse as a double leaves the value at zero instead of throwing.
   */
  public Currency(final String s) {
    try {
      mValue = Math.round(Double.parseDouble(s) * N);
    }
    catch (Exception e) {
      mValue = Z;
    }
  }

  public Currency set(final int i) {
    mValue = toRaw(i);
    return this;
  }

  public Currency set(final Currency v) {
    mValue = v.mValue;
    return this;
  }

  /**
   * Takes a raw value, while set(int) takes whole units, so set(5L) is 0.0005 and set(5) is 5.
   */
  public Currency set(final long raw) {
    mValue = raw;
    return this;
  }

  public Currency set(final float f) {
    mValue = Math.round((double) f * N);
    return this;
  }

  public Currency set(final double d) {
    mValue = Math.round(d * N);
    return this;
  }

  /**
   * Rounds this value in place to whole hundredths, for example 123450 to 123500 (12.345 to
   * 12.35).
   */
  public Currency trim() {
    mValue = Currency.trim(mValue);
    return this;
  }

  public boolean isZero() {
    return mValue == Z;
  }

  public boolean isNegative() {
    return mValue < Z;
  }

  public static long toRaw(final long v) {
    return v;
  }

  public static long toRaw(final int v) {
    return (long) v * N;
  }

  public static long toRaw(final float v) {
    return Math.round((double) v * N);
  }

  public static long toRaw(final double v) {
    return Math.round(v * N);
  }

  /**
   * Input that does not parse gives 0.
   */
  public static long toRaw(final String v) {
    long r = Z;
    try {
      r = Math.round(Double.parseDouble(v) * N);
    }
    catch (Exception e) {
    }
    return r;
  }

  /**
   * Returns one static instance shared by all callers. getTmp(x) overwrites it, so a result must
   * be used before the next getTmp call and must not be used from several threads at once.
   */
  public static Currency getTmp() {
    return tmp;
  }

  public static Currency getTmp(long x) {
    return tmp.set(x);
  }

  /**
   * Rounds the magnitude half away from zero to a multiple of n (100 raw units). For example,
   * 123450 has remainder 50, so 100 is added and 50 removed, giving 123500; -123450 gives -123500.
   */
  public static long trim(long value) {
    boolean neg;
    long r;

    neg = value < Z;
    if (neg) value = -value;
    r = value % n;
    if (r >= n2) value += n;
    value -= r;
    return neg ? -value : value;
  }

  /**
   * Format value rounded to whole units
   *
   * @return formatted string
   */
  public String iformat() {
    char[] buf = new char[BUFLEN];
    long v = mValue;
    int p = BUFLEN;
    v = mValue < Z ? -mValue : mValue;
    // Converts the magnitude to whole units rounded half up: 25000 gives 2 with remainder 5000, so
    // the result is 3. Digits fill buf from its end, and the string starts at p.
    v = v / N + (v % N >= N2 ? 1 : 0);
    buf[--p] = (char) ('0' + v % 10);

    for (v /= 10; v > 0; v /= 10) {
      buf[--p] = (char) ('0' + v % 10);
    }

    if (mValue < Z) {
      buf[--p] = '-';
    }

    return new String(buf, p, BUFLEN - p);
  }

  /**
   * Format decimal value with dot separator
   *
   * @return formatted string
   */
  @Override
  public String toString() {
    return toBuffer('.', false, false).toString();
  }

  /**
   * Format decimal value without trailing zeros
   *
   * @param dot decimal separator
   * @return formatted string
   */
  public String smartFormat(char dot) {
    return toBuffer(dot, false, true).toString();
  }

  /**
   * Format decimal value with only 2 digits after decimal point
   *
   * @param dot decimal separator
   * @return formatted string
   */
  public String format(final char dot) {
    return toBuffer(dot, false, false).toString();
  }

  /**
   * Format decimal value with only 2 digits after decimal point, with defaults
   *
   * @return formatted string
   */
  public String format() {
    return toBuffer(',', false, false).toString();
  }


  /**
   * Appends value to given string buffer
   *
   * @param sb    string buffer
   * @param dot   decimal separator
   * @param smart use smart format (no trailing zeros)
   * @return string buffer
   */
  public StringBuilder appendTo(final StringBuilder sb, final char dot, final boolean smart) {
    Buf buf = toBuffer(dot, false, smart);
    sb.append(buf.mem, buf.org, buf.len);
    return sb;
  }

  public StringBuilder appendTo(final StringBuilder sb, final char dot) {
    Buf buf = toBuffer(dot, false, true);
    sb.append(buf.mem, buf.org, buf.len);
    return sb;
  }

  public StringBuilder appendTo(final StringBuilder sb) {
    Buf buf = toBuffer('.', false, true);
    sb.append(buf.mem, buf.org, buf.len);
    return sb;
  }

  public StringBuilder appendFullTo(final StringBuilder sb) {
    Buf buf = toBuffer('.', true, true);
    sb.append(buf.mem, buf.org, buf.len);
    return sb;
  }

  // multiplication
  public static long mul(long a, long b) {
    // Both operands are raw, so the product carries N twice and one N is divided out: 25000 *
    // 40000 / 10000 = 100000, that is 2.5 * 4 = 10. The intermediate product must fit in a long.
    return a * b / N;
  }

  // division
  public static long div(long a, long b) {
    // a is scaled by N before the division so the quotient stays raw: 100000 * 10000 / 40000 =
    // 25000. A b of zero throws ArithmeticException.
    return a * N / b;
  }

  // addition
  public static long add(long a, long b) {
    return a + b;
  }

  // subtraction
  public static long sub(long a, long b) {
    return a - b;
  }

  // multiplication
  public static Currency mul(final Currency a, final Currency b) {
    return new Currency(a.mValue * b.mValue / N);
  }

  // division
  public static Currency div(final Currency a, final Currency b) {
    // Division by a zero amount returns null instead of throwing.
    return b.mValue == Z ? null : new Currency(a.mValue * N / b.mValue);
  }

  // addition
  public static Currency add(final Currency a, final Currency b) {
    return new Currency(a.mValue + b.mValue);
  }

  // subtraction
  public static Currency sub(final Currency a, final Currency b) {
    return new Currency(a.mValue - b.mValue);
  }

  // multiplication
  public static Currency mul(final Currency a, final int b) {
    // b is a plain count, not a raw amount, so no N is divided out: 2.5 times 3 gives raw 75000.
    return new Currency(a.mValue * b);
  }

  // division
  public static Currency div(final Currency a, final int b) {
    // Integer division truncates toward zero, so 100000 / 3 gives 33333; a b of zero gives null.
    return b == 0 ? null : new Currency(a.mValue / b);
  }

  // addition
  public static Currency add(final Currency a, final int b) {
    // b is in whole units and is made raw by toRaw.
    return new Currency(a.mValue + toRaw(b));
  }

  // subtraction
  public static Currency sub(final Currency a, final int b) {
    return new Currency(a.mValue - toRaw(b));
  }

  // multiplication
  public Currency mul(final Currency b) {
    mValue = mValue * b.mValue / N;
    return this;
  }

  // division
  public Currency div(final Currency b) {
    // On a zero divisor this returns null and leaves the value unchanged.
    if (b.mValue == Z) return null;
    mValue = mValue * N / b.mValue;
    return this;
  }

  // addition
  public Currency add(final Currency b) {
    mValue += b.mValue;
    return this;
  }

  // subtraction
  public Currency sub(final Currency b) {
    mValue -= b.mValue;
    return this;
  }

  // multiplication
  public Currency mul(final long l) {
    // l is read as a raw amount, unlike mul(int), which takes a plain factor: mul(20000L) and
    // mul(2) both double the value, but mul(2L) divides it by 5000.
    mValue = mValue * l / N;
    return this;
  }

  // division
  public Currency div(final long l) {
    if (l == Z) return null;
    mValue = mValue * N / l;
    return this;
  }

  // addition
  public Currency add(final long l) {
    // l is raw, so add(1L) adds one ten-thousandth while add(1) adds a whole unit.
    mValue += l;
    return this;
  }

  // subtraction
  public Currency sub(final long l) {
    mValue -= l;
    return this;
  }

  // multiplication
  public Currency mul(final int v) {
    // v is a plain factor, not an amount, so nothing is divided out.
    mValue *= v;
    return this;
  }

  // division
  public Currency div(final int v) {
    if (v == 0) return null;
    mValue /= v;
    return this;
  }

  // addition
  public Currency add(final int v) {
    mValue += toRaw(v);
    return this;
  }

  // subtraction
  public Currency sub(final int v) {
    mValue -= toRaw(v);
    return this;
  }

  public float toFloat() {
    // Converts with float precision, so large amounts lose low digits; nothing is rounded to
    // hundredths first.
    return (float) mValue / N;
  }

  public long rawValue() {
    return mValue;
  }

  public boolean lt(final Currency b) {
    return mValue < b.rawValue();
  }

  public boolean gt(final Currency b) {
    return mValue > b.rawValue();
  }

  public boolean le(final Currency b) {
    return mValue <= b.rawValue();
  }

  public boolean ge(final Currency b) {
    return mValue >= b.rawValue();
  }

  public boolean eq(final Currency b) {
    return mValue == b.rawValue();
  }

  public boolean ne(final Currency b) {
    return mValue != b.rawValue();
  }

  /**
   * Returns the tens word, with a trailing space, for a digit from 2 to 9. Digits 2, 3 and 4 have
   * their own forms; the others add a suffix to jed_m.
   */
  private static String dzi(long val) {
    String sub;
    final int d = (int) (val % 10);
    switch (d) {
      case 2:
        sub = "dwadzieścia ";
        break;
      case 3:
        sub = "trzydzieści ";
        break;
      case 4:
        sub = "czterdzieści ";
        break;
      default:
        sub = jed_m[d] + "dziesiąt ";
        break;
    }
    return sub;
  }

  /**
   * Returns the hundreds word for the digit val % 10, or an empty string for 0. Digits 1 and 2
   * have their own forms, while 3 and 4 and then 5 to 9 add different suffixes to jed_m.
   */
  private static String sta(long val) {
    String sub;
    final int s = (int) (val % 10);
    switch (s) {
      case 1:
        sub = "sto ";
        break;
      case 2:
        sub = "dwieście ";
        break;
      case 3:
      case 4:
        sub = jed_m[s] + "sta ";
        break;
      case 0:
        sub = "";
        break;
      default:
        sub = jed_m[s] + "set ";
        break;
    }
    return sub;
  }

  /**
   * Builds the words from the units upward. The units word comes from jed[sex]; for 10 to 19 it is
   * replaced by nas (15 gives only nas[5]), and otherwise dzi's tens go before it. Then come sta's
   * hundreds, then the thousands and millions groups. Each group is spelled recursively with table
   * 1 and followed by a word whose ending Sf.x picks from three by the group count. Only the last
   * three digits of the millions count are spelled.
   */
  private static String inWords(long val, int sex) {
    String slo;
    long n;

    if (val == 0L) {
      slo = "zero ";
    }
    else {
      slo = jed[sex][(int) (n = val % 10)];
      if (n != 0) slo += " ";
      if ((n = val % 100) >= 10) {
        if (n < 20) {
          slo = nas[(int) (n - 10)];
        }
        else {
          slo = dzi(n / 10) + slo;
        }
      }
      if ((n = ((val / 100) % 10)) != 0) {
        slo = sta(n) + slo;
      }
      if ((n = ((val /= 1000) % 1000)) != 0) {
        slo = inWords(val % 1000, 1) + "tysi" + Sf.x((int) n, "ęcy", "ąc", "ące") + " " + slo;
      }
      n = (val /= 1000) % 1000;
      if (val != 0) {
        slo = inWords(val % 1000, 1) + "milion" + Sf.x((int) n, "ów", "", "y") + " " + slo;
      }
    }
    return slo;
  }

  /**
   * sex selects the word table for the whole part. curr, if not null, follows the whole part. The
   * hundredths are always spelled with table 0 and followed by an ending chosen by Sf.x; a zero
   * fraction is left out.
   */
  public String inWords(String curr, int sex) {
    boolean neg;
    long g, x;

    neg = this.mValue < Z;
    // x is the magnitude rounded to hundredths, so 19950 gives 20000: g = x / 100 % 100 is the
    // hundredths pair and x / N the whole part, carry included.
    g = (x = trim(neg ? -this.mValue : this.mValue)) / n % 100;
    String s = (neg ? "minus " : "") + inWords(x / N, sex);
    if (curr != null) s += " " + curr;
    if (g > 0) s += " i " + inWords(g, 0) + Sf.x((int) g, "setnych", "setna", "setne");
    return s;
  }

  /**
   * Works like inWords(String, int) without a currency name. The hundredths are written as
   * unpadded digits followed by the literal "/n", so 12.05 ends in " 5/n".
   */
  public String inWordsShort(int sex) {
    boolean neg;
    long g, x;

    neg = this.mValue < Z;
    g = (x = trim(neg ? -this.mValue : this.mValue)) / n % 100;
    String s = (neg ? "minus " : "") + inWords(x / N, sex);
    if (g > 0) s += " " + g + "/n";
    return s;
  }

  /**
   * Has room for the 19 digits of a long, a sign and the separator.
   */
  private final static int BUFLEN = 32;
  private final static String[] jed_f = {"", "jedna", "dwie", "trzy", "cztery", "pięć", "sześć", "siedem", "osiem", "dziewięć"};
  private final static String[] jed_m = {"", "jeden", "dwa", "trzy", "cztery", "pięć", "sześć", "siedem", "osiem", "dziewięć"};
  /**
   * Index 0 selects the jed_f forms and index 1 the jed_m forms; inWords takes this index as its
   * sex argument.
   */
  private final static String[][] jed = {jed_f, jed_m};
  private final static String[] nas = {"dziesięć ", "jedenaście ", "dwanaście ", "trzynaście ",
          "czternaście ", "piętnaście ", "szesnaście ", "siedemnaście ", "osiemnaście ", "dziewiętnaście "};

  private static final long Z = 0L;
  private static final int N = 10000; // one-tenthousandth multiplier
  private static final int N2 = N >> 1; // half of above
  private static final int n = N / 100; // one-hundredth part
  private static final int n2 = n >> 1; // half of above

  private final static Currency tmp = new Currency(); // shared temporary instance

  private long mValue = Z; // value in ten-thousandths of a unit

  /**
   * A fixed-size char array filled from its end: org is the first used index and len the number of
   * used chars, so the text is mem[org .. org+len-1].
   */
  private class Buf {
    public char[] mem;
    public int org;
    public int len;

    Buf() {
      mem = new char[BUFLEN];
    }

    @Override
    public String toString() {
      return new String(mem, org, len);
    }
  }

  /**
   * With full set, all four fractional digits are kept; otherwise the value is rounded half up to
   * hundredths, so 123450 becomes 12.35. smart then drops trailing zeros and a bare separator, so
   * full 120000 gives 12.0000, which is trimmed to 12.
   */
  private Buf toBuffer(final char dot, final boolean full, final boolean smart) {
    boolean rup;
    long v;
    Buf b = new Buf();

    b.org = BUFLEN;
    v = (this.mValue < Z ? -this.mValue : this.mValue);
    if (full) {
      b.mem[--b.org] = (char) ('0' + v % 10);
      v /= 10;
      b.mem[--b.org] = (char) ('0' + v % 10);
      v /= 10;
    }
    else {
      rup = v % 100 >= 50;
      v /= 100;
      if (rup) {
        v++;
      }
    }
    b.mem[--b.org] = (char) ('0' + v % 10);
    v /= 10;
    b.mem[--b.org] = (char) ('0' + v % 10);
    v /= 10;
    b.mem[--b.org] = dot;

    // At least one whole digit is always written, so values below one get a leading 0.
    b.mem[--b.org] = (char) ('0' + v % 10);
    v /= 10;
    for (; v > 0; v /= 10) {
      b.mem[--b.org] = (char) ('0' + v % 10);
    }

    if (this.mValue < Z) {
      b.mem[--b.org] = '-';
    }

    // len first serves as the index of the last kept char; subtracting org - 1 turns it into a
    // count.
    b.len = BUFLEN - 1;
    if (smart) {
      // Stops at the separator at the latest, because a digit always comes before it.
      for (; b.mem[b.len] == '0'; b.len--) ;
      if (b.mem[b.len] == dot) b.len--;
    }

    b.len -= b.org - 1;
    return b;
  }

}
