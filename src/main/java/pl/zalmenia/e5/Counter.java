/*
 * Shows the score as a row of digit sprites, one Counter per decimal digit, held in sScore with
 * the units digit first. add performs decimal addition with carry, creating digits as needed, and
 * get reads the digits back into an int. render cuts each digit's slice from a strip of ten
 * digits, which every new Counter reloads scaled to the panel height.
 */
package pl.zalmenia.e5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public class Counter extends Sprite {
  private static int sSize = 0, sWidth, sHeight;
  private static int sOffsetX, sOffsetY;
  private static Bitmap sBmp = null;
  private static ArrayList<Counter> sScore = new ArrayList<Counter>();
  private int mIdx = 0, mDigit = 0;
 
  protected Counter() {
    super(0, 0);
    loadTex();
    mIdx = sScore.size();
    sScore.add(this);
  }

  public static void add(int toAdd) {
    int pos = 0;
    // One decimal place per pass with carry; for 99 plus 1 both digits wrap to 0 and a new third
    // digit holds 1, giving 100.
    while (toAdd > 0) {
      while (sScore.size() <= pos) new Counter();
      Counter digit = sScore.get(pos);
      digit.mDigit += toAdd % 10;
      toAdd /= 10;
      if (digit.mDigit > 9) {
        digit.mDigit -= 10;
        toAdd++;
      }
      pos++;
    }
  }
 
  public static void renderAll(Canvas canvas) {
    for (int i = 0, n = sScore.size(); i < n; i++) {
      sScore.get(i).render(canvas);
    }
  }
  
  public static int get() {
    int s = 0;
    for (int i = sScore.size() - 1; i >= 0; i--) {
      s = s*10 + sScore.get(i).mDigit;
    }
    return s;
  }
  
  public static void set(int value) {
    // init(1) leaves one zero digit, so set(0) still shows 0.
    init(1);
    add(value);
  }

  public static void init(int size) {
    sScore.clear();
    while (sScore.size() < size) new Counter();  // populate
  }
 
  private static void loadTex() {
    int bmHeight = Board.getPanelHeight();
    BitmapFactory.Options ops = new BitmapFactory.Options();
    // Decode without density scaling.
    ops.inScaled = false;
    ops.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(Board.sGame.getResources(),
      R.drawable.digits, ops);
    // Scales the strip to the panel height: for a panel of 60 and a 500 by 50 strip, sSize is 30,
    // each digit 60 wide and the bitmap 600 by 60.
    sSize = bmHeight*ops.outWidth/ops.outHeight/20;  // half the width of 1 digit
    int bmWidth = sSize*20;  // 10 digits, 2 units each
    bmHeight = ops.outHeight*bmWidth/ops.outWidth;
    ops.inJustDecodeBounds = false;
    sBmp = Bitmap.createScaledBitmap(
      BitmapFactory.decodeResource(Board.sGame.getResources(),
        R.drawable.digits, ops),
      bmWidth, bmHeight, true
    );
    sWidth = sSize << 1;
    sHeight = bmHeight;
    sOffsetX = sOffsetY = Board.getPanelMargin();
    System.gc();
  }

  @Override
  public void render(Canvas canvas) {
    int sx = mDigit * sWidth;
    int sy = 0;
    // Index 0 is drawn rightmost, higher digits further left.
    int x = sOffsetX + (sScore.size() - mIdx - 1)*sWidth,
        y = sOffsetY;
    Rect dest = new Rect(x, y, x + sWidth, y + sHeight);
    canvas.drawBitmap(sBmp,  
      new Rect(sx, sy, sx + sWidth, sy + sHeight),
      dest, null);
  }
}
