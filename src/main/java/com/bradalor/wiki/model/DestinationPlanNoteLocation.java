/*
 * Holds one place attached to a day of a destination plan note, with coordinates, id, name, POI
 * type, a candidate flag and an attraction type. It carries that place between Android components
 * as a Parcel, and writeToParcel and CREATOR must keep the same field order.
 */
package com.bradalor.wiki.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.wiki.utils.SerializableUtils;

public class DestinationPlanNoteLocation implements Parcelable{

    public int dayIndex;
    public double lat;
    public double lng;
    public long id;
    public String name;
    public DestinationPOIItem.DestinationPOIType type;
    public boolean candidate;
    public String attractionType;

    /**
     * Rebuilds an instance by reading the fields in exactly the order writeToParcel writes them;
     * adding or moving a field on one side without the other shifts every later read.
     */
    public static final Creator<DestinationPlanNoteLocation> CREATOR = new Creator<DestinationPlanNoteLocation>() {
        @Override
        public DestinationPlanNoteLocation createFromParcel(Parcel parcel) {
            DestinationPlanNoteLocation destinationPlanNoteLocation = new DestinationPlanNoteLocation();
            destinationPlanNoteLocation.dayIndex = parcel.readInt();
            destinationPlanNoteLocation.lat = parcel.readDouble();
            destinationPlanNoteLocation.lng = parcel.readDouble();
            destinationPlanNoteLocation.id = parcel.readLong();
            destinationPlanNoteLocation.name = parcel.readString();
            // type travels as its toString text and is turned back through getEnumFromString, so
            // the string form and that lookup must match for each enum value.
            destinationPlanNoteLocation.type = DestinationPOIItem.DestinationPOIType.getEnumFromString(parcel.readString());
            // candidate is autoboxed to a Boolean for writeSerializable and converted back here
            // with SerializableUtils.toBoolean.
            destinationPlanNoteLocation.candidate = SerializableUtils.toBoolean(parcel.readSerializable());
            destinationPlanNoteLocation.attractionType = parcel.readString();
            return destinationPlanNoteLocation;
        }

        @Override
        public DestinationPlanNoteLocation[] newArray(int size) {
            return new DestinationPlanNoteLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(dayIndex);
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeString(type.toString());
        parcel.writeSerializable(candidate);
        parcel.writeString(attractionType);
    }
}
