/*
 * Checks that a result reaches a callback in two ways. A ParcelableReceiver written to a Parcel
 * and read back by CREATOR must still call the first object's onResult. A proxy over a binder must
 * carry the code and the Bundle through transactions to the stub.
 */
package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParcelableReceiverTest {

    /**
     * JUnit makes a new instance for each test, so this log starts empty each time; callbacks
     * append the code and then the bundle's part, in call order.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void resultSentThroughParcelReachesTheWriter() {
        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        // Rewound to position 0 so the constructor reads back the single null binder just written.
        empty.setDataPosition(0);
        ParcelableReceiver writer = new ParcelableReceiver(empty) {
            @Override
            protected void onResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
                results.add(resultData);
            }
        };

        Parcel parcel = Parcel.obtain();
        writer.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParcelableReceiver reader = ParcelableReceiver.CREATOR.createFromParcel(parcel);
        Bundle bundle = new Bundle();
        // The call goes through the receiver read back from the parcel, yet it must reach the
        // writer's onResult with this exact Bundle, not a copy.
        reader.receiver.onReceiveResult(7, bundle);

        assertEquals(7, results.get(0));
        assertSame(bundle, results.get(1));
    }

    @Test
    public void proxyCarriesCodeAndBundleToTheStub() {
        ResultCallback.ResultCallbackStub stub = new ResultCallback.ResultCallbackStub() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
                results.add(resultData == null ? null : resultData.getString("k"));
            }
        };
        // A plain Binder has no local interface attached, so asInterface cannot hand back the stub
        // and builds a proxy over this binder instead; onTransact forwards each transaction to the
        // stub.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };

        ResultCallback proxy = ResultCallback.ResultCallbackStub.asInterface(remote);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        proxy.onReceiveResult(3, bundle);
        proxy.onReceiveResult(4, null);

        assertSame(remote, proxy.asBinder());
        // subList plus a separate assertNull, because List.of rejects null elements; the fourth
        // entry is what the null bundle delivered.
        assertEquals(List.of(3, "v", 4), results.subList(0, 3));
        assertNull(results.get(3));
    }
}
