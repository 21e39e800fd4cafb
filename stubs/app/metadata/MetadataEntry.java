/* Stand-in for Media3's Metadata.Entry (app.metadata.MetadataEntry): one parcelable entry of a media item's metadata. */
package app.metadata;

import android.os.Parcelable;

public interface MetadataEntry extends Parcelable {
}
