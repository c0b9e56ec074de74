package com.velverel.statyba;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.List;

/**
 * Lists the units of the focused row's group. The picked unit becomes that row's unit, and the
 * activity is told through eilute so that it shows the value in the new unit.
 */
public class List_VNT extends DialogFragment {

    public interface eilute {
        void onFinishUserDialog(VNT vnt);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final OBJEKTAS ob = Skaiciuoklis.obj_tbl.get(Skaiciuoklis.fokusas);
        FormulaDataSource datasource = new FormulaDataSource(getActivity());
        datasource.open();
        final List<VNT> vnt_tbl = datasource.vnt_Load(ob);
        datasource.close();

        String[] vardai = new String[vnt_tbl == null ? 0 : vnt_tbl.size()];
        for (int i = 0; i < vardai.length; i++) vardai[i] = vnt_tbl.get(i).getVnt();
        return new AlertDialog.Builder(getActivity())
                .setTitle(ob.getReiksme_pav())
                .setItems(vardai, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VNT vnt = vnt_tbl.get(which);
                        ob.setVntID(vnt.getVntID());
                        ob.setVntSantikis(vnt.getVntSantikis());
                        ob.setVnt(vnt.getVnt());
                        ((eilute) getActivity()).onFinishUserDialog(vnt);
                        dismiss();
                    }
                })
                .create();
    }
}
