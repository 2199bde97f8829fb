/*
 * Runs the shared Android helpers inside a live Game activity under Robolectric, then reads each
 * effect back through shadows: the latest dialog or toast, the requested orientation, measured
 * sizes or the default shared preferences. Static state a test changes is put back in a finally
 * block.
 */
package pl.zalmenia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View.MeasureSpec;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.zalmenia.e5.Game;
import pl.zalmenia.e5.GameTest;
import pl.zalmenia.e5.R;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {
	private Game game;

	/** Game's onCreate runs Res.init with itself. */
	@Before public void start() {
		game = Robolectric.setupActivity(Game.class);
	}

	@Test public void res() throws Exception {
		assertEquals("e5", Res.string(R.string.app_name));
		assertEquals(12, Res.safeInt("12"));
		// safeInt gives 0 for text with trailing characters or for null, rather than reading a
		// leading number.
		assertEquals(0, Res.safeInt("1x"));
		assertEquals(0, Res.safeInt((String) null));
		assertEquals(-7L, Res.safeLong("-7"));
		// copyOf pads with null when the length grows and drops the tail when it shrinks.
		assertArrayEquals(new String[] { "a", null }, Res.copyOf(new String[] { "a" }, 2));
		assertArrayEquals(new String[] { "a" }, Res.copyOf(new String[] { "a", "b" }, 1));
		// whichStartsWith returns the index of the first element with the prefix, here 1 for "ab"
		// ahead of "ac", and -1 when none has it.
		assertEquals(1, Res.whichStartsWith(new String[] { "xa", "ab", "ac" }, "a"));
		assertEquals(-1, Res.whichStartsWith(new String[] { "xa" }, "a"));
		assertEquals("1.0", Res.getVer());
		// A folder that exists but cannot be listed gives an empty list.
		final String dir = Res.extDir;
		// extDir is static, so the finally block puts the old path back even if the assertion
		// fails.
		try {
			final File f = File.createTempFile("e5-", ".txt");
			f.deleteOnExit();
			Res.extDir = f.getPath();
			assertEquals(0, Res.fileList("txt").length);
		} finally {
			Res.extDir = dir;
		}
	}

	@Test public void wheelEndClosesTheSpinnerAndToasts() {
		// start shows a ProgressDialog, and end dismisses that same dialog before toasting its
		// text.
		Wheel.start("Wait");
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog);
		assertTrue(d.isShowing());
		Wheel.end("Done");
		assertFalse(d.isShowing());
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
	}

	@Test public void smartMenuListsVisibleEntriesAndToastsTheAnswer() {
		// Each list entry is called with true to get its menu label, where null keeps it out of
		// the menu, and with false when picked, returning the text to toast.
		new SmartMenu() {
			@Override protected String title() { return "Menu"; }
			@Override protected int getWaitMsg() { return 0; }
			@Override protected void onAsyncEnd() { }
			@Override protected void init() {
				list.clear();
				list.add(about -> about ? null : "hidden");
				list.add(about -> about ? "Run" : "ran");
			}
		}.show();
		final ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] { "Run" }, d.getItems());
		d.clickOnItem(0);
		assertEquals("ran", ShadowToast.getTextOfLatestToast());
	}

	@Test public void userActionRunsByKey() {
		final int[] runs = { 0 };
		// The constructor alone registers the action under its key; the instance is not kept, and
		// run with an unknown key does nothing.
		new UserAction("beep") {
			@Override protected void run() { runs[0]++; }
		};
		UserAction.run("beep");
		UserAction.run("nothing");
		assertEquals(1, runs[0]);
	}

	@Test public void rotationLocksAndUnlocks() {
		// lock pins the activity to portrait, and unlock hands the choice back to the system.
		Rotation.lock();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		Rotation.unlock();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, game.getRequestedOrientation());
	}

	@Test public void verticalTextViewMeasuresWithWidthAndHeightSwapped() {
		final VerticalTextView v = new VerticalTextView(game, Robolectric.buildAttributeSet().build());
		final TextView t = new TextView(game);
		v.setText("Vertical text view");
		t.setText("Vertical text view");
		// The vertical view gets an unbounded width and a height capped at 500, the plain TextView
		// the reverse; the first assertion makes sure the two sizes differ, or a swap would go
		// unseen.
		final int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(spec, MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
		t.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST), spec);
		assertTrue(t.getMeasuredWidth() != t.getMeasuredHeight());
		assertEquals(t.getMeasuredWidth(), v.getMeasuredHeight());
		assertEquals(t.getMeasuredHeight(), v.getMeasuredWidth());
	}

	@Test public void datePickerPreferencePersistsThePickedDateOnPositiveClose() {
		final PreferenceScreen screen = new PreferenceManager(game, 100).createPreferenceScreen(game);
		final DatePickerPreference pref = new DatePickerPreference(game, Robolectric.buildAttributeSet().build());
		pref.setKey("due");
		screen.addPreference(pref);
		// performClick opens the preference's dialog, whose DatePicker is then found by a
		// depth-first search of its views.
		pref.performClick(screen);
		final Dialog d = pref.getDialog();
		GameTest.find(d.getWindow().getDecorView(), DatePicker.class).updateDate(2024, 2, 15);
		// Month 2 is March, as months count from zero in DateUtil.toLong; the dialog is dismissed
		// and the main looper drained before the stored value is read.
		pref.onClick(d, DialogInterface.BUTTON_POSITIVE);
		d.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DateUtil.toLong(2024, 2, 15),
			PreferenceManager.getDefaultSharedPreferences(game).getLong("due", 0L));
	}
}
