/*
 * Models a hex board of cells for a lines-of-five game, with cells built from a column list in
 * initCells, linked to six neighbours and kept in a shared static array. updateCells runs once per
 * update: it takes one Event, steps a selected piece along the path found by findWay, and updates
 * every cell. It then checks lines of five or more equal piece rows with checkCollapse, adds
 * pieces with put, and counts down to game over when no space is left. Touches wait in sTouched
 * and are handled only when busy() is false, so moves never overlap animations.
 */
package pl.zalmenia.e5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import pl.zalmenia.common.Sound;

/**
 * Cell stands both for grid item and a place to put a colored piece.
 */
public class Cell extends Sprite {
  protected static final String TAG = "Cell";

  private static final int SHOW_WAY_COLOR = 0x6699ff99;  // 40% light green
  /**
   * Number of updates the full, idle board waits in updateCells before reporting game over.
   */
  private static final int DELAY_GAMEOVER = 10;
  /**
   * Pieces placed when the board becomes completely empty, as at a new game.
   */
  private static final int INITIAL_PIECES = 3;
  /**
   * Pieces added after a move that collapsed no line.
   */
  private static final int MORE_PIECES = 3;

  // Board display.
  private static boolean sShowWay = false;
  /**
   * Margin in pixels kept on each side when initCells fits the board to Board.width and
   * Board.height.
   */
  private static int sPad = 3;
  /**
   * Offsets that centre the board; initCells computes them before building any Cell, since the
   * constructor reads them.
   */
  private static int padX = 0, padY = 0;
  private static int[] sTexId = new int[] {
    R.drawable.cell_dark, R.drawable.cell_dark,
    R.drawable.cell_light, R.drawable.cell_light,
  };
  private static int sTexIdx = 2;  // texture index
  private static Bitmap sBmp = null;

  public int iX, iY;            // position on a grid
  private Piece mPiece = null;  // associated piece (if any)
  /**
   * Indices run 0 up, 1 upper right, 2 lower right, 3 down, 4 lower left, 5 upper left, so links i
   * and (i+3)%6 are opposite; null marks the board edge.
   */
  public Cell mLink[] = new Cell[6];  // 6 neighbours clockwise

  // Board topology and geometry.
  private static int sRows = 9, sCols = 11;   // 9x11 board
  /**
   * Only the first sCellCount entries are valid.
   */
  private static Cell[] sCells = new Cell[512];
  private static int sCellCount = 0;	        // cells set up so far
  /**
   * Placing a piece decrements it and removing a dying piece in update increments it.
   */
  private static int sFree = 0;               // space left
  private static Cell sSelected = null;       // selected cell
  /**
   * sSize is the hex circumradius and half the cell width; sSizeY, about 0.866 of it, is the
   * inradius and half the cell height.
   */
  private static int sSize, sSizeY;
  private int mLight = 0;
  /**
   * Set by touch() and acted on by updateCells, which retries it on each update while the board is
   * busy.
   */
  private static Cell sTouched = null;       // the most recently touched cell
  
  // Path finding.
  private static Cell[] sWay = null, sBestWay = null;
  /**
   * Length of the path being explored in sWay and of the shortest one found.
   */
  private static int sWaySteps = 0, sBestWaySteps = 0;
  /**
   * Fewest steps at which the current search has reached this cell; findWay resets it to
   * sCellCount.
   */
  public int mReachedIn = -1;

  // Moving pieces along path.
  private static int sToGo = -1;  // cells remaining to the end of sBestWay

  // Board behaviour.
  private static int sDirty = 0;        // animations are on
  /**
   * Starts true so game over cannot fire until the board has had free space once.
   */
  private static boolean sLost = true;  // no free spaces left
  /**
   * Game-over countdown; -1 means it is not running.
   */
  private static int delayGameOver = -1;

  /**
   * The centre lies sSize plus 1.5*sSize per column from padX, and odd columns sit sSizeY lower;
   * with sSize 40 and sSizeY 34, cell (1,0) is at padX+100, padY+68.
   */
  public Cell(int x, int y) {
    super(padX + sSize +      3*sSize*x/2,
          padY + sSizeY + sSizeY*((x&1)+2*y));
    iX = x;
    iY = y;

    if (sBmp == null) loadTex();

    // Set up 6 neighbours
    for (int c = 0; c < sCellCount; c++) {
      Cell cell = sCells[c];
      int i = -1;
      // Each earlier cell at most one row and one column away gets a link index; whether a side
      // neighbour is upper or lower depends on column parity, because odd columns are shifted down
      // by half a cell.
      switch (cell.iY - iY) {
      case -1:
      	switch (cell.iX - iX) {
      	case -1: if ((iX&1) == 0) i = 5; break;
      	case  0: i = 0; break;
      	case  1: if ((iX&1) == 0) i = 1; break;
      	}
      	break;
      case 0:
      	switch (cell.iX - iX) {
      	case -1: if ((iX&1) != 0) i = 5; else i = 4; break;
      	case  1: if ((iX&1) != 0) i = 1; else i = 2; break;
      	}
      	break;
      case 1:
      	switch (cell.iX - iX) {
      	case -1: if ((iX&1) != 0) i = 4; break;
      	case  0: i = 3; break;
      	case  1: if ((iX&1) != 0) i = 2; break;
      	}
      	break;
      }
      if (i >= 0) {
      	mLink[i] = cell;
      	// Linking both ways means every cell ends up with all its neighbours whatever the creation
      	// order.
      	cell.mLink[(i+3)%6] = this;
      }
    }
    sCells[sCellCount++] = this;
    sFree++;
  }
  
  public static int getCellCount() {
    return sCellCount;
  }
  
  public static int getFree() {
    return sFree;
  }
  
  public static void resetFree() {
    sFree = sCellCount;
  }
  
  /**
   * A non-negative row places a new piece with that row and uses up a free space; a negative row
   * clears the piece and leaves sFree unchanged.
   */
  public void setPiece(int row) {
    if (row >= 0) {
      mPiece = new Piece(mX, mY);
      mPiece.setRow(row);
      --sFree;
    } else {
      mPiece = null;
    }
  }
  
  public int getPieceRow() {
    return isEmpty() ? -1 : mPiece.getRow();
  }
  
  public void renderPiece(Canvas canvas) {
    if (mPiece != null) mPiece.render(canvas);
  }
  
  public static Cell getCell(int c) { return sCells[c]; }
  public Cell getNeighbour(int n) {
    return mLink[n];
  }
  
  public boolean isEmpty() {
    return mPiece == null;
  }

  public void touch() {
    sTouched = this;
  }
  
  public static void setShowWay(boolean show) {
    sShowWay = show;
  }
  
  public static boolean getShowWay() {
    return sShowWay;
  }
  
  public static float getSize() {
    return sSize;
  }
  
  public static void dropTex() {
    sBmp = null;
  }
  
  public static int getTexIdx() {
    return sTexIdx;
  }
  
  public static void setTexIdx(int idx) {
    // Reloads at once so the next render uses the new texture.
    sTexIdx = idx;
    loadTex();    
  }
  
  public static void clearColor() {
    for (int c = sCellCount - 1; c >= 0; c--) {
      sCells[c].setColor(-1);
    }
  }
  
  private static void clearState() {
    sSelected = null;
    sToGo = -1;  // stop moving a piece if any
  }
  
  public static void initCells(String def) {
    // The width fit divides by 1.5 per column plus half a cell because hexes interlock; the height
    // fit divides by two inradii per row; the smaller wins so the board fits both ways.
    int sizeFitX = (int)((Board.width - sPad - sPad)
        / (3*(float)sCols/2 + 0.5f)),
      sizeFitY = (int)((Board.height - sPad - sPad)
        / 0.8660254f / sRows / 2.f);
    if (sizeFitX < sizeFitY) sizeFitY = sizeFitX;
    sSize = sizeFitY;
    sSizeY = (int)(0.8660254f * sSize);
    // Halves the spare width, written over 4 to stay in integers, to centre the board; padY does
    // the same vertically.
    padX = (Board.width*2 - (3*sSize*sCols + sSize)) / 4;
    padY = (Board.height - sSizeY*2*sRows) / 2;

    sFree = sCellCount = 0;
    loadTex();
    // def lists column indices separated by spaces; an index not greater than the previous one
    // starts the next row, so "0 1 2 0 1 2" builds two rows of three.
    int x = -1, y = 0;
    for (String idx : def.split(" +")) {
      int i = Integer.parseInt(idx);
      if (i <= x) ++y;
      x = i;
      new Cell(x, y);
    }
    // Sized to the cell count because a path visits each cell at most once.
    sWay = new Cell[sCellCount];  // storage for temporary path
    Piece.dropTex();
  }
  
  public static void loadTex() {
    // The bitmap matches the cell bounding box drawn in render.
    int bmWidth = sSize<<1, bmHeight = sSizeY<<1;
    BitmapFactory.Options ops = new BitmapFactory.Options();
    // Decode without density scaling.
    ops.inScaled = false;
    sBmp = Bitmap.createScaledBitmap(
      BitmapFactory.decodeResource(Board.sGame.getResources(),
        sTexId[sTexIdx],
        ops),
      bmWidth, bmHeight, true
    );
    System.gc();
  }
  
  /**
   * Walks count cells from cell in direction dir; each piece with a positive mode scores a point,
   * starts dying and counts in sDirty so the board stays busy until it is gone.
   */
  public static void kill(Cell cell, int dir, int count) {
    while (count-- > 0) {
      if (cell != null) {
        if (cell.mPiece.getMode() > 0) {
          Counter.add(1);
          cell.mPiece.setMode(Piece.DYING);
          sDirty++;
          Sound.order(R.raw.wipeout);
        }
        cell = cell.mLink[dir];
      }
    }
  }
  
  public static boolean checkCollapse(Cell cell, int dir) {
    boolean killed = false;
    int count = 0, current = -1;
    Cell first = cell;
    // An empty cell or a different row ends a run, and a run of five or more is killed from its
    // first cell; for rows A A A A A B, the B closes a run of 5 starting at the first A.
    while (cell != null) {
      if (cell.isEmpty()) {
      	current = -1;
      	if (count >= 5) {
      	  kill(first, dir, count);
          killed = true;
      	}
      	count = 0;
      }
      else if (cell.mPiece.getRow() == current) {
      	count++;
      }
      else {
      	current = cell.mPiece.getRow();
      	if (count >= 5) {
      	  kill(first, dir, count);
          killed = true;
      	}
      	first = cell;
      	count = 1;
      }
      cell = cell.mLink[dir];
    }
    // Closes a run that reaches the board edge.
    if (count >= 5) {
      kill(first, dir, count);
      killed = true;
    }
    return killed;
  }
  
  public static boolean checkCollapse() {
    boolean killed = false;
    for (int c = 0; c < sCellCount; c++) {
      Cell cell = sCells[c];
      // Directions 3 to 5 would scan the same lines backwards, and a line is scanned only from the
      // cell with no neighbour behind it, so each line is checked once.
      for (int dir = 0; dir < 3; dir++) {
      	if (cell.mLink[dir + 3] == null) {
      	  if (checkCollapse(cell, dir)) {
            killed = true;
      	  }
      	}
      }
    }
    return killed;
  }
  
  private void touched() {
    // Restarts the fade that update lowers by 17 per step, reaching 0 after 15 updates.
    mLight = 255;
    // While busy, sTouched stays set so the touch is retried on later updates.
    if (!busy()) {
      sTouched = null;
      if (mPiece == null) {
      	if (sSelected != null) {
      	  if (findWay(this)) {
      	    Sound.order(R.raw.put);
      	    // sBestWay runs from the destination to the cell next to the selection, so the move
      	    // starts at its last entry.
      	    sToGo = sBestWaySteps - 1;
      	  } else {
      	    Sound.order(R.raw.noway);
          }
      	} else {
          Sound.order(R.raw.empty);
      	}
      } else {
        Sound.order(R.raw.get);
        // Touching the selected piece again deselects it.
        select(sSelected != this);
      }
    }
  }

  /**
   * Searches from dest back to the selected cell; sBestWaySteps starts at sCellCount as a bound no
   * path reaches, and mReachedIn is reset so the previous search cannot prune this one.
   */
  public static boolean findWay(Cell dest) {
    sWaySteps = 0;
    sBestWaySteps = sCellCount;
    sBestWay = null;
    for (int i = sCellCount-1; i >= 0; i--) {
      sCells[i].mReachedIn = sCellCount;
    }
    dest.checkWay(0);
    
    return sBestWay != null;  // false if no way from dest to sSelected
  }
  
  /**
   * Depth-first search building the path in sWay; the selected cell is tested before emptiness
   * because it holds the piece being moved. If dest touches the selection, the best path is
   * [dest], one step.
   */
  public boolean checkWay(int dir) {
    boolean found = false;
    if (this == sSelected) {
      // Path completed: we're in the selected cell.
      if (sWaySteps < sBestWaySteps) {
	    sBestWaySteps = sWaySteps;
      	sBestWay = new Cell[sBestWaySteps];
      	for (int i = 0; i < sWaySteps; i++) {
      	  sBestWay[i] = sWay[i];
      	}
      }
      found = true;  // even if not shorter
    }
    else if (!isEmpty() || (mReachedIn < sWaySteps) || (sWaySteps >= sBestWaySteps)) {
      // There isn't free space here, or it's already reached that way,
      // or there's a shorter way.
    }
    else {
      sWay[sWaySteps++] = this;
      if (sWaySteps < mReachedIn) mReachedIn = sWaySteps;  // optimize
      // Currently we're - on the way - in a free cell that was never
      // reached on this very path in less steps.
      for (int i = dir; true; ) {
      	Cell cell = mLink[i];
      	if (cell != null) {
          if (cell.checkWay(i))
          found = true;
      	}
      	if ((i = (i+1)%6) == dir) break;
      }
      // Pops this cell so the caller's path is intact for its next neighbour.
      sWaySteps--;
    }
    
    return found;
  }
  
  public static void levelFix() {
    for (int i = 0; i < sCellCount; i++) {
      Cell cell = sCells[i];
      if (!cell.isEmpty()) cell.mPiece.fixRow();
    }
    checkCollapse();
  }
  
  public void select(boolean sel) {
    if (sel) {
      // Keeps at most one selection by putting the old one to sleep first.
      if (sSelected != null) sSelected.select(false);
      if (mPiece != null) mPiece.setMode(Piece.LIVING);
      sSelected = this;
    } else {
      // Only a LIVING piece becomes SLEEPY, so a dying or animating piece keeps its mode.
      if (mPiece != null)
        if (mPiece.getMode() == Piece.LIVING) mPiece.setMode(Piece.SLEEPY);
      sSelected = null;
    }
  }
  
  /**
   * Every piece dies and update frees each space; once all cells are free, updateCells resets the
   * score and places new pieces.
   */
  public static void recycle() {
    clearState();
    for (int i = sCellCount - 1; i >= 0; i--) {
      Cell cell = sCells[i];
      if (!cell.isEmpty()) {
        cell.mPiece.setMode(Piece.DYING);
      }
    }
  }
  
  public static void put(int n) {
    while ((sFree > 0) && (n-- > 0)) {
      // Takes the rnd-th empty cell counting from the end of sCells; with rnd 1 the first empty
      // cell found is skipped and the second gets the piece.
      int rnd = irandom(sFree);
      for (int i = sCellCount - 1; i >= 0; i--) {
        Cell cell = sCells[i];
        if (cell.isEmpty()) {
      	  if (rnd-- <= 0) {
      	    if (cell.newPiece()) break;
          }
        }
      }
    }
  }
  
  public boolean newPiece() {
    boolean retv = false;
    if (isEmpty()) {
      mPiece = new Piece(mX, mY);
      --sFree;
      // Any new piece drops the current selection, and a piece on its way goes back to its cell.
      if ((sSelected != null) && !sSelected.isEmpty()) {
        sSelected.mPiece.setPos(sSelected.getX(), sSelected.getY());
        sSelected.select(false);
        sSelected = null;
        sToGo = -1;
      }
      retv = true;
    }
    return retv;
  }
  
  public static boolean busy() {
    // Busy while any piece is animating or the selected piece is still travelling.
    return sDirty != 0 || sToGo >= 0;
  }
  
  public static Cell which(float x, float y) {
    // The hit radius is the hex inradius, compared squared to avoid a square root; with sSize 40 a
    // touch within about 34.6 pixels of a centre hits.
    float near = 0.8660254f*sSize;
    near *= near;
    for (int i = 0; i < sCellCount; i++) {
      Cell cell = sCells[i];
      float dx = x - cell.getX();
      float dy = y - cell.getY();
      if (dx*dx + dy*dy < near) return cell;
    }
    return null;
  }
 
  public static void updateCells(float step) {
    Event evt = Event.get();
    if (evt != null) {
      switch (evt.getType()) {
      case Event.NONE: break;
      case Event.TOUCH:
        evt.getCell().touch();
        break;
      case Event.FILL: put(getFree()); break;
      case Event.NEW:  recycle(); break;
      }
    }

    // Recounted by each cell's update below, so busy() reflects this update's pieces.
    sDirty = 0;  // object counter
	if (sSelected != null) {
	  if (sToGo >= 0) {
	    Cell dest = sBestWay[sToGo];
	    // The piece moves one cell per update while its cell of origin still owns it.
	    sSelected.mPiece.setPos(dest.getX(), dest.getY());
	    if (--sToGo < 0) {
	      // When the piece arrives, let the board check for
	      // collapsing lines and add more pieces.
	      dest.mPiece = sSelected.mPiece;  // take the piece
	      sSelected.mPiece = null;
	      sSelected = dest;  // along with the selection
	      sSelected.select(false);  // to deselect it
	      Board.sMoving = 2;
	    }
	  }
	}
    for (int i = 0; i < sCellCount; i++) sCells[i].update(step);
    if (Board.sMoving > 0) {
      boolean collapsed = checkCollapse();
      // Pieces are added only on the first of the two passes and only if nothing collapsed; the
      // second pass checks lines formed by the added pieces.
      if ((Board.sMoving-- > 1) && !collapsed) put(MORE_PIECES);
    }
    if (sTouched != null) {
      sTouched.touched();
    }
    if (sFree == 0) {
      // seems that there's no space
      if (!busy() && !sLost) {
        // Game over is sent when the countdown falls below zero, 11 idle updates after it started;
        // it pauses while busy.
        if (delayGameOver < 0) delayGameOver = DELAY_GAMEOVER;
        else {
          if (--delayGameOver < 0) {
            sLost = true;
            Game.sHandler.sendEmptyMessage(Game.OVER);
          }
        }
      }
    }
    else {
      // there's free space again
      delayGameOver = -1;
      sLost = false;
      // An empty board, at start or after recycle, begins a new game.
      if (sFree == sCellCount) {
        Counter.set(0);
        Piece.randomize();
        put(INITIAL_PIECES);
      }
    }
  }
  
  public static void renderCells(Canvas canvas) {
    for (int i = 0; i < sCellCount; i++) sCells[i].render(canvas);
    // Tints each cell of the last path and labels it with its distance to the selection, from
    // sBestWaySteps at the destination down to 1.
    if ((sBestWay != null) && sShowWay) {
      mPaint.setStyle(Paint.Style.FILL);
      for (int i = 0; i < sBestWaySteps; i++) {
        Cell cell = sBestWay[i];
        int color = cell.getColor();
        cell.setColor(SHOW_WAY_COLOR);
        cell.render(canvas);
        cell.setColor(color);
        mPaint.setColor(-1);
        canvas.drawText(sBestWaySteps - i + "",
                        cell.getX() - 12,
                        cell.getY() + 20,
                        Board.mPaint);
      }
    }
    mPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
    mPaint.setStrokeWidth(1);
    // Pieces are drawn after the cells and overlay so they stay on top.
    for (int i = 0; i < sCellCount; i++) sCells[i].renderPiece(canvas);
  }

  @Override
  public void init(){
    mColor = -1;
    mSize = sSize;
  }
  
  @Override
  public void update(float dt) {
    // Falls by 17 from 255, so it reaches exactly 0 and stops.
    if (mLight != 0) mLight -= 17;
    if (mPiece != null) {
      int mode = mPiece.getMode();
      // A dying piece is removed once getCol returns 0, giving its space back.
      if ((mode == Piece.DYING) && (mPiece.getCol() == 0)){
      	mPiece = null;
      	++sFree;
      }
      else {
      	if ((mode != Piece.LIVING)  // selected
      	&& (mode != Piece.SLEEPY)  // at rest
          ) ++sDirty;
      	mPiece.update(dt);
      }
    }
  }

  @Override
  public void render(Canvas canvas) {
    int left = (int)mX - sSize, top = (int)mY - sSizeY;
    // The box is 2*sSize by 2*sSizeY around the centre, matching the bitmap from loadTex.
    Rect dest = new Rect(left, top, left + sSize + sSize, top + sSizeY + sSizeY);
    canvas.drawBitmap(sBmp, null, dest, null);
    // A colour other than -1 (none) tints the cell, as for the shown way.
    if (mColor != -1) {
      mPaint.setColor(mColor);
      canvas.drawRect(dest, mPaint);
    }
  }
}
