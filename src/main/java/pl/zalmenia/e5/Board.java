/*
 * SurfaceView hosting the game board, with static fields (game, surface size, level, info text,
 * paint) read across the game. init hands the cell layout string to Cell.initCells; toString saves
 * each cell's piece row as a colon-separated list and load restores it. update and render are
 * per-frame steps, the surface callbacks start the game's Loop in surfaceChanged and stop and join
 * it in surfaceDestroyed, and a finger-down is passed to Event.touch.
 */
package pl.zalmenia.e5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import pl.zalmenia.common.Sound;

public class Board extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Panel height and margin are percentages of two cell sizes.
	 */
	private final static int PERC = 20;	
	private final static int PANEL_PERC_HEIGHT = 70;
	private final static int PANEL_PERC_MARGIN = PERC;
	
	public static boolean sDebug = false;	
	public static Game sGame = null;	
	public static int width, height;
	public static int sMoving=0;
	
	private static int sBackground =  0xFF002020;
	
	public static Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
	private static String sInfo = null;
	
	public static int sLevel=7;	
	
	/**
	 * Read only by init, which passes it unchanged to Cell.initCells.
	 */
	private static String sCellLayout = 
      "3 4 5 6 7 "+     
      "1 2 3 4 5 6 7 8 9 "+
      "0 1 2 3 4 5 6 7 8 9 10 "+
      "0 1 2 3 4 5 6 7 8 9 10 "+
      "0 1 2 3 4 5 6 7 8 9 10 "+
      "0 1 2 3 4 5 6 7 8 9 10 "+
      "0 1 2 3 4 5 6 7 8 9 10 "+
      "2 3 4 5 6 7 8 "+
      "4   6"; 	

	private ArrayList<Sprite> sprite = new ArrayList<Sprite>();

	public int getCount() { return sprite.size(); }
	
	/**
	 * An index at or past the end yields null rather than an exception.
	 */
	public Sprite getSprite(int idx) { return idx<sprite.size() ? sprite.get(idx) : null; }
	
	public void addSprite(Sprite spr) { sprite.add(spr); }

	public static void setInfo(String s) { sInfo=s; }
	
	public static int getLevel() { return sLevel; }
	
	/**
	 * The level is stored before Cell.levelFix and Piece.randomize run, so either one reading
	 * Board.getLevel() sees the new value.
	 */
	public static void setLevel(int level) { sLevel=level; Cell.levelFix(); Piece.randomize(); }
	
	/**
	 * With a cell size of 40 the panel is 40*2*70/100 = 56 pixels high; the margin is 40*2*20/100
	 * = 16.
	 */
	public static int getPanelHeight() { return (int)(Cell.getSize()*2*PANEL_PERC_HEIGHT/100); }
	
	public static int getPanelMargin() { return (int)(Cell.getSize()*2*PANEL_PERC_MARGIN/100); }	
	
	public void load(String cfg) {
		final String[] tab = cfg.split(":");
		final int n = Cell.getCellCount();
		if(tab.length!=n) return; // cos nie gra w konfiguracji...
		// Free cells are reset only after the token count matches, so a rejected configuration
		// leaves the board as it was.
		Cell.resetFree();
		for(int i=0; i<n; i++) {
			Cell cell = Cell.getCell(i); 
			cell.setPiece(Integer.parseInt(tab[i]));
		}
	}

	/**
	 * Three cells with piece rows 0, 2 and 5 give "0:2:5", the form load splits back into one
	 * integer per cell.
	 */
	@Override
	public String toString() {
	  String state = "";
		final int n = Cell.getCellCount();
		for(int i=0; i<n; i++) {
		  Cell cell = Cell.getCell(i);
		  if(state.length()>0)
		    state += ":";
		  state += cell.getPieceRow();
		}
		return state;
	}	
	
	public void update(float step) {
		
	  Cell.updateCells(step);

		Sound.play();
	}
	
	public void render(Canvas canvas) {
		
		canvas.drawColor(sBackground);
		
		Cell.renderCells(canvas);
		
		// The text is drawn black one pixel down and right, then white on top, giving a shadow
		// that keeps it readable on any cell colour.
		if(sInfo!=null) {
			mPaint.setTextSize(18f);
			mPaint.setColor(Color.BLACK);
			canvas.drawText(sInfo,6,17, mPaint);
			mPaint.setColor(Color.WHITE);
			canvas.drawText(sInfo,5,16,mPaint);
		}
		
		Counter.renderAll(canvas);
		Speaker.renderAll(canvas);
	}
	
	public static void init() {
	  
		// Cells must exist before levelFix adjusts them for the current level.
		Cell.initCells(sCellLayout);	
		Cell.levelFix();
	}

	public Board(Context context) {
		super(context);	
		// The context must be the Game activity; any other Context makes this cast throw
		// ClassCastException.
		sGame = (Game)context;
		getHolder().addCallback(this);
		setFocusable(true);
	}
	
	@Override 
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Stored statically so other classes can read the surface size; Counter is set up before
		// the saved game loads, Speaker after it.
		width = w;
		height = h;
				
		Counter.init(0);
	  sGame.showHintOnce();
	  sGame.load();

		Speaker.init(0);
	}		

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	  // Only a finger-down is handled; returning true keeps the rest of the gesture coming to this
	  // view.
	  if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    Event.touch(event.getX(), event.getY());
	    return true;
	  }
	    
	  return false;
	}

	@Override
	public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
		
		// A loop kept over a configuration change is reused; a new one is built on this view's
		// holder only when none was kept.
		sGame.mLoop = (Loop)sGame.getLastNonConfigurationInstance();
		
		if(sGame.mLoop==null)
			sGame.mLoop = new Loop(getHolder(), this);

		sGame.mLoop.turnOn();
		sGame.mLoop.start();		
	}

	@Override
	public void surfaceCreated(final SurfaceHolder surfaceHolder) {}
	
	@Override
	public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
		// The loop is told to stop, then joined until it finishes, retrying after each
		// interruption, so this callback returns only after the loop thread has ended.
		sGame.mLoop.turnOff();
		
		boolean retry = true;
		while(retry) {
			try {
				sGame.mLoop.join();
				retry=false;
			} catch (InterruptedException e) {}
		}
	}
	
}
