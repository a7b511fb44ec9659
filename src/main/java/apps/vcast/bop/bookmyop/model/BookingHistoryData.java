/*
 * Plain mutable holder for one booking-history entry. Every field is a String with its own getter
 * and setter, and a new instance has every field null until a caller fills it. No value is parsed
 * or checked, so dates, token numbers and amounts come back exactly as they were set.
 */
package apps.vcast.bop.bookmyop.model;

public class BookingHistoryData {
	/**
	 * date and bookingDate are two independent fields; the class keeps no link between them, and
	 * each getter returns only what its own setter stored.
	 */
	private String doctorName, doctorId, hospitalName, date, patientName, tokenNo, opId, opNumber, amount, hospitalAddress, bookingDate;

	// Empty constructor
	public BookingHistoryData() {
	}

	// Getters and Setters

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getTokenNo() {
		return tokenNo;
	}

	public void setTokenNo(String tokenNo) {
		this.tokenNo = tokenNo;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getOpNumber() {
		return opNumber;
	}

	public void setOpNumber(String opNumber) {
		this.opNumber = opNumber;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * The amount is kept as text, so any arithmetic or currency formatting is left to the code
	 * that reads it.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getHospitalAddress() {
		return hospitalAddress;
	}

	public void setHospitalAddress(String hospitalAddress) {
		this.hospitalAddress = hospitalAddress;
	}

	public String getBookingDate() {
		return bookingDate;
	}

	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}
}
