/*
 * Client side of a binder interface. Each call builds a request parcel headed by the interface
 * token, sends it with a fixed transaction code through the inherited helpers, then reads the
 * reply and recycles it.
 */
package app.adid.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteBinderProxy implements AdvertisingIdService
{
    AdvertisingIdProxy(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean queryAdTrackingLimit(boolean param)
            throws RemoteException
    {
        Parcel data = this.newRequestParcel();
        AdvertisingIdStubHelper.writeBoolean(data, param);
        // Transaction code 2 carries the boolean argument. The reply comes back open, so it is
        // recycled here once the result is read.
        Parcel reply = this.transactAndRead(2, data);
        boolean queryAdTrackingLimit = AdvertisingIdStubHelper.readBoolean(reply);
        reply.recycle();
        return queryAdTrackingLimit;
    }

    @Override
    public final String getAdvertisingId()
            throws RemoteException
    {
        // Code 1 sends only the interface token, and the reply holds a single string.
        Parcel reply = this.transactAndRead(1, this.newRequestParcel());
        String ret = reply.readString();
        reply.recycle();
        return ret;
    }
}
