package com.velverel.statyba;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Picks the number of digits after the point, 0 to 8. The choice is stored in prefs "SAVEporanka"
 * key id3, and the sheet that opened the dialog (Main.iskur 31) is shown again with it.
 */
public class POkablio extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] skaiciai = new String[9];
        for (int i = 0; i < skaiciai.length; i++) skaiciai[i] = String.valueOf(i);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.pokablio)
                .setItems(skaiciai, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().getSharedPreferences("SAVEporanka", Context.MODE_PRIVATE)
                                .edit().putInt("id3", which).apply();
                        if (Main.iskur == 31) Skaiciuoklis.parent.poKablio(which);
                        dismiss();
                    }
                })
                .create();
    }
}
