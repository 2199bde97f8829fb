/*
 * Keeps one shared top-five score table, sorted from highest to lowest in a static array, and
 * renders it into a TableLayout. load parses the "value:name|value:name" string that asString
 * produces and feeds each entry through put, which keeps the array sorted with nulls only at the
 * tail. isBetter tells whether a score would earn a place. fillTableLayout shows the table with
 * such a score merged in, without storing it, and gives the new row an editable name field
 * reachable through the table's tag.
 */
package pl.zalmenia.e5;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Score {
	private static final int COLOR_POS = 0xFFFFFF00;
	private static final int COLOR_VAL = 0xFF00FF00;
	private static final int COLOR_PLR = 0xFF00FFFF;
	private static final int COLOR_WHO = 0xFFCC0000;
	
	/**
	 * Table capacity; sList is filled from index 0, with empty slots as nulls at the end.
	 */
	private static final int MAXSIZE = 5;
	private static Score sList[] = new Score[MAXSIZE ];
	private Integer mValue;
	private String mName;
	
	public Score( int value, String name ) { mValue = value; mName = name; }
	public String getName() { return mName; }
	public Integer getValue() { return mValue; }
	
	private static void clear() { for( int i = 0; i < MAXSIZE; sList[i++] = null ); }
	public static boolean empty() { return sList[0] == null; }
	/**
	 * True when the last slot is empty or strictly beaten; a tie with the fifth score does not
	 * qualify, matching put, which would leave the table unchanged.
	 */
	public static boolean isBetter( int score ) { return sList[MAXSIZE-1] == null || score > sList[MAXSIZE-1].mValue.intValue(); }
	
	/**
	 * Rebuilds the table from "value:name" entries joined by "|", the format asString writes;
	 * entries with no colon or whose value is not all digits are skipped, and put re-sorts the
	 * rest.
	 */
	public static void load( String list ) {
		clear();
		for( String s : list.split("\\|") ) {
			String[] tup = s.split(":", 2 );
			if( tup.length > 1 && tup[0].matches("[0-9]+") )
				put( Integer.parseInt(tup[0]), tup[1] );
		}
	}
	public String toString() { return mValue.toString() + ":" + mName; }
	public static String asString() {
		String tmp = "";
		// Stops at the first null, so an empty table yields an empty string.
		for( int i = 0; i < MAXSIZE && sList[i] != null; i++ ) {
			if( i > 0 ) tmp += "|";
			tmp += sList[i].toString();
		}
		return  tmp;
	}
	public static void put( int value, String name ) {
		// Walks up from the end past empty slots and strictly smaller values, so a new entry lands
		// below equal ones; with 90,70,50 stored, putting 70 stops at idx 2 and gives 90,70,70,50.
		int idx = MAXSIZE;
		while( idx > 0 && ( sList[idx-1] == null ||  sList[idx-1].getValue().intValue() < value ) )
			idx--;
		// idx still equal to MAXSIZE means the value ranked below a full table and nothing
		// changes; otherwise the tail shifts down one place, dropping the old fifth entry.
		if( idx < MAXSIZE ) {
			for( int i = MAXSIZE - 1; i > idx; i-- )
				sList[i] = sList[i-1];
			sList[idx] = new Score( value, name );
		}
	}
	public static void fillTableLayout( TableLayout tbl, Score newscore  ) {
		Context ctx = tbl.getContext();
		Score[] list = new Score[MAXSIZE];
		int newidx = -1;
		// Builds a display copy with newscore taking the first slot whose stored score is smaller
		// or empty; after that, i lags j by one, so the old fifth entry falls off.
		for( int j = 0, i = 0; j < MAXSIZE; ) {
			if( newscore != null && ( sList[i] == null || sList[i].getValue().intValue() < newscore.getValue().intValue() ) ) {
				newidx = j; 
				list[j++] = newscore; newscore = null; 
			}
			else 
				list[j++] = sList[i++];
		}
		tbl.removeAllViews();
		// Cleared first so the tag holds a row only when this call shows a new score.
		tbl.setTag( null );
		for( int i = 0; i < MAXSIZE && list[i] != null ; i++ ) {
			TableRow tr = new TableRow(ctx);
			TextView pos = new TextView(ctx);
			pos.setTextAppearance(ctx, android.R.style.TextAppearance_Large);
			pos.setTextColor(COLOR_POS);
			pos.setGravity(Gravity.RIGHT);
			pos.setText( Integer.toString( i + 1 ) + "." );
			pos.setLayoutParams(new TableRow.LayoutParams(
			                     TableRow.LayoutParams.FILL_PARENT,
			                     TableRow.LayoutParams.WRAP_CONTENT ) );
			tr.addView( pos );
			TextView val = new TextView(ctx);
			val.setTextAppearance(ctx, android.R.style.TextAppearance_Large);
			val.setPadding(12, 0, 12, 0);
			val.setTextColor(COLOR_VAL);
			val.setGravity(Gravity.RIGHT);
			val.setText( list[i].getValue().toString() );
			val.setLayoutParams(new TableRow.LayoutParams(
			                     TableRow.LayoutParams.FILL_PARENT,
			                     TableRow.LayoutParams.WRAP_CONTENT ) );
			tr.addView( val );
			if( i == newidx ) {
				String name = list[i].getName();
				EditText ed = new EditText( ctx );
				ed.setTextAppearance(ctx, android.R.style.TextAppearance_Large);
				ed.setTextColor(COLOR_WHO);
				ed.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				ed.setSingleLine( true );
				ed.setText( name );
				ed.setSelection( name.length() );
				ed.setLayoutParams(new TableRow.LayoutParams(
				                     TableRow.LayoutParams.FILL_PARENT,
				                     TableRow.LayoutParams.WRAP_CONTENT ) );
				tr.addView( ed );
				// Tags the table with the row holding the EditText, so the typed name can be read
				// back from it.
				tbl.setTag( tr );
			}
			else {
				TextView who = new TextView(ctx);
				who.setTextAppearance(ctx, android.R.style.TextAppearance_Large);
				who.setTextColor(COLOR_PLR);
				who.setText( list[i].getName() );
				who.setLayoutParams(new TableRow.LayoutParams(
				                     TableRow.LayoutParams.FILL_PARENT,
				                     TableRow.LayoutParams.WRAP_CONTENT ) );
				tr.addView( who );
			}
			tbl.addView( tr );
		}
		// Column 2 is the name column, so it takes any spare width.
		tbl.setColumnStretchable(2, true );
	}
}
