/*
 * Drops every non-digit and requires exactly eleven digits. The weighted sum of the first ten, mod
 * 10, must equal the last digit.
 */
package pl.zalmenia.common;

public class IsPesel implements Validate {

    private static int [] weight =
    { 9, 7, 3, 1, 9, 7, 3, 1, 9, 7  };

    @Override
    public boolean ok(String pesel) {
	int len = pesel.length();
	char [] c = pesel.toCharArray();        // pierwszy krok: pomijamy
	pesel = new String("");                 // wszystkie znaki poza cyframi
	for(char a : c) {
	    if(Character.isDigit(a)) {
		pesel += a;
	    }
	}

	len = pesel.length();
	if(len == 11) {
	    c = pesel.toCharArray();
	    int sum = 0;
	    int i;
	    for(i = 0; i < len - 1; i++) {
		sum += (c[i]-'0') * weight[i];
	    }
	    sum %= 10;
	    // The loop leaves i at 10, so c[i] is the check digit.
	    return (sum == (c[i]-'0') );
	}
	return false;
    }
}
