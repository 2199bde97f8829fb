/*
 * Checks each identifier validator with a number whose check digit fits, the same number with its
 * last digit changed, and a non-digit in that place.
 */
package pl.zalmenia.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorsTest {

	@Test public void nip() {
		final Validate v = new IsNip();
		assertTrue(v.ok("526-000-12-46"));
		assertFalse(v.ok("526-000-12-47"));
		assertFalse(v.ok("526-000-12-4X"));
		// An empty NIP or NRB passes, while an empty PESEL or REGON fails.
		assertTrue(v.ok(""));
	}

	@Test public void pesel() {
		final Validate v = new IsPesel();
		assertTrue(v.ok("44051401359"));
		assertFalse(v.ok("44051401358"));
		assertFalse(v.ok("4405140135X"));
		assertFalse(v.ok(""));
	}

	@Test public void regonOfNineAndSevenDigits() {
		final Validate v = new IsRegon();
		assertTrue(v.ok("123456785"));
		assertTrue(v.ok("1234562"));
		assertFalse(v.ok("123456786"));
		assertFalse(v.ok("12345678X"));
		assertFalse(v.ok(""));
	}

	@Test public void nrb() {
		final Validate v = new IsNrb();
		// Spaces between digit groups are allowed.
		assertTrue(v.ok("61 1090 1014 0000 0712 1981 2874"));
		assertFalse(v.ok("61 1090 1014 0000 0712 1981 2875"));
		assertFalse(v.ok("61 1090 1014 0000 0712 1981 287X"));
		assertTrue(v.ok(""));
	}

	@Test public void notEmpty() {
		// A blank string counts as not empty; only the empty string fails.
		assertTrue(new IsNotEmpty().ok(" "));
		assertFalse(new IsNotEmpty().ok(""));
	}
}
