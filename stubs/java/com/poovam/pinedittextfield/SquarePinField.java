// Stand-in for the pin-edittext-field library (not served here): the OTP code field, a plain EditText.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SquarePinField extends AppCompatEditText {

	public SquarePinField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquarePinField(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
