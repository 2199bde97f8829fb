/*
 * A preference whose dialog holds a DatePicker. Each change in the picker is stored in mDate,
 * through DateUtil, as the millisecond value of midnight on the chosen day. When the dialog closes
 * with a positive result, mDate is saved as a long if persistence is on and then passed to the
 * change listener as a string. The picker always opens on today, not on a stored value.
 */
package pl.zalmenia.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

public class DatePickerPreference extends DialogPreference implements DatePicker.OnDateChangedListener, DatePickerDialog.OnDateSetListener {

  private long mDate;

  @Override
  protected View onCreateDialogView() {
    DatePicker p = new DatePicker(getContext());
    mDate = DateUtil.now();
    int[] YMD = DateUtil.toYMD(mDate);
    p.init(YMD[0], YMD[1], YMD[2], this);
    return p;
  }

  @Override
  public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    mDate = DateUtil.toLong(year, monthOfYear, dayOfMonth);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    // Sends the dialog callback through the same path as changes made in the picker.
    onDateChanged(view, year, monthOfYear, dayOfMonth);
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      // The value is saved before the listener runs, so the listener's result does not affect
      // saving.
      if (isPersistent()) persistLong(mDate);
      callChangeListener(String.valueOf(mDate));
    }
  }

  public DatePickerPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setPersistent(true);
  }

  public DatePickerPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setPersistent(true);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Clearing focus first lets a field still being edited in the picker lose focus before the
    // base class handles the click.
    Dialog d = super.getDialog();
    if (d != null) {
      View v = d.getCurrentFocus();
      if (v != null) v.clearFocus();
    }
    super.onClick(dialog, which);
  }
}
