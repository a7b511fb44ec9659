/*
 * Holds one advertisement: six string fields plus lists of SubLocationData and ServiceData. It is
 * Parcelable so it can travel as an Intent extra. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor reads them back in that same order. The nested lists go
 * through writeTypedList and are rebuilt with each element type's CREATOR.
 */
package apps.vcast.bop.bookmyop.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class AdvertisementData implements Parcelable {

	/**
	 * Every value is held as a String, including hasSubLocation and advDistrictId.
	 */
	private String id, heading, file, description, hasSubLocation, advDistrictId;

	private List<SubLocationData> subLocationDataList;
	private List<ServiceData> serviceDataList;

	// Constructor for creating object manually
	public AdvertisementData(String id, String heading, String file, String description, String hasSubLocation, String advDistrictId, List<SubLocationData> subLocationDataList, List<ServiceData> serviceDataList) {
		this.id = id;
		this.heading = heading;
		this.file = file;
		this.description = description;
		this.hasSubLocation = hasSubLocation;
		this.advDistrictId = advDistrictId;
		this.subLocationDataList = subLocationDataList;
		this.serviceDataList = serviceDataList;

	}

	// Parcelable implementation
	protected AdvertisementData(Parcel in) {

		// Reads must follow the exact order used in writeToParcel; swapping two lines would put
		// the wrong value into each field.
		id = in.readString();
		heading = in.readString();
		file = in.readString();
		description = in.readString();
		hasSubLocation = in.readString();
		advDistrictId = in.readString();
		// createTypedArrayList rebuilds the list that writeTypedList wrote, using the element
		// class's CREATOR; a list written as null comes back as null.
		subLocationDataList = in.createTypedArrayList(SubLocationData.CREATOR);
		serviceDataList = in.createTypedArrayList(ServiceData.CREATOR);
	}

	/**
	 * Android finds this static field named CREATOR to rebuild instances from a Parcel.
	 */
	public static final Creator<AdvertisementData> CREATOR = new Creator<AdvertisementData>() {
		@Override
		public AdvertisementData createFromParcel(Parcel in) {
			return new AdvertisementData(in);
		}

		@Override
		public AdvertisementData[] newArray(int size) {
			return new AdvertisementData[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		// This order is the contract with the Parcel constructor above.
		dest.writeString(id);
		dest.writeString(heading);
		dest.writeString(file);
		dest.writeString(description);
		dest.writeString(hasSubLocation);
		dest.writeString(advDistrictId);
		dest.writeTypedList(subLocationDataList);
		dest.writeTypedList(serviceDataList);
	}

	// Empty constructor
	public AdvertisementData() {
	}



	// Getters and Setters

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHasSubLocation() {
		return hasSubLocation;
	}

	public void setHasSubLocation(String hasSubLocation) {
		this.hasSubLocation = hasSubLocation;
	}

	public String getAdvDistrictId() {
		return advDistrictId;
	}

	public void setAdvDistrictId(String advDistrictId) {
		this.advDistrictId = advDistrictId;
	}

	public List<SubLocationData> getSubLocationDataList() {
		return subLocationDataList;
	}

	public void setSubLocationDataList(List<SubLocationData> subLocationDataList) {
		this.subLocationDataList = subLocationDataList;
	}

	public List<ServiceData> getServiceDataList() {
		return serviceDataList;
	}

	public void setServiceDataList(List<ServiceData> serviceDataList) {
		this.serviceDataList = serviceDataList;
	}

}
