package pl.zalmenia.common;

public class IsNrb implements Validate {

    @Override
    public boolean ok(String nip) {
	int len = nip.length();
	if(len == 0) return true;  // blank number is OK
	//
	char[] c = nip.toUpperCase().toCharArray();
	nip = new String("");
	int i;
	for(i = 0; i < len ; i++) {
	    char a = c[i];
	    if(Character.isDigit(a)) {
		nip += a;
	    } else if(a == ' ' || a == '\uc2a0' || a == '\u00a0') {continue; }     // poprawne spacje i NBSP
	    else return false;

	}
	len = nip.length();

	if (len == 26 ) {
	    int predictor = 01;
	    int sum = 00;
	    // Appends 2521 and moves the two leading check digits behind it; the whole then must leave
	    // remainder 1 mod 97.
	    nip += "2521";
	    nip = nip + nip.substring( 0, 2 );                    // przesuwamy cyfry kontrolne z przodu na koniec
	    len = nip.length();
	    c = nip.toCharArray();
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
