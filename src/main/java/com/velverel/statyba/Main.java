package com.velverel.statyba;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The launcher. On the first start it fills the database from the raw data files; when the stored
 * version code is older than this build's it merges the data files into the tables. Then it opens
 * the root list.
 */
public class Main extends Activity {

    /** Raw resources of the sarasas, ObjTable and VntTable data. */
    public static int u_sar = R.raw.sarasas, u_obj = R.raw.objtable, u_vnt = R.raw.vnttable;
    /** 1-based index into R.array.kalba: the name column read from the data files. */
    public static int kalbos_id = 1;
    /** Which screen opened a dialog; 31 is the sheet opening POkablio. */
    public static int iskur;
    /** Set when sarasas, ObjTable and VntTable were filled or merged. */
    public static boolean[] tblS = new boolean[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences SHP = getSharedPreferences("SAVEporanka", MODE_PRIVATE);
        kalbos_id = SHP.getInt("id2", 1);
        int versija = SHP.getInt("id1", 0);

        FormulaDataSource datasource = new FormulaDataSource(this);
        datasource.open();
        String zinute = null;
        if (versija == 0)
            zinute = datasource.putsaras() + "\n" + datasource.putObj() + "\n" + datasource.putVnt();
        else if (versija < BuildConfig.VERSION_CODE)
            zinute = datasource.update_DB(1) + "\n" + datasource.update_DB(2) + "\n"
                    + datasource.update_DB(3) + "\n" + datasource.smulkusPataisymai();
        datasource.close();
        if (zinute != null) Toast.makeText(this, zinute, Toast.LENGTH_LONG).show();
        SHP.edit().putInt("id1", BuildConfig.VERSION_CODE).putInt("id2", kalbos_id).apply();

        SARASAS root = new SARASAS();
        root.setId3(0);
        root.setComment(getString(R.string.app_name));
        Intent intent = new Intent(this, FormulaList.class);
        intent.putExtra("textL", root);
        startActivity(intent);
        finish();
    }
}
