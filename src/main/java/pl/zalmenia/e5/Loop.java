/*
 * Runs a game loop thread that advances the board by the real elapsed time and then draws it on
 * the surface, with at most one frame every 40 ms. The loop runs only while go is set, so turnOn
 * must be called before start or run returns at once, and turnOff from another thread ends it.
 */
package pl.zalmenia.e5;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class Loop extends Thread {
	private static final long MAX_SLICE = 40; // 25 fps
	private SurfaceHolder mSurfaceHolder;
	private Board mBoard;
	private volatile boolean go;

	public void turnOn() {
		go = true;
	}

	public void turnOff() {
		go = false;
	}

	public Loop(SurfaceHolder sfh, Board bd) {
		mSurfaceHolder = sfh;
		mBoard = bd;
	}

	@Override
	public void run() {
		long busyTime;
		long lapTime;
		long time;

		time = System.currentTimeMillis();
		while (go) {
			lapTime = System.currentTimeMillis() - time;
			time += lapTime;

			// Converts milliseconds to seconds, e.g. a 40 ms lap gives 0.04.
			mBoard.update((float) lapTime / 1000);

			Canvas canvas = null;
			//
			// render
			//
			try {
				canvas = mSurfaceHolder.lockCanvas();
				synchronized (mSurfaceHolder) {
					if (canvas != null) {
						mBoard.render(canvas);
					}
				}
			} finally {
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			busyTime = System.currentTimeMillis() - time;

			// Sleeps for what is left of the 40 ms slice; a frame that took longer starts the next
			// one with no pause.
			long toSleep = MAX_SLICE - busyTime;

			if (toSleep > 0) {
				try {
					Thread.sleep(toSleep);
				} catch (Exception e) {
				}
			}
		}
	}
}
