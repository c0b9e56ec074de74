/*
 * Activity that lists the sarasas rows whose _id1 equals the id3 of the SARASAS passed in the
 * "textL" extra. A click opens either a nested FormulaList or Skaiciuoklis for the chosen row. The
 * list is read once in onCreate between open and close. Clicks alternate with an interstitial ad,
 * and when the ad shows, navigation waits until onAdClosed calls gotoDetail.
 */
package com.velverel.statyba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class FormulaList extends Activity 
{
    /**
     * Last clicked row; gotoDetail reads it, including later from onAdClosed after the ad.
     */
    private static SARASAS sarasas;
    private FormulaDataSource datasource = null;
    private long id_1 = 0;
    private InterstitialAd mInterstitialAd;
    private ListView list;
    private boolean adView = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.formulalist);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.consTarpinisU));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() 
			{
				requestNewInterstitial();
			    gotoDetail();
			}
			});
		requestNewInterstitial();

       Intent intent = getIntent();
       SARASAS serialized_sarasas = (SARASAS) intent.getSerializableExtra("textL");

       // Without the extra, the activity finishes at once and shows nothing.
       if(serialized_sarasas == null) {
           this.finish();
           return;
       }
       
       id_1 = serialized_sarasas.getId3();
       this.getActionBar().setTitle(serialized_sarasas.getComment());
       
	   if (datasource == null) datasource = new FormulaDataSource(this);

		datasource.open();

		final List<SARASAS> values = datasource.getAllSarasas(id_1);
		datasource.close();

		CustomListAdapter adapter = new CustomListAdapter(this, values);
		
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				sarasas = values.get(position);				
				// Every other click shows the interstitial ad when one is loaded
				if (mInterstitialAd.isLoaded() && adView) {
					adView = false;
					mInterstitialAd.show(); 
				} else {
					adView = true;
				    gotoDetail();
				}
			}
			});

    }
    
	private void gotoDetail()
	{
		Intent intentm;
		// ctr 1 opens another list keyed by this row's id3 via "textL"; any other value opens
		// Skaiciuoklis with the row in "text".
		if (sarasas.getctr()==1) 
		{
			intentm = new Intent(this,FormulaList.class);
			intentm.putExtra("textL", sarasas);
		}
		else 
		{
			intentm = new Intent(this,Skaiciuoklis.class);
			intentm.putExtra("text", sarasas);
		}
		this.startActivity(intentm);
	}

	private void requestNewInterstitial() 
	{			
		// Loads a fresh ad after each close, so the next alternating click can show one.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.consTarpinisU)).build();
		mInterstitialAd.loadAd(adRequest);
	}
}
