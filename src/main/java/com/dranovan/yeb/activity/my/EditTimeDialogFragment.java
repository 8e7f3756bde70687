/*
 * Opens a time picker seeded from an "initTime" argument in "H:mm" form. When the user sets a
 * time, it hands the time, zero-padded as "HH:mm", to the hosting activity along with the "tag"
 * argument. The host activity must implement DialogFragmentDataImp, or the cast in the listener
 * throws ClassCastException.
 */
package com.dranovan.yeb.activity.my;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

public class EditTimeDialogFragment extends DialogFragment 
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		Bundle bundle=getArguments();
		// Both arguments must be set; a missing initTime gives null, and the split below then
		// throws NullPointerException.
		final String tag=bundle.getString("tag");
		final String initTime=bundle.getString("initTime");
		
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(initTime.split(":")[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(initTime.split(":")[1]));
		
		Dialog timePickerDialog=new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() 
		{
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
			{
				// For example, hour 9 and minute 5 give "09:05".
				String resultTime=String.format("%02d", hourOfDay)+":"+String.format("%02d", minute);
				
				DialogFragmentDataImp dd= ((DialogFragmentDataImp)getActivity());
				dd.showTime(tag, resultTime);
				dismiss();
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		
		return timePickerDialog;
	}
	
	public interface DialogFragmentDataImp
	{
		/**
		 * 显示时间：tag为fragment的标识，time为时间字符串
		 * @param tag
		 * @param time
		 */
		public void showTime(String tag,String time);
	}

}
