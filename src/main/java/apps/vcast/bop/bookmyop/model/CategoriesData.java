/*
 * Mutable holder for one department, made of its id, name and image reference as Strings that
 * start null and are read and written only through plain getters and setters.
 */
package apps.vcast.bop.bookmyop.model;

public class CategoriesData {
	private String departmentId, departmentName, departmentImage;

	// Empty constructor
	public CategoriesData() {
	}

	// Getters and Setters

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentImage() {
		return departmentImage;
	}

	public void setDepartmentImage(String departmentImage) {
		this.departmentImage = departmentImage;
	}
}
