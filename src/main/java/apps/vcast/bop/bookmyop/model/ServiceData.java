/*
 * Parcelable pair of an advertisement id and a service name, carried inside AdvertisementData's
 * service list. Fields are written and read in the same order. toString returns the service name
 * for display.
 */
package apps.vcast.bop.bookmyop.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ServiceData implements Parcelable {
	/**
	 * Both values are Strings, and either may be null when the empty constructor is used.
	 */
	private String advertiseId, service;

	// Constructor for creating object manually
	public ServiceData(String advertiseId, String service) {
		this.advertiseId = advertiseId;
		this.service = service;
	}

	// Parcelable implementation
	protected ServiceData(Parcel in) {
		// Read in the same order that writeToParcel writes them.
		advertiseId = in.readString();
		service = in.readString();
	}

	public static final Creator<ServiceData> CREATOR = new Creator<ServiceData>() {
		@Override
		public ServiceData createFromParcel(Parcel in) {
			return new ServiceData(in);
		}

		@Override
		public ServiceData[] newArray(int size) {
			return new ServiceData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeString(advertiseId);
		dest.writeString(service);
	}

	// Empty constructor
	public ServiceData() {
	}

	// Getters and Setters

	public String getAdvertiseId() {
		return advertiseId;
	}

	public void setAdvertiseId(String advertiseId) {
		this.advertiseId = advertiseId;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}


	// toString() returns the service name for display
	@Override
	public String toString() {
		// A widget that displays items through toString, such as ArrayAdapter, shows the service
		// name; this is null if the name was never set.
		return service;
	}

}
