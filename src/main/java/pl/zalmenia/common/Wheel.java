/*
 * Keeps one shared modal spinner: start dismisses any dialog already showing and shows a new
 * indeterminate, non-cancelable one built on Res.getCtx(), and end dismisses and clears it, then
 * toasts the message if non-empty. The int overloads first resolve a string resource through
 * Res.string.
 */
package pl.zalmenia.common;

import android.app.ProgressDialog;

public class Wheel {

  private static ProgressDialog mProg = null;

  private Wheel() {
  }

  public static void start(final int msgRes) {
    start(Res.string(msgRes));
  }

  public static void end(final int msgRes) {
    end(Res.string(msgRes));
  }

  public static void start(final String msg) {

    if (mProg != null)
      mProg.dismiss();

    mProg = new ProgressDialog(Res.getCtx());
    mProg.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    if ((msg != null) && (msg.length() > 0))
      mProg.setMessage(msg);

    mProg.setIndeterminate(true);
    mProg.setCancelable(false);
    mProg.show();
  }

  public static void end(final String msg) {

    if (mProg != null) {
      mProg.dismiss();
      mProg = null;
    }
    if ((msg != null) && (msg.length() > 0))
      Res.toast(msg);
  }

}
