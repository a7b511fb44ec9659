/*
 * Mutable holder for one hospital, with its id, name, address and category as Strings that stay
 * null until set and are returned unchanged by their getters.
 */
package apps.vcast.bop.bookmyop.model;

public class HospitalData {
	private String hospitalId, hospitalName, hospitalAddress, hospitalCategory;

	// Empty constructor
	public HospitalData() {
	}

	// Getters and Setters

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalAddress() {
		return hospitalAddress;
	}

	public void setHospitalAddress(String hospitalAddress) {
		this.hospitalAddress = hospitalAddress;
	}

	/**
	 * The category is free text here, and nothing in the class limits it to a fixed set of values.
	 */
	public String getHospitalCategory() {
		return hospitalCategory;
	}

	public void setHospitalCategory(String hospitalCategory) {
		this.hospitalCategory = hospitalCategory;
	}
}
