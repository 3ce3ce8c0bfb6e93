// Stand-in for the Google Mobile Ads binder interface that the shrunk name d.d.b.b.e.a names (the SDK is not served
// here): an IInterface, and a_2.f0 turning a binder into one.
package d.d.b.b.e;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface a extends IInterface {
    String DESCRIPTOR = "d.d.b.b.e.a";

    abstract class a_2 extends Binder implements a {
        /** The local object if the binder holds one in this process, else a wrapper of the remote binder; null for null. */
        public static a f0(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a) {
                return (a) local;
            }
            return new a() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
