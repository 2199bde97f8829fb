/*
 * SQL keywords, comparison operators, punctuation and a few display separators held as String
 * constants, so query and label text can be built by plain concatenation. Interface fields are
 * implicitly public static final, so code can use them as Symbol.WHERE or inherit them by
 * implementing the interface. The nested DbOrder enum gives the two sort directions.
 */
package pl.zalmenia.common;

public interface Symbol {

  /**
   * Keywords carry a space on each side so they can sit straight between identifiers: "a" + EQ +
   * "1" + AND + "b" builds "a=1 AND b", and the doubled spaces between adjacent keywords do not
   * matter to SQL.
   */
  public final static String ALTER = " ALTER ";
  public final static String AND = " AND ";
  public final static String AS = " AS ";
  public final static String ASC = " ASC ";
  public final static String AST = "*";
  public final static String CLN = ":";
  public final static String COMMA = ",";
  public final static String DASH = "-";
  public final static String DELETE = " DELETE ";
  public final static String DESC = " DESC ";
  public final static String DISTINCT = " DISTINCT ";
  public final static String DIVIDER = " • ";
  public final static String DOT = ".";
  public final static String DROP = " DROP ";
  public final static String EQ = "=";
  public final static String EXISTS = " EXISTS ";
  public final static String F = "0";
  public final static String FROM = " FROM ";
  /**
   * Operators and punctuation are unpadded, so they join their operands directly.
   */
  public final static String GE = ">=";
  public final static String GT = ">";
  public final static String I = "1";
  public final static String IN = " IN ";
  public final static String INSERT = " INSERT ";
  public final static String INTO = " INTO ";
  public final static String ISNULL = " IS NULL ";
  public final static String LE = "<=";
  public final static String LIMIT = " LIMIT ";
  public final static String LJOIN = " LEFT JOIN ";
  public final static String LT = "<";
  public final static String NE = "!=";
  public final static String NESSIE = "/\\/\\/";
  public final static String NL  = "\n";
  public final static String NOT = " NOT ";
  public final static String O = "0";
  public final static String ON = " ON ";
  public final static String OR = " OR ";
  public final static String ORDERBY = " ORDER BY ";
  public final static String PIPE = "|";
  public final static String RENAMETO = " RENAME TO ";
  public final static String REPLACE = " REPLACE ";
  public final static String SELECT = " SELECT ";
  public final static String SET = " SET ";
  public final static String SPC = " ";
  public final static String T = "1";
  public final static String TABLE = " TABLE ";
  public final static String TRISTAR = " ⁂ ";
  public final static String UPDATE = " UPDATE ";  
  public final static String WHERE = " WHERE ";
  public final static String XCL = "!";
  public final static String Z = "";
  public final static String ZZ = "''";
  
	/**
	 * Constant names match the ASC and DESC keywords, so name() yields the bare word without the
	 * padding.
	 */
	enum DbOrder {DESC, ASC};
	
	public final static String NULL_SIGN = "ø";	
  
}
