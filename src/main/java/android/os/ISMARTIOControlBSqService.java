/*
 * Binder stub and proxy for the IO control service, which clients reach through Stub.asInterface.
 * Each Proxy method writes the interface token and its arguments in a fixed order, sends a
 * blocking transaction numbered by a TRANSACTION_ constant, and reads the reply after its
 * exception header. Stub.onTransact reads the same fields in the same order and calls the
 * service's implementation. Listeners travel as binders, so the service holds
 * ISMARTIOControlBsqListener proxies it can call back one-way. Changing the write order or a code
 * on one side only makes every cross-process call misread its arguments.
 */
package android.os;

import android.graphics.Rect;

import com.norletor.commonframework.HdmiOutResolution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binder interface of the board's IO control service ("SMARTIOControlBSqService"): video inputs,
 * their lobby tiles, freeze frame, the home button light, the USB hub and the HDMI output.
 */
public interface ISMARTIOControlBSqService extends IInterface {
    void registerListener(ISMARTIOControlBsqListener listener) throws RemoteException;

    void unregisterListener(ISMARTIOControlBsqListener listener) throws RemoteException;

    int getCurrentVideoInput() throws RemoteException;

    int getIqVideoInput() throws RemoteException;

    void selectVideoInput(int input) throws RemoteException;

    /**
     * inputs maps input ids to tile types.
     */
    void reportVideoInputsStatus(int actionType, Map<Integer, Integer> inputs) throws RemoteException;

    void reportVideoTransitionRects(int type, List<Rect> rects) throws RemoteException;

    void setFreezeFrameState(boolean state) throws RemoteException;

    boolean getFreezeFrameState() throws RemoteException;

    void setHomeButtonState(boolean enable, String packageName) throws RemoteException;

    void switchUsbToAndroid() throws RemoteException;

    void openVideoInputLobby() throws RemoteException;

    void setHdmiOutResolution(HdmiOutResolution resolution) throws RemoteException;

    public static abstract class Stub extends Binder implements ISMARTIOControlBSqService {
        private static final String DESCRIPTOR = "android.os.ISMARTIOControlBSqService";
        /**
         * The codes run from 1 to 13 without gaps. The range check in onTransact and its default
         * branch, which stands for 13, both depend on that, so a new call needs code 14 and
         * changes to both.
         */
        static final int TRANSACTION_registerListener = 1;
        static final int TRANSACTION_unregisterListener = 2;
        static final int TRANSACTION_getCurrentVideoInput = 3;
        static final int TRANSACTION_getIqVideoInput = 4;
        static final int TRANSACTION_selectVideoInput = 5;
        static final int TRANSACTION_reportVideoInputsStatus = 6;
        static final int TRANSACTION_reportVideoTransitionRects = 7;
        static final int TRANSACTION_setFreezeFrameState = 8;
        static final int TRANSACTION_getFreezeFrameState = 9;
        static final int TRANSACTION_setHomeButtonState = 10;
        static final int TRANSACTION_switchUsbToAndroid = 11;
        static final int TRANSACTION_openVideoInputLobby = 12;
        static final int TRANSACTION_setHdmiOutResolution = 13;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local implementation is returned directly, so in-process
         * callers skip parcelling and get exceptions without a reply header.
         */
        public static ISMARTIOControlBSqService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ISMARTIOControlBSqService) {
                return (ISMARTIOControlBSqService) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered with the descriptor alone, before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..13 go to Binder's default handling, so the switch below only sees
            // known codes, and its default can only be setHdmiOutResolution.
            if (code < TRANSACTION_registerListener || code > TRANSACTION_setHdmiOutResolution) {
                return super.onTransact(code, data, reply, flags);
            }
            // Every known code needs the token written by Proxy.start; a mismatch throws
            // SecurityException before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registerListener:
                    // A null binder from the caller becomes a null listener; a binder from another
                    // process becomes a listener Proxy.
                    registerListener(ISMARTIOControlBsqListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterListener:
                    unregisterListener(ISMARTIOControlBsqListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getCurrentVideoInput:
                    // Getters write the exception header and then the value, and return at once
                    // instead of reaching the shared header after the switch.
                    int current = getCurrentVideoInput();
                    reply.writeNoException();
                    reply.writeInt(current);
                    return true;
                case TRANSACTION_getIqVideoInput:
                    int iq = getIqVideoInput();
                    reply.writeNoException();
                    reply.writeInt(iq);
                    return true;
                case TRANSACTION_selectVideoInput:
                    selectVideoInput(data.readInt());
                    break;
                case TRANSACTION_reportVideoInputsStatus:
                    int actionType = data.readInt();
                    // readMap adds the entries that writeMap sent into this fresh HashMap, so the
                    // service always receives a non-null map.
                    HashMap<Integer, Integer> inputs = new HashMap<>();
                    data.readMap(inputs, getClass().getClassLoader());
                    reportVideoInputsStatus(actionType, inputs);
                    break;
                case TRANSACTION_reportVideoTransitionRects:
                    // createTypedArrayList reads what writeTypedList wrote: a count and then each
                    // Rect. A null list sent by the caller arrives as null.
                    reportVideoTransitionRects(data.readInt(), data.createTypedArrayList(Rect.CREATOR));
                    break;
                case TRANSACTION_setFreezeFrameState:
                    // Booleans travel as ints: any non-zero value reads as true.
                    setFreezeFrameState(data.readInt() != 0);
                    break;
                case TRANSACTION_getFreezeFrameState:
                    boolean frozen = getFreezeFrameState();
                    reply.writeNoException();
                    reply.writeInt(frozen ? 1 : 0);
                    return true;
                case TRANSACTION_setHomeButtonState:
                    // The int flag is read first and then the package name, the order
                    // Proxy.setHomeButtonState writes them.
                    setHomeButtonState(data.readInt() != 0, data.readString());
                    break;
                case TRANSACTION_switchUsbToAndroid:
                    switchUsbToAndroid();
                    break;
                case TRANSACTION_openVideoInputLobby:
                    openVideoInputLobby();
                    break;
                default:
                    // A leading 0 marks a null resolution; anything else means a parcelled
                    // HdmiOutResolution follows.
                    setHdmiOutResolution(data.readInt() != 0 ? HdmiOutResolution.CREATOR.createFromParcel(data) : null);
                    break;
            }
            // Void calls share this empty exception header, which the Proxy's readException
            // consumes.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISMARTIOControlBSqService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every outgoing parcel starts with the token that Stub.onTransact enforces.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends the call and returns the reply, positioned after the exception header. The
             * caller recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // data is recycled on every path, so callers must not touch it after passing it
                // in. If transact or readException throws, reply is recycled here before the
                // exception goes on, so no parcel is left unrecycled.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a blocking call that waits for the service's method to
                    // return.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; otherwise the reply
                    // is left at the return value.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private void callVoid(int code, Parcel data) throws RemoteException {
                // With no return value, the reply is only checked for an exception and then
                // recycled.
                call(code, data).recycle();
            }

            private int callInt(int code) throws RemoteException {
                // Used by the getters that take no arguments, so the data parcel holds only the
                // token.
                Parcel reply = call(code, start());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerListener(ISMARTIOControlBsqListener listener) throws RemoteException {
                Parcel data = start();
                // A null listener is sent as a null binder, which onTransact turns back into null.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                callVoid(TRANSACTION_registerListener, data);
            }

            @Override
            public void unregisterListener(ISMARTIOControlBsqListener listener) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                callVoid(TRANSACTION_unregisterListener, data);
            }

            @Override
            public int getCurrentVideoInput() throws RemoteException {
                return callInt(TRANSACTION_getCurrentVideoInput);
            }

            @Override
            public int getIqVideoInput() throws RemoteException {
                return callInt(TRANSACTION_getIqVideoInput);
            }

            @Override
            public void selectVideoInput(int input) throws RemoteException {
                Parcel data = start();
                data.writeInt(input);
                callVoid(TRANSACTION_selectVideoInput, data);
            }

            @Override
            public void reportVideoInputsStatus(int actionType, Map<Integer, Integer> inputs) throws RemoteException {
                Parcel data = start();
                data.writeInt(actionType);
                // writeMap writes the entries generically; onTransact reads them back into a
                // HashMap of its own.
                data.writeMap(inputs);
                callVoid(TRANSACTION_reportVideoInputsStatus, data);
            }

            @Override
            public void reportVideoTransitionRects(int type, List<Rect> rects) throws RemoteException {
                Parcel data = start();
                data.writeInt(type);
                data.writeTypedList(rects);
                callVoid(TRANSACTION_reportVideoTransitionRects, data);
            }

            @Override
            public void setFreezeFrameState(boolean state) throws RemoteException {
                Parcel data = start();
                data.writeInt(state ? 1 : 0);
                callVoid(TRANSACTION_setFreezeFrameState, data);
            }

            @Override
            public boolean getFreezeFrameState() throws RemoteException {
                // The service writes 1 or 0, so a non-zero int means frozen.
                return callInt(TRANSACTION_getFreezeFrameState) != 0;
            }

            @Override
            public void setHomeButtonState(boolean enable, String packageName) throws RemoteException {
                Parcel data = start();
                data.writeInt(enable ? 1 : 0);
                data.writeString(packageName);
                callVoid(TRANSACTION_setHomeButtonState, data);
            }

            @Override
            public void switchUsbToAndroid() throws RemoteException {
                callVoid(TRANSACTION_switchUsbToAndroid, start());
            }

            @Override
            public void openVideoInputLobby() throws RemoteException {
                callVoid(TRANSACTION_openVideoInputLobby, start());
            }

            @Override
            public void setHdmiOutResolution(HdmiOutResolution resolution) throws RemoteException {
                Parcel data = start();
                // The 1/0 marker lets a null resolution cross the binder; onTransact reads it
                // before it calls HdmiOutResolution.CREATOR.
                if (resolution != null) {
                    data.writeInt(1);
                    resolution.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                callVoid(TRANSACTION_setHdmiOutResolution, data);
            }
        }
    }
}
