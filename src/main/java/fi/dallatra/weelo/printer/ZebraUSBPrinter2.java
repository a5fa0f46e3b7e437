/*
 * Finds the first USB printer through the Zebra SDK during construction, waiting on the calling
 * thread, and requests USB permission for it when the app lacks it. Printing is separate:
 * testPrint and print each take a connection from the stored printer, write one CPCL label and
 * close it. If no printer was found, they only log. testPrint sends fixed text and then
 * unregisters the permission receiver. print builds the label from its eleven arguments and
 * encodes it as IBM865. The receiver only records and logs the permission result, so printing
 * after a grant depends on the caller invoking a print method later.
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
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.discovery.DiscoveredPrinter;
import com.zebra.sdk.printer.discovery.DiscoveredPrinterUsb;
import com.zebra.sdk.printer.discovery.DiscoveryHandler;
import com.zebra.sdk.printer.discovery.UsbDiscoverer;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

public class ZebraUSBPrinter2 {

    /**
     * Shared by the PendingIntent and the receiver filter; they must stay equal for the permission
     * answer to arrive.
     */
    private static final String
            ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private Context mContext;

    private UsbDevice usbDevice;
    private UsbManager usbManager;
    private PendingIntent mPermissionIntent;

    private DiscoveredPrinterUsb discoveredPrinterUsb;

    /**
     * Handles only the permission action, and a missing granted extra counts as a denial.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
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
     * Blocks until the SDK reports completion or an error. The context must be an Activity,
     * because the catch casts it to Activity.
     */
    public ZebraUSBPrinter2(Context context) {
        mContext = context;

        usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);


        // Discovery runs synchronously on the calling thread
        UsbDiscoveryHandler handler = new UsbDiscoveryHandler();
        UsbDiscoverer.findPrinters(mContext, handler);

        try {
            // Sleeps in 100 ms steps with no upper bound; only the handler's finish or error
            // callback ends the wait.
            while (!handler.discoveryComplete) {

                Thread.sleep(100);
            }

            if (handler.printers != null && handler.printers.size() > 0) {

                // Only the first printer is kept; testPrint and print both depend on this field
                // being non-null.
                discoveredPrinterUsb = handler.printers.get(0);

                // foundPrinter adds whatever the SDK passes, so a null entry is possible; this
                // only logs, and the dereference below would then throw into the catch and show as
                // a toast.
                if (discoveredPrinterUsb == null) {
                    Log.d("testiii", "init discprint null");
                } else
                    Log.d("testiii", "init success");

                if (!usbManager.hasPermission(discoveredPrinterUsb.device)) {
                    // The answer comes asynchronously to mUsbReceiver; until permission is
                    // granted, opening a connection in testPrint or print may fail.
                    usbManager.requestPermission(discoveredPrinterUsb.device, mPermissionIntent);
                } else

                {

                    Log.d("testiii", "printer: " + discoveredPrinterUsb.toString());

                }

            }


        } catch (final Exception e) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mContext, e.getMessage() + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

        // Must be removed with unRegisterReceiver. testPrint already does so after a successful
        // print; a second unregister is ignored.
        this.mContext.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
    }

    /**
     * Catching the exception lets lifecycle code call this unconditionally, even after testPrint
     * has already unregistered.
     */
    public void unRegisterReceiver() {
        try {
            mContext.unregisterReceiver(mUsbReceiver);
        } catch (IllegalArgumentException alreadyUnregistered) {
        }
    }

    /**
     * Unlike print, this unregisters the permission receiver after a successful write, so later
     * permission broadcasts are no longer handled by this instance.
     */
    public void testPrint() {

        if (discoveredPrinterUsb != null) {
            Log.d("testiii", "discoveredPrinterUsb not null");
            Connection connection = discoveredPrinterUsb.getConnection();

            try {
                connection.open();
                String testString = "! 0 200 200 725 1\n";
                // On Android the default charset used by getBytes below is UTF-8, which matches
                // the encoding declared here.
                testString += "ENCODING UTF-8\n";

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

                connection.write(testString.getBytes());

                // A failed open or write skips the unregister below; the catch closes the connection.
                connection.close();
                // Runs only after a successful close, so a failed print leaves the receiver
                // registered.
                unRegisterReceiver();


            } catch (ConnectionException e) {
                // Only ConnectionException is handled here; any other exception propagates to the
                // caller with the connection left as it was.
                e.printStackTrace();
                // Any exception from this close is swallowed, so the stack trace above is the only
                // report of the failure.
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }
        else
            Log.d("testiii", "discoveredPrinterUsb NULLLLLL");
    }

    /**
     * Each argument goes verbatim into a CPCL TEXT line ending in a newline, so values must not
     * contain line breaks; a null argument prints as the text null.
     */
    public void print(String date, String customerName, String orderLine, String customerCode,
                      String vehicle,
                      String product, String scale, String knro,
                      String origin, String additionalInfo, String weight) {

        if (discoveredPrinterUsb != null) {
            Log.d("testiii", "discoveredPrinterUsb not null");
            Connection connection = discoveredPrinterUsb.getConnection();

            try {
                connection.open();
                String testString = "! 0 200 200 725 1\n";
                // The text is sent in CP865 below, so letters such as ä in Lähtöpiste print right.
                testString += "ENCODING CP865\n";

                testString += "PW 400\n"; //Wideness of the paper
                // title and scale
                testString += "LEFT\n";
                testString += "TEXT 5 2 0 0 Punnitustosite\n";
                testString += "RIGHT\n";
                // For example, scale "999999" yields the line TEXT 5 2 0 0 Vaaka 999999, printed
                // right-justified on the top row.
                testString += "TEXT 5 2 0 0 Vaaka " + scale + "\n";

                //date and time
                testString += "LEFT\n";
                testString += "TEXT 5 2 0 50 " + date + "\n";
                testString += "RIGHT\n";
                testString += "TEXT 5 2 0 50 knro " + knro + "\n";

                // addresses
                testString += "LEFT\n";
                testString += "TEXT 5 2 0 100 Lähtöpiste\n";
                testString += "RIGHT\n";
                testString += "TEXT 5 2 0 100 " + origin + "\n";

                // customer
                testString += "LEFT\n";
                testString += "TEXT 5 2 0 175 Asiakas\n";
                testString += "TEXT 5 0 0 225 " + customerName + "\n";
                // orderLine and customerCode share one row, at vertical position 260, separated by
                // a single space.
                testString += "TEXT 5 0 0 260 "+ orderLine + " " + customerCode + "\n";

                // additionals
                testString += "TEXT 5 2 0 325 Lisätiedot\n";
                testString += "TEXT 5 0 0 375 " + additionalInfo + "\n";

                // stuff
                testString += "TEXT 5 2 0 450 " + vehicle + "\n";
                testString += "TEXT 5 2 0 500 " + product + "\n";

                // weight
                testString += "TEXT 5 2 0 550 Paino\n";
                testString += "RIGHT\n";
                // The unit is appended here, so weight "12.0" prints as 12.0 tn on the same row as
                // the left-justified label.
                testString += "TEXT 5 2 0 550 " + weight + " tn\n";

                // Orders
                testString += "CENTER\n";
                testString += "TEXT 5 2 0 625 Tilaukset 0100000000\n";

                testString += "PRINT\n";

                // Characters that IBM865 cannot represent become the charset's replacement byte.
                // If the runtime lacks this charset, Charset.forName throws an unchecked exception
                // that the catch below does not handle.
                connection.write(testString.getBytes(Charset.forName("IBM865")));

                // Reached only after a successful write; a ConnectionException from open or write
                // is handled by the catch, which closes the connection instead.
                connection.close();


            } catch (ConnectionException e) {
                e.printStackTrace();
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }
        else
            Log.d("testiii", "discoveredPrinterUsb NULLLLLL");
    }


    /**
     * The SDK calls these methods, and the constructor polls discoveryComplete until one of them
     * sets it.
     */
    class UsbDiscoveryHandler implements DiscoveryHandler {
        /**
         * Both the finish and the error callbacks set this, so the constructor's wait ends in
         * either case.
         */
        public boolean discoveryComplete = false;
        public List<DiscoveredPrinterUsb> printers;

        public UsbDiscoveryHandler() {

            printers = new LinkedList<DiscoveredPrinterUsb>();
        }

        /**
         * The cast expects USB results only; a null printer passes the cast and is stored as a
         * null entry.
         */
        public void foundPrinter(final DiscoveredPrinter printer) {

            printers.add((DiscoveredPrinterUsb) printer);
            Log.d("testiii", "printer found");
        }

        public void discoveryFinished() {
            discoveryComplete = true;
            Log.d("testiii", "discovery finished");
        }

        /**
         * The error text is not logged; only the fact of an error is logged.
         */
        public void discoveryError(String message) {
            discoveryComplete = true;
            Log.d("testiii", "discovery error");
        }

    }

}
