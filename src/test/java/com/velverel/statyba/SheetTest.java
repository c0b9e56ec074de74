/*
 * Drives the sheets as a user does. It types values, presses Enter or = (button 9), and reads the
 * results back from the fields. It covers forward formulas on the concrete slab and a row solved
 * backwards when a result is typed. It also covers the save, clear and close buttons, a row with a
 * null formula, and the pocket calculator that a long press opens.
 */
package com.velverel.statyba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SheetTest {

    /** The concrete slab: length, width, thickness in cm, density, volume, mass, waste %, with waste. */
    @Test
    public void enterAndButtonCalculateFormulaRows() {
        Skaiciuoklis slab = App.sheet(0, 1);
        App.focus(slab, 1).setText("4");
        App.field(slab, 2).setText("3");
        App.field(slab, 3).setText("20");
        // A key-up of Enter in a row field runs the same calculation as =.
        App.field(slab, 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The thickness in cm is converted to the base unit, so 4 × 3 × 0.20 = 2.4.
        assertEquals("2.4", App.text(slab, 5));
        // 2.4 × the density 2400 = 5760.
        assertEquals("5760.0", App.text(slab, 6));
        // Waste of 5 % in row 7 gives 2.4 × 1.05 = 2.52.
        assertEquals("2.52", App.text(slab, 8));
        // The computed volume row is shown in bold.
        assertEquals(Typeface.BOLD, App.field(slab, 5).getTypeface().getStyle());

        App.field(slab, 3).setText("10");
        App.press(slab, 9);
        assertEquals("1.2", App.text(slab, 5));
        // A lone point is not a number, so row 2 keeps 3, the volume stays 1.2 and the title shows
        // no error.
        App.field(slab, 2).setText(".");
        App.press(slab, 9);
        assertEquals("1.2", App.text(slab, 5));
        assertEquals("Concrete slab", slab.getActionBar().getTitle());
    }

    /** The rectangle: Area holds =R1*R2!2=R3/R1, so a typed area fills the width. */
    @Test
    public void typedAreaSolvesWidthBackwardsAndZeroDivisorBecomesOne() {
        Skaiciuoklis rect = App.sheet(0, 0);
        assertEquals("Wi", ((TextView) rect.findViewById(R.id.textView3)).getText().toString());
        App.field(rect, 1).setText("2");
        // Focus marks row 3 as the typed row, so = solves backwards through the second part of its
        // formula: width = 6 / 2 = 3.
        App.focus(rect, 3).setText("6");
        App.press(rect, 9);
        assertEquals("3.0", App.text(rect, 2));
        // The solved value is shown in red and bold-italic.
        assertEquals(Color.RED, App.field(rect, 2).getCurrentTextColor());
        assertEquals(Typeface.BOLD_ITALIC, App.field(rect, 2).getTypeface().getStyle());
        // The typed row keeps its text as typed, unformatted.
        assertEquals("6", App.text(rect, 3));

        // An empty length would be a zero divisor, so it becomes 1 in red and the width becomes 6
        // / 1.
        App.field(rect, 1).setText("");
        App.press(rect, 9);
        assertEquals("1.0", App.text(rect, 1));
        assertEquals(Color.RED, App.field(rect, 1).getCurrentTextColor());
        assertEquals("6.0", App.text(rect, 2));
    }

    @Test
    public void saveKeepsValuesClearEmptiesCloseFinishes() {
        Skaiciuoklis slab = App.sheet(0, 1);
        App.field(slab, 1).setText("4");
        App.field(slab, 3).setText("25");
        // Button 10 saves the values, and the title confirms it.
        App.press(slab, 10);
        assertEquals("Saved", slab.getActionBar().getTitle());

        Skaiciuoklis again = App.sheet(0, 1);
        // A reopened sheet shows the saved values as doubles.
        assertEquals("4.0", App.text(again, 1));
        assertEquals("25.0", App.text(again, 3));
        // Button 11 empties all 8 fields, and button 12 finishes the activity.
        App.press(again, 11);
        for (int row = 1; row <= 8; row++) assertEquals("", App.text(again, row));
        App.press(again, 12);
        assertTrue(again.isFinishing());
    }

    @Test
    public void rowWithoutFormulaStillCalculates() {
        // App.start runs first so the tables exist before the update.
        App.start();
        new MyDB(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE ObjTable SET Formule=NULL WHERE Objektas=101 AND EilNur=1");
        Skaiciuoklis rect = App.sheet(0, 0);
        App.field(rect, 1).setText("2");
        App.field(rect, 2).setText("3");
        App.press(rect, 9);
        // The other rows still compute: 2 × 3 = 6.
        assertEquals("6.0", App.text(rect, 3));
        App.field(rect, 1).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Calculator);
    }

    @Test
    public void longPressOpensPocketCalculatorThatWritesBack() {
        Skaiciuoklis rect = App.sheet(0, 0);
        EditText length = App.field(rect, 1);
        length.setText("6");
        length.performLongClick();
        Calculator calc = (Calculator) ShadowDialog.getLatestDialog();
        // The calculator starts with the field's text as a.
        assertEquals("6", calc.etNum1.getText().toString());
        // Each result becomes the next a: 6 + 3 = 9, 9 × 2 = 18, 18 − 8 = 10, 10 / 4 = 2.5.
        int[] buttons = {R.id.btnAdd, R.id.btnMult, R.id.btnSub, R.id.btnDiv};
        String[] second = {"3", "2", "8", "4"};
        String[] first = {"9.0", "18.0", "10.0", "2.5"};
        for (int i = 0; i < buttons.length; i++) {
            calc.etNum2.setText(second[i]);
            calc.findViewById(buttons[i]).performClick();
            assertEquals(first[i], calc.etNum1.getText().toString());
        }
        assertEquals("2.5 = 10.0 / 4.0", calc.tvResult.getText().toString());
        // A lone minus is not a number, so a message is shown and a is kept.
        calc.etNum2.setText("-");
        calc.btnAdd.performClick();
        assertEquals("Fill in the field a", calc.tvResult.getText().toString());

        calc.etNum2.setText("0");
        // Division by zero shows a message and leaves a at 2.5.
        calc.btnDiv.performClick();
        assertEquals("Division by zero: 0", calc.tvResult.getText().toString());
        calc.etNum2.setText("");
        calc.btnAdd.performClick();
        assertEquals("Fill in the field a", calc.tvResult.getText().toString());
        assertEquals("2.5", calc.etNum1.getText().toString());
        // OK writes a back into the row's field.
        calc.btnOK.performClick();
        assertEquals("2.5", App.text(rect, 1));

        length.performLongClick();
        Calculator clear = (Calculator) ShadowDialog.getLatestDialog();
        clear.etNum2.setText("1");
        // C empties both inputs and the result.
        clear.btnC.performClick();
        assertEquals("", clear.etNum1.getText().toString() + clear.etNum2.getText() + clear.tvResult.getText());
    }
}
