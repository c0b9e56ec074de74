/*
 * Builds the help dialog when it is first shown: it inflates the help layout, puts the sheet's
 * help text in place when is_kur is 1, and makes the mail button start an ACTION_SENDTO intent.
 * Callers set helpMail and is_kur before showing the dialog, because onCreate reads them.
 */
package com.velverel.statyba;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the help of the screen that is_kur names (1, the sheet) and a button that starts an
 * e-mail to helpMail.
 */
public class HelpDialog extends Dialog {

    public String helpMail;
    public int is_kur;

    public HelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        // Any other is_kur leaves helpText with the text that the layout gives it.
        if (is_kur == 1) ((TextView) findViewById(R.id.helpText)).setText(R.string.help_sheet);
        findViewById(R.id.helpMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String concatenation turns a null helpMail into the text null.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + helpMail));
                intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name));
                getContext().startActivity(intent);
            }
        });
    }
}
