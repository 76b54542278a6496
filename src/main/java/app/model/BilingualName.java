package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stop of a bus route, as the route/stop picker lists it: its Chinese and English names, the
 * stop id (routeName), the route (routeId), service type and company.
 */
public final class BilingualName implements Parcelable {
    public static final Creator<BilingualName> CREATOR = new Creator<BilingualName>() {
        @Override
        public BilingualName createFromParcel(Parcel parcel) {
            BilingualName name = new BilingualName();
            name.nameZh = parcel.readString();
            name.nameEn = parcel.readString();
            name.routeName = parcel.readString();
            name.serviceType = parcel.readString();
            name.routeId = parcel.readString();
            name.busCompany = parcel.readString();
            return name;
        }

        @Override
        public BilingualName[] newArray(int size) {
            return new BilingualName[size];
        }
    };
    public String nameZh;
    public String nameEn;
    public String routeName;
    public String serviceType;
    public String routeId;
    public String busCompany;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(nameZh);
        parcel.writeString(nameEn);
        parcel.writeString(routeName);
        parcel.writeString(serviceType);
        parcel.writeString(routeId);
        parcel.writeString(busCompany);
    }
}
