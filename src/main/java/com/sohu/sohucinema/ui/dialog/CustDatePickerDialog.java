/*
 * Wraps the platform date picker in a dialog that reports the chosen date to an
 * IDatePickerDialogClickListener. The picker's own set callback copies the date into static
 * fields, and onClick passes those fields to the listener when OK is pressed, so that callback has
 * to run before the listener is called.
 */
package com.sohu.sohucinema.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.sohu.sohucinema.R;

public class CustDatePickerDialog extends DatePickerDialog {
	
	/**
	 * Static, so the last picked date is shared by every instance of this dialog.
	 */
	private static int mYear;
	private static int mMonth;
	private static int mDay;

	private IDatePickerDialogClickListener onDateSetListener;
	
	public CustDatePickerDialog(Context context,int year, int monthOfYear, int dayOfMonth,
			IDatePickerDialogClickListener callBack) {
		super(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mYear = view.getYear();
				// 需要手动加一，getMonth 从0 开始编号
				mMonth = view.getMonth() + 1;
				mDay = view.getDayOfMonth();
			}
		}, year, monthOfYear, dayOfMonth);
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		onDateSetListener = callBack;
		// Passing this routes both buttons through the onClick override below.
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This must come first, because for the positive button the platform dialog calls the set
		// callback, which refreshes the static fields read next.
		super.onClick(dialog, which);
		if(which == BUTTON_POSITIVE) {
			if(onDateSetListener != null) {
				onDateSetListener.onDateChanged(mYear, mMonth, mDay);
			}
		} else {
			this.dismiss();
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle("生日");
	}

	public interface IDatePickerDialogClickListener {

		/**
		 * 更换日期
		 * @param year
		 * @param monthOfYear
		 * @param dayOfMonth
		 */
		public void onDateChanged(int year, int monthOfYear, int dayOfMonth);
		
	}

}
