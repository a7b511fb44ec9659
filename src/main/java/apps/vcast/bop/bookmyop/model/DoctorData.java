/*
 * Mutable holder for one doctor entry whose String fields start null and change only through the
 * setters.
 */
package apps.vcast.bop.bookmyop.model;

public class DoctorData {
	/**
	 * id and doctorId are separate fields kept independently, and haveOpNumber is stored as text,
	 * so any comparison of its value is left to whoever reads it.
	 */
	private String id, doctorId, doctorName, departmentName, haveOpNumber, designationName;

	// Empty constructor
	public DoctorData() {
	}

	// Getters and Setters

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getHaveOpNumber() {
		return haveOpNumber;
	}

	public void setHaveOpNumber(String haveOpNumber) {
		this.haveOpNumber = haveOpNumber;
	}

	public String getDesignationName() {
		return designationName;
	}

	public void setDesignationName(String designationName) {
		this.designationName = designationName;
	}
}
