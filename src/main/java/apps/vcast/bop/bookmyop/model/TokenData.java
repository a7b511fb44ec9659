/*
 * Mutable holder for one token slot, with its id, number, doctor id and appointment time stored as
 * Strings.
 */
package apps.vcast.bop.bookmyop.model;

public class TokenData {
	private String tokenId, tokenNumber, doctorId, appointmentTime;

	// Empty constructor
	public TokenData() {
	}

	// Getters and Setters

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getTokenNumber() {
		return tokenNumber;
	}

	public void setTokenNumber(String tokenNumber) {
		this.tokenNumber = tokenNumber;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	/**
	 * Returns the token number alone, so an adapter that renders items through toString lists
	 * tokens by number; an unset number gives null.
	 */
	@Override
	public String toString() {
		return tokenNumber;
	}
}
