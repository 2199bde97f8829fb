/*
 * Drops every non-digit and accepts seven or nine digits whose mod-11 weighted sum of all but the
 * last equals the last.
 */
package pl.zalmenia.common;

public class IsRegon implements Validate {

    final static private int[] weight = {8,9,2,3,4,5,6,7};

    @Override
    public boolean ok(String regon) {
	char[] c = regon.toCharArray();
	int len = regon.length();
	regon = new String("");
	int i;
	for(i = 0; i < len ; i++) {
	    char a = c[i];
	    if(Character.isDigit(a)) {
		regon += a;
	    } else continue;
	}
	len = regon.length();
	if ( len == 9 || len == 7) {
	    c = regon.toCharArray();
	    int sum = 0;
	    // Seven digits use only the last six weights: diff 2 pairs the first digit with weight 2.
	    int diff = 9-len;
	    for(i = 0; i < len-1; i++) {
		sum += (c[i] - '0') * weight[i + diff];
	    }
	    sum %= 11;
	    // Remainder 10 counts as check digit 0.
	    if(sum == 10) sum = 00;
	    return sum == c[i]-'0';
	}
	return false;
    }
}
