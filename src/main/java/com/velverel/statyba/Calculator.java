package com.velverel.statyba;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Calculator extends Dialog {

    EditText etNum1, etNum2;
    TextView tvResult;
    Button btnAdd, btnSub, btnMult, btnDiv, btnOK, btnC;
    float result = 0;
    String oper = "";
    String title = "";
    Context context = null;
    EditText etSK;
    private String sk;
    private Skaiciuoklis SK;

    /**
     * sk is the starting text for the first operand, ETsk is the field that receives the answer on
     * OK, and pav becomes the start of the dialog title.
     */
    public Calculator(Context _context, String sk, EditText ETsk, String pav) {
        super(_context);
        context = _context;
        this.sk = sk;
        this.etSK = ETsk;
        this.title = pav;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.calculator);


        // get the references from layout file
        etNum1 = (EditText) findViewById(R.id.etNum1);
        etNum2 = (EditText) findViewById(R.id.etNum2);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnSub = (Button) findViewById(R.id.btnSub);
        btnMult = (Button) findViewById(R.id.btnMult);
        btnDiv = (Button) findViewById(R.id.btnDiv);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnC = (Button) findViewById(R.id.btnC);
        tvResult = (TextView) findViewById(R.id.tvResult);


        // send the values from parent activity
        etNum1.setText(sk);
        // The title is the passed name, two spaces, then the calc string resource.
        setTitle(title + "  " + context.getString(R.string.calc));

        // Tapping either operand field empties it so a new number can be typed. Tapping the first
        // field also erases a chained result.
        etNum1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etNum1.setText("");
            }
        });

        etNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etNum2.setText("");
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                todo(1);

            }
        });

        btnSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                todo(2);

            }
        });

        btnMult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                todo(3);

            }
        });

        btnDiv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                todo(4);
            }
        });


        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvResult.setText("");
                etNum1.setText("");
                etNum2.setText("");
                result = 0;
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The answer is taken from the first operand field, not from tvResult. If no
                // operation ran, the starting or hand-edited value is returned unchanged.
                etSK.setText(etNum1.getText().toString());
                etSK.requestFocus();
                // cancel() notifies any cancel listener and closes the dialog; dismiss() then has
                // nothing left to close.
                cancel();
                dismiss();

            }
        });


    }

    /**
     * Codes are 1 add, 2 subtract, 3 multiply and 4 divide. An empty first operand counts as 0. An
     * empty second operand, or an operand that is not a number, only shows a prompt and changes
     * nothing.
     */
    public void todo(int operation) {
        float num1 = 0, num2 = 0;

        try {
            if (etNum1.getText().toString().isEmpty()) num1 = 0;
            else num1 = Float.parseFloat(etNum1.getText().toString());
            if (etNum2.getText().toString().isEmpty()) {
                tvResult.setText(context.getString(R.string.lauka_uzpildyk) + " a");
                return;
            }
            else num2 = Float.parseFloat(etNum2.getText().toString());
        } catch (NumberFormatException e) {
            tvResult.setText(context.getString(R.string.lauka_uzpildyk) + " a");
            return;
        }

        switch (operation) {
            case 1:
                oper = "+";
                result = num1 + num2;
                break;
            case 2:
                oper = "-";
                result = num1 - num2;
                break;
            case 3:
                oper = "*";
                result = num1 * num2;
                break;
            case 4:
                // Float division by zero would give Infinity or NaN rather than throw, so a zero
                // divisor is caught here. The message is shown and the operands are left as they
                // are.
                if (num2 != 0) {
                    oper = "/";
                    result = num1 / num2;

                } else {
                    tvResult.setText(context.getString(R.string.t_isnulio) + "0");
                    return;
                }
                break;

        }

        // Putting the result into the first field makes it the left operand of the next button
        // press. For example, 6 and 4 with code 2 give result 2.0, and the first field then shows
        // "2.0".
        etNum1.setText(String.valueOf(result));
        // num1 still holds the operand read before the field was overwritten, so the line reads
        // "2.0 = 6.0 - 4.0" for the example above.
        tvResult.setText(result + " = " + num1 + " " + oper + " " + num2);

    }
}
