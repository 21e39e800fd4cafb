/*
 * Small immutable MetadataEntry that pairs a float capture frame rate with an int temporal layer
 * count. It is written to a Parcel as a float followed by an int. equals, hashCode and toString
 * all cover both fields.
 */
package app.media;

import app.parcel.ParcelableCreator;

import app.metadata.MetadataEntry;

import android.os.Parcel;
import android.os.Parcelable;

public final class SmtaMetadata implements MetadataEntry {
    /**
     * Built by the shared ParcelableCreator given the value 23.
     */
    public static final Parcelable.Creator<SmtaMetadata> CREATOR = new ParcelableCreator(23);
    public final float captureFrameRate;
    public final int svcTemporalLayerCount;

    public SmtaMetadata(float captureFrameRate, int svcTemporalLayerCount) {
        this.captureFrameRate = captureFrameRate;
        this.svcTemporalLayerCount = svcTemporalLayerCount;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && SmtaMetadata.class == obj.getClass()) {
            SmtaMetadata smtaMetadata = (SmtaMetadata) obj;
            if (this.captureFrameRate == smtaMetadata.captureFrameRate && this.svcTemporalLayerCount == smtaMetadata.svcTemporalLayerCount) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same 17*31 seed as the other entries: with a Float hash h and a layer count of
        // 2, the result is (h+527)*31+2.
        return (Float.valueOf(this.captureFrameRate).hashCode() + 527) * 31 + this.svcTemporalLayerCount;
    }

    @Override
    public final String toString() {
        return "smta: captureFrameRate=" + this.captureFrameRate + ", svcTemporalLayerCount=" + this.svcTemporalLayerCount;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // Writes the float before the int; the Parcel constructor reads them in this same order.
        parcel.writeFloat(this.captureFrameRate);
        parcel.writeInt(this.svcTemporalLayerCount);
    }

    /**
     * Mirrors writeToParcel: readFloat comes before readInt.
     */
    public SmtaMetadata(Parcel parcel) {
        this.captureFrameRate = parcel.readFloat();
        this.svcTemporalLayerCount = parcel.readInt();
    }
}
