/*
 * Binder stub and proxy for the callbacks the IO control service sends to its registered
 * listeners. Every Proxy method goes through send, which transacts with FLAG_ONEWAY and no reply.
 * The service therefore never blocks on a slow listener and never sees a listener's exceptions.
 * Stub.onTransact checks the token, reads the arguments in the order the Proxy wrote them and
 * calls the implementation.
 */
package android.os;

/**
 * Binder callback of the IO control service. Every call is one-way.
 */
public interface ISMARTIOControlBsqListener extends IInterface {
    void onVideoInputSelected(int value) throws RemoteException;

    void onVideoInputStatusQuery() throws RemoteException;

    void onVideoInputStatusReported(int srcId, int actionType, int tileType, String name, String previewUri) throws RemoteException;

    void onTransitionRectQueried() throws RemoteException;

    public static abstract class Stub extends Binder implements ISMARTIOControlBsqListener {
        private static final String DESCRIPTOR = "android.os.ISMARTIOControlBsqListener";
        /**
         * The codes run from 1 to 4 without gaps. The range check in onTransact and its default
         * branch, which stands for 4, depend on that.
         */
        static final int TRANSACTION_onVideoInputSelected = 1;
        static final int TRANSACTION_onVideoInputStatusQuery = 2;
        static final int TRANSACTION_onVideoInputStatusReported = 3;
        static final int TRANSACTION_onTransitionRectQueried = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; an in-process listener is returned as is, so its calls are
         * direct and synchronous, not one-way.
         */
        public static ISMARTIOControlBsqListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ISMARTIOControlBsqListener) {
                return (ISMARTIOControlBsqListener) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes go to Binder; inside the range the switch's default can only be code
            // 4.
            if (code < TRANSACTION_onVideoInputSelected || code > TRANSACTION_onTransitionRectQueried) {
                return super.onTransact(code, data, reply, flags);
            }
            // A token mismatch throws SecurityException before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onVideoInputSelected:
                    onVideoInputSelected(data.readInt());
                    break;
                case TRANSACTION_onVideoInputStatusQuery:
                    onVideoInputStatusQuery();
                    break;
                case TRANSACTION_onVideoInputStatusReported:
                    onVideoInputStatusReported(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readString());
                    break;
                default:
                    onTransitionRectQueried();
                    break;
            }
            // No reply is written for any code, because the proxy sends one-way with a null reply
            // parcel.
            return true;
        }

        private static class Proxy implements ISMARTIOControlBsqListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    // With FLAG_ONEWAY, transact returns once the call is queued and does not wait
                    // for the listener.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // data is recycled even if transact throws; every caller passes a fresh parcel
                    // from start and does not use it again.
                    data.recycle();
                }
            }

            @Override
            public void onVideoInputSelected(int value) throws RemoteException {
                Parcel data = start();
                data.writeInt(value);
                send(TRANSACTION_onVideoInputSelected, data);
            }

            @Override
            public void onVideoInputStatusQuery() throws RemoteException {
                send(TRANSACTION_onVideoInputStatusQuery, start());
            }

            @Override
            public void onVideoInputStatusReported(int srcId, int actionType, int tileType, String name, String previewUri) throws RemoteException {
                Parcel data = start();
                // The order srcId, actionType, tileType, name, previewUri must match the reads in
                // onTransact; either string may be null.
                data.writeInt(srcId);
                data.writeInt(actionType);
                data.writeInt(tileType);
                data.writeString(name);
                data.writeString(previewUri);
                send(TRANSACTION_onVideoInputStatusReported, data);
            }

            @Override
            public void onTransitionRectQueried() throws RemoteException {
                send(TRANSACTION_onTransitionRectQueried, start());
            }
        }
    }
}
