/*
 * Carries a result callback across a binder boundary inside a Parcel. On the sending side,
 * writeToParcel lazily creates a BinderCallback and writes its binder. On the reading side, the
 * CREATOR's constructor turns that binder back into a ResultCallback through asInterface. Results
 * sent to that callback arrive in BinderCallback.onReceiveResult, which hands them to onResult.
 */
package app.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"BanParcelableUsage"})
public class ParcelableReceiver implements Parcelable {
    public static final Parcelable.Creator<ParcelableReceiver> CREATOR = new Parcelable.Creator<ParcelableReceiver>() {
        public ParcelableReceiver createFromParcel(Parcel in) {
            return new ParcelableReceiver(in);
        }

        public ParcelableReceiver[] newArray(int size) {
            return new ParcelableReceiver[size];
        }
    };
    // Final and null, so onReceiveResult never posts a ResultTask and instead calls onResult on
    // the calling thread.
    final Handler handler = null;
    ResultCallback receiver;

    protected void onResult(int resultCode, Bundle resultData) {
    }

    class BinderCallback extends ResultCallback.ResultCallbackStub {
        BinderCallback() {
        }

        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new ResultTask(resultCode, resultData));
            } else {
                onResult(resultCode, resultData);
            }
        }
    }

    class ResultTask implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {
            onResult(resultCode, resultData);
        }
    }

    ParcelableReceiver(Parcel in) {
        this.receiver = ResultCallback.ResultCallbackStub.asInterface(in.readStrongBinder());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // The lock keeps two concurrent writes from each creating its own BinderCallback, so every
        // parcel written by this object carries the same binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new BinderCallback();
            }
            out.writeStrongBinder(this.receiver.asBinder());
        }
    }
}
