/*
 * Immutable value of five long positions, sizes and a timestamp for a photo and a video, carried
 * as a MetadataEntry and moved across Android Parcels. writeToParcel and the Parcel constructor
 * must use the same five-field order. equals and hashCode read the same five fields, so equal
 * instances hash alike.
 */
package app.media;

import app.parcel.ParcelableCreator;

import app.metadata.MetadataEntry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.primitives.Longs;

public final class MotionPhotoMetadata implements MetadataEntry {
    /**
     * Built by the shared ParcelableCreator given the value 20; the other entry classes use the
     * same creator class with other values.
     */
    public static final Parcelable.Creator<MotionPhotoMetadata> CREATOR = new ParcelableCreator(20);
    public final long photoPresentationTimestampUs;
    public final long photoSize;
    public final long photoStartPosition;
    public final long videoSize;
    public final long videoStartPosition;

    /**
     * The argument order differs from the field declaration order but matches the parcel order:
     * photo start, photo size, timestamp, video start, video size.
     */
    public MotionPhotoMetadata(long photoStartPosition, long photoSize, long photoPresentationTimestampUs, long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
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
        // An exact class match is used, not instanceof, so only another MotionPhotoMetadata can
        // compare equal.
        if (obj != null && MotionPhotoMetadata.class == obj.getClass()) {
            MotionPhotoMetadata motionPhotoMetadata = (MotionPhotoMetadata) obj;
            if (this.photoStartPosition == motionPhotoMetadata.photoStartPosition && this.photoSize == motionPhotoMetadata.photoSize && this.photoPresentationTimestampUs == motionPhotoMetadata.photoPresentationTimestampUs && this.videoStartPosition == motionPhotoMetadata.videoStartPosition && this.videoSize == motionPhotoMetadata.videoSize) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field goes through Longs.hashCode and is folded in as hash = hash*31 + value, seeded with
        // 527 (17*31), photoStartPosition first and videoSize last.
        return Longs.hashCode(this.videoSize) + ((Longs.hashCode(this.videoStartPosition) + ((Longs.hashCode(this.photoPresentationTimestampUs) + ((Longs.hashCode(this.photoSize) + ((Longs.hashCode(this.photoStartPosition) + 527) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Motion photo metadata: photoStartPosition=" + this.photoStartPosition + ", photoSize=" + this.photoSize + ", photoPresentationTimestampUs=" + this.photoPresentationTimestampUs + ", videoStartPosition=" + this.videoStartPosition + ", videoSize=" + this.videoSize;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The Parcel constructor reads these five longs back in exactly this order, so any change
        // must be made in both places.
        parcel.writeLong(this.photoStartPosition);
        parcel.writeLong(this.photoSize);
        parcel.writeLong(this.photoPresentationTimestampUs);
        parcel.writeLong(this.videoStartPosition);
        parcel.writeLong(this.videoSize);
    }

    /**
     * The reads mirror writeToParcel's order; any mismatch puts values into the wrong fields.
     */
    public MotionPhotoMetadata(Parcel parcel) {
        this.photoStartPosition = parcel.readLong();
        this.photoSize = parcel.readLong();
        this.photoPresentationTimestampUs = parcel.readLong();
        this.videoStartPosition = parcel.readLong();
        this.videoSize = parcel.readLong();
    }
}
