/*
 * Checks the fixed-point Currency type and the TaxSplitter that sums net and tax amounts by rate,
 * where the raw value is the amount times 10000. The expected strings fix rounding, the chosen
 * decimal separator and amounts written out in Polish words.
 */
package pl.zalmenia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MoneyTest {

	private static Currency c(double v) { return new Currency(v); }

	@Test public void roundingAndTrim() {
		// trim rounds raw units to whole hundredths: 12350 (1.235) goes up to 12400, while -12349
		// goes to -12300.
		assertEquals(12400L, Currency.trim(12350L));
		assertEquals(-12300L, Currency.trim(-12349L));
		assertEquals(12400L, c(1.235).trim().rawValue());
	}

	@Test public void formats() {
		assertEquals("1234,57", c(1234.565).format());
		assertEquals("-0.05", c(-0.05).format('.'));
		assertEquals("1.5", c(1.5).smartFormat('.'));
		assertEquals("10", c(10).smartFormat(','));
		assertEquals("-3", c(-2.5).iformat());
		assertEquals("2", c(2.4999).iformat());
	}

	@Test public void arithmeticAndDivisionByZero() {
		// 2.0 times 3.0 is 20000 times 30000 in raw units, and the result 60000 means the product
		// is divided by the scale.
		assertEquals(60000L, Currency.mul(20000L, 30000L));
		assertEquals(30000L, Currency.div(60000L, 20000L));
		assertEquals("7.50", Currency.add(c(2.5), 5).toString());
		assertEquals("6.00", Currency.mul(c(2), c(3)).toString());
		assertEquals("1.25", Currency.div(c(5), 4).toString());
		// Dividing by a zero Currency or by the number 0 gives null, in both the static and
		// instance forms.
		assertNull(Currency.div(c(5), new Currency()));
		assertNull(Currency.div(c(5), 0));
		assertNull(c(5).div(0));
		assertNull(c(5).div(new Currency()));
		assertEquals("-1.50", c(1).sub(c(2.5)).toString());
		assertEquals("300000.00", new Currency().add(300000).toString());
		assertEquals("300000.00", Currency.add(new Currency(), 300000).toString());
	}

	@Test public void inWords() {
		assertEquals("jeden tysiąc dwieście trzydzieści cztery  zł i pięćdziesiąt sześć setnych",
			c(1234.56).inWords("zł", 1));
		assertEquals("minus dwa miliony pięć tysięcy dwanaście  i dwie setne",
			c(-2005012.02).inWords(null, 1));
		assertEquals("dwadzieścia dwie  5/n", c(22.05).inWordsShort(0));
		// 1.995 rounds to 2.00: the whole part takes the carry of the hundredths.
		assertEquals("dwa  zł", c(1.995).inWords("zł", 1));
		assertEquals("dwa ", c(1.9951).inWordsShort(1));
	}

	@Test public void taxSplitterTotalsAndExpand() {
		final TaxSplitter ts = new TaxSplitter();
		// The two rate-23 adds sum to net 20100 and tax 4624, shown as 2.01 and 0.46 with gross
		// 2.47; with rate 8 the totals become 3.01, 0.54 and 3.55.
		ts.add(23L, 10050L, 2312L);
		ts.add(23L, new TaxCouple(10050L, 2312L));
		ts.add(8L, 10000L, 800L);
		final Currency[] k = ts.expand(23L);
		assertEquals("2.01 0.46 2.47", k[0] + " " + k[1] + " " + k[2]);
		final Currency[] t = ts.total();
		assertEquals("3.01 0.54 3.55", t[0] + " " + t[1] + " " + t[2]);
		assertEquals("0.00", ts.expand(5L)[2].toString());
		assertEquals(Long.valueOf(8L), ts.iterator().next());
		assertEquals(Long.valueOf(23L), ts.reverser().next());

		// With trimming on, each net is rounded as it is added: 10050 becomes 10100, so two adds
		// make 20200 rather than 20100.
		final TaxSplitter trimmed = new TaxSplitter(true);
		trimmed.add(23L, 10050L, 2312L);
		trimmed.add(23L, 10050L, 2312L);
		assertEquals(20200L, trimmed.tax(23L).net);
		assertEquals("2.02", trimmed.expand(23L)[0].toString());
	}
}
