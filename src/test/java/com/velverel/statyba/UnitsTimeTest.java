/*
 * Robolectric tests that drive a Skaiciuoklis sheet through the App helpers: press a row, answer
 * the dialog it opens, let the main looper run, then check the row's text, its button label or its
 * stored value. pickUnit, pickTime and pickDate each wrap that sequence for a list dialog, a time
 * picker or a date picker. Every helper idles the looper after the click so that posted UI work
 * has finished before the asserts read the views.
 */
package com.velverel.statyba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;

import java.text.DateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnitsTimeTest {

    private static void pickUnit(Skaiciuoklis sheet, int row, int unit) {
        App.press(sheet, row);
        // clickOnItem picks the entry at index unit in the list of the newest alert dialog, the
        // one the press just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(unit);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickedUnitConvertsTheShownValue() {
        Skaiciuoklis rect = App.sheet(0, 0);
        App.field(rect, 1).setText("2");
        // Unit index 1 turns the value 2 into 200.0 with label cm, so the shown value is
        // multiplied by 100.
        pickUnit(rect, 1, 1);
        assertEquals("200.0", App.text(rect, 1));
        assertEquals("cm", App.button(rect, 1).getText().toString());

        Skaiciuoklis temperature = App.sheet(1, 0);
        App.field(temperature, 1).setText("20");
        // Unit index 2 converts 20 into 68.0 °F: 20 * 9 / 5 + 32 = 68.
        pickUnit(temperature, 1, 2);
        assertEquals("68.0", App.text(temperature, 1));
        assertEquals("°F", App.button(temperature, 1).getText().toString());
    }

    private static void pickTime(Skaiciuoklis sheet, int row, int hour, int minute) {
        App.press(sheet, row);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pickDate(Skaiciuoklis sheet, int row, int day) {
        App.press(sheet, row);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Year and month are fixed at January 2024, so only the day differs between picks.
        dialog.updateDate(2024, Calendar.JANUARY, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Start date, end date, days, start time, end time, working time. */
    @Test
    public void pickedDatesAndTimesFillTheirRowsAndFormulas() {
        Skaiciuoklis sheet = App.sheet(1, 1);
        pickDate(sheet, 1, 1);
        pickDate(sheet, 2, 11);
        pickTime(sheet, 4, 8, 0);
        pickTime(sheet, 5, 16, 30);
        Calendar end = Calendar.getInstance();
        end.set(2024, Calendar.JANUARY, 11);
        // The expected text comes from the default DateFormat, so the check holds in any locale
        // the test runs under.
        assertEquals(DateFormat.getDateInstance().format(end.getTime()), App.text(sheet, 2));
        assertEquals("08:00", App.text(sheet, 4));
        // The end time picked for row 5 is read from obj_tbl index 4 as seconds: 16 * 3600 + 30 *
        // 60 = 59400.
        assertEquals(16 * 3600 + 30 * 60, Skaiciuoklis.obj_tbl.get(4).getReiksme(), 0);

        // Pressing row 9 fills the derived rows: days 1 to 11 give 10, and 08:00 to 16:30 give
        // 08:30, which is expected in blue.
        App.press(sheet, 9);
        assertEquals(10, Double.parseDouble(App.text(sheet, 3)), 0.01);
        assertEquals("08:30", App.text(sheet, 6));
        assertEquals(Color.BLUE, App.field(sheet, 6).getCurrentTextColor());

        // Picking the start time again and reopening row 4 checks that the picker starts at the
        // stored hour, 9, and not at a default.
        pickTime(sheet, 4, 9, 15);
        App.press(sheet, 4);
        assertEquals(9, ((TimePickerDialog) ShadowDialog.getLatestDialog()).getTimePicker().getHour());
    }
}
