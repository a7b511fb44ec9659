/*
 * Mutable pair of a location id and a location name, both Strings that stay null until their
 * setters are called.
 */
package apps.vcast.bop.bookmyop.model;

public class LocationData {
	private String locationId, locationName;

	// Empty constructor
	public LocationData() {
	}

	// Getters and Setters

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
