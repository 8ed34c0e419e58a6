/*
 * Defines a Binder interface, in the usual AIDL shape, for querying and switching an Ethernet link
 * across processes. A client gets an IEthernetManager from Stub.asInterface. In the same process
 * that is the Stub subclass itself. Otherwise it is a Proxy, which writes the interface token and
 * arguments into a Parcel, sends a numbered transaction, and reads an exception marker and then
 * the result from the reply. On the serving side, Stub.onTransact checks the token, calls the
 * matching method and writes the reply in that same order. When transact returns false, Proxy
 * falls back to a process-wide default implementation registered through Stub.setDefaultImpl.
 */
package android.net.ethernet;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEthernetManager extends IInterface {
    /**
     * Default implementation for IEthernetManager.
     */
    class Default implements IEthernetManager {
        /**
         * Every Default method returns a fixed 0, false or null without any Binder call, which
         * makes this class usable as the fallback passed to Stub.setDefaultImpl.
         */
        public int getEthernetIfaceState() throws RemoteException {
            return 0;
        }

        public int getEthernetCarrierState() throws RemoteException {
            return 0;
        }

        public int getEthernetConnectState() throws RemoteException {
            return 0;
        }

        public boolean setEthernetEnabled(boolean enabled) throws RemoteException {
            return false;
        }

        public String getEthernetIfaceName() throws RemoteException {
            return null;
        }

        /**
         * Default has no Binder behind it, so asBinder returns null.
         */
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * The three state methods return bare ints. Neither Stub nor Proxy gives them a meaning; both
     * copy them unchanged from server to client.
     */
    int getEthernetCarrierState() throws RemoteException;

    int getEthernetConnectState() throws RemoteException;

    int getEthernetIfaceState() throws RemoteException;

    String getEthernetIfaceName() throws RemoteException;

    boolean setEthernetEnabled(boolean enabled) throws RemoteException;

    abstract class Stub extends Binder implements IEthernetManager {
        /**
         * The client writes this token with writeInterfaceToken and the server checks it with
         * enforceInterface. Both sides must use the same string or every call fails the check.
         */
        private static final String DESCRIPTOR = "android.net.ethernet.IEthernetManager";
        /**
         * These codes are both the case labels in onTransact and the codes Proxy passes to
         * transact.
         */
        static final int TRANSACTION_getEthernetCarrierState = 2;
        static final int TRANSACTION_getEthernetConnectState = 3;
        static final int TRANSACTION_getEthernetIfaceName = 5;
        /**
         * Codes 1 to 5 are fixed per method, and Stub and Proxy must agree on them. If one side
         * changes a code, the call runs a different method or falls to the default branch.
         */
        static final int TRANSACTION_getEthernetIfaceState = 1;
        static final int TRANSACTION_setEthernetEnabled = 4;

        /**
         * Only the first non-null implementation is stored. Once sDefaultImpl is set, or when impl
         * is null, the call returns false and leaves the current value in place.
         */
        public static boolean setDefaultImpl(IEthernetManager impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IEthernetManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when the caller shares the process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEthernetManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls run directly with no
            // Parcel marshalling. A null or foreign result means the object is remote, and it is
            // wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IEthernetManager)) {
                return new Proxy(obj);
            }
            return (IEthernetManager) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only INTERFACE_TRANSACTION skips the switch. For it the descriptor is written back
            // with no token check.
            if (code != INTERFACE_TRANSACTION) {
                int _result;
                boolean _result2;
                switch (code) {
                    case TRANSACTION_getEthernetIfaceState:
                        // Each case checks the token, calls the method, and writes the
                        // no-exception marker before the value. Proxy reads them back in exactly
                        // that order.
                        data.enforceInterface(descriptor);
                        _result = getEthernetIfaceState();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    case TRANSACTION_getEthernetCarrierState:
                        data.enforceInterface(descriptor);
                        _result = getEthernetCarrierState();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    case TRANSACTION_getEthernetConnectState:
                        data.enforceInterface(descriptor);
                        _result = getEthernetConnectState();
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    case TRANSACTION_setEthernetEnabled:
                        data.enforceInterface(descriptor);
                        // The flag arrives as an int. Any nonzero value, such as 1 or -1, becomes
                        // true, and 0 becomes false.
                        _result2 = setEthernetEnabled(data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeInt(_result2 ? 1 : 0);
                        return true;
                    case TRANSACTION_getEthernetIfaceName:
                        data.enforceInterface(descriptor);
                        String _result3 = getEthernetIfaceName();
                        reply.writeNoException();
                        // A null name is written as a null string, and Proxy's readString reads it
                        // back as null.
                        reply.writeString(_result3);
                        return true;
                    default:
                        // Codes not listed here go to Binder.onTransact, which handles the codes
                        // Binder knows and otherwise returns false.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(descriptor);
            return true;
        }

        private static class Proxy implements IEthernetManager {
            /**
             * The field is static, so one default implementation is shared by every Proxy in the
             * process.
             */
            public static IEthernetManager sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int getEthernetIfaceState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A false return from transact means the call was not handled, and only then,
                    // with a default implementation set, is the call answered locally. For
                    // example, transact returning false with Default registered gives 0 from
                    // Default.getEthernetIfaceState. Transact returning false with nothing
                    // registered still reads the reply.
                    if (this.mRemote.transact(Stub.TRANSACTION_getEthernetIfaceState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // readException rethrows an exception that the server wrote in place of
                        // the no-exception marker, so it must run before the result is read.
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    return Stub.getDefaultImpl().getEthernetIfaceState();
                } finally {
                    // The finally block returns both parcels to the pool on every path, including
                    // a thrown RemoteException, so neither parcel may be kept after the call.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getEthernetCarrierState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getEthernetCarrierState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    return Stub.getDefaultImpl().getEthernetCarrierState();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getEthernetConnectState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getEthernetConnectState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    return Stub.getDefaultImpl().getEthernetConnectState();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean setEthernetEnabled(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The argument follows the token, matching Stub, which checks the token and
                    // then reads this int.
                    _data.writeInt(enable ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setEthernetEnabled, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Any nonzero value means true, so the server's 1 or 0 maps back to true
                        // or false.
                        boolean _result = _reply.readInt() != 0;
                        return _result;
                    }
                    return Stub.getDefaultImpl().setEthernetEnabled(enable);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getEthernetIfaceName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getEthernetIfaceName, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // This is null when the server wrote a null name.
                        String _result = _reply.readString();
                        return _result;
                    }
                    return Stub.getDefaultImpl().getEthernetIfaceName();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
