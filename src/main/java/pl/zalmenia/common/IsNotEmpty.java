package pl.zalmenia.common;

/**
 *  Accepts any non-empty string
 *
 */
public class IsNotEmpty implements Validate {
	
	@Override
	public boolean ok(String s) {
		// Only length is tested, so a string of spaces passes; null throws.
		return s.length() > 0;
	}
}
