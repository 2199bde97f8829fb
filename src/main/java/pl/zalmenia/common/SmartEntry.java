/*
 * run(true) gives the menu label, with null or empty hiding the entry; run(false) performs the
 * entry and returns a message.
 */
package pl.zalmenia.common;

public interface SmartEntry {
	String run(boolean about);
}
