/*
 * Parcelable pair of a location id and a location name, carried inside AdvertisementData's
 * sub-location list. Fields go through the Parcel in a fixed order. toString gives the name for
 * display.
 */
package apps.vcast.bop.bookmyop.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class SubLocationData implements Parcelable {
	/**
	 * Both values are Strings; with the empty constructor they stay null until the setters run.
	 */
	private String locationId, locationName;

	// Constructor for creating object manually
	public SubLocationData(String locationId, String locationName) {
		this.locationId = locationId;
		this.locationName = locationName;
	}

	// Parcelable implementation
	protected SubLocationData(Parcel in) {
		// Must match the order in writeToParcel, with the id first and then the name.
		locationId = in.readString();
		locationName = in.readString();
	}

	public static final Creator<SubLocationData> CREATOR = new Creator<SubLocationData>() {
		@Override
		public SubLocationData createFromParcel(Parcel in) {
			return new SubLocationData(in);
		}

		@Override
		public SubLocationData[] newArray(int size) {
			return new SubLocationData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeString(locationId);
		dest.writeString(locationName);
	}

	// Empty constructor
	public SubLocationData() {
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

	// toString() returns the location name for display
	@Override
	public String toString() {
		// Widgets that render items through toString, such as ArrayAdapter, show the location
		// name; this is null if it was never set.
		return locationName;
	}
}
