// Stand-in for the Razorpay checkout library (a billing service, not called here): the payment result callbacks.
package com.razorpay;

public interface PaymentResultWithDataListener {

	void onPaymentSuccess(String paymentId, PaymentData paymentData);

	void onPaymentError(int code, String description, PaymentData paymentData);
}
