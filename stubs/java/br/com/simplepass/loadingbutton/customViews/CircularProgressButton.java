// Stand-in for the loading-button library (not served here): a button that is disabled while busy.
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {

	public CircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void startAnimation() {
		setEnabled(false);
	}

	public void revertAnimation() {
		setEnabled(true);
	}
}
