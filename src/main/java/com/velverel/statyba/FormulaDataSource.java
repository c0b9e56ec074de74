/*
 * Manages one SQLite database opened through MyDB, with three tables: sarasas, ObjTable and
 * VntTable. It fills, merges, repairs and reads them from semicolon-separated raw resource files,
 * taking the text column chosen by Main.kalbos_id. Call open() before any query method and close()
 * afterwards, because the query methods all use the database field that open() sets. The put*
 * methods create and fill a table only when sqlite_master lacks it, while update_DB and
 * clear_Error send table numbers 1–3 to a rebuild, a merge or a repair, and each records the
 * outcome in Main.tblS[nr-1]. getInternet starts a background download, and its leading numeric
 * text is handed to Skaiciuoklis.vnt_Change.
 */
package com.velverel.statyba;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FormulaDataSource {

	// Database fields
	private SQLiteDatabase database;
	/**
	 * Helper behind open() and close(); database is only usable between those two calls.
	 */
	private MyDB dbHelper;
	/**
	 * Set by getInternet and read later in DownloadTask.onPostExecute to deliver the downloaded
	 * value; null until getInternet runs.
	 */
	private Skaiciuoklis SK;
	Context context;
	/**
	 * Shared scratch string: the loaders store each line read in it, then overwrite it with the
	 * status message they return, so after a call it holds only that message.
	 */
	public String tmp;
	/**
	 * Last object written by saugoti or passed to getInternet; onPostExecute uses the one
	 * getInternet stored.
	 */
	OBJEKTAS ob;
	
	public FormulaDataSource(Context context) 
	{
		this.context = context;
		dbHelper = new MyDB(context);
	}

	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void deleteTbl(String TablName){
			// "if exists" makes dropping a missing table a no-op instead of an error.
			database.execSQL("DROP TABLE if exists " + TablName);
	}
	
	public List<SARASAS> getAllSarasas(long idd) 
	{
		List<SARASAS> sarasas = new ArrayList<SARASAS>();

		// Returns every row whose _id1 equals idd, or an empty list when none match.
		Cursor cursor = database.rawQuery("SELECT * FROM sarasas WHERE _id1=" + idd, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SARASAS skaic = cursorToSarasas(cursor);
			sarasas.add(skaic);
			cursor.moveToNext();
		}		
		cursor.close();		
		return sarasas;
	}

	/**
	 * Maps columns by position in create-table order: _id1, _id2, _id3, ctr, image, then
	 * pavadinimas into the comment.
	 */
	private SARASAS cursorToSarasas(Cursor cursor) 
	{
		SARASAS skaic = new SARASAS();
		skaic.setId1(cursor.getLong(0));
		skaic.setId2(cursor.getLong(1));
		skaic.setId3(cursor.getLong(2));
		skaic.setctr(cursor.getLong(3));
		skaic.setImg(cursor.getString(4));
		skaic.setComment(cursor.getString(5));
		return skaic;
	}
	
	protected String putsaras() 
	{

		try{
            ContentValues values2 = new ContentValues();
            Cursor cursor;
            InputStream is;
            // The sqlite_master lookup keeps an existing table and its rows; only a missing table
            // is created and filled.
            cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'sarasas'", null);
            if((cursor == null) || (cursor.getCount()==0))
            {
                cursor.close();		
                // The table has no key constraint, so filling it twice would duplicate rows; the
                // existence check prevents that, and update_DB drops the table before refilling.
                database.execSQL("create table sarasas(_id1 Int, _id2 Int, _id3 Int, ctr Int, image VARCHAR(10),pavadinimas VARCHAR(40));");
                is = context.getResources().openRawResource(Main.u_sar); 
                BufferedReader br = new BufferedReader(new InputStreamReader(is));      
                if (is!=null) 
                {  
                     
                    while ((tmp = br.readLine()) != null) 
                    {
                        // Each line holds four ids, an image name, then one name per language; the
                        // name is read at index 4 + Main.kalbos_id, so kalbos_id 1 reads field 5.
                        // A line with too few fields throws ArrayIndexOutOfBoundsException, which
                        // the IOException handler does not catch.
                        String[] arrOfStr = tmp.split(";");   
                        // values2 is reused, but every key is rewritten on each line, so no value
                        // carries over from the previous row.
                        values2.put("_id1", arrOfStr[0]);
                        values2.put("_id2", arrOfStr[1]);
                        values2.put("_id3", arrOfStr[2]);
                        values2.put("ctr", arrOfStr[3]);
                        values2.put("image", arrOfStr[4]);
                        values2.put("pavadinimas", arrOfStr[4 + Main.kalbos_id]);
                        database.insert("sarasas", null, values2);
                    } 
                }
                is.close();
                
            }
            else cursor.close();
            // Runs whether the table already existed or was just filled, so both cases report the
            // restore message and set tblS[0].
            tmp = context.getString(R.string.dbSar) + " - " + context.getString(R.string.dbrestore);	   
            Main.tblS[0] = true;   
        } 
        catch (IOException e) 
        {
           // On a read error, the exception text becomes the result and tblS[0] is left unchanged.
           tmp = e.getMessage(); 
        }
 
        return tmp;
				
	}
	 
	protected void saugoti() 
	{		
		// Writes back the first Skaiciuoklis.nMax entries of obj_tbl, matching each row by the
		// current Skaiciuoklis.objektas and the entry's EilNur; nMax must not exceed the list
		// size.
		for (int id = 0; id < Skaiciuoklis.nMax; id++) 
		{
			ob = Skaiciuoklis.obj_tbl.get(id);
			database.execSQL("UPDATE ObjTable SET Reiksme =" + ob.getReiksme() + ",Vnt=" + ob.getVntID() + " WHERE Objektas=" + Skaiciuoklis.objektas + " AND EilNur=" + ob.getNr());
		}
	}
	
	/**
	 * Loads all ObjTable rows of the current Skaiciuoklis.objektas, sets Skaiciuoklis.lMax to
	 * their count, and joins each row with its VntTable unit. Returns null, not an empty list,
	 * when there are no rows.
	 */
	protected List<OBJEKTAS> gauti() 
	{
		Cursor cursor;
		List<OBJEKTAS> obj_tbl = null;
		cursor = database.rawQuery("SELECT * FROM ObjTable WHERE Objektas="	+ Skaiciuoklis.objektas, null);
			
		if (cursor.moveToFirst()) {
			Skaiciuoklis.lMax = cursor.getCount();
			obj_tbl = new ArrayList<OBJEKTAS>(Skaiciuoklis.lMax);
			for (int l = 0; l < Skaiciuoklis.lMax; l++) {
				OBJEKTAS obj_tb1 = new OBJEKTAS();
				// Column 0 (Objektas) is skipped; indexes 1–7 follow the create-table order EilNur
				// through Ctr.
				obj_tb1.setNr(cursor.getInt(1));
				obj_tb1.setReiksme_pav(cursor.getString(2));
				obj_tb1.setReiksme(cursor.getFloat(3));
				obj_tb1.setVntGR(cursor.getInt(4));
				obj_tb1.setVntID(cursor.getInt(5));
				obj_tb1.setFormule(cursor.getString(6));
				obj_tb1.setctr(cursor.getInt(7));

				// VntTable columns are VntGr, Vnt, Santikis, Konst, Pavadinimas, so indexes 2, 3
				// and 4 are ratio, constant and name.
				Cursor cursor_tmp = database.rawQuery("SELECT * FROM VntTable WHERE VntGr=" + obj_tb1.getVntGR() + " AND Vnt=" + obj_tb1.getVntID(), null);
			  if (cursor_tmp.moveToFirst()) {
					obj_tb1.setVntSantikis(cursor_tmp.getFloat(2));
					// A stored value of 0 is replaced by a nonzero Konst. For example, Reiksme 0
					// with Konst 9.81 gives 9.81, Reiksme 5 stays 5, and Konst 0 leaves 0.
					boolean zeroR = obj_tb1.getReiksme() == 0;
					boolean zeroK = cursor_tmp.getFloat(3) == 0;
					if (zeroR & !zeroK)
						obj_tb1.setReiksme(cursor_tmp.getFloat(3));
					obj_tb1.setVnt(cursor_tmp.getString(4));
				} else {
					// With no matching unit row, the name is blank and the ratio is a neutral 1.
					obj_tb1.setVnt(" ");
					obj_tb1.setVntSantikis(1d);
				}
				cursor_tmp.close();
				obj_tbl.add(obj_tb1);
				cursor.moveToNext();
			}
			
		}
		cursor.close();
		return obj_tbl;
	}
	
	protected List<VNT> vnt_Load(OBJEKTAS obj_tmp) 
	{
		List<VNT> vnt_tbl = null;
		VNT vnt_obj;
			Cursor cursor;
			// Lists every unit in the object's group, leaving out negative Vnt ids; returns null
			// when the group has none.
			cursor = database.rawQuery("SELECT * FROM VntTable WHERE VntGr = " + obj_tmp.getVntGR() + " AND Vnt>=0", null);

			if (cursor.moveToFirst()) {

				vnt_tbl = new ArrayList<VNT>(cursor.getCount());

				do {
					vnt_obj = new VNT();
					vnt_obj.setVntID(cursor.getInt(1));
					vnt_obj.setVntSantikis(cursor.getFloat(2));
					vnt_obj.setKonst(cursor.getFloat(3));
					vnt_obj.setVnt(cursor.getString(4));
					vnt_tbl.add(vnt_obj);
				} while (cursor.moveToNext());

			}
			cursor.close();
				
		return vnt_tbl;
	}
	
	protected void vnt_ch(OBJEKTAS obj_tmp, double new_vnt) 
	{			
			// Changes Santikis for the object's current group and unit, so every object using that
			// pair reads the new ratio.
			database.execSQL("UPDATE VntTable SET Santikis =" + new_vnt + " WHERE VntGr="+ obj_tmp.getVntGR() + " AND Vnt="+ obj_tmp.getVntID());
	}
	
	protected String putObj()
	{
        try {
            InputStream is;
            // Same pattern as putsaras: only a missing table is created and filled from the
            // resource.
            Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'ObjTable'",
                    null);
            if ((cursor == null) || (cursor.getCount() == 0)) {
                cursor.close();
                database
                        .execSQL("create table ObjTable(Objektas Int, EilNur Int, ReiksmesPavad VARCHAR(40), Reiksme REAL, VntGr Int, Vnt Int, Formule VARCHAR(80), Ctr Int );");
                is = context.getResources().openRawResource(Main.u_obj);
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                if (is != null) {
                    while ((tmp = br.readLine()) != null) {
                        String[] arrOfStr = tmp.split(";");
                        // Resource fields are not in column order: fields 0 and 1 are the keys,
                        // the name comes from 6 + kalbos_id, then fields 2, 3, 4, 5 and 6 fill
                        // Reiksme, VntGr, Vnt, Formule and Ctr.
                        tmp = "INSERT INTO ObjTable VALUES(" + arrOfStr[0]
                                + "," + arrOfStr[1] + ",'" + arrOfStr[6 + Main.kalbos_id]
                                + "'," + arrOfStr[2] + "," + arrOfStr[3] + "," + arrOfStr[4]
                                + ",'" + arrOfStr[5] + "'," + arrOfStr[6] + ")";
                        database.execSQL(tmp);
                    }
                }
                is.close();
            }
            else cursor.close();
		tmp = context.getString(R.string.dbObj) + " - " + context.getString(R.string.dbrestore);
        // Set whether the table was new or already present; an IOException skips it.
        Main.tblS[1] = true;}
        catch (IOException e) 
        {
            tmp = e.getMessage();
        }

		return tmp;
	}
	
	protected String putVnt()
	{
		try {
            InputStream is;
            Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'VntTable'",
                    null);
            if ((cursor == null) || (cursor.getCount() == 0)) {
                cursor.close();
                database
                        .execSQL("create table VntTable(VntGr Int, Vnt Int, Santikis REAL, Konst REAL, Pavadinimas VARCHAR(40));");
                is = context.getResources().openRawResource(Main.u_vnt);
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                if (is != null) {
                    while ((tmp = br.readLine()) != null) {
                        String[] arrOfStr = tmp.split(";");
                        // Lines hold VntGr, Vnt, Santikis, Konst, then names; kalbos_id 1 reads
                        // the name from field 4.
                        tmp = "INSERT INTO VntTable VALUES(" + arrOfStr[0]
                                + "," + arrOfStr[1] + "," + arrOfStr[2] + ","
                                + arrOfStr[3] + ",'" + arrOfStr[Main.kalbos_id + 3] + "')";
                        database.execSQL(tmp);
                    }
                }
                is.close();
            }
            else cursor.close();
			tmp = context.getString(R.string.dbVnt) + " - " + context.getString(R.string.dbrestore);
            Main.tblS[2] = true;}
        catch (IOException e) 
        {
           tmp = e.getMessage();
        }
		return tmp;
	}
		
	/**
	 * nr 1 drops and rebuilds sarasas from the resource, while 2 and 3 merge resource rows into
	 * ObjTable or VntTable so that edited values are kept. nr must be 1, 2 or 3.
	 */
	public String update_DB(int nr) 	 
	{
            try 
            {
                switch (nr)
                {	
                    case 1://DB sarasas
                        this.deleteTbl("sarasas");
                        this.putsaras();
                        Main.tblS[0] = true;
                        tmp = context.getString(R.string.dbSar);
                    break;
                    
                    case 2://DB Objektai
                        update_TABLE("ObjTable", "Objektas", "EilNur", Main.u_obj, nr);
                        tmp = context.getString(R.string.dbObj);
                    break;
                    
                    case 3://DB vienetai
                        update_TABLE("VntTable", "VntGr", "Vnt", Main.u_vnt, nr);
                        tmp = context.getString(R.string.dbVnt);
                    break;
                    
                }
			// A true flag appends the finished message; a false one appends "...?", which happens
			// when update_TABLE found the table missing.
			if (Main.tblS[nr-1]) 
				tmp = tmp + "..." + context.getString(R.string.laukiteEnd);
                else 
                        tmp = tmp + "...?";
            } catch (IOException e) 
            {           
                tmp = e.getMessage();
            }
		return tmp;

	}
	
	/**
	 * Merges a resource file into an existing table, keyed by its first two fields. The update set
	 * leaves out columns the user edits: Reiksme and Vnt in ObjTable, and Santikis and Konst in
	 * VntTable. nr must name the same table as TabName. A missing table is left alone and its
	 * flag set false.
	 */
	public void update_TABLE(String TabName, String idd1, String idd2, int arch, int nr) throws IOException 
	{ 
		// values is the update set of non-key, non-edited columns; values2 is the full row
		// inserted when no existing row matches.
		ContentValues values = new ContentValues(); 
		ContentValues values2 = new ContentValues();		
		Cursor cursor;
		InputStream is;
				
		cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + TabName + "'",null);
		
		// Only an existing table is merged; otherwise nothing is read and the flag is cleared.
		if ((cursor != null) & (cursor.getCount()!=0)) 
		{				
			cursor.close();
			is = context.getResources().openRawResource(arch); 
			BufferedReader br = new BufferedReader(new InputStreamReader(is));      
			if (is!=null) 
			{  
				 
				while ((tmp = br.readLine()) != null) 
				{
					String[] arrOfStr = tmp.split(";");       
  		    switch (nr)
  		    {
  		    	case 1:
  		    		values.put("_id3", arrOfStr[2]);
  		    		values.put("ctr", arrOfStr[3]);
  		    		values.put("image", arrOfStr[4]);
  		    		values.put("pavadinimas", arrOfStr[4+ Main.kalbos_id]);

  		    		values2.put("_id1", arrOfStr[0]);
  		    		values2.put("_id2", arrOfStr[1]);
  		    		values2.put("_id3", arrOfStr[2]);
  		    		values2.put("ctr", arrOfStr[3]);
  		    		values2.put("image", arrOfStr[4]);
  		    		values2.put("pavadinimas", arrOfStr[4+ Main.kalbos_id]);
  					break;
  		    	
  		    	case 2:
  		    		values.put("VntGr", arrOfStr[3]);
  		    		values.put("Formule", arrOfStr[5]);
  		    		values.put("Ctr", arrOfStr[6]);
  		    		values.put("ReiksmesPavad", arrOfStr[6+ Main.kalbos_id]);

  		    		values2.put("Objektas", arrOfStr[0]);
  		    		values2.put("EilNur", arrOfStr[1]);
  		    		values2.put("Reiksme", arrOfStr[2]);
  		    		values2.put("VntGr", arrOfStr[3]);
  		    		values2.put("Vnt", arrOfStr[4]);
  		    		values2.put("Formule", arrOfStr[5]);
  		    		values2.put("Ctr", arrOfStr[6]);
  		    		values2.put("ReiksmesPavad", arrOfStr[6+ Main.kalbos_id]);
  					break;
  					
  		    	case 3:
  		    		values.put("Pavadinimas", arrOfStr[3+ Main.kalbos_id]);
  		    		
  		    		values2.put("VntGr", arrOfStr[0]);
  		    		values2.put("Vnt", arrOfStr[1]);
  		    		values2.put("Santikis", arrOfStr[2]);
  		    		values2.put("Konst", arrOfStr[3]);
  		    		values2.put("Pavadinimas", arrOfStr[3+ Main.kalbos_id]);
  		    		break;  		    		
  		    }
					// rez counts the rows updated, so a key pair missing from the table is
					// inserted with the resource defaults. For example, a line starting "3;7;"
					// adds Objektas 3, EilNur 7 if no such row exists, while an existing one keeps
					// its Reiksme and Vnt.
					int rez = database.update(TabName, values, idd1 + "=" + arrOfStr[0] + " AND " + idd2 + "=" + arrOfStr[1], null);	
					if (rez == 0)
						database.insert(TabName, null, values2);
				}
			} 
			is.close();
			Main.tblS[nr-1] = true; 
		}
		else { cursor.close(); Main.tblS[nr - 1] = false; }
	}	
	
	/**
	 * Repairs the single ObjTable row with Objektas 422 and EilNur 8 by updating it from the
	 * resource (mode 2), leaving all other rows as they are. The returned text always reports
	 * completion, whatever tblS holds.
	 */
	public String smulkusPataisymai()
	{
		clear_Error(2, 422, 8, 2);
		tmp = "2,422,8,2" + " ..." + context.getString(R.string.laukiteEnd);
		return tmp;
	}
	
	/**
	 * Dispatches like update_DB, but sends tables 2 and 3 to clearTABerr with object idd1, row
	 * idd2 and mode; case 1 ignores those and rebuilds sarasas.
	 */
	public String clear_Error(int nr, int idd1, int idd2, int mode) 
	{
	try {
		switch (nr) {
		case 1:
			this.deleteTbl("sarasas");
			this.putsaras();
			Main.tblS[0] = true;
			tmp = context.getString(R.string.dbSar);
			break;

		case 2:// DB Objektai
			clearTABerr("ObjTable", "Objektas", "EilNur", Main.u_obj, nr, idd1,idd2, mode);
			tmp = context.getString(R.string.dbObj);
			break;

		case 3:// DB vienetai
			clearTABerr("VntTable", "VntGr", "Vnt", Main.u_vnt, nr, idd1, idd2, mode);
			tmp = context.getString(R.string.dbVnt);
			break;

		}
		if (Main.tblS[nr - 1])
			tmp = tmp + "..." + context.getString(R.string.laukiteEnd);
		else
			tmp = tmp + "...?";

		} catch (IOException e) {
			tmp = e.getMessage();
		}
		return tmp;
	}	
	
	/**
	 * Restores rows from the resource. With opt 1, every row whose first key equals obj is
	 * deleted, then matching lines are inserted. With opt 2, each matching line updates the row
	 * with its own keys. nur 0 matches every line of obj.
	 */
	public void clearTABerr(String TabName, String idd1, String idd2, int arch, int nr, int obj, int nur, int opt) throws IOException 
	{ 
		ContentValues values = new ContentValues(); 
		Cursor cursor;
		InputStream is;
		int obj_tmp, nr_tmp;
				
		cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + TabName + "'",null);
		
		if ((cursor != null) & (cursor.getCount()!=0)) 
		{				
		    // The delete runs before the resource is read, so an IOException afterwards leaves
		    // that object's rows removed.
		    if (opt == 1) database.delete(TabName,idd1+"="+obj, null);
			cursor.close();
			is = context.getResources().openRawResource(arch); 
			BufferedReader br = new BufferedReader(new InputStreamReader(is));      
			if (is!=null) 
			{   
				while ((tmp = br.readLine()) != null) 
				{
					String[] arrOfStr = tmp.split(";");
					// Non-numeric first or second fields throw NumberFormatException, which is not
					// caught here.
					obj_tmp = Integer.parseInt(arrOfStr[0]);
					nr_tmp = Integer.parseInt(arrOfStr[1]);
					
				// With obj 422 and nur 8, only lines starting "422;8;" match; with nur 0, every
				// line starting "422;" matches.
				if (((obj_tmp == obj) & ((nr_tmp == nur) | (nur == 0)))) 
				{		   
  		            switch (nr)
  		            {
  		    	          case 1:
  		    		        values.put("_id1", arrOfStr[0]);
  		    		        values.put("_id2", arrOfStr[1]);
  		    		        values.put("_id3", arrOfStr[2]);
  		    		        values.put("ctr", arrOfStr[3]);
  		    		        values.put("image", arrOfStr[4]);
  		    		        values.put("pavadinimas", arrOfStr[4+ Main.kalbos_id]);
  					        break;
  		    	
  		    	          case 2:
  		    		        values.put("Objektas", arrOfStr[0]);
  		    		        values.put("EilNur", arrOfStr[1]);
  		    		        values.put("Reiksme", arrOfStr[2]);
  		    		        values.put("VntGr", arrOfStr[3]);
  		    		        values.put("Vnt", arrOfStr[4]);
  		    		        values.put("Formule", arrOfStr[5]);
  		    		        values.put("Ctr", arrOfStr[6]);
  		    		        values.put("ReiksmesPavad", arrOfStr[6+ Main.kalbos_id]);
  					        break;  		    		
  		    	
  		    	          case 3:
  		    		        values.put("VntGr", arrOfStr[0]);
  		    		        values.put("Vnt", arrOfStr[1]);
  		    		        values.put("Santikis", arrOfStr[2]);
  		    		        values.put("Konst", arrOfStr[3]);
  		    		        values.put("Pavadinimas", arrOfStr[3+ Main.kalbos_id]);   		    		
  		    	 	        break;  		    		
  		    		   }
                    // Any opt other than 1 or 2 reads the file but writes nothing.
                    switch (opt)
                    {
                    	case 1:                    	
                    		database.insert(TabName, null, values);
                    		break;
                    	case 2:
    					    database.update(TabName, values, idd1 + "=" + obj + " AND " + idd2 + "=" + nr_tmp, null);	
    					    break;
                    }
				}					
				}
			} 
			is.close();
			Main.tblS[nr-1] = true; 
		}
		else { cursor.close(); Main.tblS[nr - 1] = false; }
	}
	
	/**
	 * True when there is no active network or it is not connected.
	 */
	public boolean No_Internet() 
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork == null || ! activeNetwork.isConnected();
    }

	/**
	 * Stores the caller and object in shared fields for onPostExecute, so overlapping calls
	 * deliver to the last pair stored. The query uses the first three characters of the unit name,
	 * and substring throws if the name is shorter. Without a connection it only shows a toast.
	 */
	public void getInternet(Skaiciuoklis SKcls, OBJEKTAS obj_tmp) 
	{		
		ob = obj_tmp;
		SK = SKcls;
	    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    String stringURL;
	    if (networkInfo != null && networkInfo.isConnected()) 
	    {
	    	stringURL = "http://download.finance.yahoo.com/d/quotes.csv?s=EUR" + obj_tmp.getVnt().substring(0,3) + "=X&f=l1&e=.cs";
	    	new DownloadTask().execute(stringURL);
	    }

	    else Toast.makeText(context, context.getString(R.string.no_Internet), Toast.LENGTH_LONG).show();
	}

	 private class DownloadTask extends AsyncTask<String, Void, String> 
	 {
	        @Override
	        protected String doInBackground(String... urls) {

	            try {
	                // Runs off the UI thread; any IOException becomes a null result.
	                return loadFromNetwork(urls[0]);
	            } catch (IOException e) {
	                // The error is reported on the UI thread in onPostExecute
	                return null;
	            }
	        }

	        @Override
	        protected void onPostExecute(String result) 
	        {
	        	// Keeps the leading run of digits and dots. For example, "1.0842\n" gives "1.0842"
	        	// with i2 6, while "N/A" stops at index 0, so i2 is 0 and the error toast shows. A
	        	// null result becomes "", which also gives i2 0.
	        	if (result == null) result = "";
	        	String tmp_res = result;
	        	int i2 = result.length();

				for (int i=0; i<result.length(); i++){
	        		if (!(Character.isDigit(result.charAt(i))) & (result.charAt(i) != '.')) {
	        			i2=i;
	        			tmp_res=result.substring(0,i);
	        			break;
	        		}
	        	}
				if (i2>0) SK.vnt_Change(ob, tmp_res); else
	            Toast.makeText(SK, SK.getString(R.string.jungimo_err), Toast.LENGTH_LONG).show();
	        }	        
	    }

	    // Given a URL, establishes an HttpUrlConnection and returns
	    // the first characters of the content as a string.
	    private String loadFromNetwork(String urlString) throws IOException 
	    {
	        InputStream stream = null;
	        String str = "";

	        try {
	            stream = downloadUrl(urlString);
	            // Reads at most 10 characters, which is enough for a short numeric reply.
	            str = readIt(stream, 10);
	        } finally {
	            if (stream != null) {
	                stream.close();
	            }
	        }
	        return str;
	    }   
	
	    // Given a string representation of a URL, sets up a connection and gets
	    // an input stream.
	    private InputStream downloadUrl(String urlString) throws IOException 
	    {
	        URL url = new URL(urlString);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        // A 10 s read or 15 s connect timeout throws IOException, which doInBackground turns
	        // into null.
	        conn.setReadTimeout(10000 /* milliseconds */);
	        conn.setConnectTimeout(15000 /* milliseconds */);
	        conn.setRequestMethod("GET");
	        conn.setDoInput(true);
	        // Starts the query
	        conn.connect();
	        InputStream stream = conn.getInputStream();
	        return stream;
	    }	    
	    
	    // Reads up to len characters of an InputStream into a String.
	    private String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException 
	    {
	        Reader reader = new InputStreamReader(stream, "UTF-8");     
	        char[] buffer = new char[len];
	        // A single read may return fewer than len characters; unused buffer slots stay '\0',
	        // and the digit scan in onPostExecute stops at them.
	        reader.read(buffer);
	        return new String(buffer);
	    }
}
