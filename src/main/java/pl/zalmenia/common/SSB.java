/*
 * Chainable builder for space-separated text: add and more prefix a space, dot prefixes a period,
 * and stick appends directly. toString drops one leading space, so the first add leaves none. For
 * example, new SSB().add("ls").add(2) holds " ls 2" and prints "ls 2".
 */
package pl.zalmenia.common;

public class SSB {
	/**
	 * One Currency shared by every SSB instance and reused to format floats.
	 */
	private static final Currency tmp=new Currency();
	private static String nl="\n";
	private StringBuilder sb=null;
	
	public SSB() { sb=new StringBuilder(256); }
	public SSB(int size) { sb=new StringBuilder(size); }
	public int length() { return sb.length(); }
	public boolean empty() { return sb.length()==0; }
	/**
	 * Only a single leading space is removed; a leading period from dot stays.
	 */
	public String toString() { return sb.length()==0?"":sb.substring(sb.charAt(0)==' '?1:0); }
	public StringBuilder raw() { return sb; }
	public SSB clear() { sb.setLength(0); return this; }
	public SSB nl() { sb.append(nl); return this; }
	
	public SSB add(SSB ssb) { sb.append(' ').append(ssb); return this; }
	public SSB add(String s) { sb.append(' ').append(s); return this; }
	public SSB add(char c) { sb.append(' ').append(c); return this; }
	public SSB add(int i) { sb.append(' ').append(i); return this; }
	public SSB add(Currency c) { c.appendTo(sb.append(' ')); return this; }
	public SSB add(float f) { tmp.set(f).appendFullTo(sb.append(' ')); return this; }

	public SSB dot(SSB ssb) { sb.append('.').append(ssb); return this; }
	public SSB dot(String s) { sb.append('.').append(s); return this; }
	public SSB dot(char c) { sb.append('.').append(c); return this; }
	public SSB dot(int i) { sb.append('.').append(i); return this; }
	public SSB dot(Currency c) { c.appendTo(sb.append('.')); return this; }
	public SSB dot(float f) { tmp.set(f).appendFullTo(sb.append('.')); return this; }

	public SSB hex1(long x) { sb.append("0123456789ABCDEF".charAt((int)x&0xf)); return this; }
	public SSB hex2(long xx) { hex1(xx>>4).hex1(xx); return this; }
	/**
	 * Appends eight hex digits from the low 32 bits, most significant first, so hex(255) appends
	 * "000000FF".
	 */
	public SSB hex(long xxx) { hex2(xxx>>24).hex2(xxx>>16).hex2(xxx>>8).hex2(xxx); return this; }

	public SSB stick(String s) { sb.append(s); return this; }
	public SSB stick(char c) { sb.append(c); return this; }
	public SSB stick(int i) { sb.append(i); return this; }
	public SSB stick(Currency c) { c.appendTo(sb); return this; }
	public SSB stick(float f) { tmp.set(f).appendFullTo(sb); return this; }

	public SSB more(String... items) {for(String s:items) sb.append(' ').append(s); return this; }

	/**
	 * Appends " cmd arg" only when arg is non-empty, so maybe("-o", "") adds nothing.
	 */
	public SSB maybe(String cmd, String arg) {
		if(arg!=null&&arg.length()>0) sb.append(' ').append(cmd).append(' ').append(arg);
		return this;
	}

	public SSB toUC() { for(int i=length()-1; i>=0; i--) sb.setCharAt(i, Character.toUpperCase(sb.charAt(i))); return this; }
	public SSB toLC() { for(int i=length()-1; i>=0; i--) sb.setCharAt(i, Character.toLowerCase(sb.charAt(i))); return this; }

}
