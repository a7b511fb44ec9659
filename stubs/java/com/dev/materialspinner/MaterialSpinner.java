// Stand-in for a material spinner library (not served here): a vertical LinearLayout with a TextView label over a Spinner.
package com.dev.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends LinearLayout {

	private final TextView label;
	private final Spinner spinner;

	public MaterialSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		label = new TextView(context);
		spinner = new Spinner(context);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setLabel(CharSequence text) {
		label.setText(text);
	}

	public void setAdapter(SpinnerAdapter adapter) {
		spinner.setAdapter(adapter);
	}

	public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		spinner.setOnItemSelectedListener(listener);
	}
}
