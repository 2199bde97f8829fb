/*
 * Pins down the text helpers: CSV quoting, HelStr line breaking and width, dates, Polish plural
 * forms, and the small string builders and counter. CSV's delimiter and quote and DateUtil's time
 * zone are static settings, so the test sets or restores them explicitly.
 */
package pl.zalmenia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;

public class TextTest {

	@Test public void csvEncodeDecode() {
		final String[] row = { "a;b", "say \"hi\"", "", "plain" };
		final String line = CSV.encode(row);
		// Fields holding the delimiter or quote are quoted with inner quotes doubled; empty and
		// plain fields are written bare, and the line ends in a newline that decode is not given.
		assertEquals("\"a;b\";\"say \"\"hi\"\"\";;plain\n", line);
		assertArrayEquals(row, CSV.decode(line.substring(0, line.length() - 1)));
		assertEquals(0, CSV.decode("").length);
		assertEquals(";;x\n", CSV.encode(new String[] { "", "", "x" }));
		CSV.setDelimiter(',');
		CSV.setQuote('\'');
		try {
			assertEquals("'x,y','it''s'\n", CSV.encode(new String[] { "x,y", "it's" }));
			assertArrayEquals(new String[] { "x,y", "it's" }, CSV.decode("'x,y','it''s'"));
		} finally {
			CSV.setDelimiter(';');
			CSV.setQuote('"');
		}
		// parseLong reads a leading number and ignores what follows, giving 0 for null or for text
		// not starting with one.
		assertEquals(-42L, CSV.parseLong("-42x"));
		assertEquals(0L, CSV.parseLong(null));
		assertEquals(0L, CSV.parseLong("x1"));
	}

	@Test public void helStrBreaksLinesAndMeasures() {
		final HelStr hs = new HelStr("  Ala ma   kota ", 10f);
		// Runs of spaces are dropped; each get returns the next words fitting the width, then null
		// once all are taken.
		assertEquals("Ala ma", hs.get(30f));
		assertEquals(29.5f, hs.getLastWidth(), 0.001f);
		assertEquals("kota", hs.get(30f));
		assertNull(hs.get(30f));
		hs.rewind();
		assertEquals("Ala", hs.get(1f));
		assertEquals("", new HelStr("", 10f).get(5f));
		assertEquals("a\uD83D\uDE00 b", new HelStr("a\uD83D\uDE00 b", 10f).get(1000f));
		assertEquals(22f, HelStr.getWidth("-12.5", 10f), 0.001f);
		assertEquals(18.7f, HelStr.getWidth("12,5", 10f), 0.001f);
		assertEquals(49.8f, HelStr.getWidth("2024-03-15", 10f), 0.001f);
		// At size 10 each digit is 5.4 wide, so "123" is 16.2, and "12,5" adds 2.5 for the comma
		// to reach 18.7.
		assertEquals(16.2f, HelStr.getWidth("123", 10f), 0.001f);
		assertEquals(13.8f, HelStr.getWidth("Ala", 10f), 0.001f);
		assertEquals(0f, HelStr.getWidth("", 10f), 0f);
	}

	@Test public void datesPluralsBuildersAndCounters() {
		DateUtil.setTimeZone(TimeZone.getTimeZone("Europe/Warsaw"));
		final long d = DateUtil.toLong("2024-03-15");
		assertArrayEquals(new int[] { 2024, 2, 15 }, DateUtil.toYMD(d));
		assertEquals("2024-03-16", DateUtil.format(DateUtil.later(d, 1)));
		assertEquals(d, DateUtil.toLong(2024, 2, 15));
		assertEquals(DateUtil.format(DateUtil.now()), DateUtil.format(0L));

		// x picks the second form for 1, the third for 22, and the first for 12, 25 and 0.
		assertEquals("rok", Sf.x(1, "lat", "rok", "lata"));
		assertEquals("lata", Sf.x(22, "lat", "rok", "lata"));
		assertEquals("lat", Sf.x(12, "lat", "rok", "lata"));
		assertEquals("lat", Sf.x(25, "lat", "rok", "lata"));
		assertEquals("lat", Sf.x(0, "lat", "rok", "lata"));

		assertEquals("a 1 1.5.x00001A2B", new SSB().add("a").add(1).add(1.5f).dot("x").hex(0x1A2BL).toString());
		assertEquals("cp -r src", new SSB().add("cp").maybe("-r", "src").maybe("-v", "").toString());

		assertEquals("1,2,3", Glue.join(",", 1, 2, 3));
		assertEquals("ab", Glue.join(Arrays.asList("a", "b")));
		assertEquals("", Glue.join(","));

		final Counter cnt = new Counter(10, 5);
		assertEquals(15, cnt.next());
		assertEquals(20, cnt.next());
		assertEquals(10, cnt.start());
		assertEquals(10, cnt.last());
	}
}
