/*
 * Defines a one-way binder callback that delivers an int result code and an optional Bundle.
 * ResultCallbackStub is the receiving Binder, and asInterface gives callers either that local
 * object or a ResultCallbackProxy that turns each call into a transaction. Proxy and stub must
 * agree on one layout: the descriptor token, the result code, and a 1/0 presence flag, followed by
 * the Bundle only when the flag is 1.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {
    abstract class ResultCallbackStub extends Binder implements ResultCallback {
        /**
         * Client side for a binder that is not a local stub: each call is written into a fresh
         * Parcel and sent as FIRST_CALL_TRANSACTION.
         */
        private static class ResultCallbackProxy implements ResultCallback {
            private IBinder remote;

            ResultCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way call: the stub sends no reply
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The receiving process is gone; the result is dropped
                } finally {
                    data.recycle();
                }
            }
        }

        public ResultCallbackStub() {
            // Registers this object under the descriptor, so queryLocalInterface on its own binder
            // returns it when caller and stub share a process.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // A binder whose stub registered itself returns that object directly, and anything
            // else is wrapped in a proxy that transacts.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ResultCallback)) {
                return new ResultCallbackProxy(obj);
            }
            return (ResultCallback) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                // Interface descriptor query
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            data.enforceInterface("android.support.v4.os.IResultReceiver");
            // The flag int is read before the Bundle, in the order the proxy writes them; a 0 flag
            // yields a null Bundle.
            onReceiveResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            return true;
        }
    }

    void onReceiveResult(int resultCode, Bundle resultData);
}
