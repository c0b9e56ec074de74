package com.velverel.statyba;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * The twin of DatePickerFragment for a time of day, stored as seconds since midnight.
 */
public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    final Calendar c = Calendar.getInstance();
    OBJEKTAS ob = Skaiciuoklis.obj_tbl.get(Skaiciuoklis.fokusas);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The stored value is in seconds, and 0 means no time, which keeps the current one.
        long sekundes = (long) ob.getReiksme();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        if (sekundes != 0) {
            hour = (int) (sekundes / 3600);
            minute = (int) (sekundes % 3600 / 60);
        }
        TimePickerDialog tps = new TimePickerDialog(getActivity(), this, hour, minute, true);
        tps.setTitle(ob.getReiksme_pav());
        return tps;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Skaiciuoklis.parent.poVeiksmo(hourOfDay * 3600L + minute * 60L);
    }
}
