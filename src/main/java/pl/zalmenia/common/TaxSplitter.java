/*
 * Accumulates TaxCouple amounts grouped by a long key, creating a zero couple the first time a key
 * is added and adding into it afterwards. When the trim flag is set, every add rounds the stored
 * couple through TaxCouple.trim. iterator and reverser walk a sorted copy of the keys, ascending
 * or descending, so later adds do not disturb a walk already under way. total and expand both
 * return net, VAT and their sum as three Currency values.
 */
package pl.zalmenia.common;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class TaxSplitter {

  private HashMap<Long, TaxCouple> mSplitter = new HashMap<Long, TaxCouple>();
  private boolean mTrim = false;

  public TaxSplitter() { }

  public TaxSplitter(boolean trim) { mTrim = trim; }
  
  /**
   * Empties the groups and resets the trim flag together, so a reused splitter starts from the
   * same state as a newly built one.
   */
  public void clear(boolean trim) {
    mSplitter.clear();
    mTrim = trim;  
  }  
  
  /**
   * Returns null for a key that was never added, unlike expand, which gives zeros.
   */
  public TaxCouple tax (long key) { return mSplitter.get(key); }

  public Iterator<Long> iterator () { return new TreeSet<Long>(mSplitter.keySet()).iterator(); }
  
  public Iterator<Long> reverser () {
    SortedSet<Long> keys = new TreeSet<Long>(new Comparator<Long>() {
      @Override
      public int compare(Long lhs, Long rhs) { return rhs.compareTo(lhs); }
    });
    keys.addAll(mSplitter.keySet());
    return keys.iterator();
  }  
  
  public void add(long key, TaxCouple taxCouple) {
    
    TaxCouple cpl;
    
    if ( mSplitter.containsKey(key) )
      cpl = mSplitter.get(key);
    else {
      cpl = new TaxCouple();
      mSplitter.put(key, cpl);
    }
    // Only the amounts are copied into the stored couple, so the caller's object is not kept and
    // may be reused.
    cpl.add(taxCouple);
    // With trimming on, the running sum is rounded after each add, so the stored result can differ
    // from adding everything first and rounding once.
    if(mTrim) cpl.trim();
  }
  
  /**
   * x is added to net and y to VAT, matching TaxCouple.add(long net, long vat).
   */
  public void add(long key, long x, long y) {
    TaxCouple cpl;
    
    if ( mSplitter.containsKey(key) )
      cpl = mSplitter.get(key);
    else {
      cpl = new TaxCouple();
      mSplitter.put(key, cpl);
    }
    cpl.add(x, y);
    if(mTrim) cpl.trim();    
  }
  
  /**
   * Get net, vat, total
   */
  public Currency[] total() {
    TaxCouple tot = new TaxCouple();
    Iterator<Long> itr = iterator();
    while (itr.hasNext())
      tot.add(tax(itr.next()) );   
    Currency[] c = new Currency[3];
    c[0] = new Currency(Currency.trim(tot.net));
    c[1] = new Currency(Currency.trim(tot.vat));
    // The total is built from the two trimmed Currency values rather than from tot.sum(), so it
    // agrees with the net and VAT returned beside it.
    c[2] = new Currency(c[0].rawValue() + c[1].rawValue());    
    return c;
  }

  /**
   * Get net, vat, total 
   */
  public Currency[] expand(long key) {
    Currency[] c = new Currency[3];
    TaxCouple couple;
    if (mSplitter.containsKey(key))
      couple = mSplitter.get(key);
    else
      couple = new TaxCouple();
    c[0] = new Currency(Currency.trim(couple.net));
    c[1] = new Currency(Currency.trim(couple.vat));
    c[2] = new Currency(c[0].rawValue() + c[1].rawValue()); 
    return c;
  }

  public boolean has(long key) { return mSplitter.containsKey(key); }
  
  
}
