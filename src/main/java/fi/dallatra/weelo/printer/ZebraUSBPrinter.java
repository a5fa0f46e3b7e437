/*
 * Finds the first USB printer reported by the Zebra SDK discovery on a background thread. If the
 * app already holds USB permission for that printer, the thread sends it one fixed CPCL label over
 * a connection it opens and closes itself. Without permission, the thread only asks the UsbManager
 * for it, and the answer arrives as a broadcast at mUsbReceiver, which stores the device and logs
 * the outcome but prints nothing. The waiting thread and the discovery handler share the handler's
 * completion flag and printer list. The receiver stays registered until unRegisterReceiver is
 * called.
 */
package fi.dallatra.weelo.printer;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.discovery.DiscoveredPrinter;
import com.zebra.sdk.printer.discovery.DiscoveredPrinterUsb;
import com.zebra.sdk.printer.discovery.DiscoveryHandler;
import com.zebra.sdk.printer.discovery.UsbDiscoverer;

import java.util.LinkedList;
import java.util.List;

public class ZebraUSBPrinter {

    /**
     * Used both to build the PendingIntent and as the receiver's filter action; the two must match
     * or the permission result never reaches mUsbReceiver.
     */
    private static final String
            ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private Context mContext;

    private UsbDevice usbDevice;
    private UsbManager usbManager;
    private PendingIntent mPermissionIntent;

    /**
     * Written by the background discovery thread once a printer is found.
     */
    private DiscoveredPrinterUsb discoveredPrinterUsb;

    /**
     * Reacts only to the permission action; if the intent lacks the granted extra, it defaults to
     * false and is logged as a denial.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Here this is the anonymous receiver, so the lock is on the receiver object and
                // not on the enclosing printer object.
                synchronized (this) {
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            Log.d("testiii", "Permission for Zebra USB printer granted.");
                        }
                    } else {
                        Log.d("testiii", "Permission for Zebra USB printer not granted!");
                    }

                }
            }
        }
    };


    /**
     * The context must be an Activity, because the error path casts it to Activity to show a toast
     * on the UI thread.
     */
    public ZebraUSBPrinter(Context context) {
        mContext = context;

        usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);


        // Discovery, the wait for it and the print all run on this thread, so the constructor
        // returns right after starting it.
        Thread t = new Thread(new Runnable() {
            public void run() {
                UsbDiscoveryHandler handler = new UsbDiscoveryHandler();
                UsbDiscoverer.findPrinters(mContext, handler);

                try {
                    // Polls every 100 ms. The loop has no upper bound and ends only when
                    // discoveryFinished or discoveryError sets the flag.
                    while (!handler.discoveryComplete) {

                        Thread.sleep(100);
                    }

                    // The handler's constructor always creates the list, so in practice this is
                    // the emptiness check; with no printer found the thread ends without any
                    // output.
                    if (handler.printers != null && handler.printers.size() > 0) {

                        // Only the first reported printer is used; any further ones are ignored.
                        discoveredPrinterUsb = handler.printers.get(0);

                        // Requesting permission ends this run without printing; the grant or
                        // denial comes later, asynchronously, to mUsbReceiver.
                        if (!usbManager.hasPermission(discoveredPrinterUsb.device)) {
                            usbManager.requestPermission(discoveredPrinterUsb.device, mPermissionIntent);
                        } else

                        {

                            Log.d("testiii", "printer: " + discoveredPrinterUsb.toString());

                            Connection connection = discoveredPrinterUsb.getConnection();
                            connection.open();

                            try {
                                // The returned printer object is not kept; an exception from this
                                // call lands in the catch below and skips the write.
                                ZebraPrinterFactory.getInstance(connection);
                                // In each TEXT command the fourth number is the vertical position,
                                // so a LEFT and a RIGHT line with the same value, such as 550 for
                                // the weight, share one row.
                                String testString = "! 0 200 200 725 1\n";
                                testString += "ENCODING CPC232\n";

                                testString += "PW 400\n"; //Wideness of the paper
                                // title and scale
                                testString += "LEFT\n";
                                testString += "TEXT 5 2 0 0 Punnitustosite\n";
                                testString += "RIGHT\n";
                                testString += "TEXT 5 2 0 0 Vaaka 999999\n";

                                //date and time
                                testString += "LEFT\n";
                                testString += "TEXT 5 2 0 50 29.03.2018 15:00\n";
                                testString += "RIGHT\n";
                                testString += "TEXT 5 2 0 50 knro 1234\n";

                                // addresses
                                testString += "LEFT\n";
                                testString += "TEXT 5 2 0 100 Lähtöpiste\n";
                                testString += "RIGHT\n";
                                testString += "TEXT 5 2 0 100 Esimerkkipaikka (314)\n";

                                // customer
                                testString += "LEFT\n";
                                testString += "TEXT 5 2 0 175 Asiakas\n";
                                testString += "TEXT 5 0 0 225 000000 EXAMPLE COMPANY\n";
                                testString += "TEXT 5 0 0 260 077 jotain\n";

                                // additionals
                                testString += "TEXT 5 2 0 325 Lisätiedot\n";
                                testString += "TEXT 5 0 0 375 lisätiedot tähän\n";

                                // stuff
                                testString += "TEXT 5 2 0 450 ABC-123 (101)\n";
                                testString += "TEXT 5 2 0 500 K16 Kalliomurske 0-16 mm\n";

                                // weight
                                testString += "TEXT 5 2 0 550 Paino\n";
                                testString += "RIGHT\n";
                                testString += "TEXT 5 2 0 550 12.0 tn\n";

                                // Orders
                                testString += "CENTER\n";
                                testString += "TEXT 5 2 0 625 Tilaukset 0100000000\n";

                                testString += "PRINT\n";

                                // getBytes without an argument encodes with the platform default
                                // charset.
                                connection.write(testString.getBytes());

                            } catch (Exception e) {

                                Log.e("testiii", "error: " + e.getMessage());
                            }

                            // Reached after the write or after a caught print error; an exception
                            // from open goes to the outer catch instead, and this close is
                            // skipped.
                            connection.close();

                        }

                    }


                } catch (final Exception e) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Toasts must be created on the UI thread, hence runOnUiThread; for
                            // most exceptions both getters return the same text, so it usually
                            // appears twice.
                            Toast.makeText(mContext, e.getMessage() + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });

        t.start();

        // Registered after the thread starts, and it stays registered until unRegisterReceiver is
        // called.
        this.mContext.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException if the receiver is not
     * registered, so this must run exactly once per instance.
     */
    public void unRegisterReceiver() {
        mContext.unregisterReceiver(mUsbReceiver);
    }

    public void testPrint() {

    }


    /**
     * SDK callbacks write these fields, while the constructor's thread reads discoveryComplete in
     * its polling loop.
     */
    class UsbDiscoveryHandler implements DiscoveryHandler {
        /**
         * Set by both the finish and the error callbacks, so the wait ends either way; after an
         * error the list keeps any printers already found.
         */
        public boolean discoveryComplete = false;
        public List<DiscoveredPrinterUsb> printers;

        public UsbDiscoveryHandler() {

            printers = new LinkedList<DiscoveredPrinterUsb>();
        }

        /**
         * The cast expects only USB printers from UsbDiscoverer; any other DiscoveredPrinter
         * subtype would throw ClassCastException inside the SDK callback.
         */
        public void foundPrinter(final DiscoveredPrinter printer) {

            printers.add((DiscoveredPrinterUsb) printer);
            Log.d("testiii", "printer found");
        }

        public void discoveryFinished() {
            discoveryComplete = true;
            Log.d("testiii", "discovery finished");
        }

        public void discoveryError(String message) {
            discoveryComplete = true;
            Log.d("testiii", "discovery error");
        }

    }

}
