package pl.zalmenia.common;

/**
 * Helpers class for breaking strings into lines, and getting Polish Cp1250 font widths
 *
 */
public class HelStr {

	/**
	 * Every word takes a slot in pos, len and wid, plus one slot past the last word; text that
	 * could hold more words than LIM gets arrays sized for its length.
	 */
	final private static int LIM = 512;                   // default number of word slots
	final private static int FC  = 32;                    // first character in /Widths
	final private static int LC  = 255;                   // last character in /Widths

	/**
	 * Shared by all instances and filled once by init(); the static widths below stay zero until
	 * init() has run.
	 */
	private static int[] wTab = null;                     // letter widths !!!  STATIC !!!
	private static int space;                             // space width, taken  from wTab
	private static int digit;                             // digit width, taken  from wTab
	private static int dot;                               // dot width, taken from wTab
	private static int dash;                              // dash (minus) width, taken from wTab
	private static int date;                              // width of a YYYY-MM-DD date

	private String body;
	private int siz;                                      // actual number of words
	private int current;                                  // returned in get(), >= siz if finished
	private float lastWidth;
	private float fontSize;

	private int[] pos = new int [LIM];                    // position of words in above
	private int[] len = new int [LIM];                    // lengths of words
	private float[] wid = new float [LIM];

	/**
	 * Constructor parses input string breaking it into tokens separated by spaces. Before tokenizing line it's reencoded in Cp1250 encoding 
	 * 
	 * @param str to break into tokens
	 * @param fontsz to compute words width
	 */
	public HelStr(String str, float fontsz) {
		// Cp1250 encodes one byte per char, so bytes[i] lines up with body.charAt(i) and the
		// pos/len offsets work with substring(); a character outside the basic plane is two chars,
		// so it is encoded as two '?'.
		body = str;
		fontSize = fontsz;
		siz = str.length();
		final int slots = siz / 2 + 2;                  // most words siz chars can hold, plus one
		if (slots > LIM) {
			pos = new int [slots];
			len = new int [slots];
			wid = new float [slots];
		}
		if (siz != 0) {
			init();
			int i = 0;
			int p = i;
			float w = 0f;
			boolean meat = false;
			pos[p] = i;
			wid[p] = w;
			byte[] bytes;
			try {
				bytes = str.replaceAll("[^\\u0000-\\uFFFF]", "??").getBytes("Cp1250");
			} catch (Exception ex) {
				return;
			}
			for (i = 0; i < siz; i++) {
				// The byte cast sign-extends codes above 127, hence the & 0xFF mask before each
				// wTab lookup; the space test is unaffected.
				char c = (char) bytes[i];
				// Runs of spaces and leading or trailing spaces produce no words; get() later
				// rejoins words with single spaces.
				if (c == ' ') {
					if (meat) {
						meat = false;
						// Widths add up in thousandths of the font size: "Ala" is 660+200+520 =
						// 1380, i.e. 13.8 at 10 pt.
						wid[p] = w * fontsz / 1000;     // rem width of previous word
						len[p] = i - pos[p];
						p++;
					}
				} else if (meat) {                  // non-blank meat continuation
					w += wTab[c & 0xFF];
				} else {                            // new meat
					meat = true;
					w = wTab[c & 0xFF];
					pos[p] = i;
				}
			}
			if (meat) {                         // close last word, if any
				wid[p] = w * fontsz / 1000;         // rem width of previous word
				len[p] = i - pos[p];
				// Stores the offset just past the last word; get() reads pos only below siz.
				pos[++p] = i;
			}
			// A non-empty string of only spaces ends with siz 0, so get() returns null at once,
			// whereas "" yields one empty line.
			siz = p;
		} else {
			len[0] = 0;       // create dummy entry for empty string
			pos[0] = 0; 
			wid[0] = 0;
			siz = 1;
		}
	} 


	private float blank() {
		// space is 280, so one blank is 2.8 at 10 pt.
		return space * fontSize / 1000.0f;
	}

	public void rewind() {
		current = 0;
	}
	/** 
	 * @return last width returned in get() 
	 */
	public float getLastWidth() {
		return lastWidth;
	}
	/**
	 * get maximum number of words to fit into width
	 * 
	 * @param width -- maximum width that is allowed for string, including blanks
	 * @return a string of length no longer than specified limit, or null if all words exhausted
	 */
	public String get(float width) {                     
		String line;
		if(current >= siz) {
			line = null;    // indicate end of string   
		} else {
			float b = blank();
			// The first word is always taken even if wider than width, so a line can exceed width;
			// getLastWidth() reports the real width.
			line = body.substring( pos[current], pos[current] + len[current]);
			lastWidth = wid[current++];
			// Each further word costs one blank plus its own width: 13.8 + 2.8 + 10 must be at
			// most width.
			while(current < siz && lastWidth + b + wid[current] <= width) {
				line += " " + body.substring( pos[current], pos[current] + len[current]);
				lastWidth += wid[current++] + b;
			}
		}
		return line;
	}

	/**
	 * /Widths table to put into font descriptor in pdf
	 * @return widths of possible letters separated by spaces
	 */
	private static String asString(float tune) {
		String tmp = "";
		init();
		for (int i = FC; i <= LC; i++) {
			// Emits 224 integer widths for codes 32 to 255; the cast truncates scaled values.
			tmp += (int) (wTab[i] * tune) + " ";
		}
		return "/Widths [" + tmp + "] /FirstChar "+ FC + " /LastChar " + LC;
	}
	/**
	 * /Widths table
	 * @return widths of possible letters separated by spaces
	 */
	public static String asString() {
		return asString( 1.0f );
	}
	/**
	 * Get width of string
	 * 
	 * @param str - string whose width is requested
	 * @param fontsize - font body size in points
	 * @return width of requested string, 0f if it is empty
	 */
	public static float getWidth(String str, float fontsize) {
		float f = 0f;
		if (!Res.isEmpty(str)) {
			int w = 0;
			init();
			// Numeric forms use fixed digit, dot and dash widths: "-12.5" is 330+250+3*540 = 2200;
			// comma, colon or semicolon are counted as a dot.
			if(str.matches("-?[0-9]+[,.:;][0-9]+") ) {	      // number with mandatory dot, comma, colon or semicolon
				int l = str.length();
				if (str.charAt(0) == '-') w = dash + dot + (l - 2) * digit;  // minus sign
				else                      w = dot +        (l - 1) * digit;
			} else if(str.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {	      // date YYYY-MM-DD
				// digit*8 + 2*dash = 4320 + 660 = 4980.
				w = date;
			} else if(str.matches("[0-9]+")) {	                      // just number - all digits
				w = str.length() * digit;
			} else {						      // wtab type width
				try {
					byte[] bytes = str.getBytes("Cp1250");
					for (int i = bytes.length - 1; i >= 0; i--) {
						w += wTab[bytes[i] & 0xFF];
					}
				} catch (Exception ex) { 
					return 0f;
				}
			}
			f = w * fontsize / 1000.0f;
		}
		return f;
	}

	/**
	 * wTab array holds widths of all 256 Cp1250 codes
	 * <p>
	 * characters not listed get width 500, Polish letters take the width
	 * of their base letters. 
	 */
	private static void init() {
		// Fills the table only once; later calls reuse it.
		if(wTab == null) {
			wTab = new int[256];  // must be big enough for all polish chars
			// set initial widths for missing characters
			for (int i = 0; i < 256; i++) wTab[i] = 500;
			// Standard font widths
			wTab['['] = 270;  wTab[']'] = 270;  wTab['('] = 270;  wTab[')'] = 270;
			wTab['|'] = 200;  wTab['!'] = 200;
			wTab[' '] = 280;
			wTab['@'] = 980;
			wTab['"'] = 280;
			wTab['\\'] = 290; wTab['/'] = 290;
			wTab['{'] = 350;  wTab['}'] = 350;
			wTab['#'] = 560;
			wTab['%'] = 800;
			wTab['&'] = 660;
			wTab[':'] = 250;  wTab[';'] = 250;
			wTab[','] = 250;  wTab['.'] = 250;
			// Replaces the 280 given to '"' above; this later value is the one used.
			wTab['"'] = 400;
			wTab['_'] = 600;
			wTab['`'] = 200;  wTab['\''] = 200;
			wTab['*'] = 360;
			wTab['-'] = 330;
			wTab['+'] = 540;
			wTab['0'] = 540;  wTab['1'] = 540;  wTab['2'] = 540;  wTab['3'] = 540;  wTab['4'] = 540;
			wTab['5'] = 540;  wTab['6'] = 540;  wTab['7'] = 540;  wTab['8'] = 540;  wTab['9'] = 540;
			wTab['A'] = 660;  wTab['B'] = 600;  wTab['C'] = 660;  wTab['D'] = 660;  wTab['E'] = 620;
			wTab['F'] = 600;  wTab['G'] = 720;  wTab['H'] = 640;  wTab['I'] = 250;  wTab['J'] = 500;
			wTab['K'] = 620;  wTab['L'] = 580;  wTab['M'] = 740;  wTab['N'] = 660;  wTab['O'] = 720;
			wTab['P'] = 600;  wTab['Q'] = 700;  wTab['R'] = 690;  wTab['S'] = 620;  wTab['T'] = 600;
			wTab['U'] = 670;  wTab['V'] = 600;  wTab['W'] = 980;  wTab['X'] = 600;  wTab['Y'] = 600;
			wTab['Z'] = 600;
			wTab['a'] = 520;  wTab['b'] = 520;  wTab['c'] = 480;  wTab['d'] = 520;  wTab['e'] = 520;
			wTab['f'] = 300;  wTab['g'] = 500;  wTab['h'] = 520;  wTab['i'] = 200;  wTab['j'] = 250;
			wTab['k'] = 480;  wTab['l'] = 200;  wTab['m'] = 770;  wTab['n'] = 530;  wTab['o'] = 510;
			wTab['p'] = 540;  wTab['q'] = 530;  wTab['r'] = 360;  wTab['s'] = 480;  wTab['t'] = 290;
			wTab['u'] = 520;  wTab['v'] = 500;  wTab['w'] = 700;  wTab['x'] = 500;  wTab['y'] = 500;
			wTab['z'] = 470;
			// =================================================   Polish characters (Cp1250 codes)
			wTab[165] = wTab['A'];
			wTab[198] = wTab['C'];
			wTab[202] = wTab['E'];
			wTab[163] = wTab['L'];
			wTab[209] = wTab['N'];
			wTab[211] = wTab['O'];
			wTab[140] = wTab['S'];
			wTab[143] = wTab['Z'];
			wTab[175] = wTab['Z'];
			wTab[185] = wTab['a'];
			wTab[230] = wTab['c'];
			wTab[234] = wTab['e'];
			wTab[179] = wTab['l'];
			wTab[241] = wTab['n'];
			wTab[243] = wTab['o'];
			wTab[156] = wTab['s'];
			wTab[159] = wTab['z'];
			wTab[191] = wTab['z'];

			// The shared widths are read only once the table is filled.
			space = wTab[' '];
			digit = wTab['0'];
			dot   = wTab['.'];
			dash  = wTab['-'];
			date = digit * 8 + 2 * dash;
		}
	}
}
