/*
 * Parcelable creator that rebuilds an im from a safe-parcel stream: it reads the object header to
 * learn where the object ends, loops over field headers up to that point, stores each known field
 * id in a local, and passes all seven to im's constructor.
 */
package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creator of im: reads fields 1 to 7 back by id; unknown ids are skipped, missing ones keep their defaults.
 */
final class InitializationParamsCreator implements Parcelable.Creator<im> {

    @Override
    public final im createFromParcel(Parcel parcel) {
        // The returned end offset bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults kept for any field id absent from the parcel: 0, false and null.
        long a = 0L;
        long b = 0L;
        boolean c = false;
        String d = null;
        String e = null;
        String f = null;
        Bundle g = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: a = SafeParcelReader.readLong(parcel, header); break;
                case 2: b = SafeParcelReader.readLong(parcel, header); break;
                case 3: c = SafeParcelReader.readBoolean(parcel, header); break;
                case 4: d = SafeParcelReader.createString(parcel, header); break;
                case 5: e = SafeParcelReader.createString(parcel, header); break;
                case 6: f = SafeParcelReader.createString(parcel, header); break;
                case 7: g = SafeParcelReader.createBundle(parcel, header); break;
                // Skipping unknown ids lets a parcel carrying extra fields still be read.
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Checks the loop consumed the parcel exactly up to end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new im(a, b, c, d, e, f, g);
    }

    @Override
    public final im[] newArray(int size) {
        return new im[size];
    }
}
