/*
 * Checks a tax number. Dashes are dropped, any other non-digit fails, and exactly ten digits must
 * pass a mod-11 weighted checksum. An empty string passes.
 */
package pl.zalmenia.common;

public class IsNip implements Validate {

    final private static int[] weight = {6,5,7,2,3,4,5,6,7};

    @Override
    public boolean ok(String nip) {
	int len = nip.length();
	if(len == 0) return true;  // blank nip is OK
	//
	char[] c = nip.toCharArray();           // pierwszy krok: usuwamy
	nip = new String("");                   // wszystkie myślniki
	for(char a : c) {                       // z NIP-u
	    if(Character.isDigit(a)) {
		nip += a;
	    } else if(a == '-' ) {              // myślnik pomijamy
		continue;
	    } else return false;                // znak zły
	}
	len = nip.length();
	if(nip.length() == 10) {
	    c = nip.toCharArray();
	    int sum = 0;
	    int i;
	    for(i = 0; i < len-1; i++) {
		sum += (c[i] - '0') * weight[i];
	    }
	    sum %= 11;
	    // A remainder of 10 matches no single digit, so it fails; otherwise it must equal the
	    // tenth digit.
	    if(sum == 10) return false;
	    return sum == (c[i] - '0');
	}
	return false;
    }
}
