/*
 * Joins elements into one string with String.valueOf, putting the delimiter only between elements.
 * The elements come either from a Collection, in its iteration order, or from an array or varargs;
 * the one-argument forms use an empty delimiter.
 */
package pl.zalmenia.common;

import java.util.Collection;
import java.util.Iterator;

public class Glue {
  @SuppressWarnings("unchecked")
	public static <T> String join(String delimiter, Collection<T> objs) {
    // Null or empty input gives an empty string, and null elements become "null".
    if (objs == null || objs.isEmpty()) {
      return "";
    }
    Iterator<T> itr = objs.iterator();
    StringBuilder sb = new StringBuilder(String.valueOf(itr.next()));
    while (itr.hasNext()) {
      sb.append(delimiter).append(String.valueOf(itr.next()));
    }
    return sb.toString();
  }

  public static <T> String join(Collection<T> objs) {
    return join("", objs);
  }

  @SuppressWarnings("unchecked")
  public static <T> String join(String delimiter, T... objs) {
    // Follows the same rules as the Collection version: the first element is written alone, and
    // each later one is preceded by the delimiter.
    if (objs == null || objs.length == 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder(String.valueOf(objs[0]));
    for (int i = 1; i < objs.length; i++) {
      sb.append(delimiter).append(String.valueOf(objs[i]));
    }
    return sb.toString();
  }

  public static <T> String join(T... objs) {
    return join("", objs);
  }

}
