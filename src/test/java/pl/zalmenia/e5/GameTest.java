package pl.zalmenia.e5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Starts Game the way the launcher does and lets the board settle. */
	static Game launch() {
		final Intent in = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage("pl.zalmenia.e5");
		assertNotNull(in);
		return Robolectric.buildActivity(Game.class, in).setup().get();
	}

	static void updates(int n) {
		for (int i = 0; i < n; i++) Game.sBoard.update(0.1f);
	}

	static int stones() {
		int n = 0;
		for (int i = 0; i < Cell.getCellCount(); i++) if (!Cell.getCell(i).isEmpty()) n++;
		return n;
	}

	@Test public void startShowsHintBoardAndThreeStones() {
		launch();
		final AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(hint);
		assertTrue(hint.isShowing());
		assertEquals(78, Cell.getCellCount());
		updates(3);
		assertEquals(3, stones());
		assertEquals(75, Cell.getFree());
		assertEquals(0, Counter.get());
	}
}
