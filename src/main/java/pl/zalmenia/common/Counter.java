/*
 * Produces an arithmetic sequence: Counter(5, 2) yields 5 from start(), then 7 and 9 from next(),
 * and last() repeats 9. Calling next() before start() already steps past the start value.
 */
package pl.zalmenia.common;

/**
 * Generating sequences of integers.
 */

public class Counter {
  private int mCount, mStart, mInc;

  public Counter() {
    mCount = mStart = 0;
    mInc = 1;
  }

  public Counter(int start) {
    mCount = mStart = start;
    mInc = 1;
  }

  public Counter(int start, int inc) {
    mCount = mStart = start;
    mInc = inc;
  }

  public int start() {
    return mCount = mStart;
  }

  public int next() {
    return mCount += mInc;
  }

  public int last() {
    return mCount;
  }
}
