/*
 * Single check reporting whether a given string is acceptable.
 */
package pl.zalmenia.common;

public interface Validate {
  public boolean ok(String s);
}
