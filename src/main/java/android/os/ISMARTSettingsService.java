/*
 * Binder stub and proxy for two blocking getters of the settings service. Clients get an instance
 * from asInterface. The Proxy sends only the interface token under code 1 or 2 and waits for the
 * reply. Stub.onTransact enforces the token, calls the implementation and writes an empty
 * exception header followed by the int or the string.
 */
package android.os;

/**
 * Binder interface of the board's settings service ("SMARTSettingsService"): the board model id
 * (see com.norletor.lib.PanelGraphic.BoardModel) and the panel's device type.
 */
public interface ISMARTSettingsService extends IInterface {
    int getBoardModel() throws RemoteException;

    String getDeviceType() throws RemoteException;

    public static abstract class Stub extends Binder implements ISMARTSettingsService {
        private static final String DESCRIPTOR = "android.os.ISMARTSettingsService";
        static final int TRANSACTION_getBoardModel = 1;
        static final int TRANSACTION_getDeviceType = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local implementation is returned directly, so no parcels are
         * used.
         */
        public static ISMARTSettingsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ISMARTSettingsService) {
                return (ISMARTSettingsService) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is a constant distinct from 1 and 2, so it shares the switch;
            // only the two getters enforce the token.
            switch (code) {
                case TRANSACTION_getBoardModel:
                    data.enforceInterface(DESCRIPTOR);
                    int model = getBoardModel();
                    reply.writeNoException();
                    reply.writeInt(model);
                    return true;
                case TRANSACTION_getDeviceType:
                    data.enforceInterface(DESCRIPTOR);
                    String type = getDeviceType();
                    reply.writeNoException();
                    // writeString accepts null, so a null device type reaches the caller as null.
                    reply.writeString(type);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISMARTSettingsService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getBoardModel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0: the thread blocks until the service returns.
                    mRemote.transact(TRANSACTION_getBoardModel, data, reply, 0);
                    // Rethrows an exception the service wrote before the value is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels are recycled whether the call returns or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDeviceType, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
