/*
 * Plays the game through its real activity and board: launch starts Game from the launcher intent,
 * tick advances the board update in 0.1 steps, touch presses and runs one update, and lay sets
 * stone kinds through Board.load. Board, cells, counter, scores, sound and settings are static, so
 * each test launches first and then sets the state it needs, restoring textures or mute in finally
 * blocks. Results are read from cells, the counter, the score string, shown dialogs or a rendered
 * frame.
 */
package pl.zalmenia.e5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import pl.zalmenia.common.Sound;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Holds the controller of the latest launch, so a test can pause that activity and have it
	 * save.
	 */
	private static ActivityController<Game> ctl;

	/** Starts Game the way the launcher does; onSizeChanged lays out the board. */
	static Game launch() {
		final Intent in = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage("pl.zalmenia.e5");
		assertNotNull(in);
		// setup runs the activity through create, start and resume, so the board and start hint
		// exist before the test goes on.
		ctl = Robolectric.buildActivity(Game.class, in).setup();
		return ctl.get();
	}

	static void tick(int n) {
		for (int i = 0; i < n; i++) Game.sBoard.update(0.1f);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(float x, float y) {
		// The assertion requires the board to consume the press; the tick lets it act, since some
		// effects wait for the next update.
		assertTrue(Game.sBoard.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0)));
		tick(1);
	}

	static void touch(Cell c) {
		touch(c.getX(), c.getY());
	}

	static int stones() {
		int n = 0;
		for (int i = 0; i < Cell.getCellCount(); i++) if (!Cell.getCell(i).isEmpty()) n++;
		return n;
	}

	static Cell at(int x, int y) {
		for (int i = 0; i < Cell.getCellCount(); i++) {
			final Cell c = Cell.getCell(i);
			if (c.iX == x && c.iY == y) return c;
		}
		throw new AssertionError("no cell " + x + "," + y);
	}

	static int indexOf(Cell c) {
		for (int i = 0; i < Cell.getCellCount(); i++) if (Cell.getCell(i) == c) return i;
		return -1;
	}

	static int[] empty() {
		final int[] s = new int[Cell.getCellCount()];
		Arrays.fill(s, -1);
		return s;
	}

	/** Puts stone kinds on the board through Board.load, the way a saved game comes back. */
	static void lay(int[] kinds) {
		final StringBuilder sb = new StringBuilder();
		// Kinds are joined with ':' in cell-index order, -1 marking an empty cell; a string of the
		// wrong length is ignored by load, as the load-rules test shows.
		for (int k : kinds) sb.append(sb.length() > 0 ? ":" : "").append(k);
		Game.sBoard.load(sb.toString());
	}

	/** n cells along dir through c, from the board's edge. */
	static Cell[] line(Cell c, int dir, int n) {
		while (c.getNeighbour((dir + 3) % 6) != null) c = c.getNeighbour((dir + 3) % 6);
		// c has first been walked back along (dir + 3) % 6, the opposite of dir among six
		// directions, until no neighbour is left there.
		final Cell[] l = new Cell[n];
		for (int i = 0; i < n; i++, c = c.getNeighbour(dir)) assertNotNull(l[i] = c);
		return l;
	}

	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			final ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				final T t = find(g.getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	static Menu menu(Game g) {
		final Menu m = new MenuBuilder(g);
		g.onCreateOptionsMenu(m);
		return m;
	}

	@Test public void startShowsHintBoardAndThreeStones() {
		launch();
		final AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(hint);
		assertTrue(hint.isShowing());
		// 78 cells; after three updates the three starting stones are down, leaving 75 free and
		// the score at 0.
		assertEquals(78, Cell.getCellCount());
		tick(3);
		assertEquals(3, stones());
		assertEquals(75, Cell.getFree());
		assertEquals(0, Counter.get());
	}

	@Test public void surfaceRunsTheLoopAndTheHintShowsOnce() {
		final Game g = launch();
		final ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(Game.sBoard).getFakeSurfaceHolder();
		// Each registered callback gets created and changed with the board's size, which starts
		// the loop thread; destroying the surface stops it.
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceCreated(h);
			cb.surfaceChanged(h, PixelFormat.RGBA_8888, Board.width, Board.height);
		}
		assertTrue(g.mLoop.isAlive());
		for (SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceDestroyed(h);
		assertFalse(g.mLoop.isAlive());

		// A later launch shows no further dialog, so the hint is not shown again.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test public void moveWalksTheShortestPathAndThreeStonesFollow() {
		launch();
		tick(1);
		final Cell a = at(5, 2), b = at(5, 5);
		final int[] s = empty();
		s[indexOf(a)] = 4;
		lay(s);
		touch(a);
		touch(b);
		// With the way shown, b (on the path) is tinted and cell 0 (off it) is not.
		Cell.setShowWay(true);
		try {
			final Bitmap bmp = frame();
			final Cell off = Cell.getCell(0);
			assertTrue(bmp.getPixel((int) b.getX(), (int) b.getY()) != bmp.getPixel((int) off.getX(), (int) off.getY()));
		} finally {
			Cell.setShowWay(false);
		}
		// The stone moves over several updates: after two more ticks b is still empty, after one
		// more it holds kind 4.
		tick(2);
		assertTrue(b.isEmpty());
		tick(1);
		assertEquals(4, b.getPieceRow());
		// b's stone and three new ones, so a kept no copy; a new stone may land on a itself.
		assertEquals(4, stones());
	}

	@Test public void walledInCellGetsNoMoveAndSecondTouchDeselects() {
		launch();
		tick(1);
		final Cell c = at(5, 4), a = at(5, 0), free = at(4, 1);
		final int[] s = empty();
		// c's six neighbours get kinds 0, 1, 2, 0, 1, 2, so c is closed in and no row of five
		// forms.
		for (int d = 0; d < 6; d++) s[indexOf(c.getNeighbour(d))] = d % 3;
		s[indexOf(a)] = 5;
		lay(s);
		touch(a);
		// Touching a selects it; the closed cell c gives no move, so nothing changes and no new
		// stones come.
		touch(c);
		tick(5);
		assertTrue(c.isEmpty());
		assertEquals(5, a.getPieceRow());
		assertEquals(7, stones());

		// A second touch on a deselects it, so the touch on the free cell moves nothing.
		touch(a);
		touch(free);
		tick(5);
		assertTrue(free.isEmpty());
		assertEquals(5, a.getPieceRow());
		assertEquals(7, stones());
	}

	@Test public void fiveOrMoreInALineVanishAndScoreInEachDirection() {
		launch();
		tick(1);
		// Directions 0, 1 and 2 are tried, the third with a six-cell line, so the score must equal
		// the line's length.
		for (int dir = 0; dir < 3; dir++) {
			final int n = dir == 2 ? 6 : 5;
			final List<Cell> l = Arrays.asList(line(at(5, 4), dir, n));
			final Cell gap = l.get(n - 1);
			// mover sits beside the gap, off the line's direction, so moving it there completes
			// the row; the side depends on which neighbour exists.
			final Cell mover = gap.getNeighbour((dir + 1) % 6) != null
				? gap.getNeighbour((dir + 1) % 6) : gap.getNeighbour((dir + 5) % 6);
			// other is kept off the line; it must stay, and a scoring move adds no new stones,
			// leaving exactly one.
			final Cell other = l.contains(Cell.getCell(0)) ? Cell.getCell(77) : Cell.getCell(0);
			final int[] s = empty();
			for (Cell c : l.subList(0, n - 1)) s[indexOf(c)] = 2;
			s[indexOf(mover)] = 2;
			s[indexOf(other)] = 3;
			lay(s);
			Counter.set(0);
			touch(mover);
			touch(gap);
			tick(20);
			assertEquals("direction " + dir, n, Counter.get());
			assertEquals("direction " + dir, 1, stones());
			assertEquals(3, other.getPieceRow());
		}
	}

	/** Fills the board with no line and lets the game-over countdown run out. */
	static AlertDialog gameOver(int score) {
		launch();
		tick(1);
		final int[] s = empty();
		for (int i = 0; i < s.length; i++) s[i] = i % 7;
		lay(s);
		Counter.set(score);
		// Fifteen updates let the countdown run out; idle then runs the posted work that shows the
		// table.
		tick(15);
		idle();
		final AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Top 5", shadowOf(dlg).getTitle().toString());
		return dlg;
	}

	@Test public void fullBoardAsksForTheNameAndOkStoresIt() {
		Score.load("");
		Game.sPlayer = "";
		final AlertDialog dlg = gameOver(42);
		final EditText name = find(dlg.getWindow().getDecorView(), EditText.class);
		assertNotNull(name);
		// The entry row holds the name field and, in its next cell, the score being placed.
		assertEquals("42", ((TextView) ((TableRow) name.getParent()).getChildAt(1)).getText().toString());
		name.setText("Ann");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// OK stores the typed name as score:name and keeps it as the current player.
		assertEquals("42:Ann", Score.asString());
		assertEquals("Ann", Game.sPlayer);
	}

	@Test public void scoreThatDoesNotPlaceGetsNoEntryRow() {
		// The table is full and 50 only ties its lowest entry, so the score does not place: five
		// rows, no name field, scores unchanged.
		Score.load("90:A|80:B|70:C|60:D|50:E");
		final AlertDialog dlg = gameOver(50);
		final TableLayout t = find(dlg.getWindow().getDecorView(), TableLayout.class);
		assertEquals(5, t.getChildCount());
		assertNull(find(t, EditText.class));
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("90:A|80:B|70:C|60:D|50:E", Score.asString());
	}

	@Test public void newGameClearsTheBoardAndTheCounter() {
		final Game g = launch();
		tick(1);
		final int[] s = empty();
		for (int i = 0; i < 10; i++) s[i * 7] = i % 5;
		lay(s);
		Counter.set(7);
		// Item 11 starts a new game: the board is back to three stones and the counter to zero.
		g.onOptionsItemSelected(new RoboMenuItem(11));
		tick(10);
		assertEquals(3, stones());
		assertEquals(0, Counter.get());
	}

	@Test public void stonesBoardColourAndLevelMenus() {
		final Game g = launch();
		tick(1);
		final int[] s = empty();
		// Every second cell gets a kind from 0, 2, 4 and 6, so kind 6 is on the board before the
		// level is set to 6.
		for (int i = 0; i < s.length; i += 2) s[i] = i % 8;
		lay(s);
		final Menu m = menu(g);
		try {
			g.onOptionsItemSelected(m.findItem(33));
			g.onOptionsItemSelected(m.findItem(41));
			// Items 33, 41 and 6 set texture index 3, cell texture 1 and level 6; at level 6 no
			// stone keeps a kind of 6 or more.
			g.onOptionsItemSelected(m.findItem(6));
			assertEquals(3, Game.sTexIdx);
			assertEquals(1, Cell.getTexIdx());
			assertEquals(6, Board.getLevel());
			for (int i = 0; i < s.length; i++) assertTrue(Cell.getCell(i).getPieceRow() < 6);
			g.onPrepareOptionsMenu(m);
			assertTrue(m.findItem(33).isChecked());
			assertTrue(m.findItem(41).isChecked());
			assertTrue(m.findItem(6).isChecked());
			assertFalse(m.findItem(7).isChecked());
		} finally {
			Game.sTexIdx = 2;
			Cell.setTexIdx(2);
		}
	}

	@Test public void winnersIsOffWhileEmptyAndShowsTheTableReadOnly() {
		final Game g = launch();
		Score.load("");
		final Menu m = menu(g);
		g.onPrepareOptionsMenu(m);
		// Item 15 opens the score table and is enabled only once a score exists.
		assertFalse(m.findItem(15).isEnabled());
		Score.put(30, "Bob");
		g.onPrepareOptionsMenu(m);
		assertTrue(m.findItem(15).isEnabled());
		g.onOptionsItemSelected(m.findItem(15));
		final AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		final TableLayout t = find(dlg.getWindow().getDecorView(), TableLayout.class);
		assertEquals(1, t.getChildCount());
		assertNull(find(t, EditText.class));
		assertEquals("Bob", ((TextView) ((TableRow) t.getChildAt(0)).getChildAt(2)).getText().toString());
	}

	@Test public void aboutShowsVersionAndMoreOpensTheStorePage() {
		final Game g = launch();
		// Item 5 shows the about dialog, whose positive button opens the game's store page.
		g.onOptionsItemSelected(new RoboMenuItem(5));
		final AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("e5", shadowOf(dlg).getTitle().toString());
		assertEquals("Version 1.0", shadowOf(dlg).getMessage().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		final Intent in = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals("market://details?id=pl.zalmenia.e5", in.getDataString());
	}

	/** The board as the loop draws it. */
	static Bitmap frame() {
		final Bitmap bmp = Bitmap.createBitmap(Board.width, Board.height, Bitmap.Config.ARGB_8888);
		Game.sBoard.render(new Canvas(bmp));
		return bmp;
	}

	/** The speaker frame under (x, y): red when muted, green when sound is on. */
	private static boolean drawnMuted(float x, float y) {
		final int px = frame().getPixel((int) x, (int) y);
		assertTrue(Color.red(px) != Color.green(px));
		return Color.red(px) > Color.green(px);
	}

	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test public void touchingTheSpeakerTogglesMute() {
		launch();
		tick(1);
		Sound.setMute(false);
		Speaker.setMute(false);
		// The centre of the speaker's touch area is the centre of its frame.
		float x = 0, y = 0, n = 0;
		for (int j = 0; j < Board.height; j++)
			for (int i = 0; i < Board.width; i++)
				if (Speaker.touched(i, j)) { x += i; y += j; n++; }
		assertTrue(n > 0);
		x /= n;
		y /= n;
		// Each touch toggles the sound flag, and the next frame draws the matching colour.
		touch(x, y);
		assertTrue(Sound.isMuted());
		assertTrue(drawnMuted(x, y));
		touch(x, y);
		assertFalse(Sound.isMuted());
		assertFalse(drawnMuted(x, y));
	}

	@Test public void pauseSavesAndANewGameRestoresIt() {
		launch();
		tick(1);
		final int[] s = empty();
		s[3] = 1;
		s[40] = 5;
		s[77] = 0;
		lay(s);
		final String board = Game.sBoard.toString();
		Counter.set(12);
		Score.load("50:Ann|20:Bob");
		Game.sPlayer = "Ann";
		Board.sLevel = 6;
		Game.sTexIdx = 3;
		Cell.setTexIdx(1);
		Sound.setMute(true);
		Piece.setMap(0x10234567);
		// pause saves board, counter, scores, player, level, textures, mute and piece map; each is
		// then changed so the next launch must restore them.
		ctl.pause();

		Counter.set(0);
		Score.load("");
		Game.sPlayer = "";
		Board.sLevel = 7;
		Game.sTexIdx = 2;
		Cell.setTexIdx(2);
		Sound.setMute(false);
		Piece.setMap(0x01234567);
		try {
			launch();
			assertEquals(board, Game.sBoard.toString());
			assertEquals(12, Counter.get());
			assertEquals("50:Ann|20:Bob", Score.asString());
			assertEquals("Ann", Game.sPlayer);
			assertEquals(6, Board.sLevel);
			assertEquals(3, Game.sTexIdx);
			assertEquals(1, Cell.getTexIdx());
			assertTrue(Sound.isMuted());
			assertEquals(0x10234567, Piece.packedMap());
		} finally {
			Game.sTexIdx = 2;
			Cell.setTexIdx(2);
			Sound.setMute(false);
			Speaker.setMute(false);
		}
	}

	@Test public void fillUpDebugDumpAndQuit() {
		final Game g = launch();
		tick(1);
		// Item 13 fills every cell, item 12 shows the counts of all and free cells, and item 10
		// finishes the activity.
		g.onOptionsItemSelected(new RoboMenuItem(13));
		tick(1);
		assertEquals(0, Cell.getFree());
		assertEquals(78, stones());
		g.onOptionsItemSelected(new RoboMenuItem(12));
		assertEquals("All=78\nFree=0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		g.onOptionsItemSelected(new RoboMenuItem(10));
		assertTrue(g.isFinishing());
	}

	@Test public void orderedSoundPlaysOnTheNextUpdateAndNotWhileMuted() {
		final List<DataSource> played = new ArrayList<>();
		// Each data source the media player opens is recorded, so the list shows which sounds
		// played.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo();
		});
		Sound.setMute(false);
		launch();
		tick(1);
		final Cell a = at(5, 4);
		final int[] s = empty();
		s[indexOf(a)] = 0;
		lay(s);
		tick(1);
		played.clear();
		// The press is sent without a tick: the sound is ordered but plays only on the next
		// update.
		Game.sBoard.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, a.getX(), a.getY(), 0));
		assertTrue(played.isEmpty());
		tick(1);
		assertEquals(Arrays.asList(DataSource.toDataSource("android.resource://pl.zalmenia.e5/" + R.raw.get)), played);
		Sound.setMute(true);
		try {
			touch(a);
			assertEquals(1, played.size());
		} finally {
			Sound.setMute(false);
		}
	}

	@Test public void scoreTableCounterAndBoardLoadRules() {
		launch();
		// Entries not of the form numeric score:name are dropped, and the rest sorted highest
		// first.
		Score.load("30:C|x:bad|7|50:A|40:B");
		assertEquals("50:A|40:B|30:C", Score.asString());
		Score.put(40, "D");
		Score.put(10, "E");
		Score.put(5, "F");
		// Only five are kept; the 40 put later follows the earlier 40, and 5 falls off.
		assertEquals("50:A|40:B|40:D|30:C|10:E", Score.asString());
		// isBetter needs a score above the lowest of a full table; a tie is not enough.
		assertFalse(Score.isBetter(10));
		assertTrue(Score.isBetter(11));
		Score.put(45, "G");
		assertEquals("50:A|45:G|40:B|40:D|30:C", Score.asString());

		Counter.set(95);
		Counter.add(7);
		assertEquals(102, Counter.get());
		Counter.add(0);
		assertEquals(102, Counter.get());

		// setMap and packedMap round-trip the value; at level 8 randomize yields 0x01234567.
		Piece.setMap(0x76543210);
		assertEquals(0x76543210, Piece.packedMap());
		Board.sLevel = 8;
		Piece.randomize();
		assertEquals(0x01234567, Piece.packedMap());
		Board.sLevel = 7;

		tick(1);
		final String board = Game.sBoard.toString();
		// A string of the wrong length is ignored, leaving the board as it was.
		Game.sBoard.load("1:2:3");
		assertEquals(board, Game.sBoard.toString());
	}
}
