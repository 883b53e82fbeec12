/*
 * Builds a number picker: nine buttons labelled 1 to 9 in three rows of three, above a row holding
 * Clear and Cancel, shown in an AlertDialog titled "Input". The same object listens to every
 * button, turns the pressed one into a number, passes it to the OnClickListener given through the
 * chainable setOnClickListener, and then closes the dialog. show must run before any press,
 * because it creates the dialog that onClick dismisses.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

public class InputDialog implements View.OnClickListener{

	private Context context;
	private LinearLayout ll_top;
	private LinearLayout[] ll;
	private Button[] btn;
	private Button btn_clr;
	private Button btn_can;
	private AlertDialog ad;
	private OnClickListener ocl;
	
	public InputDialog(Context context) {
		this.context = context;
		btn = new Button[9];
		ll = new LinearLayout[4];
		ll_top = new LinearLayout(
				context);
		ll_top.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<9;i++) {
			btn[i] = new Button(context);
			btn[i].setText(Integer.toString(i+1));
			btn[i].setOnClickListener(this);
		}
		// Each row takes three consecutive buttons with weight 1, so they share its width; row 0
		// holds 1 to 3. All rows carry weight 1 in the vertical layout.
		for(int i=0;i<3;i++) {
			ll[i] = new LinearLayout(
					context);
			for(int j=i*3;j<i*3+3;j++) ll[i].addView(btn[j], 
					new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT,
							1.0f));
			ll_top.addView(ll[i], 
					new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT,
							1.0f));
		}
		ll[3] = new LinearLayout(
				context);
		btn_clr = new Button(
				context);
		btn_clr.setText("Clear");
		btn_clr.setOnClickListener(this);
		ll[3].addView(btn_clr, 
				new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,
						1.0f));
		btn_can = new Button(
				context);
		btn_can.setText("Cancel");
		btn_can.setOnClickListener(this);
		ll[3].addView(btn_can, 
				new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,
						1.0f));
		ll_top.addView(ll[3], 
				new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,
						1.0f));
	}
	public InputDialog setOnClickListener(OnClickListener o) {
		ocl = o;
		return this;
	}
	public void show() {
		this.ad = 
			new AlertDialog.Builder(
					context)
			.setTitle("Input")
			.setView(ll_top)
			.show();
	}
    public interface OnClickListener{
        void onClick(int number);
    }
	@Override
	public void onClick(View v) {
		// Cancel sends nothing, Clear sends 0, and btn[k] sends k+1; for the "5" button the loop
		// stops at 4 and sends 5. With no listener nothing is sent, but the dialog still closes.
		if(v != btn_can) {
			int i;
			if(v == btn_clr) i = 0;
			else {
				for(i=0;i<9&&v!=btn[i];i++);
				i += 1;
			}
			if(ocl instanceof OnClickListener) ocl.onClick(i);
		}
		ad.dismiss();
	}
}
