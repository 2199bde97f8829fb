/*
 * Static toolkit that binds to one Activity and builds views, dialogs, toasts and resource lookups
 * against it. init() must run first: it stores the activity, names the external folder after the
 * package's last segment, and keeps the string dictionary and package info. Every context-based
 * helper reads that stored activity. Some state is shared across calls: the multi-choice fields
 * hold the latest dialog's items and checks for its OK listener to read, and the WifiManager is
 * fetched once and reused. The safe* readers turn bad or missing input into 0, false or an empty
 * string instead of throwing.
 */
package pl.zalmenia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashMap;

public class Res {
	/**
	 * Indices into the dictionary given to init, not resource ids; string() turns them into
	 * resource ids, and index 4 holds the plural forms for days.
	 */
	public final static int IDX_NO=0, IDX_YES=1, IDX_OK=2, IDX_PLURAL_DAYS=4;
	/**
	 * No-op click listener for buttons that only need to close the dialog.
	 */
	public static DialogInterface.OnClickListener IGNORE=new DialogInterface.OnClickListener() { public void onClick(DialogInterface in, int n) { } };
	private static Activity ctx=null;
	private static String pkgName;
	public static String extDir;
	private static PackageInfo pkgInfo;
	private static WifiManager wifi=null;
	/**
	 * Resource ids passed to init, indexed by the IDX_ constants.
	 */
	private static int[] sDict=null;
	private static boolean forceNoDebug=false;
    private static String[] multiChoiceLabs;
    private static boolean[] multiChoiceChecks;
    private static Object[] multiChoiceItems;
    /**
     * Plural forms split at colons from the dictionary's plural-days string; these stay three
     * empty strings when init gets no entry at that index.
     */
    public static String[] pluralDays={ "", "", ""};

	public static Activity getCtx() { return ctx; }

	public static void init(Activity ui, int... dict) {
		ctx=ui;
		pkgName=ui.getPackageName();
		// The last package segment, capitalized, names the external folder: for a package ending
		// in .notes, extDir becomes the ExternalStorage path plus "/Notes/".
		String pn=pkgName.substring(pkgName.lastIndexOf(".")+1);
		extDir=ExternalStorage.getPath()+"/"+Character.toUpperCase(pn.charAt(0))+pn.substring(1)+"/";
		sDict=dict;
        // Read only when the dictionary reaches index 4; a string "a:b:c" yields the three forms
        // a, b and c.
        if(sDict.length>IDX_PLURAL_DAYS) pluralDays=ctx.getResources().getString(sDict[IDX_PLURAL_DAYS]).split(":");
		// A failed lookup leaves pkgInfo null, which the version getters report as "?" or 0.
		try { pkgInfo=ctx.getPackageManager().getPackageInfo(pkgName, 0); } catch(Exception e) { pkgInfo=null; }
	}

	public static String getAppName() {
		PackageManager pm = ctx.getPackageManager();
		ApplicationInfo ai;
		try { ai=pm.getApplicationInfo(ctx.getPackageName(), 0); } catch(final PackageManager.NameNotFoundException e) { ai=null; }
		return ai!=null?pm.getApplicationLabel(ai).toString():"?";
	}

	/**
	 * Turns a 0x-prefixed hex string into its decimal text, so "0x1F" becomes "31"; any other
	 * string is returned unchanged.
	 */
	private static String hexMagic(String s) {
		return s.matches("0x[0-9A-Fa-f]+")?Integer.valueOf(s.substring(2), 16).toString():s;
	}

	public static int[] iarray(int id) { return ctx.getResources().getIntArray(id); }
	public static String[] array(int id) { return ctx.getResources().getStringArray(id); }
	/**
	 * Values below the dictionary length are dictionary indices, so string(IDX_OK) reads the
	 * resource at sDict[2]; any other value is used directly as a resource id. Needs init, since
	 * sDict starts null.
	 */
	public static String string(int id) { return ctx.getResources().getString(id<sDict.length?sDict[id]:id); }
	public static String stringU(int id) { final String s=string(id); return s.substring(0, 1).toUpperCase()+s.substring(1); }
	/**
	 * Bounds are set to the drawable's minimum size, so it has a size even when drawn outside a
	 * layout.
	 */
	public static Drawable drawable(int id) { final Drawable drw=ctx.getResources().getDrawable(id); drw.setBounds(0, 0, drw.getMinimumWidth(), drw.getMinimumHeight()); return drw; }
	public static int color(int id) { return ctx.getResources().getColor(id); }
	public static String getPackageName() { return pkgInfo!=null?pkgInfo.packageName:"?"; }
	public static String getVer() { return pkgInfo!=null?pkgInfo.versionName:"?"; }
	public static int getBuild() { return pkgInfo!=null?pkgInfo.versionCode:0; }
	/**
	 * -1 means no multi-choice dialog has been built yet; the two getters below index the latest
	 * dialog's arrays.
	 */
	public static int getMultiChoiceCount() { return multiChoiceItems==null?-1:multiChoiceItems.length; }
	public static boolean isMultiChoiceChecked(int i) { return multiChoiceChecks[i]; }
	public static Object getMultiChoiceItem(int i) { return multiChoiceItems[i]; }

	public static LinearLayout hLayout() { final LinearLayout ll=new LinearLayout(ctx); ll.setOrientation(LinearLayout.HORIZONTAL); return ll; }
	public static LinearLayout vLayout() { final LinearLayout ll=new LinearLayout(ctx); ll.setOrientation(LinearLayout.VERTICAL); return ll; }
	public static CheckBox cbx() { return new CheckBox(ctx); }
	public static Button btn() { return new Button(ctx); }
	public static EditText edt() { return new EditText(ctx); }

	public static TextView lab() { return new TextView(ctx); }
	public static TextView lab(String s) { final TextView v=lab(); v.setText(s); return v; }
	public static TextView lab(int r) { return lab(string(r)); }
	public static TextView lab(String s, int c) { final TextView v=lab(s); v.setTextColor(c); return v; }
	public static TextView lab(int r, int c) { return lab(string(r), c); }
	public static TextView large(TextView tv) { tv.setTextAppearance(ctx, android.R.style.TextAppearance_Large); return tv; }
	public static TextView medium(TextView tv) { tv.setTextAppearance(ctx, android.R.style.TextAppearance_Medium); return tv; }
	public static TextView small(TextView tv) { tv.setTextAppearance(ctx, android.R.style.TextAppearance_Small); return tv; }
	/**
	 * Wrap-content in both directions; replaces any layout params the view already had.
	 */
	public static TextView narrow(TextView tv) { tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)); return tv; }

	public static void choice(int titleId, DialogInterface.OnClickListener onClick, String... items) {
		new AlertDialog.Builder(ctx).setTitle(titleId).setItems(items, onClick).show();
	}

	public static void confirm(int titleId, int msgId, int okId) {
		new AlertDialog.Builder(ctx).setTitle(titleId).setMessage(msgId).setPositiveButton(okId, IGNORE).show();
	}

	public static void confirm(String msg) {
		// Fixed title and button text, not taken from resources.
		new AlertDialog.Builder(ctx).setTitle("Uwaga").setMessage(msg).setPositiveButton("OK", IGNORE).show();
	}

	public static String getCfgString(String key, String def) { return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, def); }
	public static boolean getCfgBoolean(String key, boolean def) { return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, def); }
	/**
	 * For integer settings stored as strings; a stored value that does not parse yields 0, not
	 * def.
	 */
	public static int getCfgFakeInt(String key, int def) { return safeInt(PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, Integer.toString(def))); }
	public static int getCfgInt(String key, int def) { return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, def); }

	public static void goWeb(String url) { final Intent in=new Intent(Intent.ACTION_VIEW); in.setData(Uri.parse(url)); ctx.startActivity(in); }

	public static int safeInt(String s) { int i; try { i=Integer.parseInt(s); } catch(Exception e) { i=0; } return i; }
	public static long safeLong(String s) { long i; try { i=Long.parseLong(s); } catch(Exception e) { i=0L; } return i; }
	/**
	 * A missing key makes getAsInteger return null, and unboxing that throws, which is caught to
	 * give 0; the long variant behaves the same way, and the string variant turns null into "".
	 */
	public static int safeInt(ContentValues cv, String key) { int i; try { i=cv.getAsInteger(key); } catch(Exception e) { i=0; } return i; }
	public static long safeLong(ContentValues cv, String key) { long i; try { i=cv.getAsLong(key); } catch(Exception e) { i=0L; } return i; }
	public static String safeString(ContentValues cv, String key) { String s; try { s=cv.getAsString(key); } catch(Exception e) { s=null; } return s==null?"":s; }
	public static Currency safeCurrency(ContentValues cv, String key) { return new Currency(safeLong(cv, key)); }
	public static boolean safeBoolean(ContentValues cv, String key) { return safeInt(cv, key)!=0; }

	public static boolean isEmpty(String str) { return str==null||str.length()==0; }

	public static void debugOff() { forceNoDebug=true; }

	/**
	 * Pads with nulls or truncates: ["a","b"] to length 3 gives ["a","b",null], and to length 1
	 * gives ["a"].
	 */
	public static String[] copyOf(String[] array, int newLength) {
        final String[] newArray=new String[newLength];
        final int length=array.length;
        for(int i=0; i<newLength; i++) newArray[i]=i<length?array[i]:null;
        return newArray;
    }

	public static String[] fileList(String ext) {
		// The extension may be given with or without its dot: "txt" and ".txt" both match names
		// ending in ".txt", and null accepts every file.
		final String dotExt=ext==null||ext.charAt(0)=='.'?ext:("."+ext);
		File path=new File(extDir);
		// A missing or unlistable directory gives an empty list. Subdirectories are never listed.
		final String[] ss=path.exists()?path.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				final File sel=new File(dir, filename);
				return !sel.isDirectory()&&(ext==null||filename.endsWith(dotExt));
			}
		}):new String[0];
		// File.list returns null on an I/O error.
		if(ss==null) return new String[0];
		// Case-insensitive order, so "b.txt" sorts between "A.txt" and "C.txt".
		Arrays.sort(ss, String.CASE_INSENSITIVE_ORDER);
		return ss;
	}

	public static Spinner spinner(String... items) {
		final Spinner spn=new Spinner(ctx);
		spn.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, items));
		return spn;
	}

	public static WifiManager getWifiManager() {
		if(wifi==null) wifi=(WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
		return wifi;
	}

	public static Dialog confirmDlg(int titleId, int msgId, int okId) {
        return new AlertDialog.Builder(ctx).setTitle(titleId).setMessage(msgId).setPositiveButton(okId, IGNORE).create();
	}

	/**
	 * Labels come from each item's toString(). checked may be shorter than items, and entries it
	 * does not cover start unchecked. Items and check states go into static fields so the onOk
	 * listener can read them through getMultiChoiceCount, isMultiChoiceChecked and
	 * getMultiChoiceItem; building another dialog replaces them.
	 */
	public static Dialog multiChoiceDlg(int titleId, Object[] items, int okLabId, DialogInterface.OnClickListener onOk,  boolean... checked) {
		final int count=items.length;
		multiChoiceItems=items;
		multiChoiceLabs=new String[count];
		multiChoiceChecks=new boolean[count];
		for(int i=0; i<count; i++) { multiChoiceLabs[i]=items[i].toString(); multiChoiceChecks[i]=checked.length>i?checked[i]:false; }
		return new AlertDialog.Builder(ctx).setTitle(titleId)
            .setMultiChoiceItems(multiChoiceLabs, multiChoiceChecks, new DialogInterface.OnMultiChoiceClickListener() {
                // Keeps the shared array in step with every tap, so the states are current when OK
                // is pressed.
                @Override public void onClick(DialogInterface dlg, int idx, boolean chk) { multiChoiceChecks[idx]=chk; }
			}).setPositiveButton(okLabId, onOk).create();
	}

	public static HashMap<String, String> map(int idKeys, int idValues) {
		final HashMap<String, String> map=new HashMap<String, String>();
		final String[] sKeys=Res.array(idKeys);
		final String[] sValues=Res.array(idValues);
		// Walking backwards lets an earlier key overwrite a later duplicate: keys [a, b, a] with
		// values [1, 2, 3] give a=1. The values array must be at least as long as the keys array.
		for(int i=sKeys.length-1; i>=0; i--) {
			map.put(sKeys[i], sValues[i]);
		}
		return map;
	}

	public static HashMap<Integer, String> imap(int id_val, int id_lab) {
		final HashMap<Integer, String> map=new HashMap<Integer, String>();
		final int[] sVal=Res.iarray(id_val);
		final String[] sLab=Res.array(id_lab);
		// Same backwards fill as map(int, int): for a duplicate value, the label from its first
		// occurrence wins.
		for(int i=sVal.length-1; i>=0; i--) {
			map.put(sVal[i], sLab[i]);
		}
		return map;
	}

	public static HashMap<String, String> map(int id_map) {
		final HashMap<String, String> map=new HashMap<String, String>();
		for(String s:Res.array(id_map)) {
			// Splits at the first colon only, so "k:a:b" maps k to "a:b"; the value then goes
			// through hexMagic, so "k:0x10" maps k to "16".
			final String[] tup=s.split(":", 2);
			map.put(tup[0], hexMagic(tup[1]));
		}
		return map;
	}

	public static void setWide(View v) {
        // Table rows get TableLayout params to match a TableLayout parent, and other views get
        // plain ViewGroup params. Either way, the width fills the parent and the height wraps the
        // content.
        if(v instanceof TableRow) v.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        else v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void setNarrow(View v) {
        if(v instanceof TableRow) v.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        else v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

	public static void setTileBg(View v, int res) {
		final Resources resources=ctx.getResources();
		final BitmapDrawable bm=new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, res));
		// Repeating in both directions tiles the image across the whole view instead of stretching
		// it.
		bm.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		v.setBackgroundDrawable(bm);
		// A zero cache color hint stops the list from painting a solid color over the tiled
		// background while it scrolls.
		if(v instanceof ListView) ((ListView)v).setCacheColorHint(0);
	}

	public static ImageView getImage(int res, int... pad) {
		final int pcnt=pad.length;
		final ImageView img=new ImageView(ctx);
		// Padding follows left, top, right, bottom, and missing sides are copied. One value pads
		// all sides. (4, 8) gives left 4, top 8, right 4, bottom 8. A missing bottom copies top.
		if(pcnt>0) { int l=pad[0], t=(pcnt>1)?pad[1]:l, r=(pcnt>2)?pad[2]:l, b=(pcnt>3)?pad[3]:t; img.setPadding(l, t, r, b); }
		img.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), res));
		return img;
	}

	private static void toast(String msg, boolean longer) {
        // Null or empty messages show nothing.
        if(msg!=null&&msg.length()>0) Toast.makeText(Res.getCtx(), msg, longer?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
    }
    public static void toast(String msg) { toast(msg, false); }
    public static void toast(int res) { toast(Res.string(res), false); }
    public static void toastLong(String msg) { toast(msg, true); }
    public static void toastLong(int res) { toast(Res.string(res), true); }
    public static void showException(Exception e) { toast(e.toString()+e.getMessage(), true); }
    /**
     * Returns whether a message was shown, so it doubles as an error check: showError(null)
     * returns false and shows nothing.
     */
    public static boolean showError(String err) { boolean gotit=!isEmpty(err); if(gotit) Res.toastLong(err); return gotit; }

    public static ImageView ruler() {
		// A platform divider bitmap that FIT_XY stretches to the view's size, with 4 pixels of
		// padding above and below.
		final Bitmap bm=BitmapFactory.decodeResource(ctx.getResources(), android.R.drawable.divider_horizontal_bright);
		final ImageView r=new ImageView(ctx);
		r.setScaleType(ImageView.ScaleType.FIT_XY);
		r.setImageBitmap(bm);
		r.setPadding(0, 4, 0, 4);
		return r;
    }

    /**
     * Returns the index of the first item with the prefix, or -1 if none; an empty prefix matches
     * index 0 of a non-empty array.
     */
    public static int whichStartsWith(String[] items, String pfx) {
		final int n=items.length;
		for(int i=0; i<n; i++) {
			if(items[i].startsWith(pfx)) return i;
		}
		return -1;
    }

    public static boolean debugMode() {
		// After debugOff() this returns false for the rest of the process, whatever the manifest
		// says.
		if(forceNoDebug) return false;
		final PackageManager pm=ctx.getPackageManager();
		try {
			final ApplicationInfo appinfo=pm.getApplicationInfo(ctx.getPackageName(), 0);
			// Tests the debuggable bit of the application flags; a failed lookup falls through to
			// false.
			return 0!=(appinfo.flags&=ApplicationInfo.FLAG_DEBUGGABLE);
		}
		catch(PackageManager.NameNotFoundException e) { }
		return false;
    }
}
