/*
 * Registry of named actions: each subclass instance registers itself under its key when
 * constructed, replacing any earlier one, and run(key) runs it, ignoring unknown keys.
 */
package pl.zalmenia.common;

import java.util.HashMap;

public abstract class UserAction {

	private static final HashMap<String,UserAction> map = new HashMap<String,UserAction>();
	
	public static boolean has(String key) { return map.containsKey(key); }
	
	public static void run(String key) {
		if(has(key)) map.get(key).run();
	}
	
	public UserAction(String key) {
		map.put(key, this);				
	}
	
	protected abstract void run();			
	
}
