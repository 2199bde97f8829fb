/*
 * Plays sound resources, each through a new MediaPlayer kept in mpTab until its completion
 * listener releases and removes it. order() queues one id, play() plays the queued sound and
 * clears it, and play(id) does both. Muting blocks both queuing and playback.
 */
package pl.zalmenia.common;

import android.media.MediaPlayer;

import java.util.HashSet;

public class Sound {
	public static final int NOID=-1;
	private static HashSet<MediaPlayer> mpTab=new HashSet<MediaPlayer>();
	private static int id=NOID;
	private static boolean muted=false;
	private static MediaPlayer.OnCompletionListener completionListener=new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer p) {
			p.release();
			mpTab.remove(p);
		}
	};

	public static void setMute(boolean m) { muted=m; }

	public static boolean isMuted() { return muted; }
	public static void order(int id0) { if(!muted) id=id0; }
	public static void play(int id0) { if(id0!=NOID) { order(id0); play(); } }

	public static void play() {
		if(id!=NOID) {
			if(!muted) {
				final MediaPlayer mp=MediaPlayer.create(Res.getCtx(), id);
				if(mp!=null) {
					mpTab.add(mp);
					mp.setOnCompletionListener(completionListener);
					mp.start();
				}
			}
			// Cleared even when muted, so a queued sound is dropped, not kept for later.
			id=NOID;
		}
	}
}
