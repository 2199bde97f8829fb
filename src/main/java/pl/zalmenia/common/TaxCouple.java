/*
 * Mutable pair of net and VAT amounts as long integers, with in-place arithmetic that returns this
 * so calls chain: new TaxCouple(100, 23).add(50, 10).sum() gives 183. trim passes each field
 * separately to Currency.trim.
 */
package pl.zalmenia.common;

public class TaxCouple {
  public long vat;
  public long net;
  
  public long sum () { return net + vat; }

  public TaxCouple () {
	vat = 0L;
	net = 0L;
  }
  
  public TaxCouple clear () {
    vat = 0L;
    net = 0L;
    return this;
  }
  
  public TaxCouple (long net, long vat) {
    this.net = net;
    this.vat = vat;
  }
  
  public TaxCouple add (TaxCouple c) {
    net += c.net;
    vat += c.vat;
    return this;
  }
  
  public TaxCouple add (long net, long vat) {
    this.net += net;
    this.vat += vat;
    return this;
  }  

  public TaxCouple sub (TaxCouple c) {
    net -= c.net;
    vat -= c.vat;
    return this;
  }
  
  public TaxCouple sub (long net, long vat) {
    this.net -= net;
    this.vat -= vat;
    return this;
  }
  
  public TaxCouple trim() {
    net = Currency.trim(net);
    vat = Currency.trim(vat);
    return this;
  }
}
