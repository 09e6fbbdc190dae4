/*
 * Metadata entry holding a single key and value string pair. It is passed between components as a
 * Parcelable, with the key written and read back before the value. Equality and hashing use both
 * strings, so key and value must be non-null for those methods.
 */
package app.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.Format;
import androidx.media3.common.Metadata;

public final class VorbisComment implements Metadata.Entry {
    public final String key;
    public final String value;

    public final int describeContents() {
        return 0;
    }

    /**
     * Null wrapped bytes and a null format mark this entry as carrying no embedded metadata.
     */
    public final byte[] getWrappedMetadataBytes() {
        return null;
    }

    public final Format getWrappedMetadataFormat() {
        return null;
    }

    public final String toString() {
        return "VC: " + this.key + "=" + this.value;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || VorbisComment.class != obj.getClass()) {
            return false;
        }
        VorbisComment vorbisComment = (VorbisComment) obj;
        return this.key.equals(vorbisComment.key) && this.value.equals(vorbisComment.value);
    }

    @Override  // java.lang.Object
    public final int hashCode() {
        // Seeds with 17 * 31 = 527. A key hash of 1 and a value hash of 2 give (1 + 527) * 31 + 2
        // = 16370.
        return ((this.key.hashCode() + 527) * 31) + this.value.hashCode();
    }

    public VorbisComment(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Must read the key and then the value, matching the order in writeToParcel.
     */
    public VorbisComment(Parcel inParcel) {
        this.key = inParcel.readString();
        this.value = inParcel.readString();
    }

    @Override  // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public static final Parcelable.Creator<VorbisComment> CREATOR = new Parcelable.Creator<VorbisComment>() {
        @Override  // android.os.Parcelable$Creator
        public final VorbisComment createFromParcel(Parcel in) {
            return new VorbisComment(in);
        }

        @Override  // android.os.Parcelable$Creator
        public final VorbisComment[] newArray(int size) {
            return new VorbisComment[size];
        }
    };
}
