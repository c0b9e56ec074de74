/*
 * Builds the rows of a list of SARASAS items. Each row shows the item's comment text beside an
 * icon. The icon's drawable is looked up at run time from the image name stored in the item.
 */
package com.velverel.statyba;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter<SARASAS> {

    private final Activity context;
    private final List<SARASAS> itemname;


    public CustomListAdapter(Activity context, List<SARASAS> itemname) {
        super(context, R.layout.formula_item, itemname);
        this.context = context;
        this.itemname = itemname;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and the passed-in view is not reused.
        View rowView = inflater.inflate(R.layout.formula_item, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.Itemname);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        SARASAS sar = itemname.get(position);
        txtTitle.setText(sar.getComment());

        // getIdentifier resolves "@drawable/<name>" in this app's package to a resource id. It
        // returns 0 when no drawable has that name.
        int id = context.getResources().getIdentifier("@drawable/" + sar.getimg(), null, context.getPackageName());
        imageView.setImageResource(id);

        return rowView;

    }
}
