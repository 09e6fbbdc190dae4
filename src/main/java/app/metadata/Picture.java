/*
 * Immutable image entry for media3 Metadata, holding a picture type code, MIME type, description,
 * pixel width and height, color depth, color count and the raw image bytes. It moves between
 * processes as a Parcelable. writeToParcel writes the eight fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. equals and
 * hashCode cover every field.
 */
package app.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.Format;
import androidx.media3.common.Metadata;

import java.util.Arrays;

public final class Picture implements Metadata.Entry {
    public final byte[] data;
    public final String description;
    public final int width;
    public final int height;
    public final int colorDepth;
    public final int colorCount;
    public final String mimeType;
    public final int pictureType;

    /**
     * Returns zero because the parcel holds no special contents such as file descriptors.
     */
    public final int describeContents() {
        return 0;
    }

    /**
     * Both wrapped-metadata accessors return null, so this entry reports no embedded metadata in
     * another format.
     */
    public final byte[] getWrappedMetadataBytes() {
        return null;
    }

    public final Format getWrappedMetadataFormat() {
        return null;
    }

    public final String toString() {
        return "Picture: mimeType=" + mimeType + ", description=" + description;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Picture.class != obj.getClass()) {
            return false;
        }
        Picture picture = (Picture) obj;
        // The bytes are compared with Arrays.equals, so two pictures whose contents match in
        // different arrays are equal. mimeType and description must be non-null, because their
        // equals methods are called directly.
        return pictureType == picture.pictureType && mimeType.equals(picture.mimeType) && description.equals(picture.description) && width == picture.width && height == picture.height && colorDepth == picture.colorDepth && colorCount == picture.colorCount && Arrays.equals(data, picture.data);
    }

    @Override  // java.lang.Object
    public final int hashCode() {
        // Starts from 17 * 31 = 527 and folds in each field with a multiplier of 31, in the same
        // field order as equals. For pictureType 3 the first step is (3 + 527) * 31 = 16430, and
        // mimeType's hash is added to that.
        return ((((((((((((mimeType.hashCode() + ((pictureType + 527) * 31)) * 31) + description.hashCode()) * 31) + width) * 31) + height) * 31) + colorDepth) * 31) + colorCount) * 31) + Arrays.hashCode(data);
    }

    public Picture(int pictureType, String mimeType, String description, int width, int height, int colorDepth, int colorCount, byte[] data) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.colorDepth = colorDepth;
        this.colorCount = colorCount;
        this.data = data;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * without the other assigns values to the wrong fields, for example swapping width and height.
     */
    public Picture(Parcel inParcel) {
        this.pictureType = inParcel.readInt();
        this.mimeType = inParcel.readString();
        this.description = inParcel.readString();
        this.width = inParcel.readInt();
        this.height = inParcel.readInt();
        this.colorDepth = inParcel.readInt();
        this.colorCount = inParcel.readInt();
        this.data = inParcel.createByteArray();
    }

    @Override  // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pictureType);
        dest.writeString(this.mimeType);
        dest.writeString(this.description);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.colorDepth);
        dest.writeInt(this.colorCount);
        dest.writeByteArray(this.data);
    }

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        @Override  // android.os.Parcelable$Creator
        public final Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override  // android.os.Parcelable$Creator
        public final Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
