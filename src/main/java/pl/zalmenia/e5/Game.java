/*
 * Hosts the game board as a full-screen activity and keeps game progress and settings in the
 * default shared preferences: save writes them every time the activity pauses, and load restores
 * them only when a saved board is present. The options menu turns item ids directly into settings:
 * level items use the level number as their id, and texture and background items are offsets from
 * a base id. High scores are shown through the activity's managed dialogs, where a shared flag
 * picks between viewing the table and entering a new score. Other classes reach this activity
 * through the static sBoard, sHandler, sTexIdx and sPlayer fields, so onCreate must run before any
 * of them is used.
 */
package pl.zalmenia.e5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import pl.zalmenia.common.Res;
import pl.zalmenia.common.Sound;

public class Game extends Activity {
	private static final int SET_LEVEL_6 = 6;
	private static final int SET_LEVEL_7 = 7;
	private static final int SET_LEVEL_8 = 8;

	/**
	 * Texture item ids sit at GFX0 plus the texture index, so GFX3 (33) maps to index 3.
	 */
	private static final int GFX0 = 30;
	private static final int GFX1 = 31;
	private static final int GFX2 = 32;
	private static final int GFX3 = 33;
	private static final int GFX4 = 34;
	private static final int ABOUT = 5;
	private static final int QUIT_GAME = 10;
	private static final int NEW_GAME = 11;
	private static final int DBG_DUMP = 12;
	private static final int FILL_UP = 13;
	private static final int HISCORES = 15;
	/**
	 * Background item ids sit at BGR0 plus the index used by Cell, so BGR1 (41) maps to index 1.
	 */
	private static final int BGR0 = 40;
	private static final int BGR1 = 41;
	private static final int BGR2 = 42;
	private static final int BGR3 = 43;
	private static final int TEX_GROUP = 998;
	private static final int BGRD_GROUP = 997;
	private static final int LEVEL_GROUP = 999;
	/**
	 * Message code sent to sHandler to end the game on the thread that created the handler.
	 */
	public static final int OVER = 61;
	private static final String STATE = "state";
	private static final String SCORE = "score";
	private static final String HISCO = "hisco";
	private static final String PCMAP = "pcmap";
	private static final String TEX = "tex";
	private static final String BGRD = "bgrd";
	private static final String PLYR = "player";
	private static final String LEVEL = "level";
	private static final String SPKR = "spkr";
	/**
	 * Index into the piece texture table; the default 2 matches the GFX2 menu item.
	 */
	public static int sTexIdx = 2;
	public static String sPlayer = "";
	public static Board sBoard;
	public static final int LEVEL_LAST = SET_LEVEL_8;
	public static final int LEVEL_FIRST = SET_LEVEL_6;
	private static final int ASSUMED_AD_HEIGHT = 50;
	public Loop mLoop = null;
	public static Handler sHandler;

	public Game() {
	}

	/**
	 * Each setting is written under its own key, and commit writes them at once. The speaker is
	 * stored as 0 for muted and 1 for sound on.
	 */
	public void save() {
		final SharedPreferences pref =
			PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor edt = pref.edit();

		edt.putString(STATE, sBoard.toString());
		edt.putInt(SCORE, Counter.get());
		edt.putString(HISCO, Score.asString());
		edt.putInt(PCMAP, Piece.packedMap());
		edt.putString(PLYR, sPlayer);
		edt.putInt(TEX, sTexIdx);
		edt.putInt(BGRD, Cell.getTexIdx());
		edt.putInt(LEVEL, Board.sLevel);
		edt.putInt(SPKR, Sound.isMuted() ? 0 : 1);
		edt.commit();
	}

	/**
	 * Only the presence of the "touched" key matters, not its value, so the hint dialog appears on
	 * the first call only.
	 */
	public void showHintOnce() {
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

	    if (!pref.contains("touched")) {
	        SharedPreferences.Editor edt = pref.edit();
	        edt.putInt("touched", 0);
	        edt.commit();
	        showFiveInLine();
	    }
	}

	/**
	 * Board.init runs even with no saved data. Settings and textures are restored before the board
	 * string is loaded.
	 */
	public void load() {
		final SharedPreferences pref =
			PreferenceManager.getDefaultSharedPreferences(this);

		Board.init();

		if (pref.contains(STATE)) {
			Cell.setTexIdx(pref.getInt(BGRD, Cell.getTexIdx()));
			sTexIdx = pref.getInt(TEX, sTexIdx);
			sPlayer = pref.getString(PLYR,  sPlayer);

			Piece.setMap(pref.getInt(PCMAP, Piece.packedMap()));
			Score.load(pref.getString(HISCO, ""));
			Counter.set(pref.getInt(SCORE, 0));
			sBoard.load(pref.getString(STATE, ""));

			// A stored 0 means muted; a missing key reads as 1, so sound stays on.
			final boolean spkr = pref.getInt(SPKR, 1) == 0;
			Sound.setMute(spkr);
			Speaker.setMute(spkr);
		}
	}

	/**
	 * Plays the game-over sound and opens the high score dialog in entry mode; the score shown
	 * there is read again from Counter when the dialog is prepared.
	 */
	public static void gameOver() {
		final int score = Counter.get();

		Sound.order(R.raw.gameover);
		newScore(score);
	}

	/**
	 * The Handler is built here on the activity's thread, so OVER messages posted from other
	 * threads run gameOver on that thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Res.init(this);

		final SharedPreferences pref =
			PreferenceManager.getDefaultSharedPreferences(this);

		// The level is read before the board is built; with no stored value it is 7.
		Board.sLevel = pref.getInt(LEVEL, SET_LEVEL_7);
		sHandler = new Handler() {
			@Override public void handleMessage(Message msg) {
				switch (msg.what) {
				case OVER:
					gameOver();
					break;
				default:
					// just ignore unknown message
				}
			}
		};

		sBoard = new Board(this);

		RelativeLayout main = new RelativeLayout(this);
		main.addView(sBoard);

		setContentView(main);
		// Makes the volume keys adjust the music stream while this activity has focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause keeps the stored state current whenever the activity leaves the
		// foreground.
		save();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, NEW_GAME, 0, R.string.new_game);

		// Each submenu is a single-choice group, so checking one item clears the others in its
		// group.
		Menu sm = menu.addSubMenu(R.string.stones);
		sm.add(TEX_GROUP, GFX2, 0, R.string.def_set_1);
		sm.add(TEX_GROUP, GFX3, 0, R.string.def_set_2);
		sm.setGroupCheckable(TEX_GROUP, true, true);

		sm = menu.addSubMenu(R.string.board_color);
		sm.add(BGRD_GROUP, BGR2, 0, R.string.light);
		sm.add(BGRD_GROUP, BGR1, 0, R.string.dark);
		sm.setGroupCheckable(BGRD_GROUP, true, true);

		sm = menu.addSubMenu(R.string.level);
		// Level items use the level number itself as the item id, which onOptionsItemSelected
		// passes straight to Board.setLevel.
		sm.add(LEVEL_GROUP, LEVEL_LAST, 0, R.string.level_8);
		sm.add(LEVEL_GROUP, SET_LEVEL_7, 0, R.string.level_7);
		sm.add(LEVEL_GROUP, LEVEL_FIRST, 0, R.string.level_6);
		sm.setGroupCheckable(LEVEL_GROUP, true, true);

		menu.add(0, HISCORES, 0, R.string.winners);
		menu.add(0, ABOUT, 0, R.string.about);
		return true;
	}

	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		// Item ids are derived from the current state, e.g. Cell texture index 1 gives BGR0 + 1 =
		// BGR1, the dark board.
		menu.findItem(Board.sLevel).setChecked(true);
		menu.findItem(sTexIdx + GFX0).setChecked(true);
		menu.findItem(Cell.getTexIdx() + BGR0).setChecked(true);
		// The high score entry is disabled while the score list is empty.
		menu.findItem(HISCORES).setEnabled(!Score.empty());
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case QUIT_GAME:
			finish();
			break;
		case NEW_GAME:
			newGame();
			break;
		case FILL_UP:
			fillUp();
			break;
		case DBG_DUMP:
			dbgDump();
			break;
		case ABOUT:
			showAboutDialog();
			break;
		case HISCORES:
			// Clearing the flag opens the table for viewing only, with no row to edit.
			editScoreMode = false;
			showDialog(HISCORES);
			break;
		case GFX0:
		case GFX1:
		case GFX2:
		case GFX3:
		case GFX4:
			// GFX3 (33) minus GFX0 (30) gives index 3, and the piece bitmap is then rebuilt from
			// that texture.
			sTexIdx = item.getItemId() - GFX0;
			Piece.loadTex();
			break;
		case SET_LEVEL_6:
		case SET_LEVEL_7:
		case SET_LEVEL_8:
			Board.setLevel(item.getItemId());
			break;
		case BGR0:
		case BGR1:
		case BGR2:
		case BGR3:
			// Index is stored first because Cell.loadTex is called afterwards with no argument.
			Cell.setTexIdx(item.getItemId() - BGR0);
			Cell.loadTex();
			break;
		default:
		}
		// Returns true for every id, including ones not handled above.
		return true;
	}

	private void newGame() {
		Event.newgame();
	}

	private void fillUp() {
		Event.fillup();
	}

	private void dbgDump() {
		final AlertDialog dlg = new AlertDialog.Builder(Game.this).create();

		// Shows the total cell count and the number of free cells.
		final String dump = String.format("All=%d\nFree=%d",
				Cell.getCellCount(), Cell.getFree());
		dlg.setTitle(R.string.dbg_dump);
		dlg.setMessage(dump);
		dlg.setButton(DialogInterface.BUTTON1, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});
		dlg.show();
	}

	private void showAboutDialog() {
		final Resources res = getResources();
		final AlertDialog dlg = new AlertDialog.Builder(Game.this).create();
		dlg.setIcon(R.drawable.icon);
		dlg.setTitle(R.string.app_name);
		PackageInfo pkgi = null;
		try {
			// If the package lookup throws, pkgi stays null and the dialog shows no version line.
			pkgi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
		}
		if (pkgi != null) {
			dlg.setMessage(res.getText(R.string.version) + " "
					+ pkgi.versionName);
		}
		// The first button opens the URL from the app_url string in an external viewer.
		dlg.setButton(DialogInterface.BUTTON1, res.getText(R.string.more),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent in = new Intent(Intent.ACTION_VIEW);
						in.setData(Uri.parse(getString(R.string.app_url)));
						startActivity(in);
					}
				});
		dlg.setButton(DialogInterface.BUTTON2, res.getText(R.string.close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		dlg.show();
	}

	/**
	 * Reaches the activity through Board.sGame. showDialog builds the dialog once through
	 * onCreateDialog and refreshes it through onPrepareDialog each time it is shown.
	 */
	public static void newScore(final int score) {
		editScoreMode = true;
		Board.sGame.showDialog(Game.HISCORES);
	}

	/**
	 * Set when the dialog is built and reused by onPrepareDialog and by the OK handler, so it
	 * belongs to the most recently created dialog.
	 */
	private static TableLayout hiScoresTable = null;
	private static boolean editScoreMode = false;

	private Dialog hiScores() {
		final Resources res = getResources();
		final AlertDialog dlg =
			new AlertDialog.Builder(Game.this).create();

		dlg.setTitle(R.string.top5);
		hiScoresTable = new TableLayout(Game.this);
		hiScoresTable.setPadding(8, 0, 8, 4);

		hiScoresTable.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		final TableRow r = new TableRow(this);
		hiScoresTable.addView(r);
		r.addView(new EditText(this));
		final ScrollView scrv = new ScrollView(this);
		scrv.addView(hiScoresTable);
		dlg.setView(scrv);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setButton(DialogInterface.BUTTON1, res.getText(R.string.ok),
			new DialogInterface.OnClickListener() {
				@Override public void onClick(
					DialogInterface dialog, int whichButton) {
					// The row to store is read from the table's tag. Child 1 holds the score text,
					// parsed as an int, and child 2 holds the edited name. The name is kept in
					// sPlayer so it is saved with the settings. With no tag nothing is stored.
					TableRow tr = (TableRow) hiScoresTable.getTag();
					if (tr != null) {
						int val =
							Integer.parseInt(((TextView) tr.getChildAt(1))
								.getText().toString());
						sPlayer =
							((EditText) tr.getChildAt(2)).
								getText().toString();
						Score.put(val, sPlayer);
					}
				}
			});
		return dlg;
	}

	private void showFiveInLine() {
		final Resources res = getResources();
		final AlertDialog dlg = new AlertDialog.Builder(Game.this).create();
		final ScrollView sv = new ScrollView(Game.this);
		final LinearLayout lo = new LinearLayout(this);
		lo.setOrientation(LinearLayout.VERTICAL);

		final TextView tv = new TextView(Game.this);
		tv.setTextAppearance(Game.this, android.R.style.TextAppearance_Medium);
		tv.setPadding(6, 6, 6, 6);
		tv.setText(R.string.five_in_line);

		final ImageView iv = new ImageView(Game.this);
		iv.setImageResource(R.drawable.five);
		iv.setLayoutParams(new TableLayout.LayoutParams(
			TableRow.LayoutParams.FILL_PARENT,
			TableRow.LayoutParams.WRAP_CONTENT));

		// The image width is 67 percent of the smaller board side, e.g. a 480 by 800 board gives
		// 321 pixels.
		final int maxDisplaySize = (int) ((Board.height < Board.width ? Board.height
			: Board.width) * 0.67);

		// The first decode with inJustDecodeBounds reads only the image size and loads no pixels.
		// With inScaled off the size is the raw resource size, not adjusted for screen density.
		final BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inScaled = false;
		ops.inJustDecodeBounds = true;
		// only reads the image bounds into ops
		BitmapFactory.decodeResource(
				Board.sGame.getResources(), R.drawable.five, ops);

		// Height keeps the aspect ratio; multiplying before dividing keeps integer precision, e.g.
		// 321 * 100 / 200 = 160 for a 200 by 100 image.
		final int height = maxDisplaySize * ops.outHeight / ops.outWidth;
		ops.inJustDecodeBounds = false;
		final Bitmap smap =
			Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.five, ops), maxDisplaySize,
					height, true);
		iv.setImageBitmap(smap);
		System.gc();

		lo.addView(iv);
		lo.addView(tv);
		sv.addView(lo);

		dlg.setView(sv);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setButton(DialogInterface.BUTTON1, res.getText(R.string.ok),
			new DialogInterface.OnClickListener() {
				@Override public void onClick(
					DialogInterface dialog, int whichButton) {
				}
			});

		dlg.show();
	}

	@Override public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case Game.HISCORES:
			dialog = hiScores();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override public void onPrepareDialog(int id, Dialog dlg) {
		switch (id) {
		case Game.HISCORES:
			// In entry mode a new Score with the current counter and the last player name is
			// passed as the row to edit; null shows the table only.
			Score.fillTableLayout(hiScoresTable,
				editScoreMode ? new Score(Counter.get(), sPlayer) : null);
			break;
		}
	}

	/**
	 * The returned loop can be read back by the next instance of the activity through
	 * getLastNonConfigurationInstance after a configuration change.
	 */
	@Override public Object onRetainNonConfigurationInstance() {
		return mLoop;
	}
}
