/*
 * Calls Skaiciuoklis's helpers directly on an open rectangle sheet. getVeiksmas evaluates a
 * formula against the static obj_tbl rows. apvalinimas and settype convert between stored and
 * shown values. isNumber decides whether typed text counts as a number. Formula errors show up in
 * the sheet's title.
 */
package com.velverel.statyba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the sheet: the formula language, unit conversion and number checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private Skaiciuoklis sheet;

    /** The rectangle sheet with R1 = 3, R2 = 4, R3 = 0. */
    @Before
    public void openSheet() {
        sheet = App.sheet(0, 0);
        // R1 reads obj_tbl index 0 and R2 reads index 1.
        Skaiciuoklis.obj_tbl.get(0).setReiksme(3);
        Skaiciuoklis.obj_tbl.get(1).setReiksme(4);
    }

    private double run(String formula) {
        return sheet.getVeiksmas(row(formula, 1, 1), 0);
    }

    /**
     * The row is not in obj_tbl, and its name X appears in error titles.
     */
    private static OBJEKTAS row(String formula, int group, int unit) {
        OBJEKTAS ob = new OBJEKTAS();
        ob.setReiksme_pav("X");
        ob.setFormule(formula);
        ob.setVntGR(group);
        ob.setVntID(unit);
        return ob;
    }

    @Test
    public void formulaLanguage() {
        // Signs are applied left to right with no precedence: (3 + 4) × 2 = 14.
        assertEquals(14, run("=R1+R2*2"), 1e-9);
        // Parentheses are honoured: 3 × (4 + 1) = 15.
        assertEquals(15, run("=R1*(R2+1)"), 1e-9);
        assertEquals(-1.5, run("=R1-R2-0.5"), 1e-9);
        // Q raises to a power and ^ takes a square root: 2^3 = 8 and √4 = 2.
        assertEquals(8, run("=2Q3"), 1e-9);
        assertEquals(2, run("=R2^"), 1e-9);
        assertEquals(7, run("=7.9I"), 1e-9);
        assertEquals(30, run("=0.5A"), 1e-9);
        assertEquals(Math.PI * 2, run("=P*2"), 1e-6);
        assertEquals(6, run("=R1+M"), 1e-9);
        assertEquals(2, run("=U1*2"), 1e-9);
        assertEquals(9, run("=LR1"), 1e-9);
        // Trigonometry works in degrees: cos 60 and sin 30 are 0.5, tan 45 is 1, and c and s
        // invert cos and sin.
        assertEquals(0.5, run("=C60"), 1e-9);
        assertEquals(0.5, run("=S30"), 1e-9);
        assertEquals(1, run("=T45"), 1e-9);
        assertEquals(60, run("=c0.5"), 1e-6);
        assertEquals(30, run("=s0.5"), 1e-6);
        // %5 gives 1 + 5/100.
        assertEquals(1.05, run("=%5"), 1e-9);
    }

    @Test
    public void formulaErrorsAndDivisionByZero() {
        // An unknown sign, a row past the sheet and a trailing sign each set their own error
        // title.
        run("=R1#2");
        assertEquals("Formula error: X#1", sheet.getActionBar().getTitle());
        assertEquals(0, run("=R9"), 1e-9);
        assertEquals("Formula error: X2", sheet.getActionBar().getTitle());
        run("=R1+");
        assertEquals("Formula error: X3", sheet.getActionBar().getTitle());

        // Dividing by a literal 0 gives 0.
        assertEquals(0, run("=R1/0"), 1e-9);
        // Dividing by an R3 of 0 stores 1 in R3, shows that 1 in red and yields 3 / 1.
        assertEquals(3, run("=R1/R3"), 1e-9);
        assertEquals(1, Skaiciuoklis.obj_tbl.get(2).getReiksme(), 1e-9);
        assertEquals("1.0", App.text(sheet, 3));
        assertEquals(Color.RED, App.field(sheet, 3).getCurrentTextColor());
    }

    @Test
    public void unitConversionBothWays() {
        OBJEKTAS length = row(" ", 1, 1);
        // A positive ratio multiplies on the way out and divides on the way in: 0.2 × 100 = 20 and
        // 20 / 100 = 0.2.
        assertEquals("20.0", sheet.apvalinimas(length, 0.2, 100));
        assertEquals(0.2, sheet.settype(length, "20", 100), 1e-9);
        assertEquals("3.1416", sheet.apvalinimas(length, 3.14159, 1));
        // A negative ratio is added instead: 293.15 − 273.15 = 20, and back again.
        assertEquals("20.0", sheet.apvalinimas(length, 293.15, -273.15));
        assertEquals(293.15, sheet.settype(length, "20", -273.15), 1e-9);
        // Ratio -9991 selects a conversion in which a stored 273.15 shows as 32.
        assertEquals("32.0", sheet.apvalinimas(length, 273.15, -9991));
        assertEquals(273.15, sheet.settype(length, "32", -9991), 1e-9);

        long day = 1704412800L;
        assertEquals(DateFormat.getDateInstance().format(new Date(day * 1000)),
                sheet.apvalinimas(row(" ", 10000, 1), day, 1));
        // In group 10000, unit 2 shows seconds as hours and minutes: 8 × 3600 + 5 × 60 gives
        // 08:05.
        assertEquals("08:05", sheet.apvalinimas(row(" ", 10000, 2), 8 * 3600 + 5 * 60, 1));
        // Unit 100 keeps the sign: −5400 s gives −01:30.
        assertEquals("-01:30", sheet.apvalinimas(row(" ", 10000, 100), -5400, 1));
        assertEquals("12:00", sheet.apvalinimas(row(" ", 10000, 100), 43200, 1));
    }

    @Test
    public void isNumber() {
        // Only an optional leading minus, digits and at most one point count. Exponents, a lone
        // sign or point, null and empty text all fail.
        assertTrue(Skaiciuoklis.isNumber("12.5"));
        assertTrue(Skaiciuoklis.isNumber("-3"));
        assertFalse(Skaiciuoklis.isNumber("-"));
        assertFalse(Skaiciuoklis.isNumber(""));
        assertFalse(Skaiciuoklis.isNumber(null));
        assertFalse(Skaiciuoklis.isNumber("1e5"));
        assertFalse(Skaiciuoklis.isNumber("3-"));
        assertFalse(Skaiciuoklis.isNumber("."));
        assertFalse(Skaiciuoklis.isNumber("1.2.3"));
    }
}
