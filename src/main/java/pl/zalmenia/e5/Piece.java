/*
 * Draws an animated piece from one shared sprite sheet laid out as a grid of 8 by 8 frames. The
 * column is the animation frame, advanced once per tick according to the piece's mode. The row is
 * a colour, looked up through a static row map that can be packed into an int for saving. The
 * bitmap and the row map are static, so a new texture or map applies to every piece at once.
 */
package pl.zalmenia.e5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class Piece extends Sprite {
	public static final int DEAD = 0;
	public static final int DYING = -1;
	public static final int SLEEPY = 1;
	public static final int LIVING = 2;
	public static final int FLYING = 3;
	protected static final String TAG = "Piece";
	private static final float TICK = 0.1f;
	private static int[] sTexId = { 0, 1, R.drawable.tex2,
		R.drawable.tex3, 4 };
	private static int sSize;
	private static Bitmap sBmp = null;
	private static boolean sShowBox = false;
	private int mRow, mCol;
	private static final int PIECES = 8;
	/**
	 * Maps a piece's logical row to a row of the sprite sheet.
	 */
	private static int[] sRowMap = new int[PIECES];
	private int mMode = 0;

	public Piece(float x, float y) {
		super(x, y);
		if (sBmp == null) {
			loadTex();
		}
		mSize = sSize;

		mRow = irandom(Board.sLevel);
		mCol = 0;
		mMode = SLEEPY;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	public int getCol() {
		return mCol;
	}

	public int getRow() {
		return mRow;
	}

	public void setRow(int row) {
		mRow = row;
	}

	public static void dropTex() {
		sBmp = null;
	}

	/**
	 * Packs the 8 entries into 4 bits each, with the first entry in the top nibble; entries 0 to 7
	 * in order give 0x01234567.
	 */
	public static int packedMap() {
		int map = 0;

		for (int j = 0; j < PIECES; j++) {
			map = (map << 4) | sRowMap[j];
		}
		return map;
	}

	/**
	 * Unpacks from the lowest nibble into the last entry, reversing packedMap. Masking with 15 on
	 * each step makes the arithmetic shift harmless.
	 */
	public static void setMap(int map) {
		for (int j = PIECES - 1; j >= 0; j--) {
			sRowMap[j] = map & 15;
			map >>= 4;
		}
	}

	public static void loadTex() {
		// Scales the sheet to 16 units of the reduced cell size, e.g. a cell of 40 gives (int)
		// 34.64 = 34 and a 544 pixel square. sSize is then 34, and each frame is 2 * 34 = 68
		// pixels, so 8 frames fill a row.
		int bmSize = (int) (Cell.getSize() * 0.8660254f) * 16;
		final BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inScaled = false;
		sBmp = Bitmap.createScaledBitmap(
			BitmapFactory.decodeResource(Board.sGame.getResources(),
				sTexId[Game.sTexIdx], ops), bmSize, bmSize, true);
		sSize = sBmp.getHeight() / 16;
		System.gc();
	}

	/**
	 * Keeps the row below the level count after the level has been lowered.
	 */
	public void fixRow() {
		if (mRow >= Board.sLevel) {
			mRow = Piece.irandom(Board.sLevel);
		}
	}

	public static void randomize() {
		for (int j = PIECES - 1; j >= 0; j--) {
			sRowMap[j] = j;
		}
		// Swaps each slot from 7 down to sLevel with one chosen by irandom(0, j). Rows that go out
		// of use move into the low slots, so a level draws its colours from all 8 sheet rows.
		for (int j = PIECES - 1; j > Board.sLevel - 1; j--) {
			int i = Piece.irandom(0, j);
			int tmp = sRowMap[j];
			sRowMap[j] = sRowMap[i];
			sRowMap[i] = tmp;
		}
	}

	@Override
	public void update(float secondsElapsed) {
		mAge += secondsElapsed;
		// One frame step per tick. Subtracting TICK instead of resetting keeps the remainder, but
		// a call never advances more than one step.
		if (mAge >= TICK) {
			switch (mMode) {
			case DEAD:
				break;
			case LIVING:
			case FLYING:
				// Frames 0 to 7 play once, then the animation loops over frames 4 to 7.
				if (++mCol >= PIECES) {
					mCol = PIECES / 2;
				}
				break;
			case DYING:
				// Plays the frames backwards to frame 0, then marks the piece dead.
				if (mCol > 0) {
					--mCol;
				} else {
					mMode = DEAD;
				}
				break;
			case SLEEPY:
				// Advances until frame 4 and then holds there.
				if (mCol != PIECES / 2) {
					if (++mCol >= PIECES) {
						mCol = PIECES / 2;
					}
				}
			}
			mAge -= TICK;
		}
	}

	@Override
	public void render(Canvas canvas) {
		final int size = (int)mSize;
		final int asize = (int) (2 * mSize);
		final int sx = mCol * asize;
		// Source square from the frame column and the mapped row, e.g. column 5 with asize 68
		// starts at x = 340.
		final int sy = sRowMap[mRow] * asize;

		Rect dest = new Rect((int) mX - size, (int) mY - size, (int) mX + size,
			(int) mY + size);

		canvas.drawBitmap(sBmp, new Rect(sx, sy, sx + asize, sy + asize),
			dest, null);

		if (sShowBox) {
			Path p = new Path();
			p.moveTo(mX + mSize, mY - mSize);
			p.lineTo(mX + mSize, mY + mSize);
			p.lineTo(mX - mSize, mY + mSize);
			p.lineTo(mX - mSize, mY - mSize);
			p.close();
			canvas.drawPath(p, mPaint);
		}
	}
}
