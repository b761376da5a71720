/*
 * Turns a raw IBinder into the service interface. A null binder gives null, and a same-process
 * binder that already implements the interface is returned as is. Any other binder is wrapped in a
 * proxy that marshals each call.
 */
package app.adid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends Binder implements AdvertisingIdService
{
    public static AdvertisingIdService asInterface(IBinder iBinder)
    {
        if (iBinder == null)
        {
            return null;
        }

        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (queryLocalInterface instanceof AdvertisingIdService)
        {
            return (AdvertisingIdService)queryLocalInterface;
        }
        else
        {
            return new AdvertisingIdProxy(iBinder);
        }
    }
}
