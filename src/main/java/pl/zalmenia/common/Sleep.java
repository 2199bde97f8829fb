/*
 * Blocks the calling thread for t seconds; an interrupt ends the wait early and is swallowed.
 */
package pl.zalmenia.common;

public class Sleep {
	public static void s(int t) { try { Thread.sleep(1000L*t); } catch(Exception e) { } }
}
