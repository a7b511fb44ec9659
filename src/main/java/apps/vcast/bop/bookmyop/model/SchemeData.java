/*
 * Mutable holder for one scheme, with its id, name and amount stored as Strings.
 */
package apps.vcast.bop.bookmyop.model;

public class SchemeData {
	private String schemeId, schemeName, amount;

	// Empty constructor
	public SchemeData() {
	}

	// Getters and Setters

	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	public String getSchemeName() {
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Returns the bare name, so views that render items through toString, such as ArrayAdapter
	 * rows, show the name; it returns null if the name was never set.
	 */
	@Override
	public String toString() {
		return schemeName;
	}
}
