/*
 * Defines a Binder interface with one call, getMessenger, which passes a Messenger across
 * processes. Callers get an object through Stub.asInterface. A Stub in the same process is
 * returned as is, and any other binder is wrapped in Proxy. Proxy writes the interface token,
 * sends transaction 1 and reads back an exception header, a presence flag and the Messenger. On
 * the serving side Stub.onTransact checks the token, calls the subclass's getMessenger and writes
 * the reply in that same order. A default implementation shared across the process, held in
 * Proxy.sDefaultImpl, answers when the remote side does not handle the call.
 */
package android.os;

public interface ISMARTMCUDaemonExtension extends IInterface {
    Messenger getMessenger() throws RemoteException;

    public static abstract class Stub extends Binder implements ISMARTMCUDaemonExtension {
        /**
         * Interface token written by Proxy and checked by onTransact; both sides must use the same
         * string, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "android.os.ISMARTMCUDaemonExtension";
        /**
         * Transaction code shared by Proxy and onTransact; any code the Stub does not know goes to
         * Binder.onTransact.
         */
        static final int TRANSACTION_getMessenger = 1;

        private static class Proxy implements ISMARTMCUDaemonExtension {
            /**
             * Fallback shared by every Proxy in the process; it can be set at most once, through
             * Stub.setDefaultImpl.
             */
            public static ISMARTMCUDaemonExtension sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public Messenger getMessenger() throws RemoteException {
                Messenger messenger;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default is set, the call is answered locally instead of
                    // from the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getMessenger, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMessenger();
                    }
                    // Rethrows an exception written by the remote side before any result is read.
                    reply.readException();
                    // A leading int of 0 means the remote returned null; any other value means a
                    // Messenger follows.
                    if (reply.readInt() != 0) {
                        messenger = Messenger.CREATOR.createFromParcel(reply);
                    } else {
                        messenger = null;
                    }
                    return messenger;
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // through the default.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISMARTMCUDaemonExtension asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ISMARTMCUDaemonExtension)) {
                return new Proxy(binder);
            }
            return (ISMARTMCUDaemonExtension) localInterface;
        }

        public static boolean setDefaultImpl(ISMARTMCUDaemonExtension impl) {
            // The first non-null default wins; later calls return false and leave it unchanged.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static ISMARTMCUDaemonExtension getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getMessenger) {
                data.enforceInterface(DESCRIPTOR);
                Messenger messenger = getMessenger();
                reply.writeNoException();
                if (messenger != null) {
                    reply.writeInt(1);
                    // Written in the order Proxy.getMessenger reads it: exception header, flag 1,
                    // then the Messenger.
                    messenger.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION asks for the descriptor and is answered without enforcing
                // the token.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Do-nothing implementation: it has no binder, and its getMessenger returns null.
     */
    public static class Default implements ISMARTMCUDaemonExtension {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Messenger getMessenger() throws RemoteException {
            return null;
        }
    }
}
