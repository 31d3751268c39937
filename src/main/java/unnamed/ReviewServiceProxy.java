/*
 * Sends raw Binder transactions to a remote service. newParcel obtains a pooled Parcel headed by
 * the interface token, the caller writes its data, and transactAndRecycle sends it with no reply
 * parcel and returns it to the pool.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The proxy to the in-app review service. */
public class ReviewServiceProxy implements IInterface {
  public final IBinder binder;
  public final String descriptor;

  public ReviewServiceProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = "com.google.android.play.core.inappreview.protocol.IInAppReviewService";
  }

  @Override
  public final IBinder asBinder() {
    return this.binder;
  }

  public final Parcel newParcel() {
    Parcel out = Parcel.obtain();
    out.writeInterfaceToken(this.descriptor);
    return out;
  }

  public final void transactAndRecycle(int transactionCode, Parcel out) throws RemoteException {
    try {
      this.binder.transact(2, out, (Parcel) null, 1);
    } finally {
      // Recycling in finally returns the parcel even when transact throws, so callers must not
      // touch it after this call.
      out.recycle();
    }
  }
}
