package com.velverel.statyba;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    final Calendar c = Calendar.getInstance();
    /**
     * This is read when the fragment is constructed, so the dialog edits whichever object had
     * focus then.
     */
    OBJEKTAS ob = Skaiciuoklis.obj_tbl.get(Skaiciuoklis.fokusas);
    long mili;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The stored value is in seconds, and 0 means no date, which keeps the current one.
        mili = (long)ob.getReiksme() * 1000;
        if (ob.getReiksme()!=0) c.setTimeInMillis(mili);
        // Use the stored date, or the current date if none is set
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dps = new DatePickerDialog(getActivity(), this, year, month, day);
        dps.setTitle(ob.getReiksme_pav());
        return dps;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Pass the chosen date on in seconds, truncated to 100 s steps
        c.set(Calendar.YEAR, year);
        // Months are 0-based in both Calendar and the picker. Only the date changes, not the time
        // of day.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        // For example, 1,234,567,890,123 ms becomes 1,234,567,800 s.
        mili = c.getTimeInMillis()/100000;
        mili = mili*100;
        Skaiciuoklis.parent.poVeiksmo(mili);
    }
}
