package com.velverel.statyba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app as a user does: starts Main, clicks through the lists, types into a sheet. */
final class App {

    private App() {
    }

    /** Starts Main as the host does and returns the root list that it opens. */
    static FormulaList start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        return Robolectric.buildActivity(FormulaList.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Clicks item position of a list and returns the intent that it starts. */
    static Intent click(Activity list, int position) {
        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(position);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Starts the app and opens item of root folder folder. */
    static Skaiciuoklis sheet(int folder, int item) {
        FormulaList sub = Robolectric.buildActivity(FormulaList.class, click(start(), folder)).setup().get();
        return Robolectric.buildActivity(Skaiciuoklis.class, click(sub, item)).setup().get();
    }

    /** The value field of row 1 to 8. */
    static EditText field(Activity sheet, int row) {
        return sheet.findViewById(sheet.getResources().getIdentifier("editText" + row, "id", sheet.getPackageName()));
    }

    /** Button 1 to 12: a row's unit button, or = (9), save, clear, close. */
    static Button button(Activity sheet, int nr) {
        return sheet.findViewById(sheet.getResources().getIdentifier("button" + nr, "id", sheet.getPackageName()));
    }

    /** Taps a row's field: it takes the focus, which Robolectric's activity must be told of. */
    static EditText focus(Activity sheet, int row) {
        EditText field = field(sheet, row);
        field.requestFocus();
        shadowOf(sheet).setCurrentFocus(field);
        return field;
    }

    static String text(Activity sheet, int row) {
        return field(sheet, row).getText().toString();
    }

    static void press(Activity sheet, int nr) {
        button(sheet, nr).performClick();
        ShadowLooper.idleMainLooper();
    }
}
