/*
 * Shows entries supplied by a subclass as a dialog list and runs the chosen one. show() calls
 * init() so the subclass can fill list, and keeps only entries whose run(true) label is non-empty.
 * On a tap it calls run(false) and toasts any non-empty result. runAsync shows the Wheel with
 * getWaitMsg and runs the runner off the UI thread. It then passes the result to Wheel.end and
 * calls onAsyncEnd on the UI thread.
 */
package pl.zalmenia.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.ArrayList;

public abstract class SmartMenu {
	protected ArrayList<SmartEntry> list=new ArrayList<SmartEntry>();

	protected abstract String title();
	protected abstract int getWaitMsg();
	protected abstract void init();
	protected abstract void onAsyncEnd();

	protected interface Runner { String run(); }
	protected void runAsync(Runner runner) {
	    Wheel.start(getWaitMsg());
	    final class Task extends AsyncTask<String, Void, String> {
	        @Override
	        protected String doInBackground(String... arg) {
	            return runner.run();
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            Wheel.end(result);
	            onAsyncEnd();
	        }
	    }
	    new Task().execute();
	}

	public void show() {
		final ArrayList<SmartEntry> items=new ArrayList<SmartEntry>();
		init();
		items.clear();
		for(int i=0, size=list.size(); i<size; i++) {
			final SmartEntry entry=list.get(i);
			final String about=entry.run(true);
			if(about!=null&&about.length()>0) items.add(entry);
		}
		final int size=items.size();
		if(size>0) {
			final String[] menu=new String[size];
			// Labels are fetched again here, so run(true) executes twice for each shown entry per
			// show.
			for(int i=0; i<size; i++) menu[i]=items.get(i).run(true);
			new AlertDialog.Builder(Res.getCtx()).setTitle(title()).setItems(menu, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String ret=items.get(which).run(false);
					if(ret!=null&&ret.length()>0) Res.toast(ret);
				}
			}).show();
		}
	}
}
