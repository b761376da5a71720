/*
 * Base for binder proxies. It holds the remote binder, builds request parcels that start with the
 * interface token, and runs synchronous transactions whose reply parcel the caller must recycle.
 */
package app.adid.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteBinderProxy implements IInterface
{
    private final IBinder binder;
    private final String descriptor;

    protected RemoteBinderProxy(IBinder iBinder, String str)
    {
        this.binder = iBinder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder()
    {
        return this.binder;
    }

    protected final Parcel newRequestParcel()
    {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(descriptor);
        return obtain;
    }

    protected final Parcel transactAndRead(int i, Parcel data)
            throws RemoteException
    {
        Parcel reply = Parcel.obtain();

        try
        {
            binder.transact(i, data, reply, 0);
            // readException rethrows an exception the remote side wrote into the reply, so a
            // failed remote call surfaces here.
            reply.readException();
        }
        catch (RuntimeException ex)
        {
            // On a RuntimeException the reply is recycled before rethrowing. The finally block
            // recycles the request parcel on every path.
            reply.recycle();
            throw ex;
        }
        finally
        {
            data.recycle();
        }

        return reply;
    }
}
