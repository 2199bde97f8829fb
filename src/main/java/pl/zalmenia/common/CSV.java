/*
 * Converts one row of text cells to and from a single delimited line. The delimiter (default ';')
 * and the quote character (default '"') live in static fields that every caller shares. encode
 * quotes any cell that holds the quote or the delimiter and doubles the quotes inside it. decode
 * walks the line one character at a time, tracking whether it is inside quotes and what the
 * previous character was, to undo that. parseLong and parseInt turn a cell into a number.
 */
package pl.zalmenia.common;

import android.util.Log;

import java.util.ArrayList;

/**
 * CSV (Comma Separated Values) parser
 */

public class CSV {

  /**
   * Keeps the char and its String form in step; the change applies to every later encode and
   * decode call.
   */
  public static void setDelimiter(char d) {
    dlm = d;
    dlmStr = String.valueOf(d);
  }

  public static void setQuote(char q) {
    quo = q;
    quoStr = String.valueOf(q);
  }

  public static int parseInt(String cell) {
    return (int) Res.safeLong(cell);
  }

  /**
   * Reads an optional leading minus, then digits up to the first non-digit, so "-42x" gives -42,
   * while null, "" or "-" give 0. Overflow wraps silently.
   */
  public static long parseLong(String cell) {
    long pos, neg, cc;
    int cur, last;

    if (cell == null) return 0;
    if ((last = cell.length()) <= 0) return 0;

    pos = 0;
    neg = 1;
    cur = 0;
    if (cell.charAt(cur) == '-') {
      neg = -1;
      cur++;
    }
    while (cur < last && (cc = cell.charAt(cur++) - '0') >= 0 && cc <= 9) pos = pos * 10 + cc;
    return neg * pos;
  }

  /**
   * Each cell must be non-null. With the defaults, {"a", "b;c", "x\"y"} gives a;"b;c";"x""y"
   * followed by a newline.
   */
  public static String encode(String[] row) {
    String src, tmp;
    boolean needToBeQuoted, holdsDelimiter;
    int n = 0;
    tmp = "";
    for (String cell : row) {
      src = cell;
      needToBeQuoted = src.contains(CSV.quoStr);
      holdsDelimiter = src.contains(CSV.dlmStr);

      // Counted by cells, not by text, so empty leading cells keep their delimiters.
      if (n++ > 0) {
        tmp += CSV.dlm;
      }

      if (needToBeQuoted) {
        src = src.replaceAll(CSV.quoStr, CSV.quoStr + CSV.quoStr);
      }

      if (needToBeQuoted || holdsDelimiter) {
        src = CSV.quoStr + src + CSV.quoStr;
      }

      tmp += src;
    }

    return tmp + "\n";
  }

  /**
   * Inside quotes, a quote is held back in pc: a second quote emits one quote, and anything else
   * ends the quoted part. For example, a;"b;""c""" gives {"a", "b;\"c\""}. A newline counts as an
   * ordinary character, an empty line gives an empty array, and "a;" gives {"a", ""}.
   */
  public static String[] decode(String line) {
    ArrayList<String> row = new ArrayList<String>();
    String cell = "";
    char cc;                 // current character
    char pc = 0;             // previous character
    boolean inside = false;  // inside quoted cell ?
    int last = line.length() - 1;

    for (int cur = 0; cur <= last; cur++) {
      cc = line.charAt(cur);

      if (inside) {
        if (pc == CSV.quo) {
          if (cc == CSV.quo) { // double quote character ?
            cell += cc;
            // Resetting pc stops the quote just emitted from pairing with a following quote.
            pc = 0;
          }
          else {
            inside = false;
            if (cc == CSV.dlm) { // pc == CSV.quo
              row.add(cell);
              cell = "";
              pc = 0;
            }
            else { // cc != CSV.quo
              cell += cc;
              pc = cc;
            }
          }
        }
        else {
          if (cc != CSV.quo) cell += cc;
          pc = cc;
        }
      }
      else {
        if (cc == CSV.quo) {
          inside = true;
        }
        else if (cc == CSV.dlm) {
          row.add(cell);
          cell = "";
          pc = cc;
        }
        else {
          cell += cc;
          pc = cc;
        }
      }
    }

    // if line isn't empty then last array item is attached
    if (last >= 0) row.add(cell);

    try {
      return row.toArray(new String[0]);
    }
    catch (Exception e) {
      Log.e("list.toArray()", e.getLocalizedMessage());
    }
    return null;
  }

  private static char dlm = ';';
  private static char quo = '"';
  private static String dlmStr = String.valueOf(dlm);
  private static String quoStr = String.valueOf(quo);

}
