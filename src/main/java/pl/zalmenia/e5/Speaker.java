/*
 * Draws a single speaker icon near the top-right corner of the board and hit-tests touches on it.
 * The bitmap holds a sound-on frame and a muted frame side by side. init creates the one instance,
 * or rescales the bitmap from the current panel size if the instance already exists. renderAll and
 * loadTex need that instance.
 */
package pl.zalmenia.e5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Speaker extends Sprite {
	private static final int TEX = R.drawable.spkr;
	private static int sWidth, sHeight;
	private static int sSize = 0;
	private static Bitmap sBmp = null;
	private static int sState = 1;
	private static Speaker sSpeaker = null;
	
	public static boolean touched( float x, float y ) {
		if( sSpeaker != null ) {
			// Circle test centred sSize right and below the icon's origin, with radius sSize times
			// root two; with sSize 24 the squared-distance limit is 1152.
			float r = sSize * sSize * 2, dx = x - ( sSpeaker.getX() + sSize ), dy = y - ( sSpeaker.getY() + sSize );
			return dx * dx + dy * dy < r; 
		}
		return false;
	}
	
	public static void setMute( boolean st ) { sState = st ? 0 : 1; }
	
	public static void init( int unused ) {
		if( sSpeaker == null )
			new Speaker();
		else
			loadTex();
	}
	
	protected Speaker() {
		super( 0, 0 );
		// Must be set before loadTex, which positions this instance.
		sSpeaker = this;
		loadTex();
	}
	
	private static void loadTex() {
		int h =  Board.getPanelHeight();
		Options ops = new Options();
		ops.inScaled = false;
		ops.inJustDecodeBounds = true;
		BitmapFactory.decodeResource( Board.sGame.getResources(), TEX, ops );
		// Scales to the panel height, then rounds the width down to a multiple of four: a height
		// of 48 and a 200 by 100 image give w 96, sSize 24, h 48 and frames 48 wide.
		int w = h * ops.outWidth / ops.outHeight;
		sSize = w >> 2;
		w = sSize << 2;
		h = w * ops.outHeight / ops.outWidth;
		ops.inJustDecodeBounds = false;
		sBmp = Bitmap.createScaledBitmap( BitmapFactory.decodeResource( Board.sGame.getResources(), TEX, ops ), w, h, true );
		w = Board.getPanelMargin();
		sWidth = sSize << 1;
		sHeight = h;
		sSpeaker.setPos( Board.width - sWidth - w, w );
		System.gc();
	}
	
	public static void renderAll( Canvas canvas ) { sSpeaker.render( canvas ); }
	
	public void render( Canvas canvas ) {
		// sState picks the frame: 1 for sound on, 0 for muted.
		int sx = sState * sWidth;
		int sy = 0;
		Rect dst = new Rect( (int)mX, (int)mY, (int)mX + sWidth, (int)mY + sHeight );
		canvas.drawBitmap( sBmp, new Rect( sx, sy, sx + sWidth, sy + sHeight ), dst, null );
	}
}
