package pl.zalmenia.e5;

import pl.zalmenia.common.Sound;

/**
 * e5 distinguishes the following events:
 * - Touched a (free) cell.
 * - Fill the board up.
 * - Start a new game.
 * It is convenient to treat Cell touched and Speaker touched
 * creating one event. It reckons that if they occur at the same
 * time the user wants Speaker touched.
 * Toggle muting if the Speaker is touched.
 */
public class Event {
  /**
   * Only one event is held at a time. Further cell, fill or new-game requests are dropped until
   * get() takes the pending one.
   */
  public static final int NONE  = 0;  // no event
  public static final int TOUCH = 1;  // touch a cell
  public static final int FILL  = 2;  // fill the board up
  public static final int NEW   = 3;  // new game (clear the board)
  
  private static Event sRecent = null;
  private int mType = NONE;

  private Cell mCell = null;

  private Event(int type, Cell cell) {
    mType = type;
    mCell = cell; 
  }
 
  public int getType() {
    return mType;
  }
  
  public Cell getCell() {
    return mCell;
  }

  /**
   * Consumes the event, so each event is handled once.
   */
  public static Event get() {
    Event recent = sRecent;
    sRecent = null; 
    return recent;
  }
  
  public static void touch(float x, float y) {
    // A speaker touch is handled at once, never queued, and wins over a cell under the same point.
    if (Speaker.touched(x, y)) {
      // Toggle sound.
      boolean mute = !Sound.isMuted();
      Sound.setMute(mute);
      Speaker.setMute(mute);
    }
    else if (sRecent == null) {
      Cell cell = Cell.which(x, y);
      if (cell != null) {
        sRecent = new Event(TOUCH, cell);
      }
    }
  }
  
  public static void fillup() {
    if (sRecent == null) {
      sRecent = new Event(FILL, null); 
    }
  }
  
  public static void newgame() {
    if (sRecent == null) {
      sRecent = new Event(NEW, null);
    }
  }
}
