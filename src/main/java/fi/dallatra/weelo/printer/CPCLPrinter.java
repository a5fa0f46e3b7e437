/*
 * Prints a load receipt as a CPCL label on a USB printer. The constructor takes the first device
 * in the USB device list whose interface 0 is of the printer class. It asks for permission through
 * a broadcast that mUsbReceiver receives. Each print call queues a job on a single thread shared
 * by all instances. The job fills receiptText row by row through the print helpers, and offsetTop
 * holds the y position of the next row. finalReceipt then wraps the rows in a header and a PRINT
 * command, and the result goes out by bulk transfer. initReceipt must run before any helper, and
 * finalReceipt must run after the last one.
 */
package fi.dallatra.weelo.printer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.bugfender.sdk.Bugfender;

import fi.dallatra.openapiweelo.Cargobook;
import fi.dallatra.openapiweelo.Customer;
import fi.dallatra.openapiweelo.Order;
import fi.dallatra.weelo.AppData;
import fi.dallatra.weelo.R;
import fi.dallatra.weelo.util.ApeFormat;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CPCLPrinter {
    /**
     * The same action string is used for the PendingIntent and for the receiver's IntentFilter, so
     * that the permission result reaches mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "fi.dallatra.weelo.printer";
    /**
     * Set during the constructor and for the length of a print job. It is written on the print
     * thread and read through isPrinterBusy.
     */
    private boolean printerBusy;
    private boolean printerFound = false;
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private PendingIntent permissionIntent;

    public enum TextSize {
        SMALL, MEDIUM, LARGE
    }

    /**
     * A customer or worksite row longer than this many characters is printed in SMALL text.
     */
    private int maxLineLength = 30;

    /**
     * Sent in its own bulk transfer just before every label.
     */
    byte[] printerCommandModeCPCL = {0x1B, 0x69, 0x61, 0x05};
    /**
     * The y value written into each text command. Each helper adds a row height after it writes a
     * row. Example with the 50/100 heights: a LARGE row is written at 0, then a MEDIUM row at 100,
     * and the next row starts at 150.
     */
    int offsetTop = 0;
    /** One thread for all prints, so two prints never build their labels at the same time. */
    private static final ExecutorService printQueue = Executors.newSingleThreadExecutor();

    /**
     * printerFound becomes true as soon as a device matches, even before permission is granted. If
     * permission already exists, the receiver is unregistered at once; otherwise it stays
     * registered until the result arrives.
     */
    public CPCLPrinter(Context context, PrinterType printerType) {
        this.printerType = printerType;
        printerBusy = true;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The search breaks on the first match in map iteration order. If more than one printer is
        // attached, which one is chosen is not fixed.
        for (Map.Entry<String, UsbDevice> entry : usbManager.getDeviceList().entrySet()) {
            UsbDevice device = entry.getValue();
            if (device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                usbDevice = device;
                break;
            }
        }
        if (usbDevice != null) {
            Bugfender.d("Printer", "Printer found: " + usbDevice);
            permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
            context.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
            if (!usbManager.hasPermission(usbDevice)) {
                usbManager.requestPermission(usbDevice, permissionIntent);
                Bugfender.d("Printer", "No permission to use printer, asking");
            } else {
                Bugfender.d("Printer", "USB printer permission granted earlier");
                context.unregisterReceiver(mUsbReceiver);
            }
            printerFound = true;
        } else {
            Bugfender.w("Printer", "USB printer not found.");
            printerFound = false;
            Toast.makeText(context, context.getString(R.string.printer_not_found), Toast.LENGTH_SHORT).show();
        }
        printerBusy = false;
    }

    /**
     * Handles the answer to requestPermission. It sets usbDevice from the intent whether or not
     * permission was granted, and it unregisters itself on a denial or on a grant that carries a
     * device.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            Bugfender.d("Printer", "Permission for USB printer granted.");
                            context.unregisterReceiver(this);
                        }
                    } else {
                        context.unregisterReceiver(this);
                        Bugfender.w("Printer", "Permission for USB printer not granted.");
                    }
                }
            }
        }
    };

    private PrinterConf printerConf;
    private ArrayList<String> receiptText;
    private PrinterType printerType;

    /**
     * Per-model label settings. pageWidth goes into the PW header. The row heights are added to
     * offsetTop. Each text prefix becomes a full text command once offsetTop, a space and the text
     * are appended.
     */
    private static class PrinterConf {
        int pageWidth;
        int rowHeightNormal;
        int rowHeightLarge;
        String smallText;
        String normalText;
        String largeText;

        public PrinterConf(int pageWidth, int rowHeightNormal, int rowHeightLarge, String smallText, String normalText, String largeText) {
            this.pageWidth = pageWidth;
            this.rowHeightNormal = rowHeightNormal;
            this.rowHeightLarge = rowHeightLarge;
            this.smallText = smallText;
            this.normalText = normalText;
            this.largeText = largeText;
        }
    }

    public enum PrinterType {
        BROTHER_RJ_4230B, ZEBRA
    }

    /**
     * Picks the settings for printerType and starts an empty row list. It does not reset
     * offsetTop; finalReceipt does that.
     */
    private void initReceipt() {
        switch (printerType) {
            case BROTHER_RJ_4230B:
                printerConf = new PrinterConf(750, 50, 100, "TEXT 5 1 0 ", "TEXT 5 2 0 ", "TEXT 5 3 0 ");
                break;
            case ZEBRA:
                printerConf = new PrinterConf(500, 50, 50, "TEXT 5 0 0 ", "TEXT 5 1 0 ", "TEXT 5 2 0 ");
                break;
        }

        receiptText = new ArrayList<String>();
    }

    /**
     * The empty string adds nothing to the label, but offsetTop still grows, which leaves a blank
     * row.
     */
    private void printEmptyRow() {
        receiptText.add("");
        offsetTop += printerConf.rowHeightNormal;
    }

    private void printLeft(String text) {
        printLeft(text, false, TextSize.MEDIUM);
    }

    /**
     * LARGE wraps the row in bold and contrast on and off and advances offsetTop by
     * rowHeightLarge. MEDIUM uses normalText, SMALL uses smallText, and both advance by
     * rowHeightNormal. UNDERLINE OFF is always appended, even when underline was never switched
     * on.
     */
    private void printLeft(String text, boolean underline, TextSize textSize) {
        String line = "";

        if (underline)
            line += "UNDERLINE ON\n";
        if (textSize == TextSize.LARGE) {
            line += "SETBOLD 5\n";
            line += "CONTRAST 3\n";
        }
        line += "LEFT\n";
        line += textSize == TextSize.LARGE ? printerConf.largeText : (textSize == TextSize.MEDIUM) ? printerConf.normalText : printerConf.smallText;
        line += offsetTop + " ";
        line += text + "\n";

        if (textSize == TextSize.LARGE) {
            line += "SETBOLD 0\n";
            line += "CONTRAST 0\n";
        }
        line += "UNDERLINE OFF\n";

        receiptText.add(line);
        if (textSize == TextSize.LARGE)
            offsetTop += printerConf.rowHeightLarge;
        else
            offsetTop += printerConf.rowHeightNormal;
    }

    private void printRight(String text) {
        printRight(text, false);
    }

    /**
     * Always written in the normal text size.
     */
    private void printRight(String text, boolean underline) {
        String line = "";

        if (underline)
            line += "UNDERLINE ON\n";

        line += "RIGHT\n";
        line += printerConf.normalText + offsetTop + " ";
        line += text + "\n";
        line += "UNDERLINE OFF\n";
        receiptText.add(line);
        offsetTop += printerConf.rowHeightNormal;
    }

    /**
     * Unlike the other helpers, this one writes no underline command.
     */
    private void printCenter(String text) {
        String line = "";
        line += "CENTER\n";
        line += printerConf.normalText + offsetTop + " ";
        line += text + "\n";
        receiptText.add(line);
        offsetTop += printerConf.rowHeightNormal;
    }

    private void printLeftRight(String textLeft, String textRight) {
        printLeftRight(textLeft, textRight, false, false);
    }

    /**
     * Both halves use the same offsetTop, so they share one row, and offsetTop is advanced only
     * once. With only underlineLeft set, ON comes before the left text and OFF after it. With only
     * underlineRight set, ON sits between the halves and OFF ends the row.
     */
    private void printLeftRight(String textLeft, String textRight, boolean underlineLeft, boolean underlineRight) {
        String line = "";
        if (underlineLeft)
            line += "UNDERLINE ON\n";

        line += "LEFT\n";
        line += printerConf.normalText + offsetTop + " ";
        line += textLeft + "\n";

        if (underlineRight && !underlineLeft)
            line += "UNDERLINE ON\n";
        else if (underlineLeft)
                line += "UNDERLINE OFF\n";

        line += "RIGHT\n";
        line += printerConf.normalText + offsetTop + " ";
        line += textRight + "\n";

        if (underlineRight)
            line += "UNDERLINE OFF\n";
        receiptText.add(line);
        offsetTop += printerConf.rowHeightNormal;
    }

    /**
     * The label height is offsetTop plus two normal rows. Example: offsetTop 1200 with
     * rowHeightNormal 50 gives 1300. Rows are appended in the order they were added, then PRINT.
     */
    private String finalReceipt() {
        StringBuilder text = new StringBuilder(String.format(Locale.getDefault(),
                "! 0 200 200 %d 1\n" +
                        "ENCODING UTF-8\n" +
                        "PW %d\n",
                offsetTop + printerConf.rowHeightNormal * 2,
                printerConf.pageWidth));

        for (int i = 0; i < receiptText.size(); i++) {
            text.append(receiptText.get(i));
        }

        text.append("PRINT\n");
        // Resets only the y position. receiptText is cleared only by initReceipt.
        offsetTop = 0;
        return text.toString();
    }

    public boolean isPrinterBusy() {
        return printerBusy;
    }

    public boolean isFound () {
        return printerFound;
    }

    /**
     * Returns at once and prints on the print thread, one print after another. It does nothing
     * without a device or a cargobook. Without permission it only requests it again and prints
     * nothing, so the caller must call print again.
     */
    public void print (final Context context, final Cargobook cargobook, final boolean printExtraInfo) {
        try {
            if (usbDevice != null && cargobook != null) {

                // The job runs later on the shared print thread, so permission is checked at run
                // time and not when print is called.
                printQueue.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (usbManager.hasPermission(usbDevice)) {
                            // The customer and the worksite are looked up by the cargobook's
                            // customer number and worksite number before the device is opened.
                            Customer asiakas = AppData.getInstance(context).getAsiakas(cargobook.getCustomerNumber());
                            Customer tyomaa = AppData.getInstance(context).getTyomaa(cargobook.getCustomerNumber(), cargobook.getWorkiteNumber());
                            printerBusy = true;
                            UsbInterface usbInterface = usbDevice.getInterface(0);
                            UsbEndpoint epOut = usbInterface.getEndpoint(1);
                            UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);
                            // The label is built and sent only when openDevice returns a
                            // connection. Otherwise the job only clears printerBusy.
                            if (usbDeviceConnection != null) try {
                                initReceipt();

                                // The helpers read and advance the shared offsetTop and
                                // receiptText, so the order of these calls is the order of the
                                // rows on the label.
                                printLeft("STONEYARD", true, TextSize.LARGE);

                                // Bold is switched on and off inside the label, around the company row.
                                receiptText.add("SETBOLD 5\n");
                                printLeft("Demo Kivi Oy (1234567-8)");
                                receiptText.add("SETBOLD 0\n");

                                printEmptyRow();

                                printLeftRight("Kuormakirja", "Vaaka " + cargobook.getScaleId(), true, false);

                                printLeftRight(String.format("%s %s", ApeFormat.clockFormat().format(cargobook.getTime()), ApeFormat.dateFormat().format(cargobook.getTime())), String.format(Locale.getDefault(), "knro %d", cargobook.getCargobookNumber()));

                                printLeftRight("Lähtöpiste", AppData.getInstance(context).getLahtopiste(cargobook.getStartingPointNumber()).getName() + " (" + cargobook.getStartingPointNumber() + ")");

                                printEmptyRow();

                                printLeft("Asiakas", true, TextSize.MEDIUM);

                                String asiakasName = String.format("%s %s", asiakas.getCustomerNumber().trim(), asiakas.getName1().trim());
                                // Example: customer number "1001" and a 26-character name give 31
                                // characters, which is over maxLineLength (30), so the row prints
                                // SMALL.
                                printLeft(asiakasName, false, asiakasName.length() > maxLineLength ? TextSize.SMALL : TextSize.MEDIUM);

                                String workDescription = String.format("%s %s", tyomaa.getWorksiteNumber().trim(), tyomaa.getWorkDescription1().trim());
                                printLeft(workDescription, false, workDescription.length() > maxLineLength ? TextSize.SMALL : TextSize.MEDIUM);

                                // Target area and delivery type rows appear only when the value is
                                // non-null and above zero.
                                if (cargobook.getTargetAreaNumber() != null && cargobook.getTargetAreaNumber() > 0)
                                    printLeft(String.format(Locale.getDefault(), "Kohdealue %d", cargobook.getTargetAreaNumber()));

                                if (cargobook.getDeliveryTypeNumber() != null && cargobook.getDeliveryTypeNumber() > 0)
                                    printLeft(String.format(Locale.getDefault(), "Toimitustapa %d", cargobook.getDeliveryTypeNumber()));

                                printEmptyRow();

                                // The reference section, with its heading and trailing blank row,
                                // is printed only when the reference number is not blank.
                                if (cargobook.getReferenceNumber() != null && !cargobook.getReferenceNumber().trim().isEmpty()) {
                                    printLeft("Lisätiedot", true, TextSize.MEDIUM);
                                    printLeft(cargobook.getReferenceNumber());
                                    printEmptyRow();
                                }

                                // With a driver number above zero, the driver shares the row with
                                // the plate and vehicle number. Otherwise the plate row stands
                                // alone.
                                if (cargobook.getDriverNumber() != null && cargobook.getDriverNumber() > 0)
                                    printLeftRight(String.format(Locale.getDefault(), "%s (%d)", cargobook.getLicensePlate(), cargobook.getVehicleNumber()), String.format(Locale.getDefault(), "Kuljettaja %d", cargobook.getDriverNumber()));
                                else
                                    printLeft(String.format(Locale.getDefault(), "%s (%d)", cargobook.getLicensePlate(), cargobook.getVehicleNumber()));

                                printLeft(String.format("%s %s", cargobook.getProductNumber(), AppData.getInstance(context).getMyynti(cargobook.getProductNumber()).getName()));

                                // The weight is formatted with two decimals in the default locale.
                                // For example, 12.5 becomes "12,50 tn" under a Finnish locale and
                                // "12.50 tn" under an English one.
                                printLeftRight("Paino", String.format("%s tn", String.format(Locale.getDefault(), "%.2f", cargobook.getNetWeight())));

                                printEmptyRow();


                                // The order extras print only when printExtraInfo is set and an
                                // order is selected. They are the phone/caller section and the
                                // driving instruction.
                                if (printExtraInfo && AppData.getInstance(context).getSelectedTilaus() != null) {
                                    Order theOrder = AppData.getInstance(context).getSelectedTilaus();

                                    if ((theOrder.getCaller() != null && !theOrder.getCaller().trim().isEmpty()) || (theOrder.getPhoneNumber() != null && !theOrder.getPhoneNumber().trim().isEmpty())) {
                                        printLeft("Puhelin / tilaaja", true, TextSize.MEDIUM);

                                        // Whichever of phone and caller is blank shows as "-". For
                                        // example, a phone number with no caller prints "<phone> /
                                        // -".
                                        String phoneNumber = "-";
                                        String callerName = "-";
                                        if (theOrder.getPhoneNumber() != null && !theOrder.getPhoneNumber().trim().isEmpty())
                                            phoneNumber = theOrder.getPhoneNumber();

                                        if (theOrder.getCaller() != null && !theOrder.getCaller().trim().isEmpty())
                                            callerName = theOrder.getCaller();

                                        printLeft(String.format("%s / %s", phoneNumber, callerName));
                                        printEmptyRow();
                                    }

                                    if (theOrder.getDrivingInstruction() != null && !theOrder.getDrivingInstruction().trim().isEmpty()) {
                                        printLeft("Ajo-ohje", true, TextSize.MEDIUM);
                                        printLeft(theOrder.getDrivingInstruction());
                                    }
                                }

                                // Underlined blank space for the customer's signature
                                printLeftRight("Asiakkaan kuittaus", "                              ", false, true);

                                printEmptyRow();

                                ArrayList<String> bottomTextRows = AppData.getInstance(context).getReceiptBottomTextArray();

                                for (int i = 0; i < bottomTextRows.size(); i++) {
                                    // Each configured bottom text row becomes its own centered
                                    // row.
                                    printCenter(bottomTextRows.get(i));
                                }

                                String finalReceipt = finalReceipt();
                                // The command bytes go first, then the label. The timeout 0 passed
                                // to both transfers means each waits with no limit. getBytes()
                                // uses the default charset, which is UTF-8 on Android and matches
                                // the ENCODING UTF-8 header.
                                usbDeviceConnection.bulkTransfer(epOut, printerCommandModeCPCL, printerCommandModeCPCL.length, 0);
                                usbDeviceConnection.bulkTransfer(epOut, finalReceipt.getBytes(), finalReceipt.getBytes().length, 0);
                            } catch (Exception e) {
                                Bugfender.e("Printer", "Printing failed: " + e);
                            } finally {
                                // The connection is closed after the send, and also when building
                                // or sending throws.
                                usbDeviceConnection.close();
                            }
                            // printerBusy is cleared once the print ends, also when it failed or
                            // the device could not be opened.
                            printerBusy = false;
                        } else {
                            // Without permission the job only asks again, reusing the
                            // PendingIntent made in the constructor.
                            usbManager.requestPermission(usbDevice, permissionIntent);
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }
}
