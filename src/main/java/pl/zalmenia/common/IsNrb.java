package pl.zalmenia.common;

public class IsNrb implements Validate {

    @Override
    public boolean ok(String nrb) {
	int len = nrb.length();
	if(len == 0) return true;  // blank number is OK
	//
	char[] c = nrb.toUpperCase().toCharArray();
	nrb = new String("");
	int i;
	for(i = 0; i < len ; i++) {
	    char a = c[i];
	    if(Character.isDigit(a)) {
		nrb += a;
	    } else if(a == ' ' || a == '\uc2a0' || a == '\u00a0') {continue; }     // poprawne spacje i NBSP
	    else return false;

	}
	len = nrb.length();

	if (len == 26 ) {
	    int predictor = 01;
	    int sum = 00;
	    // Appends 2521 and moves the two leading check digits behind it; the whole then must leave
	    // remainder 1 mod 97.
	    nrb += "2521";
	    nrb = nrb + nrb.substring( 0, 2 );                    // przesuwamy cyfry kontrolne z przodu na koniec
	    len = nrb.length();
	    c = nrb.toCharArray();
	    for(i = len-1; i >= 2; i--) {                         // ignorujemy cyfry kontrolne z przodu
		sum += (c[i] - '0') * predictor;
		// predictor runs through powers of ten mod 97 from the right, so sum stays small yet keeps
		// the full number's remainder.
		predictor = predictor * 10 % 97;
	    }
	    return sum % 97 == 01;

	} return false;
    }
}
