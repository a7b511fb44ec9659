// Stand-in for the Razorpay checkout library (a billing service, not called here): the ids of a payment attempt.
package com.razorpay;

public class PaymentData {

	private final String paymentId;
	private final String orderId;

	public PaymentData(String paymentId, String orderId) {
		this.paymentId = paymentId;
		this.orderId = orderId;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getOrderId() {
		return orderId;
	}
}
