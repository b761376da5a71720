/*
 * Two remote calls, and either can throw RemoteException when the binder transaction fails.
 */
package app.adid.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface
{
    boolean queryAdTrackingLimit(boolean param)
            throws RemoteException;

    String getAdvertisingId()
            throws RemoteException;
}
