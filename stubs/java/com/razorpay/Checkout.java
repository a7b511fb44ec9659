// Stand-in for the Razorpay checkout library (a billing service, not called here): open() always answers unpaid through onPaymentError.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

	public static final int NETWORK_ERROR = 1;
	public static final int INVALID_OPTIONS = 2;
	public static final int PAYMENT_CANCELED = 3;
	public static final int TLS_ERROR = 4;

	public void setKeyID(String keyId) {
	}

	public void setImage(int drawableRes) {
	}

	/**
	 * Unlike Razorpay's payment screen, this shows nothing and posts onPaymentError with
	 * PAYMENT_CANCELED to a listener activity.
	 */
	public void open(Activity activity, JSONObject options) {
		if (!(activity instanceof PaymentResultWithDataListener)) {
			return;
		}
		final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
		final PaymentData data = new PaymentData(null, options.optString("order_id", null));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPaymentError(PAYMENT_CANCELED, "Online payment is not available in this build", data);
			}
		});
	}
}
