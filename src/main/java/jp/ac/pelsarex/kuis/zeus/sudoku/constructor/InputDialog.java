/*
 * Collects a From and a To value in two one-character numeric fields stacked in an alert dialog.
 * On OK it hands both, parsed as ints, to the OnClickListener set by the caller. The dialog object
 * itself is the positive button's listener, so its onClick checks the input before forwarding,
 * while Cancel has no listener and just closes.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.constructor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputDialog implements DialogInterface.OnClickListener {
    LinearLayout ll;
    TextView tv_from, tv_to;
    EditText et_from, et_to;

    private Context context;
    private OnClickListener ocl;

    public InputDialog(Context context) {
        this.context = context;

        ll = new LinearLayout(context);
        tv_from = new TextView(context);
        tv_from.setText("From");
        tv_to = new TextView(context);
        tv_to.setText("To");
        et_from = new EditText(context);
        // The length filter and number input type keep each field to a single character.
        et_from.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        et_from.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_to = new EditText(context);
        et_to.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        et_to.setInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout.LayoutParams lp
                = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(tv_from, lp);
        ll.addView(et_from, lp);
        ll.addView(tv_to, lp);
        ll.addView(et_to, lp);
    }

    /**
     * Returns this so the call can be chained with show().
     */
    public InputDialog setOnClickListener(
            OnClickListener ocl) {
        this.ocl = ocl;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("Replace")
                .setView(ll)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The product of the two lengths is zero when either field is empty, and then nothing is
        // forwarded.
        if (et_from.getText().toString().length()
                * et_to.getText().toString().length() == 0) {
            return;
        }

        // The type test also skips forwarding when no listener is set.
        if (which == DialogInterface.BUTTON_POSITIVE
                && ocl instanceof OnClickListener) {
            ocl.onClick(
                    Integer.valueOf(et_from.getText().toString()),
                    Integer.valueOf(et_to.getText().toString())
            );
        }
    }

    public interface OnClickListener {
        void onClick(int from, int to);
    }
}
