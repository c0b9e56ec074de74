/*
 * Checks the first start and browsing through the lists. Starting Main on an empty database must
 * fill the three tables and the prefs, then open the root list. Clicking an entry must open either
 * a sublist or a sheet. A sheet must show its rows, or show No data when its objektas has no rows.
 * Each test begins through App, which runs Main before anything else.
 */
package com.velverel.statyba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void firstStartFillsTablesAndOpensRootList() {
        FormulaList root = App.start();
        // A second MyDB on the application context opens the same statyba.db file that Main
        // filled.
        SQLiteDatabase db = new MyDB(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // These totals are the row counts of the bundled sarasas, ObjTable and VntTable raw files,
        // so editing those files changes them.
        assertEquals(8, DatabaseUtils.queryNumEntries(db, "sarasas"));
        assertEquals(26, DatabaseUtils.queryNumEntries(db, "ObjTable"));
        assertEquals(21, DatabaseUtils.queryNumEntries(db, "VntTable"));
        SharedPreferences prefs = root.getSharedPreferences("SAVEporanka", 0);
        // id1 now holds this build's version code, so a later start sees no older version and
        // neither fills nor merges the tables.
        assertEquals(BuildConfig.VERSION_CODE, prefs.getInt("id1", 0));
        // Main reads id2 with a default of 1 and writes it back, so on a first start kalbos_id is
        // 1.
        assertEquals(1, prefs.getInt("id2", 0));

        // The root title is the comment that Main sets from app_name.
        assertEquals("Construction calculators", root.getActionBar().getTitle());
        ListView list = root.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Building", ((TextView) list.getChildAt(0).findViewById(R.id.Itemname)).getText().toString());
        assertEquals("Everyday", ((TextView) list.getChildAt(1).findViewById(R.id.Itemname)).getText().toString());
        // A drawable is there only if the row's img name resolved to a resource id.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void folderOpensListAndItemOpensSheetWithAdEveryOtherClick() throws Exception {
        FormulaList root = App.start();
        // adView is private, so reflection is used to read the flag on the root list.
        Field adView = FormulaList.class.getDeclaredField("adView");
        adView.setAccessible(true);

        Intent folder = App.click(root, 0);
        // The flag is false after the first click and true after the second, so it changes with
        // each click on the same list.
        assertFalse("the ad was shown", adView.getBoolean(root));
        assertEquals(FormulaList.class.getName(), folder.getComponent().getClassName());
        FormulaList building = Robolectric.buildActivity(FormulaList.class, folder).setup().get();
        assertEquals("Building", building.getActionBar().getTitle());
        assertEquals(3, ((ListView) building.findViewById(R.id.list)).getAdapter().getCount());

        assertEquals(FormulaList.class.getName(), App.click(root, 1).getComponent().getClassName());
        assertTrue("no ad on the second click", adView.getBoolean(root));

        // Sheets are opened with the extra text, while lists use textL as Main does.
        Intent sheet = App.click(building, 1);
        assertEquals(Skaiciuoklis.class.getName(), sheet.getComponent().getClassName());
        assertEquals("Concrete slab", ((SARASAS) sheet.getSerializableExtra("text")).getComment());
    }

    @Test
    public void sheetShowsRowsAndNoDataForEmptyObjektas() {
        Skaiciuoklis sheet = App.sheet(0, 1);
        assertEquals("Concrete slab", sheet.getActionBar().getTitle());
        assertEquals("Thickness", ((TextView) sheet.findViewById(R.id.formView3)).getText().toString());
        assertEquals("Thickness", App.field(sheet, 3).getHint().toString());
        assertEquals("cm", App.button(sheet, 3).getText().toString());
        // The density row starts with its stored value, which is shown as a double.
        assertEquals("2400.0", App.text(sheet, 4));
        assertEquals("*", ((TextView) sheet.findViewById(R.id.textView4)).getText().toString());
        assertEquals("5.0", App.text(sheet, 7));
        assertFalse(App.field(sheet, 5).isEnabled());
        assertNotNull(((ImageView) sheet.findViewById(R.id.imageView1)).getDrawable());

        SARASAS empty = new SARASAS();
        // Objektas 999 has no ObjTable rows, and the entry is built by hand rather than clicked,
        // so the sheet loads an empty table.
        empty.setId3(999);
        empty.setComment("Empty");
        Intent intent = new Intent(sheet, Skaiciuoklis.class).putExtra("text", empty);
        Skaiciuoklis none = Robolectric.buildActivity(Skaiciuoklis.class, intent).setup().get();
        assertEquals("No data", none.getActionBar().getTitle());
        assertFalse(App.field(none, 1).isEnabled());
    }
}
