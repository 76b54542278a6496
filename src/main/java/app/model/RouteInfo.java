/*
 * Bus route description with origin and destination names in three variants each (Tc, En, Sc), a
 * bound and a service type. It is passed between components as a Parcelable. It can be built from
 * values, from a parcel or from JSON in two layouts; the second layout receives the bound
 * separately and swaps the endpoints for inbound routes. normalizeBound rewrites the stored bound
 * to the word inbound or outbound.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class RouteInfo implements Parcelable {
    public static final Creator<RouteInfo> CREATOR = new Creator<RouteInfo>() {
        @Override
        public RouteInfo createFromParcel(Parcel parcel) {
            // Reads in exactly the order writeToParcel writes: route number, company, the three
            // origin names, the three destination names, bound, then serviceType. Changing one
            // order without the other puts values in the wrong fields.
            return new RouteInfo(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readInt());
        }

        @Override
        public RouteInfo[] newArray(int size) {
            return new RouteInfo[size];
        }
    };
    public int serviceType;
    public String company;
    public String origTc;
    public String origEn;
    public String origSc;
    public String destTc;
    public String destEn;
    public String destSc;
    public String bound;
    public String routeNumber;

    /**
     * "I" or "inbound" becomes "inbound"; anything else, such as "O" or an empty string, becomes
     * "outbound". The field itself is overwritten, and bound must be non-null.
     */
    public final String normalizeBound() {
        if (this.bound.equals("I") || this.bound.equals("inbound")) {
            this.bound = "inbound";
        } else {
            this.bound = "outbound";
        }
        return this.bound;
    }

    public RouteInfo(String routeNumber, String company, String origTc, String origEn, String origSc,
                     String destTc, String destEn, String destSc, String bound, int serviceType) {
        this.routeNumber = routeNumber;
        this.company = company;
        this.origTc = origTc;
        this.origEn = origEn;
        this.origSc = origSc;
        this.destTc = destTc;
        this.destEn = destEn;
        this.destSc = destSc;
        this.bound = bound;
        this.serviceType = serviceType;
    }

    /**
     * Leaves every field null or 0.
     */
    public RouteInfo() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.routeNumber);
        parcel.writeString(this.company);
        parcel.writeString(this.origTc);
        parcel.writeString(this.origEn);
        parcel.writeString(this.origSc);
        parcel.writeString(this.destTc);
        parcel.writeString(this.destEn);
        parcel.writeString(this.destSc);
        parcel.writeString(this.bound);
        parcel.writeInt(this.serviceType);
    }

    /**
     * First JSON layout. company is set to a fixed label, and a missing route becomes an empty
     * string through the optString fallback, as do the other missing keys. bound is stored as
     * sent, not normalized. A null json leaves all fields at their defaults.
     */
    public RouteInfo(JSONObject json) {
        if (json != null) {
            this.company = "KMB";
            this.routeNumber = json.optString("route", "");
            this.origTc = json.optString("orig_tc");
            this.destTc = json.optString("dest_tc");
            this.origEn = json.optString("orig_en");
            this.destEn = json.optString("dest_en");
            this.origSc = json.optString("orig_sc");
            this.destSc = json.optString("dest_sc");
            this.bound = json.optString("bound");
            // service_type is parsed only when non-empty, so a missing key leaves 0, while a
            // non-numeric value throws NumberFormatException out of the constructor.
            if (json.optString("service_type").length() > 0) {
                this.serviceType = Integer.valueOf(json.optString("service_type"));
            }
        }
    }

    /**
     * Second JSON layout. The caller supplies bound, which is stored raw and compared with "I" to
     * choose the field mapping, and company gets a different fixed label.
     */
    public RouteInfo(String bound, JSONObject json) {
        if (json != null) {
            this.company = "CTB";
            this.routeNumber = json.optString("route", "");
            this.bound = bound;
            // Inbound routes swap the origin and destination fields
            if (bound.equals("I")) {
                // Example: orig_en "A" and dest_en "B" with bound "I" give origEn "B" and destEn
                // "A".
                this.destTc = json.optString("orig_tc");
                this.origTc = json.optString("dest_tc");
                this.destEn = json.optString("orig_en");
                this.origEn = json.optString("dest_en");
                this.destSc = json.optString("orig_sc");
                this.origSc = json.optString("dest_sc");
            } else {
                this.origTc = json.optString("orig_tc");
                this.destTc = json.optString("dest_tc");
                this.origEn = json.optString("orig_en");
                this.destEn = json.optString("dest_en");
                this.origSc = json.optString("orig_sc");
                this.destSc = json.optString("dest_sc");
            }
            if (json.optString("service_type").length() > 0) {
                this.serviceType = Integer.valueOf(json.optString("service_type"));
            }
        }
    }
}
