/*
 * Carries one void callback across processes. asInterface gives a caller either the listener
 * object itself, when it lives in the same process, or a Proxy. The Proxy sends only the interface
 * token under code 1 with FLAG_ONEWAY, so the caller never waits and no reply or remote exception
 * comes back. On the receiving side Stub.onTransact checks the token and runs onAlarm.
 */
package android.os;

/**
 * Binder callback of the update service: called when an alarm, an inactivity alarm, a wake lock
 * change or a subscribed user activity fires. The call is one-way.
 */
public interface ISMARTAlarmListener extends IInterface {
    void onAlarm() throws RemoteException;

    public static abstract class Stub extends Binder implements ISMARTAlarmListener {
        private static final String DESCRIPTOR = "android.os.ISMARTAlarmListener";
        static final int TRANSACTION_onAlarm = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local implementation is returned as is, so in-process calls
         * skip parcelling.
         */
        public static ISMARTAlarmListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ISMARTAlarmListener) {
                return (ISMARTAlarmListener) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onAlarm) {
                // Throws SecurityException if the caller wrote a different interface token.
                data.enforceInterface(DESCRIPTOR);
                onAlarm();
                // Nothing is written to reply, which is null for a one-way call.
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISMARTAlarmListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAlarm() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onAlarm, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
