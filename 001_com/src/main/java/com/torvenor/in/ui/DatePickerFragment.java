/*
 * Dialog fragment that shows a DatePickerDialog with past days disabled and reports the confirmed
 * date to a listener. setDatePickerListener must be called before the user confirms, because
 * onDateSet calls the listener without a null check.
 */
package com.torvenor.in.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends Hilt_DatePickerFragment
        implements DatePickerDialog.OnDateSetListener {

    DatePickerListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Default to one week after the current date
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0). onDateSet also receives a zero-based month
        // and passes it on unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog =  new DatePickerDialog(getActivity(), this, year, month, day + 7);
        // The preset day is today plus 7, for example the 17th when today is the 10th.
        DatePicker datePicker = datePickerDialog.getDatePicker();
        long now = System.currentTimeMillis() - 1000;
        // Any day before today is disabled, and today itself stays selectable.
        datePicker.setMinDate(now);
        return datePickerDialog;
    }

    public void setDatePickerListener(DatePickerListener listener){
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The listener takes arguments in the order day, month, year, while the dialog callback
        // supplies year, month, day.
        listener.onDatePicked(day, month, year);
    }

    public interface DatePickerListener{
        void onDatePicked(int day, int month, int year);
    }
}
