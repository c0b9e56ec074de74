/*
 * Robolectric tests of how stored data is merged with, and repaired from, the app's built-in data.
 * The helpers read single ObjTable cells by Objektas and EilNur, or count rows. The first test
 * damages the tables and lowers the saved id1 preference, then starts Main. It expects built-in
 * names and rows restored while the user's value and a changed unit ratio survive. The second test
 * calls FormulaDataSource.clear_Error directly, either on a whole Objektas or on one row.
 */
package com.velverel.statyba;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Each call opens a new MyDB helper, so a read sees what the app has already written through
     * its own connection.
     */
    private static SQLiteDatabase db() {
        return new MyDB(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static String rowName(int objektas, int nr) {
        return DatabaseUtils.stringForQuery(db(), "SELECT ReiksmesPavad FROM ObjTable WHERE Objektas=? AND EilNur=?",
                new String[] {String.valueOf(objektas), String.valueOf(nr)});
    }

    private static double value(int objektas, int nr) {
        return Double.parseDouble(DatabaseUtils.stringForQuery(db(), "SELECT Reiksme FROM ObjTable WHERE Objektas=? AND EilNur=?",
                new String[] {String.valueOf(objektas), String.valueOf(nr)}));
    }

    private static long rows(int objektas) {
        return DatabaseUtils.queryNumEntries(db(), "ObjTable", "Objektas=?", new String[] {String.valueOf(objektas)});
    }

    @Test
    public void olderVersionMergesDataAndKeepsUserValues() {
        Skaiciuoklis rect = App.sheet(0, 0);
        App.field(rect, 1).setText("2");
        // The later check that row 1 of Objektas 101 still holds 2 depends on this press having
        // stored the typed value.
        App.press(rect, 10);
        db().execSQL("UPDATE ObjTable SET ReiksmesPavad='Wrong' WHERE Objektas=101 AND EilNur=2");
        db().execSQL("DELETE FROM ObjTable WHERE Objektas=101 AND EilNur=3");
        // The changed ratio must still read 1.2 after the upgrade, so the merge keeps unit rows
        // that already exist.
        db().execSQL("UPDATE VntTable SET Santikis=1.2 WHERE VntGr=10 AND Vnt=2");
        db().execSQL("DELETE FROM sarasas WHERE _id1=2");
        // Setting id1 to 22 makes Main run the update on start, and afterwards id1 is expected to
        // be 23.
        rect.getSharedPreferences("SAVEporanka", 0).edit().putInt("id1", 22).commit();

        Robolectric.buildActivity(Main.class).setup();
        assertEquals("Width", rowName(101, 2));
        assertEquals("Area", rowName(101, 3));
        assertEquals(2, value(101, 1), 1e-6);
        assertEquals("1.2", DatabaseUtils.stringForQuery(db(), "SELECT Santikis FROM VntTable WHERE VntGr=10 AND Vnt=2", null));
        assertEquals(3, DatabaseUtils.queryNumEntries(db(), "sarasas", "_id1=2", null));
        assertEquals(23, rect.getSharedPreferences("SAVEporanka", 0).getInt("id1", 0));
        // The toast names each part that was updated, one per line.
        assertEquals("Lists...updated\nFormulas...updated\nUnits...updated\n2,422,8,2 ...updated",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearErrorRestoresObjektasOrOneRow() {
        App.start();
        db().execSQL("UPDATE ObjTable SET Reiksme=7, ReiksmesPavad='Wrong' WHERE Objektas=102");
        db().execSQL("DELETE FROM ObjTable WHERE Objektas=101 AND EilNur>1");
        // The source must be opened before clear_Error and closed after it; it is opened again
        // further down for the next call.
        FormulaDataSource data = new FormulaDataSource(RuntimeEnvironment.getApplication());
        data.open();
        // A third argument of 0 restores all of Objektas 101, which brings back the two deleted
        // rows and leaves 3.
        assertEquals("Formulas...updated", data.clear_Error(2, 101, 0, 1));
        // Row 3 alone is restored, so its name and value return to Thickness and 0 while row 2
        // keeps Wrong and 7.
        assertEquals("Formulas...updated", data.clear_Error(2, 102, 3, 2));
        data.close();

        assertEquals(3, rows(101));
        assertEquals("Area", rowName(101, 3));
        assertEquals("Thickness", rowName(102, 3));
        assertEquals(0, value(102, 3), 0);
        assertEquals("Wrong", rowName(102, 2));
        assertEquals(7, value(102, 2), 0);

        data.open();
        // With 0 all of Objektas 102 is reset, so row 2 reads Width again and row 7 goes back from
        // 7 to 5.
        data.clear_Error(2, 102, 0, 2);
        data.close();
        assertEquals("Width", rowName(102, 2));
        assertEquals(5, value(102, 7), 0);
    }
}
