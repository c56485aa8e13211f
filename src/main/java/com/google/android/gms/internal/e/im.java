/*
 * Writes its seven final fields into a Parcel with SafeParcelWriter, each under its own field id
 * from 1 to 7 in declaration order.
 */
package com.google.android.gms.internal.e;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable value holding two longs, a flag, three strings and a Bundle; its CREATOR has to
 * read the fields back in the same ids.
 */
public final class im extends AbstractSafeParcelable {
    /**
     * Android looks up this static CREATOR field by name when unparceling, so it must stay public
     * static and keep this name.
     */
    public static final Parcelable.Creator<im> CREATOR = new InitializationParamsCreator();
    public final long a;
    public final long b;
    public final boolean c_3;
    public final String d;
    public final String e;
    public final String f;
    public final Bundle g;


    public im(long a, long b, boolean c_3, String d, String e, String f, Bundle g) {
        this.a = a;
        this.b = b;
        this.c_3 = c_3;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The header marks where the object starts and finishObjectHeader fills in its total size,
        // so every field write must sit between these two calls.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeLong(dest, 1, this.a);
        SafeParcelWriter.writeLong(dest, 2, this.b);
        SafeParcelWriter.writeBoolean(dest, 3, this.c_3);
        // With false as the last argument, a null string is left out rather than written as a null
        // entry.
        SafeParcelWriter.writeString(dest, 4, this.d, false);
        SafeParcelWriter.writeString(dest, 5, this.e, false);
        SafeParcelWriter.writeString(dest, 6, this.f, false);
        SafeParcelWriter.writeBundle(dest, 7, this.g, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
