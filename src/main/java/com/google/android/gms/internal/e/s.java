/*
 * Base Binder that also serves as its own IInterface. Subclasses handle transactions by overriding
 * a, which returns false by default.
 */
package com.google.android.gms.internal.e;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class s extends Binder implements IInterface {

    private static bt a_4;

    protected s(String descriptor) {
        // attachInterface lets queryLocalInterface return this object for the given descriptor
        // within the same process.
        this.attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean a(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean bl;
        // Codes above the last user transaction code are handled by Binder itself.
        if (code > 16777215) {
            bl = super.onTransact(code, data, reply, flags);
        } else {
            // Throws SecurityException when the caller's interface token differs from this
            // binder's descriptor, so a never sees user codes meant for another interface.
            data.enforceInterface(this.getInterfaceDescriptor());
            bl = false;
        }
        if (bl) {
            return true;
        }
        return this.a(code, data, reply, flags);
    }
}
