package pl.zalmenia.common;

public class Sf {
	/**
	 * The resource holds the forms as many:one:few. For example 22 picks few, 12 and 25 pick many.
	 */
	public static String x(int n, int res) { return x(n, Res.string(res).split(":")); }

	// Polish plural form chooser: s[0] many, s[1] one, s[2] few
	public static String x(int n, String... s) {
		switch(n) {
		case 0: return s[0];
		case 1: return s[1];
		default: {
			final int i=n%100;
			if(i>=10&&i<=20) return s[0];

			final int i1=i%10;
			if(i1>1&&i1<5) return s[2];		// last digit 2-4, outside 10-20
			
			return s[0];
		}
		}
	}
}
