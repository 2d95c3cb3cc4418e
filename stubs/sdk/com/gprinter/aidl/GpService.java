/*
 * Stand-in for the Gprinter SDK: the printer service's binder interface, written in the shape
 * AIDL generates (Stub on the service side, a Parcel proxy for a binder in another process).
 * Only the calls the app makes: openPort, closePort, getPrinterConnectStatus and sendEscCommand.
 * Written from the app's calls
 * (WebMainActivity, SonWebViewActivityA/B, PrinterConnectActivity); not the vendor's code.
 */
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GpService extends IInterface {

    /**
     * Opens port printerId on a device (portType 4 = Bluetooth, deviceName its MAC).
     * Returns the ordinal of a GpCom.ERROR_CODE.
     */
    int openPort(int printerId, int portType, String deviceName, int portNumber) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    /** The port's connection state, as GpDevice numbers them (0 none, 2 connecting, 5 valid printer). */
    int getPrinterConnectStatus(int printerId) throws RemoteException;

    /** Sends ESC/POS bytes (Base64) to the printer on the port. Returns the ordinal of a GpCom.ERROR_CODE. */
    int sendEscCommand(int printerId, String b64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {

        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";
        static final int TRANSACTION_openPort = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_closePort = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPrinterConnectStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendEscCommand = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof GpService) {
                return (GpService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_openPort: {
                    data.enforceInterface(DESCRIPTOR);
                    int printerId = data.readInt();
                    int portType = data.readInt();
                    String deviceName = data.readString();
                    int portNumber = data.readInt();
                    int result = openPort(printerId, portType, deviceName, portNumber);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_closePort: {
                    data.enforceInterface(DESCRIPTOR);
                    closePort(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPrinterConnectStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPrinterConnectStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendEscCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    int printerId = data.readInt();
                    int result = sendEscCommand(printerId, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements GpService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int openPort(int printerId, int portType, String deviceName, int portNumber)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(printerId);
                    data.writeInt(portType);
                    data.writeString(deviceName);
                    data.writeInt(portNumber);
                    remote.transact(TRANSACTION_openPort, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closePort(int printerId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(printerId);
                    remote.transact(TRANSACTION_closePort, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPrinterConnectStatus(int printerId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(printerId);
                    remote.transact(TRANSACTION_getPrinterConnectStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendEscCommand(int printerId, String b64) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(printerId);
                    data.writeString(b64);
                    remote.transact(TRANSACTION_sendEscCommand, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
