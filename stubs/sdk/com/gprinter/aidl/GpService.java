/*
 * Stand-in for the Gprinter SDK: the printer service's binder interface, written in the shape
 * AIDL generates (Stub on the service side). The service runs in the app's process, so
 * asInterface hands back the Stub itself.
 * Only the calls the app makes: openPort, closePort, getPrinterConnectStatus and sendEscCommand.
 * Written from the app's calls
 * (WebMainActivity, SonWebViewActivityA/B, PrinterConnectActivity); not the vendor's code.
 */
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (GpService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
