/*
 * Declares a cross-process interface for update signalling, wake locks, alarms and user-activity
 * notifications, together with the code that carries its calls between processes. The service side
 * extends Stub: onTransact checks the interface token, reads the arguments in the order the client
 * wrote them, calls the matching abstract method and writes back an exception header and any
 * result. The client side gets a Proxy from Stub.asInterface. Each Proxy method fills a data
 * Parcel, calls transact with the method's code and parses the reply, or forwards to a default
 * implementation registered through setDefaultImpl when transact reports the call was not handled.
 * Default is a do-nothing implementation that returns false or zero.
 */
package android.os;

import com.norletor.commonframework.SMARTPendingIntent;

/**
 * Every method may throw RemoteException because a Proxy call crosses a process boundary. Boolean
 * arguments and results travel as ints, and a nullable SMARTPendingIntent travels behind a
 * presence flag.
 */
public interface ISMARTAMX0UpdateService extends IInterface {
    /**
     * The lock binder is sent as a strong binder reference, so the service receives a handle to
     * the caller's object rather than a copy; releaseWakeLock takes a binder in the same way.
     */
    void acquireWakeLock(IBinder lock, int flags, String tag, String packageName) throws RemoteException;

    void cancelAlarmListener(ISMARTAlarmListener listener) throws RemoteException;

    /**
     * A null operation is allowed on the wire. The proxy writes a 0 presence flag and the stub
     * passes null to the implementation.
     */
    void cancelAlarmOperation(SMARTPendingIntent operation) throws RemoteException;

    void cancelWakeLockChangeAlarm(ISMARTAlarmListener listener) throws RemoteException;

    /**
     * The proxy returns the long the service writes. Default returns 0 here.
     */
    long getAlarmScheduledTime(SMARTPendingIntent operation) throws RemoteException;

    boolean isBootUpdatesCompleted() throws RemoteException;

    boolean isUpdatePowerState() throws RemoteException;

    boolean isWakeLockHeld(int type) throws RemoteException;

    void onBeforeSleep(int reason) throws RemoteException;

    void releaseWakeLock(IBinder lock) throws RemoteException;

    /**
     * Sent one-way, so the caller does not wait for the service and no service-side exception
     * reaches it.
     */
    void sendBootUpdatesCompleted(IBinder token) throws RemoteException;

    /**
     * The firmware string is sent with writeString, so null goes through as null.
     */
    boolean sendBsqFirmwareUpdate(String firmware) throws RemoteException;

    boolean sendPendingUpdate() throws RemoteException;

    boolean sendPendingUserUpdate() throws RemoteException;

    boolean sendUpdateCompleted(boolean success) throws RemoteException;

    boolean sendUpdateProceed(boolean proceed) throws RemoteException;

    /**
     * triggerAtMillis is sent as a long after the int type and before the listener binder. The
     * stub reads the fields back in exactly that order.
     */
    void setAlarmListener(int type, long triggerAtMillis, ISMARTAlarmListener listener, String tag, String packageName) throws RemoteException;

    void setAlarmOperation(int type, long triggerAtMillis, SMARTPendingIntent operation, String tag, String packageName) throws RemoteException;

    void setAutoSendBootUpdatesOnCrash(IBinder token, boolean enabled) throws RemoteException;

    /**
     * Wire order is type, flags, delayMillis, listener binder, tag, packageName. Both ints come
     * before the long, and the stub depends on that order.
     */
    void setInactivityAlarmListener(int type, int flags, long delayMillis, ISMARTAlarmListener listener, String tag, String packageName) throws RemoteException;

    void setInactivityAlarmOperation(int type, int flags, long delayMillis, SMARTPendingIntent operation, String tag, String packageName) throws RemoteException;

    void setWakeLockChangeAlarm(int type, ISMARTAlarmListener listener) throws RemoteException;

    void subscribeUserActivity(int type, ISMARTAlarmListener listener) throws RemoteException;

    /**
     * One-way like sendBootUpdatesCompleted: it returns as soon as the data is queued, and nothing
     * is read back.
     */
    void triggerUserActivity(int type) throws RemoteException;

    void unsubscribeUserActivity(ISMARTAlarmListener listener) throws RemoteException;

    /**
     * Base class for the service-side implementation. It is itself a Binder, so handing an
     * instance to the framework exposes it to other processes, and onTransact turns each incoming
     * transaction into a call on the subclass.
     */
    public static abstract class Stub extends Binder implements ISMARTAMX0UpdateService {
        /**
         * The interface token. The proxy writes it first in every request, enforceInterface checks
         * it, INTERFACE_TRANSACTION returns it, and attachInterface and queryLocalInterface use it
         * as the lookup key. Changing it on one side only breaks all of these.
         */
        private static final String DESCRIPTOR = "android.os.ISMARTAMX0UpdateService";
        /**
         * Transaction codes are the wire contract with the service, and the proxy passes the same
         * constants to transact. Each must stay unique and equal on both sides. Changing one
         * breaks peers built against the old numbering, so a new method needs a new number.
         */
        static final int TRANSACTION_acquireWakeLock = 10;
        /**
         * Dispatch in onTransact switches on the numeric value, so the order in which these
         * constants appear has no effect. Only the values matter, and they run from 1 to 25 with
         * no gaps.
         */
        static final int TRANSACTION_cancelAlarmListener = 17;
        static final int TRANSACTION_cancelAlarmOperation = 20;
        static final int TRANSACTION_cancelWakeLockChangeAlarm = 14;
        static final int TRANSACTION_getAlarmScheduledTime = 21;
        static final int TRANSACTION_isBootUpdatesCompleted = 6;
        static final int TRANSACTION_isUpdatePowerState = 9;
        static final int TRANSACTION_isWakeLockHeld = 12;
        static final int TRANSACTION_onBeforeSleep = 22;
        static final int TRANSACTION_releaseWakeLock = 11;
        /**
         * This code and TRANSACTION_triggerUserActivity are the only two the proxy sends with
         * FLAG_ONEWAY, so their stub cases write nothing to the reply.
         */
        static final int TRANSACTION_sendBootUpdatesCompleted = 8;
        static final int TRANSACTION_sendBsqFirmwareUpdate = 5;
        static final int TRANSACTION_sendPendingUpdate = 1;
        static final int TRANSACTION_sendPendingUserUpdate = 2;
        static final int TRANSACTION_sendUpdateCompleted = 3;
        static final int TRANSACTION_sendUpdateProceed = 4;
        static final int TRANSACTION_setAlarmListener = 15;
        static final int TRANSACTION_setAlarmOperation = 18;
        static final int TRANSACTION_setAutoSendBootUpdatesOnCrash = 7;
        static final int TRANSACTION_setInactivityAlarmListener = 16;
        static final int TRANSACTION_setInactivityAlarmOperation = 19;
        static final int TRANSACTION_setWakeLockChangeAlarm = 13;
        static final int TRANSACTION_subscribeUserActivity = 24;
        static final int TRANSACTION_triggerUserActivity = 23;
        static final int TRANSACTION_unsubscribeUserActivity = 25;

        /**
         * attachInterface records this object under DESCRIPTOR. A later queryLocalInterface in the
         * same process then returns it directly, and calls skip parceling entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder into something callable. A null binder yields null. A binder whose local
         * interface is registered in this process is returned as is, so calls are direct Java
         * calls. Anything else, such as a binder from another process, is wrapped in a new Proxy.
         */
        public static ISMARTAMX0UpdateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // If the object registered under the descriptor is not an ISMARTAMX0UpdateService, the
            // binder is treated like a remote one and wrapped in a Proxy, which avoids a
            // ClassCastException.
            if (localInterface == null || !(localInterface instanceof ISMARTAMX0UpdateService)) {
                return new Proxy(binder);
            }
            return (ISMARTAMX0UpdateService) localInterface;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asInterface(stub.asBinder()) in the same process
            // returns this same object.
            return this;
        }

        /**
         * Dispatches one incoming transaction. Each two-way case reads the arguments in the order
         * the matching Proxy method writes them, calls the implementation, then writes the
         * exception header followed by the result, if any. Returning true tells the framework the
         * code was handled. If the implementation throws, the remaining writes are skipped and the
         * exception propagates out of this method.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_sendPendingUpdate:
                        // enforceInterface reads the token that writeInterfaceToken put at the
                        // front of the data and throws if it does not match DESCRIPTOR. It must be
                        // the first read, or every later read would be shifted.
                        data.enforceInterface(DESCRIPTOR);
                        boolean sendPendingUpdate = sendPendingUpdate();
                        // The header goes before the result because the proxy calls readException
                        // before readInt. Swapping these writes would make the proxy read the
                        // result as the header.
                        reply.writeNoException();
                        // Booleans are encoded as 1 or 0. For example, a true result puts the int
                        // 1 in the reply, and the proxy turns it back into true with readInt() !=
                        // 0.
                        reply.writeInt(sendPendingUpdate ? 1 : 0);
                        return true;
                    case TRANSACTION_sendPendingUserUpdate:
                        data.enforceInterface(DESCRIPTOR);
                        boolean sendPendingUserUpdate = sendPendingUserUpdate();
                        reply.writeNoException();
                        reply.writeInt(sendPendingUserUpdate ? 1 : 0);
                        return true;
                    case TRANSACTION_sendUpdateCompleted:
                        data.enforceInterface(DESCRIPTOR);
                        // Any nonzero int decodes as true, matching the 1 or 0 the proxy writes
                        // for success.
                        boolean sendUpdateCompleted = sendUpdateCompleted(data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeInt(sendUpdateCompleted ? 1 : 0);
                        return true;
                    case TRANSACTION_sendUpdateProceed:
                        data.enforceInterface(DESCRIPTOR);
                        boolean sendUpdateProceed = sendUpdateProceed(data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeInt(sendUpdateProceed ? 1 : 0);
                        return true;
                    case TRANSACTION_sendBsqFirmwareUpdate:
                        data.enforceInterface(DESCRIPTOR);
                        // readString returns null when the proxy wrote a null firmware string, so
                        // the implementation has to accept null.
                        boolean sendBsqFirmwareUpdate = sendBsqFirmwareUpdate(data.readString());
                        reply.writeNoException();
                        reply.writeInt(sendBsqFirmwareUpdate ? 1 : 0);
                        return true;
                    case TRANSACTION_isBootUpdatesCompleted:
                        data.enforceInterface(DESCRIPTOR);
                        boolean isBootUpdatesCompleted = isBootUpdatesCompleted();
                        reply.writeNoException();
                        reply.writeInt(isBootUpdatesCompleted ? 1 : 0);
                        return true;
                    case TRANSACTION_setAutoSendBootUpdatesOnCrash:
                        data.enforceInterface(DESCRIPTOR);
                        // The binder is read before the int because the proxy writes the token
                        // first and the enabled flag second. Reading them in the other order would
                        // mix up the two fields.
                        IBinder token = data.readStrongBinder();
                        setAutoSendBootUpdatesOnCrash(token, data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_sendBootUpdatesCompleted:
                        data.enforceInterface(DESCRIPTOR);
                        // One-way call: the proxy passed no reply parcel and does not wait, so
                        // nothing is written back, not even the exception header.
                        sendBootUpdatesCompleted(data.readStrongBinder());
                        return true;
                    case TRANSACTION_isUpdatePowerState:
                        data.enforceInterface(DESCRIPTOR);
                        boolean isUpdatePowerState = isUpdatePowerState();
                        reply.writeNoException();
                        reply.writeInt(isUpdatePowerState ? 1 : 0);
                        return true;
                    case TRANSACTION_acquireWakeLock:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so these inline reads run in the
                        // order binder, int, string, string, which matches the writes in
                        // Proxy.acquireWakeLock.
                        acquireWakeLock(data.readStrongBinder(), data.readInt(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_releaseWakeLock:
                        data.enforceInterface(DESCRIPTOR);
                        releaseWakeLock(data.readStrongBinder());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_isWakeLockHeld:
                        data.enforceInterface(DESCRIPTOR);
                        boolean isWakeLockHeld = isWakeLockHeld(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isWakeLockHeld ? 1 : 0);
                        return true;
                    case TRANSACTION_setWakeLockChangeAlarm:
                        data.enforceInterface(DESCRIPTOR);
                        // The listener arrives as a raw binder.
                        // ISMARTAlarmListener.Stub.asInterface returns the local object when the
                        // listener lives in this process, a proxy when it lives elsewhere, and
                        // null when the client sent no listener.
                        setWakeLockChangeAlarm(data.readInt(), ISMARTAlarmListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelWakeLockChangeAlarm:
                        data.enforceInterface(DESCRIPTOR);
                        cancelWakeLockChangeAlarm(ISMARTAlarmListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setAlarmListener:
                        data.enforceInterface(DESCRIPTOR);
                        // The read order int, long, binder, string, string mirrors
                        // Proxy.setAlarmListener. Reading the long as an int would desynchronise
                        // every field after it.
                        setAlarmListener(data.readInt(), data.readLong(), ISMARTAlarmListener.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setInactivityAlarmListener:
                        data.enforceInterface(DESCRIPTOR);
                        // Two ints are read before the long, in the same order
                        // Proxy.setInactivityAlarmListener writes type, flags and delayMillis.
                        setInactivityAlarmListener(data.readInt(), data.readInt(), data.readLong(), ISMARTAlarmListener.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelAlarmListener:
                        data.enforceInterface(DESCRIPTOR);
                        cancelAlarmListener(ISMARTAlarmListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setAlarmOperation:
                        data.enforceInterface(DESCRIPTOR);
                        // The int before the operation is a presence flag. A nonzero value means
                        // the parcelable's fields follow and CREATOR rebuilds them. Zero means
                        // null, and no fields follow, so the next read is already the tag string.
                        setAlarmOperation(data.readInt(), data.readLong(), data.readInt() != 0 ? SMARTPendingIntent.CREATOR.createFromParcel(data) : null, data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setInactivityAlarmOperation:
                        data.enforceInterface(DESCRIPTOR);
                        setInactivityAlarmOperation(data.readInt(), data.readInt(), data.readLong(), data.readInt() != 0 ? SMARTPendingIntent.CREATOR.createFromParcel(data) : null, data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelAlarmOperation:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag scheme as setAlarmOperation. With no other arguments,
                        // a 0 flag means the whole request is just the token and that int.
                        cancelAlarmOperation(data.readInt() != 0 ? SMARTPendingIntent.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getAlarmScheduledTime:
                        data.enforceInterface(DESCRIPTOR);
                        // The optional operation is unpacked inline, and the long result follows
                        // the exception header in the reply.
                        long alarmScheduledTime = getAlarmScheduledTime(data.readInt() != 0 ? SMARTPendingIntent.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeLong(alarmScheduledTime);
                        return true;
                    case TRANSACTION_onBeforeSleep:
                        data.enforceInterface(DESCRIPTOR);
                        onBeforeSleep(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_triggerUserActivity:
                        data.enforceInterface(DESCRIPTOR);
                        // One-way like sendBootUpdatesCompleted: the reply is not written to
                        // because the caller sent FLAG_ONEWAY and is not waiting.
                        triggerUserActivity(data.readInt());
                        return true;
                    case TRANSACTION_subscribeUserActivity:
                        data.enforceInterface(DESCRIPTOR);
                        // The int type is read before the listener binder, mirroring
                        // Proxy.subscribeUserActivity.
                        subscribeUserActivity(data.readInt(), ISMARTAlarmListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unsubscribeUserActivity:
                        data.enforceInterface(DESCRIPTOR);
                        unsubscribeUserActivity(ISMARTAlarmListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder.onTransact, which handles the framework's own
                        // codes and otherwise returns false. A false return is what makes the
                        // proxy fall back to the default implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side implementation that holds a binder to a service in another process. Every
         * method obtains Parcels, writes the interface token and then its arguments, sends the
         * request, and recycles the Parcels in a finally block so they return to the pool even
         * when transact or readException throws.
         */
        private static class Proxy implements ISMARTAMX0UpdateService {
            /**
             * Process-wide fallback shared by all Proxy instances. It is written only through
             * Stub.setDefaultImpl, which refuses to replace a value once set.
             */
            public static ISMARTAMX0UpdateService sDefaultImpl;
            /**
             * The binder the requests go to. It is set once in the constructor and is what
             * asBinder returns.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy, so passing this service on to another
                // call sends the original binder reference.
                return this.mRemote;
            }

            /**
             * Returns the same token that every request starts with.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public boolean sendPendingUpdate() throws RemoteException {
                // Two-way call: both Parcels come from the pool. The data parcel carries the
                // request and the reply parcel receives the exception header and the result.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come before any argument because the stub's enforceInterface
                    // reads it first.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact returns false when the service did not handle the code. Only in
                    // that case, and only if a default implementation is registered, does the call
                    // go to that implementation instead of parsing the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_sendPendingUpdate, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().sendPendingUpdate();
                    }
                    // Rethrows an exception the service recorded in the reply header. It must come
                    // before reading the result, since the header comes first in the reply.
                    reply.readException();
                    // Any nonzero int counts as true. This matches how the stub reads booleans.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendPendingUserUpdate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same pattern as sendPendingUpdate: no arguments, and a boolean result
                    // decoded from an int.
                    if (!this.mRemote.transact(Stub.TRANSACTION_sendPendingUserUpdate, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().sendPendingUserUpdate();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendUpdateCompleted(boolean success) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // true is sent as 1 and false as 0, which the stub decodes with readInt() !=
                    // 0.
                    data.writeInt(success ? 1 : 0);
                    if (!this.mRemote.transact(Stub.TRANSACTION_sendUpdateCompleted, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().sendUpdateCompleted(success);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendUpdateProceed(boolean proceed) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same boolean encoding as sendUpdateCompleted.
                    data.writeInt(proceed ? 1 : 0);
                    if (!this.mRemote.transact(Stub.TRANSACTION_sendUpdateProceed, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().sendUpdateProceed(proceed);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean sendBsqFirmwareUpdate(String firmware) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeString accepts null, and the stub then reads null.
                    data.writeString(firmware);
                    if (!this.mRemote.transact(Stub.TRANSACTION_sendBsqFirmwareUpdate, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().sendBsqFirmwareUpdate(firmware);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isBootUpdatesCompleted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_isBootUpdatesCompleted, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isBootUpdatesCompleted();
                    }
                    reply.readException();
                    // The reply holds the exception header followed by a 1 or 0 int.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAutoSendBootUpdatesOnCrash(IBinder token, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Token first, then the flag, the order the stub reads them.
                    data.writeStrongBinder(token);
                    data.writeInt(enabled ? 1 : 0);
                    // For void methods the delegation and readException are exclusive. When the
                    // default implementation handles the call, the reply was never filled, so it
                    // is not parsed.
                    if (!this.mRemote.transact(Stub.TRANSACTION_setAutoSendBootUpdatesOnCrash, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAutoSendBootUpdatesOnCrash(token, enabled);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendBootUpdatesCompleted(IBinder token) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // Only a data parcel is used because one-way calls have no reply.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(token);
                    // FLAG_ONEWAY makes this a one-way call. transact returns without waiting for the
                    // service and the reply parcel is null, so only the data parcel is obtained
                    // and recycled. The default implementation is used only when transact reports
                    // the code was not handled.
                    if (this.mRemote.transact(Stub.TRANSACTION_sendBootUpdatesCompleted, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    // Reached only when transact returned false and a default implementation
                    // exists.
                    Stub.getDefaultImpl().sendBootUpdatesCompleted(token);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isUpdatePowerState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_isUpdatePowerState, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isUpdatePowerState();
                    }
                    reply.readException();
                    // The stub writes 1 or 0, so this returns true exactly when the service wrote
                    // a nonzero int.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void acquireWakeLock(IBinder lock, int flags, String tag, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Written as a strong binder so the service receives a handle to the caller's
                    // object rather than a copy. The three fields after it must keep this order
                    // for the stub's inline reads.
                    data.writeStrongBinder(lock);
                    data.writeInt(flags);
                    data.writeString(tag);
                    data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_acquireWakeLock, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().acquireWakeLock(lock, flags, tag, packageName);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void releaseWakeLock(IBinder lock) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The service receives the binder object itself, not a copy.
                    data.writeStrongBinder(lock);
                    if (!this.mRemote.transact(Stub.TRANSACTION_releaseWakeLock, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().releaseWakeLock(lock);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWakeLockHeld(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The int type is the only argument, followed by a boolean reply.
                    data.writeInt(type);
                    if (!this.mRemote.transact(Stub.TRANSACTION_isWakeLockHeld, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isWakeLockHeld(type);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setWakeLockChangeAlarm(int type, ISMARTAlarmListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    // A null listener is written as a null binder. The stub's asInterface then
                    // turns it back into null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setWakeLockChangeAlarm, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setWakeLockChangeAlarm(type, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelWakeLockChangeAlarm(ISMARTAlarmListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The listener's binder is sent, so the service receives a reference to the
                    // caller's object rather than a copy.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_cancelWakeLockChangeAlarm, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().cancelWakeLockChangeAlarm(listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAlarmListener(int type, long triggerAtMillis, ISMARTAlarmListener listener, String tag, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    // The long goes between the int and the binder, matching the stub's reads.
                    data.writeLong(triggerAtMillis);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeString(tag);
                    data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setAlarmListener, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAlarmListener(type, triggerAtMillis, listener, tag, packageName);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setInactivityAlarmListener(int type, int flags, long delayMillis, ISMARTAlarmListener listener, String tag, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(flags);
                    // Both ints are written before the long, mirroring the stub's read order.
                    data.writeLong(delayMillis);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeString(tag);
                    data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setInactivityAlarmListener, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setInactivityAlarmListener(type, flags, delayMillis, listener, tag, packageName);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelAlarmListener(ISMARTAlarmListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same null-to-null-binder handling as setWakeLockChangeAlarm.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_cancelAlarmListener, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().cancelAlarmListener(listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAlarmOperation(int type, long triggerAtMillis, SMARTPendingIntent operation, String tag, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeLong(triggerAtMillis);
                    // The presence flag lets a null operation cross the wire. For example, a null
                    // operation writes only 0, and the stub skips createFromParcel and moves
                    // straight to the tag string.
                    if (operation != null) {
                        data.writeInt(1);
                        // The parcelable writes its own fields right after the flag, and the
                        // stub's CREATOR.createFromParcel must read exactly those fields so that
                        // tag and packageName line up.
                        operation.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(tag);
                    data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setAlarmOperation, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAlarmOperation(type, triggerAtMillis, operation, tag, packageName);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setInactivityAlarmOperation(int type, int flags, long delayMillis, SMARTPendingIntent operation, String tag, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(flags);
                    data.writeLong(delayMillis);
                    // Same presence-flag encoding as setAlarmOperation, placed after type, flags
                    // and delayMillis.
                    if (operation != null) {
                        data.writeInt(1);
                        operation.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(tag);
                    data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setInactivityAlarmOperation, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setInactivityAlarmOperation(type, flags, delayMillis, operation, tag, packageName);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelAlarmOperation(SMARTPendingIntent operation) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flag and fields are the whole payload after the token.
                    if (operation != null) {
                        data.writeInt(1);
                        operation.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_cancelAlarmOperation, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().cancelAlarmOperation(operation);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getAlarmScheduledTime(SMARTPendingIntent operation) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (operation != null) {
                        data.writeInt(1);
                        operation.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When delegated, the default implementation's value is returned unchanged.
                    // Default, for instance, returns 0.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getAlarmScheduledTime, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAlarmScheduledTime(operation);
                    }
                    reply.readException();
                    // The long comes right after the exception header, since that is all the stub
                    // writes for this call.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBeforeSleep(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The reason int is the only argument. The call is two-way, so the proxy waits
                    // for the exception header.
                    data.writeInt(reason);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onBeforeSleep, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onBeforeSleep(reason);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void triggerUserActivity(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    // Sent with FLAG_ONEWAY and a null reply, so the call returns without waiting
                    // and cannot observe an exception from the service.
                    if (this.mRemote.transact(Stub.TRANSACTION_triggerUserActivity, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().triggerUserActivity(type);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void subscribeUserActivity(int type, ISMARTAlarmListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(type);
                    // The type goes before the listener binder, the order the stub reads them.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_subscribeUserActivity, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().subscribeUserActivity(type, listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribeUserActivity(ISMARTAlarmListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the listener's binder is sent.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_unsubscribeUserActivity, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unsubscribeUserActivity(listener);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registers the process-wide fallback used when transact returns false. Only the first
         * non-null implementation is kept. For example, after setDefaultImpl(a) returns true,
         * setDefaultImpl(b) returns false and a stays in place; setDefaultImpl(null) always
         * returns false and changes nothing.
         */
        public static boolean setDefaultImpl(ISMARTAMX0UpdateService impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        /**
         * Returns the registered fallback, or null if none was set. The proxy checks for null
         * before delegating.
         */
        public static ISMARTAMX0UpdateService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation whose methods do nothing: boolean methods return false and
     * getAlarmScheduledTime returns 0. It can be passed to setDefaultImpl so that unhandled
     * transactions return those values instead of parsing an empty reply.
     */
    public static class Default implements ISMARTAMX0UpdateService {
        @Override
        public void acquireWakeLock(IBinder lock, int flags, String tag, String packageName) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Not backed by any binder, so it cannot be sent to another process.
            return null;
        }

        @Override
        public void cancelAlarmListener(ISMARTAlarmListener listener) throws RemoteException {
        }

        @Override
        public void cancelAlarmOperation(SMARTPendingIntent operation) throws RemoteException {
        }

        @Override
        public void cancelWakeLockChangeAlarm(ISMARTAlarmListener listener) throws RemoteException {
        }

        @Override
        public long getAlarmScheduledTime(SMARTPendingIntent operation) throws RemoteException {
            // Zero is what a delegated getAlarmScheduledTime returns when this class is the
            // registered default.
            return 0L;
        }

        @Override
        public boolean isBootUpdatesCompleted() throws RemoteException {
            return false;
        }

        @Override
        public boolean isUpdatePowerState() throws RemoteException {
            return false;
        }

        @Override
        public boolean isWakeLockHeld(int type) throws RemoteException {
            return false;
        }

        @Override
        public void onBeforeSleep(int reason) throws RemoteException {
        }

        @Override
        public void releaseWakeLock(IBinder lock) throws RemoteException {
        }

        @Override
        public void sendBootUpdatesCompleted(IBinder token) throws RemoteException {
        }

        @Override
        public boolean sendBsqFirmwareUpdate(String firmware) throws RemoteException {
            return false;
        }

        @Override
        public boolean sendPendingUpdate() throws RemoteException {
            return false;
        }

        @Override
        public boolean sendPendingUserUpdate() throws RemoteException {
            return false;
        }

        @Override
        public boolean sendUpdateCompleted(boolean success) throws RemoteException {
            return false;
        }

        @Override
        public boolean sendUpdateProceed(boolean proceed) throws RemoteException {
            return false;
        }

        @Override
        public void setAlarmListener(int type, long triggerAtMillis, ISMARTAlarmListener listener, String tag, String packageName) throws RemoteException {
        }

        @Override
        public void setAlarmOperation(int type, long triggerAtMillis, SMARTPendingIntent operation, String tag, String packageName) throws RemoteException {
        }

        @Override
        public void setAutoSendBootUpdatesOnCrash(IBinder token, boolean enabled) throws RemoteException {
        }

        @Override
        public void setInactivityAlarmListener(int type, int flags, long delayMillis, ISMARTAlarmListener listener, String tag, String packageName) throws RemoteException {
        }

        @Override
        public void setInactivityAlarmOperation(int type, int flags, long delayMillis, SMARTPendingIntent operation, String tag, String packageName) throws RemoteException {
        }

        @Override
        public void setWakeLockChangeAlarm(int type, ISMARTAlarmListener listener) throws RemoteException {
        }

        @Override
        public void subscribeUserActivity(int type, ISMARTAlarmListener listener) throws RemoteException {
        }

        @Override
        public void triggerUserActivity(int type) throws RemoteException {
        }

        @Override
        public void unsubscribeUserActivity(ISMARTAlarmListener listener) throws RemoteException {
        }
    }
}
