/*
 * Drives an eight-row formula calculator screen. onCreate loads the rows (OBJEKTAS) from
 * FormulaDataSource into obj_tbl and binds each row to an EditText, a label, a marker and a unit
 * button, with focus, Enter, long-press and click handlers. Every recomputation goes through calc:
 * it reads the fields into row values, may solve the focused row's '!' reverse formula into
 * another row, then evaluates every other formula row with getVeiksmas and getSkaicius. Those two
 * form a left-to-right parser that shares the static cursor skPoz. Values are stored in base
 * units; settype converts typed text in, and apvalinimas converts, rounds and renders values back
 * out. Dialog callbacks (onFinishUserDialog, poVeiksmo, poKablio) rely on OB and fokusas still
 * pointing at the row that opened the dialog.
 */
package com.velverel.statyba;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements List_VNT.eilute so the unit list dialog can report back through onFinishUserDialog.
 */
public class Skaiciuoklis extends Activity implements List_VNT.eilute
{
/**
 * These fields are static, so they are shared by every instance. nMax is the number of bound rows;
 * fokusas is the row index the last handler located; skPoz is the parser cursor passed between
 * getVeiksmas and getSkaicius.
 */
public static int nMax,lMax,fokusas,skPoz,itmp;
private int id1,kalbos_id;
/**
 * Rows from datasource.gauti(); row i is bound to UI slot i, and formulas address it as R(i+1) or
 * U(i+1).
 */
public static List <OBJEKTAS> obj_tbl;
public static String title;
/**
 * Number of row slots in the layout; nMax never exceeds it.
 */
final int Fmax = 8;
public static long    objektas;
public static Skaiciuoklis parent;
/**
 * Scratch "current row", reassigned by nearly every handler; dialog callbacks read it after the
 * dialog closes.
 */
public OBJEKTAS  OB;
public String    tmp;
/**
 * dalIsnulio holds the 1-based row number of the last R or U operand getSkaicius read, or 0; the
 * '/' branch uses it to name the divisor row.
 */
public int dalIsnulio,klaida;
/**
 * Decimal places used by apvalinimas; it comes from preferences key id3 and defaults to 4.
 */
private int pokablelio;
private EditText reiksme0 [] = new EditText[Fmax];
/**
 * Slots 0 to 7 are the per-row unit buttons; slots 8 to 11 are recalculate, save, clear and close.
 */
private Button vnt0 [] = new Button [12];
private TextView raide0 [] = new TextView[Fmax];
private TextView formule0 [] = new TextView[Fmax];
private ImageView vaizdas;
private FormulaDataSource datasource = null;
int index;
Locale myLocale;

@Override
protected void onCreate(Bundle savedInstanceState)
   { super.onCreate(savedInstanceState);
     // setLocale runs before setContentView, so the layout and strings inflate under the chosen
     // language.
     parent = this; setLocale();
     Intent straipsnis  = getIntent();
     SARASAS sara_straipsnis = (SARASAS)straipsnis.getSerializableExtra("text");
     title = sara_straipsnis.getComment();
     objektas = sara_straipsnis.getId3();
     int resID = getResources().getIdentifier("@drawable/"+sara_straipsnis.getimg() , null, getPackageName());
     setContentView(R.layout.skaiciuoklis);  nMax=Fmax;  lMax=0;
     if(datasource==null) datasource = new FormulaDataSource(this);
     datasource.open(); obj_tbl = datasource.gauti(); datasource.close();
     
     // nMax becomes min(8, lMax); when it ends at 0, no row is bound and the title shows the
     // no-data text.
     if (lMax<nMax)nMax=lMax;
     if (nMax==0)getActionBar().setTitle(R.string.t_no_data); else getActionBar().setTitle(title);
     
     reiksme0[0] = (EditText) findViewById(R.id.editText1);
     reiksme0[1] = (EditText) findViewById(R.id.editText2);
     reiksme0[2] = (EditText) findViewById(R.id.editText3);
     reiksme0[3] = (EditText) findViewById(R.id.editText4);
     reiksme0[4] = (EditText) findViewById(R.id.editText5);
     reiksme0[5] = (EditText) findViewById(R.id.editText6);
     reiksme0[6] = (EditText) findViewById(R.id.editText7);
     reiksme0[7] = (EditText) findViewById(R.id.editText8);
     formule0[0] = (TextView) findViewById(R.id.formView1);
     formule0[1] = (TextView) findViewById(R.id.formView2);
     formule0[2] = (TextView) findViewById(R.id.formView3);
     formule0[3] = (TextView) findViewById(R.id.formView4);
     formule0[4] = (TextView) findViewById(R.id.formView5);
     formule0[5] = (TextView) findViewById(R.id.formView6);
     formule0[6] = (TextView) findViewById(R.id.formView7);
     formule0[7] = (TextView) findViewById(R.id.formView8);     
     vnt0[0]     = (Button)   findViewById(R.id.button1);
     vnt0[1]     = (Button)   findViewById(R.id.button2);
     vnt0[2]     = (Button)   findViewById(R.id.button3);
     vnt0[3]     = (Button)   findViewById(R.id.button4);
     vnt0[4]     = (Button)   findViewById(R.id.button5);
     vnt0[5]     = (Button)   findViewById(R.id.button6);
     vnt0[6]     = (Button)   findViewById(R.id.button7);
     vnt0[7]     = (Button)   findViewById(R.id.button8);
     vnt0[8]     = (Button)   findViewById(R.id.button9);
     vnt0[9]     = (Button)   findViewById(R.id.button10);
     vnt0[10]    = (Button)   findViewById(R.id.button11);
     vnt0[11]    = (Button)   findViewById(R.id.button12);
     raide0[0]    = (TextView) findViewById(R.id.textView1);
     raide0[1]    = (TextView) findViewById(R.id.textView2);
     raide0[2]    = (TextView) findViewById(R.id.textView3);
     raide0[3]    = (TextView) findViewById(R.id.textView4);
     raide0[4]    = (TextView) findViewById(R.id.textView5);
     raide0[5]    = (TextView) findViewById(R.id.textView6);
     raide0[6]    = (TextView) findViewById(R.id.textView7);
     raide0[7]    = (TextView) findViewById(R.id.textView8);
     vaizdas      = (ImageView) findViewById(R.id.imageView1); vaizdas.setImageResource(resID);
     
     reiksme0[0].requestFocus();     
     for (index=0; index<nMax; index++)
         { OB = obj_tbl.get(index);    reiksme0[index].setHint(OB.getReiksme_pav());
           
           // A stored zero is shown as an empty field instead of a formatted "0.0".
           if (OB.getReiksme()!=0) reiksme0[index].setText( apvalinimas(OB, OB.getReiksme(), OB.getVntSantikis()) ); 
           else reiksme0[index].setText("");
           formule0[index].setText(OB.getReiksme_pav());
           vnt0[index].setText(OB.getVnt());
           tmp="";
           
           // A ctr of 5 makes the row read-only output; for time/date groups (VntGR >= 10000) it
           // is also drawn blue.
           if (OB.getctr()==5) {reiksme0[index].setFocusable(false); reiksme0[index].setEnabled(false); 
               if (OB.getVntGR()>=10000) reiksme0[index].setTextColor(Color.BLUE);
                               }
           else if (OB.getctr()==2) {tmp="*"; raide0[index].setText("*");}
           
           // Only a row whose formula has a '!' gets the focus listener and a marker. The number
           // after '!' names the target row, and the first two characters of that row's name are
           // appended to the marker.
           if ((OB.getFormule()!=null)&&!OB.getFormule().isEmpty()&!OB.getFormule().equals(" "))               
             { int k=0;
               while (k < OB.getFormule().length())
                     { if ( OB.getFormule().charAt(k)=='!')
                       { reiksme0[index].setOnFocusChangeListener(
	  				  				                   new View.OnFocusChangeListener()
						  				                     { public void onFocusChange(View view, boolean hasFocus)
						  				                       { if (!hasFocus)calc();
							  				                     else
							  				                        { for (fokusas=0; fokusas < nMax; fokusas++) if  (reiksme0[fokusas].isFocused())
						                		                  {break; }
							  				                        }
						  				                       }
						  				                     }
						  				              );
                          // Example: formula "=R1*R2 !3 ..." gives h = 2, so the marker shows the
                          // first two characters of row 3's name.
                          k++;
				                  int h = (int)getSkaicius(OB, k, 0)-1;
				                  if ((h>=0)&(h<nMax)) 
				                    { OB=obj_tbl.get(h);  
				    	              tmp=tmp+OB.getReiksme_pav().charAt(0)+OB.getReiksme_pav().charAt(1);
				    	              raide0[index].setText(tmp);
                                      break;
                                     }
                       }
                     else k++;
                     }
             }
                       
        // Long press locates the row by view id. A formula starting with "@" triggers dovaldyti;
        // otherwise the Calculator dialog edits the field text.
        reiksme0[index].setOnLongClickListener(new OnLongClickListener() 
             { @Override
               public boolean onLongClick(View v) 
                { itmp=v.getId(); for (fokusas=0; fokusas < nMax; fokusas++) 
                                    if (reiksme0[fokusas].getId()==itmp) break; 
                  OB = obj_tbl.get(fokusas);
                  if ((OB.getFormule()!=null)&&(OB.getFormule().length()>1)&&(OB.getFormule().charAt(0)=='@')) dovaldyti(OB);
                  else {tmp=reiksme0[fokusas].getText().toString();
                        new Calculator(Skaiciuoklis.this, tmp, reiksme0[fokusas], OB.getReiksme_pav()).show();
                       }   
                  return true;
                }               
             });
           
        // Enter on key-up hides the keyboard and records the focused row in fokusas before calc,
        // so calc knows which row's reverse formula to apply.
        reiksme0[index].setOnKeyListener(new OnKeyListener() 
             { @Override
               public boolean onKey(View v, int keyCode, KeyEvent event) 
                { if ((event.getAction() == KeyEvent.ACTION_UP)&(keyCode==KeyEvent.KEYCODE_ENTER))
                   { InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                     imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                     for (fokusas=0; fokusas < nMax; fokusas++) if  (reiksme0[fokusas].isFocused()) 
                                               break;
                     getActionBar().setTitle(title);
                     calc();                     
                     return true;
                   }
                  return false;
                }
             });
     
     // For ordinary units, the typed value is committed in base units before the unit list opens,
     // so switching units re-renders the same quantity. Time/date rows open a picker instead.
     vnt0[index].setOnClickListener(new Button.OnClickListener() 
            {  @Override
               public void onClick(View v)  
                { int itmp = v.getId();
                  Button bt1 = (Button)findViewById (itmp);           
                  for (fokusas=0; fokusas < nMax; fokusas++) 
		             if (vnt0[fokusas]==bt1) break;
                  tmp=reiksme0[fokusas].getText().toString(); OB = obj_tbl.get(fokusas); 
                  if (OB.getVntGR()<10000)
                    { if (tmp.isEmpty()) OB.setReiksme(0.);
                 	   else if(isNumber(tmp))
                 	           {if(OB.getVntSantikis()!=0) OB.setReiksme(settype(OB,tmp, OB.getVntSantikis()));
                                else  OB.setReiksme(Float.parseFloat(tmp));
                               }
                      vienetaiLIST();
                    } 
                  else laikasSET();
                }            
            });       
     }
    
// Slots past nMax stay visible but can be neither focused nor edited.
index=nMax;  while  (index < Fmax) {reiksme0[index].setFocusable(false); reiksme0[index].setEnabled(false); index++;}
 vnt0[8].setOnClickListener(new Button.OnClickListener() 
            {  @Override
               public void onClick(View v)  
                { for (fokusas=0; fokusas < nMax; fokusas++)   if (reiksme0[fokusas].isFocused())  break;
                  getActionBar().setTitle(title);
                  calc();
                }               
            }); 
 vnt0[9].setOnClickListener(new Button.OnClickListener() 
            {  @Override
               public void onClick(View v)  
                { for (fokusas=0; fokusas < nMax; fokusas++) 
	             {if  (reiksme0[fokusas].isFocused()) {break;}
	             }
                  // calc runs first, so the values saved are the freshly recomputed ones.
                  calc(); datasource.open(); datasource.saugoti();  datasource.close();
                  getActionBar().setTitle(R.string.t_saved);
                }               
            }); 
 vnt0[10].setOnClickListener(new Button.OnClickListener() 
            {  @Override
               public void onClick(View v)  {nulinti();}               
            });
 vnt0[11].setOnClickListener(new Button.OnClickListener() 
            {  @Override
                public void onClick(View v)  { finish();}               
            });
 }// onCreate

/**
 * Accepts an optional leading '-' followed by digits and at most one dot, with at least one digit.
 * null, "", a lone "-" and a lone "." are rejected.
 */
public static boolean isNumber(String str)  
   {if (str==null) return false;
	if (str.isEmpty()) return false;
	int chartnr = 0; if (str.charAt(0)=='-') { if (str.length()>1) chartnr=1; else return false; }
    int dots = 0;
    for(int i=chartnr;i<str.length();i++) if (str.charAt(i)=='.') dots++; else if(!Character.isDigit(str.charAt(i))) return false;
    // Examples: "-1.5" gives chartnr 1 and dots 1, and length 4 > 2, so true. "-." gives length 2,
    // not > 1 + 1, so false. "1.2.3" has two dots, so false.
    return (dots < 2) & (str.length() > chartnr + dots);
   }  

/**
 * Clears both the visible text and the stored value of every bound row; nothing is persisted until
 * save.
 */
protected void nulinti () // nuliniu laukelius
{ for (int j=0;j<nMax;j++) 
  { OB = obj_tbl.get(j); reiksme0[j].setText("");  OB.setReiksme(0.);
   }
}

/**
 * Accepts only non-negative numeric text that differs from the current ratio. It persists the
 * ratio via vnt_ch, sets obj's value to 1, and applies the ratio to every row with the same VntGR
 * and VntID. Those rows are then redrawn from their unchanged base values.
 */
protected void vnt_Change (OBJEKTAS obj, String str) // keisti vntSantikis(kurso)reiksme
{ if  (isNumber(str))    // vienetu santikio keitima
      { double greitis = Float.parseFloat(str);        
        if ((greitis>=0)&(greitis!=obj.getVntSantikis()))
          { datasource.open();
            datasource.vnt_ch(obj, greitis);
            datasource.close();      obj.setReiksme(1.);
	                    
            for (int i=0;i<nMax;i++) 
               { OBJEKTAS  OBJ0 = obj_tbl.get(i);
		       if (obj.getVntGR()==OBJ0.getVntGR()&obj.getVntID()==OBJ0.getVntID())
			      { OBJ0.setVntSantikis(greitis);
			        reiksme0[i].setText( apvalinimas(OBJ0, OBJ0.getReiksme(), greitis) );
			      }    
                }
            Toast.makeText(this, getString(R.string.naujas_kursas),Toast.LENGTH_LONG).show();	
           }
      }
}

protected void dovaldyti (OBJEKTAS obj)
{ if (obj.getFormule().charAt(1)=='V') datasource.getInternet(this, obj);
}

/**
 * Runs in three phases: read fields into values, solve the focused row's reverse part after '!',
 * then evaluate the forward formula of every other formula row.
 */
protected void calc () // all calculations
{ 
  for (int i=0; i < nMax; i++)  // tiesiog uzrasyti reiksmes
    {OB = obj_tbl.get(i);
     // Time/date rows are skipped here; their values are set only through the pickers.
     if (OB.getVntGR()<10000)
       { tmp=reiksme0[i].getText().toString();
   	     if (tmp.isEmpty()) OB.setReiksme(0.);
   	     else { reiksme0[i].setTypeface(null, Typeface.NORMAL); reiksme0[i].setTextColor(Color.BLACK);   // isvalom is perjungimo masinele
   		          if (isNumber(tmp))
   	  	            { if (OB.getVntSantikis()!=0) OB.setReiksme(settype(OB, tmp,OB.getVntSantikis()));
                      else OB.setReiksme(Float.parseFloat(tmp));
                    }
   	            }  
   	   }
    }

  if ((fokusas >= 0)&(fokusas < nMax))
    {OB = obj_tbl.get(fokusas);
     if ((OB.getFormule()!=null)&&!OB.getFormule().isEmpty()&!OB.getFormule().equals(" "))
       { int i=0;
         while (i < OB.getFormule().length())
         { if ( OB.getFormule().charAt(i)=='!') break;      
           i++;                       
         }
         if (i < OB.getFormule().length())
         { i++;
        
           int h = (int)getSkaicius(OB,i,0)-1;  
           if ((h>=0)&(h<nMax))
             { OBJEKTAS OB1 = obj_tbl.get(h); 
               i=skPoz; 
               // Example: row 3 holds "=R1*R2 !1 =R3/R2" with rows 2 and 3 at 4 and 12. While row
               // 3 is focused, row 1 becomes 12/4 = 3 and is drawn red bold-italic.
               OB1.setReiksme(getVeiksmas(OB, i));
               if (OB1.getReiksme()!=0) 
                  { reiksme0[h].setText(apvalinimas(OB1, OB1.getReiksme(), OB1.getVntSantikis()));
                    reiksme0[h].setTypeface(null, Typeface.BOLD_ITALIC);  reiksme0[h].setTextColor(Color.RED);
                  }
      	        else reiksme0[h].setText("");
	          }
         }

	     // Without a '!', fokusas is pushed to nMax, so phase three also recomputes the focused
	     // row. With a '!', the focused row keeps the value the user typed.
	     if (i>=OB.getFormule().length()) fokusas=nMax;
        }
   }
     
  for (int i=0; i < nMax; i++)
     {OB = obj_tbl.get(i); if ((OB.getFormule()!=null)&&!OB.getFormule().isEmpty()&!OB.getFormule().equals(" ")&(i!=fokusas))
	  {  OB.setReiksme(getVeiksmas(OB,0));
         if (OB.getReiksme()!=0) 
		   { reiksme0[i].setText(apvalinimas(OB,OB.getReiksme(), OB.getVntSantikis()) );
             reiksme0[i].setTextColor((OB.getctr()==5)&(OB.getVntGR()>=10000) ? Color.BLUE : Color.BLACK);
             reiksme0[i].setTypeface(null, Typeface.BOLD);
		   }
	      else reiksme0[i].setText("");       
      }        
     }
}

/**
 * Evaluates from index i, strictly left to right with no precedence, into the accumulator r.
 * Example: "=R1+R2*2" with R1 = 3 and R2 = 4 gives (3+4)*2 = 14. A ')' stores its index in skPoz
 * and returns, which is how getSkaicius evaluates a parenthesised operand.
 */
protected double getVeiksmas(OBJEKTAS obj, int i)
   { double d=0,r=0;
     // skPoz is shared with getSkaicius; each operand call overwrites it with its end position,
     // and every branch copies it back into i.
     skPoz=0; klaida=0;
     while (i < obj.getFormule().length())
     { 
       if ( obj.getFormule().charAt(i)==' ')
       
       i++;
       else
       if ( obj.getFormule().charAt(i)=='=')
       {i++; r = getSkaicius(obj,i, r); i=skPoz;
       }
       else
       if ( obj.getFormule().charAt(i)=='(')
       {i++; r = getSkaicius(obj,i, r); i=skPoz;
       }
       else
       if ( obj.getFormule().charAt(i)=='+')
       {i++; r += getSkaicius(obj,i, r); i=skPoz;
       }
       else
       if ( obj.getFormule().charAt(i)=='-')
       {i++; r -= getSkaicius(obj,i, r); i=skPoz;
       }
        else
       if ( obj.getFormule().charAt(i)=='*')
       {i++; r *= getSkaicius(obj,i, r); i=skPoz;
       }
       else
       if ( obj.getFormule().charAt(i)=='^')
       {i++; r   = Math.sqrt(r);
       }
       else
       if ( obj.getFormule().charAt(i)=='A')  //arcsinas
       {i++; r   = Math.toDegrees(Math.asin(r));
       }        
       else
       if ( obj.getFormule().charAt(i)=='I')  // INT
       {i++; r   = (int)r;
       }
        else
       if ( obj.getFormule().charAt(i)=='Q')
       {i++; r   = Math.pow(r, getSkaicius(obj,i, r)); i=skPoz;
       }
       else
       if ( obj.getFormule().charAt(i)=='@')
       {if (obj.getFormule().charAt(i+1)=='V')
         { tmp=reiksme0[obj.getNr()-1].getText().toString();
         	// "@V" rows take the ratio from the text of row getNr() and always evaluate to 1.
         	vnt_Change(obj,tmp);        	
         }
        return 1.;
       }
       else
       if ( obj.getFormule().charAt(i)==')') {skPoz=i; break;}
              
       else
	   if ( obj.getFormule().charAt(i)=='/')
		   { i++; d = getSkaicius(obj,i, r); i=skPoz;
			 // On a zero divisor a toast names the row. If the divisor was a row reference
			 // (dalIsnulio set by that getSkaicius call), that row is forced to 1 and shown red,
			 // and r is divided by 1; a literal zero makes the whole formula 0.
			 if (d==0)
				{ tmp=getString(R.string.t_isnulio)+obj.getReiksme_pav();
				  Toast.makeText(this, tmp, Toast.LENGTH_SHORT).show();
				  if (dalIsnulio<1) return 0;
				  OBJEKTAS OBJ2 = obj_tbl.get(dalIsnulio-1); d=1; OBJ2.setReiksme( d);
				  reiksme0[dalIsnulio-1].setText(apvalinimas(obj, d, OBJ2.getVntSantikis()));
			      reiksme0[dalIsnulio-1].setTypeface(null, Typeface.BOLD_ITALIC);  reiksme0[dalIsnulio-1].setTextColor(Color.RED);
				 } 
			 r /= d;			 
		   } else
       { if ( obj.getFormule().charAt(i)!='!')        
           {tmp=getString(R.string.t_form)+obj.getReiksme_pav()+obj.getFormule().charAt(i)+"1";
            getActionBar().setTitle(tmp);
            Toast.makeText(this, tmp,Toast.LENGTH_LONG).show();
           }
         break;
       }
     }
    return r;
   }

/**
 * Reads one operand starting at i and returns it. The operand can be a literal, R<n> (row value),
 * U<n> (row ratio), P (pi), M (the caller's accumulator el), or a parenthesised sub-expression. An
 * optional function prefix is applied afterwards: L squares, C/S/T are cos/sin/tan in degrees, c/s
 * are acos/asin in degrees, and % maps d to d/100+1. On return, skPoz holds the position after the
 * operand.
 */
protected double getSkaicius(OBJEKTAS obj, int i, double el) 
  { dalIsnulio=0;  
  	double    d=0;
	String    t="";
	int       veiksmas = 0, isFun=0;
	skPoz=0; klaida=0;
	while (i < obj.getFormule().length())
	{  
		// Until something is read, skPoz counts consumed digits and serves as the "anything read"
		// flag. A space before the operand is skipped; a space after it ends the operand.
		if ((obj.getFormule().charAt(i)==' ')&(skPoz==0)) i++;    
		else
		if ((obj.getFormule().charAt(i)==' ')&(skPoz > 0)) {i++; break;}
		else
	        if (obj.getFormule().charAt(i)=='R'){i++; veiksmas=1;}
		else
	        if (obj.getFormule().charAt(i)=='U'){i++; veiksmas=5;}
		else
		if (Character.isDigit(obj.getFormule().charAt(i))|obj.getFormule().charAt(i)=='.')
	    	{t = t+obj.getFormule().charAt(i); skPoz++; i++;
	    	}
		else
	    if (obj.getFormule().charAt(i)=='P') {d=Math.PI; skPoz++; i++; veiksmas=3; break;}
		else
        if (obj.getFormule().charAt(i)=='M') {d=el; skPoz++; i++; veiksmas=3; break;}
		else
        if (obj.getFormule().charAt(i)=='L') {i++; isFun=1;}
		else
            if (obj.getFormule().charAt(i)=='C') {i++; isFun=2;}
		else
	    if (obj.getFormule().charAt(i)=='S'){i++; isFun=3;}
	   	else
	   	if (obj.getFormule().charAt(i)=='c') {i++; isFun=4;}
	   	else
	   	if (obj.getFormule().charAt(i)=='s'){i++; isFun=5;}
	    else
	   	if (obj.getFormule().charAt(i)=='T'){i++; isFun=6;}
	   	else
	   	if (obj.getFormule().charAt(i)=='%'){i++; isFun=7;}
	   	else   
	   	if (obj.getFormule().charAt(i)=='(') {d = getVeiksmas(obj, i); i=skPoz+1; veiksmas=3; break;}        
	   	else
	   	break; 
	}
	// Example: "%5" gives d = 1.05, "L3" gives 9, and "C60" gives cos 60° = 0.5.
	if (skPoz > 0)
	{	
	  if (veiksmas==0)
		  d = Float.parseFloat(t);
	  else
	  if (veiksmas==1)
	   {int eilnr = Integer.parseInt(t);
		// A row number above lMax raises error "2" and leaves d at 0. No lower-bound check is made
		// here.
		if (eilnr<=lMax) {dalIsnulio=eilnr; d = obj_tbl.get(eilnr-1).getReiksme();} 
		else {tmp=getString(R.string.t_form)+obj.getReiksme_pav()+"2";
		     getActionBar().setTitle(tmp); Toast.makeText(this, tmp,Toast.LENGTH_LONG).show();
		 	 }
	   }   
	  else
	  if (veiksmas==5)
	   {int eilnr = Integer.parseInt(t);
	    if (eilnr<=lMax) { dalIsnulio=eilnr;d = obj_tbl.get(eilnr-1).getVntSantikis();}
		else {tmp=getString(R.string.t_form)+obj.getReiksme_pav()+"2";
		      getActionBar().setTitle(tmp); Toast.makeText(this, tmp,Toast.LENGTH_LONG).show();
			 }
	   }
	   
	  if (isFun==1) d*=d; else
	  if (isFun==2) d=Math.cos(Math.toRadians(d));else
	  if (isFun==3) d=Math.sin(Math.toRadians(d)); else
	  if (isFun==4) d=Math.toDegrees(Math.acos(d)); else
	  if (isFun==5) d=Math.toDegrees(Math.asin(d)); else
	  if (isFun==6) d=Math.tan(Math.toRadians(d)); else
	  if (isFun==7) d=(d/100)+1;	  
	} 
else {d=0;
      // Error "3" means no operand was found at i, for example an operator at the end of the
      // formula.
      tmp=getString(R.string.t_form)+obj.getReiksme_pav()+"3";
      getActionBar().setTitle(tmp); Toast.makeText(this, tmp,Toast.LENGTH_LONG).show();
	 }

skPoz=i; return d;
}

/**
 * Converts a base value into display text. For ordinary units it applies the ratio and rounds to
 * pokablelio places: with 2 places, 3.14159 becomes round(314.159)/100 = 3.14. Time/date groups
 * are rendered by VntID instead of rounded.
 */
protected String apvalinimas(OBJEKTAS OB, double d, double vntDidumas)
{ long x=1;
  if (OB.getVntGR()<10000)      
     { x=(long)Math.pow(10,pokablelio); double d1;
	   // The -9991 sentinel inverts settype's mapping: base 273.15 becomes 9*273.15/5 - 459.67 =
	   // 32.
	   if (vntDidumas ==-9991)              //laipsniai F
		{ d1=(((9.*d)/5.)-459.67);
		  d1=Math.round(x*d1)/(double)x;
	      tmp=String.valueOf(d1);
	   	}
	   else if ((vntDidumas < 0)&(-9991 < vntDidumas)) 
		{ d1=(d+vntDidumas);
		  d1=Math.round(x*d1)/(double)x;
		  tmp=String.valueOf(d1);
	  	}
		else 
			{ d1=d*vntDidumas;
			  d1=Math.round(x*d1)/(double)x;
		      tmp=String.valueOf(d1);
		  	}
	 }
else { if (OB.getVntID()==1)   
	        {Date lai = new Date( (long)(1000*d));
		     DateFormat datef = DateFormat.getDateInstance();
		     tmp=datef.format(lai);
		    }	
	   else if (OB.getVntID()==2||OB.getVntID()==100) 
	        {long t = (long)d/60;
		     long dienos = t/60; t = t-dienos*60;  
		     String m;
		     if (t<0) { dienos = Math.abs(dienos);
		                t= Math.abs(t); m="-";
		              } else m="";
		     tmp=Long.toString(t);
		     if (t<10) tmp="0"+tmp;
		     if ((dienos<10)&(dienos>=0)) tmp="0"+dienos+":"+tmp; 			
		     else tmp=dienos+":"+tmp;
		     tmp=m+tmp;
		    }
        }
return tmp;
}

/**
 * Inverse of apvalinimas for ordinary units: divides by the ratio or subtracts a negative offset.
 * For time/date groups, the ratio itself is returned.
 */
protected double settype (OBJEKTAS obj, String v, double vntSantikis)
{ double vnt=Double.parseDouble(v);
  if (vntSantikis==-9991)
	  vnt=5*(vnt+459.67)/9;  
  else
  if ((vntSantikis < 0)&(-9991 < vntSantikis)) vnt=vnt-vntSantikis;
  else {if (obj.getVntGR()<10000) vnt=vnt/vntSantikis; else vnt=vntSantikis;}
  return  vnt;
}

/* * * * */ //Kablelio keitimas

@Override
public boolean onCreateOptionsMenu(Menu menu) 
  { getMenuInflater().inflate(R.menu.skaiciuoklis, menu);
	return true;
  }

@Override
public boolean onOptionsItemSelected(MenuItem item) 
{
 switch (item.getItemId()) 
    { case R.id.action_settings:          // help
   	       HelpDialog  helpDialog = new HelpDialog(this);
			helpDialog.setTitle(R.string.app_turi); 
            helpDialog.helpMail = getString(R.string.griztamsis);  
            helpDialog.is_kur=1;
  	          helpDialog.show();
  	          return true;

      case R.id.action_settings2:         // skaitmenys po kablelio
    	  Main.iskur=3; FragmentManager fm2 = getFragmentManager();
          // Any earlier dialog with the same tag is removed first, so repeated taps do not stack
          // copies.
          Fragment prev2 = fm2.findFragmentByTag("pokablio"); if (prev2 != null) {fm2.beginTransaction().remove(prev2).commit();}
          Main.iskur=31; DialogFragment editNameDialog2 = new POkablio();
          editNameDialog2.show(fm2, "pokablio");
  	      return true;
      default: return false;  

    }
}

/**
 * Refreshes the row fokusas from OB after a unit change. Both were set by the unit-button click
 * that opened List_VNT.
 */
@Override
public void onFinishUserDialog(VNT vnt)
{ if (OB.getReiksme()!=0) 
      reiksme0[fokusas].setText( apvalinimas( OB, OB.getReiksme(), OB.getVntSantikis() ) );  
                 else reiksme0[fokusas].setText("");                   
   vnt0[fokusas].setText(OB.getVnt()); 	
}

private void vienetaiLIST()
{ FragmentManager fm1 = getFragmentManager();    
  Fragment prev1 = fm1.findFragmentByTag("vnt");
  if (prev1 != null) fm1.beginTransaction().remove(prev1).commit();
  DialogFragment editNameDialog1 = new List_VNT();
  editNameDialog1.show(fm1, "vnt");   
}

private void laikasSET()
{ FragmentManager fm1 = getFragmentManager();    
  Fragment prev1 = fm1.findFragmentByTag("laikas");
  if (prev1 != null) fm1.beginTransaction().remove(prev1).commit();
  if (OB.getVntID()==1) {DialogFragment editNameDialog1 = new DatePickerFragment(); editNameDialog1.show(fm1, "laikas");}   
  else
  if (OB.getVntID()==2) {DialogFragment editNameDialog1 = new TimePickerFragment(); editNameDialog1.show(fm1, "laikas");}    
}


/**
 * Picker result arrives already in seconds; ratio 1 makes apvalinimas format it unchanged for the
 * time/date branch.
 */
public void poVeiksmo(long value) //Laikas/data
{ OB.setReiksme(value); tmp = apvalinimas(OB,value,1.); reiksme0[fokusas].setText(tmp); 
}

/**
 * Changes the display precision for this screen only and redraws through calc; nothing is written
 * to preferences here.
 */
public void poKablio(int skaicius)  
{ pokablelio = skaicius; calc();
}

private void setLocale()
{ SharedPreferences SHP = getSharedPreferences("SAVEporanka", MODE_PRIVATE);
  // id2 is a 1-based index into R.array.kalba; the first two characters of that entry become the
  // language code.
  id1 = SHP.getInt("id1", 0); kalbos_id = SHP.getInt("id2", 0);  pokablelio = SHP.getInt("id3", 4);
  final String[] language = getResources().getStringArray(R.array.kalba);  
  myLocale = new Locale(language[kalbos_id-1].substring(0,2));  
  Locale.setDefault(myLocale); 
  Configuration config = new Configuration();
  config.locale = myLocale;
  getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

}
}//Skaiciuoklis
