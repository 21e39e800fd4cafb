/*
 * MetadataEntry holding a list of segments that the constructor checks for order and overlap, and
 * that is written to a Parcel as one list. equals, hashCode and toString all delegate to the list,
 * so two instances are equal exactly when their lists are.
 */
package app.media;

import app.parcel.ParcelableCreator;

import app.metadata.MetadataEntry;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.Preconditions;

import java.util.ArrayList;

public final class SlowMotionData implements MetadataEntry {
    public static final Parcelable.Creator<SlowMotionData> CREATOR = new ParcelableCreator(21);
    /**
     * Raw list of AppleCriticalAlertOptions entries, each with a start and an end; the constructor
     * stores the caller's list reference.
     */
    public final ArrayList segments;

    public SlowMotionData(ArrayList segments) {
        this.segments = segments;
        // Segments must be ordered and must not overlap.
        boolean overlapping = false;
        if (!segments.isEmpty()) {
            // Each start is compared with the end of the segment before it. For [0,100],[100,200]
            // the check passes because 100 is not below 100, but [0,100],[50,200] sets
            // overlapping. An empty or single-item list never enters the loop.
            long previousEnd = ((AppleCriticalAlertOptions) segments.get(0)).end;
            for (int i = 1; i < segments.size(); i++) {
                if (((AppleCriticalAlertOptions) segments.get(i)).start < previousEnd) {
                    overlapping = true;
                    break;
                } else {
                    previousEnd = ((AppleCriticalAlertOptions) segments.get(i)).end;
                }
            }
        }
        // The verdict goes to Preconditions.checkArgument after the field has already been
        // assigned.
        Preconditions.checkArgument(!overlapping);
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
        if (obj != null && SlowMotionData.class == obj.getClass()) {
            return this.segments.equals(((SlowMotionData) obj).segments);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.segments.hashCode();
    }

    @Override
    public final String toString() {
        return "SlowMotion: segments=" + this.segments;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // writeList writes all segments as a single generic list.
        parcel.writeList(this.segments);
    }
}
