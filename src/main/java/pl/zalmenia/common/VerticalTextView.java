/*
 * TextView shown turned a quarter turn counterclockwise. onMeasure and setFrame swap width and
 * height, so the text is laid out along the view's height, and draw rotates the canvas so the text
 * reads bottom to top.
 */
package pl.zalmenia.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VerticalTextView extends TextView {

  public VerticalTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    setGravity(Gravity.TOP | Gravity.RIGHT);

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The specs are passed swapped, so the TextView measures as if its width were the available
    // height; the result is then swapped back.
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    setMeasuredDimension(height, width);
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    return super.setFrame(l, t, l + (b - t), t + (r - l));
  }

  @Override
  public void draw(Canvas canvas) {
    // A -90 degree rotation alone would move the text above the top edge; shifting the origin down
    // by getWidth() first brings it back inside the view.
    canvas.translate(0, getWidth());
    canvas.rotate(-90);
    canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
    super.draw(canvas);
  }

}
