/*
 * Drives a USB label printer through the printer SDK. The constructor sets the printer model,
 * port, custom paper and quality, and makes sure the template and paper files exist in the app
 * data folder; missing templates are copied from raw resources and pushed to the printer. It then
 * finds the USB device and asks the user for permission if needed. getInstance keeps one shared
 * object once a printer has been found. print and printSimple each start a background thread that
 * opens communication, selects a stored template by key and fills its text objects in a fixed
 * order before flushing, while printerTest writes raw command bytes straight to a bulk endpoint.
 * The printerBusy flag is raised while setup, template transfer or a job runs and is read through
 * isPrinterBusy.
 */
package fi.dallatra.weelo.printer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.widget.Toast;

import com.brother.ptouch.sdk.Printer;
import com.brother.ptouch.sdk.PrinterInfo;
import com.bugfender.sdk.Bugfender;

import fi.dallatra.weelo.AppData;
import fi.dallatra.weelo.MainActivity;
import fi.dallatra.weelo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class USBPrinter {
    /**
     * Raw resources bundled with the app; checkIfTemplateExists copies them into the weelo data
     * folder under PRINT_FILENAME and PRINT_SIMPLE_FILENAME when those files are missing.
     */
    private final int PRINT_TEMPLATE_RESOURCE  = R.raw.punnitustosite4230v8;
    private final int PRINT_SIMPLE_TEMPLATE_RESOURCE  = R.raw.punnitustosite4230v9;
    /**
     * Keys passed to startPTTPrint to pick the template stored on the printer: print uses
     * PRINT_KEY and printSimple uses PRINT_SIMPLE_KEY.
     */
    private final int PRINT_KEY = 8;
    private final int PRINT_SIMPLE_KEY = 9;
    /**
     * File names under the weelo data folder. Whether each file exists decides if
     * checkIfTemplateExists copies and transfers that template again, so deleting one forces a new
     * transfer on the next construction.
     */
    private final String PRINT_FILENAME = "punnitustosite4230v8.blf";
    private final String PRINT_SIMPLE_FILENAME = "punnitustosite4230v9.blf";

    /**
     * Action of the permission broadcast. The PendingIntent and the receiver filter are both built
     * from this string, which is how the result of requestPermission reaches mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "fi.dallatra.weelo.printer";
    private UsbManager usbManager;
    /**
     * Set by the SDK lookup in the constructor and replaced by the device carried in the
     * permission broadcast; every job method checks it for null before starting a thread.
     */
    private UsbDevice usbDevice;
    private Printer printer;
    /**
     * Shared object handed out by getInstance. It is set only for a found printer, and cleared
     * when the device is missing or permission is refused, so the next getInstance call looks the
     * device up again.
     */
    private static USBPrinter instance;
    /**
     * Set by the constructor from the device lookup; getInstance caches only objects where it is
     * true.
     */
    private boolean printerFound = false;
    /**
     * Read through isPrinterBusy; it is raised by the constructor, the template copy runnables and
     * the job threads, each on whichever thread runs that work.
     */
    private boolean printerBusy = false;
    /**
     * Created only when a device was found; the job methods reuse it to ask for permission again
     * when it is missing at print time.
     */
    private PendingIntent permissionIntent;

    // Printer commands
    byte[] printerCommandModeESCP = new byte[] { 27, 105, 97, 0 };
    /**
     * Of these arrays, printerTest sends printerCommandModeESCP, printerInit, printerBoldStyle,
     * printerCancelBoldStyle and printerStartPrinting.
     */
    byte[] printerCommandModeCPCL = new byte[] { 27, 105, 97, 4 };
    byte[] printerInit = new byte[] { 27, 64 };
    byte[] printerStartPrinting = new byte[] { 12 };
    byte[] printerFontTypeHelsinki = new byte[] { 27, 107, 11 };
    byte[] printerFontTypeLetterGothicBold = new byte[] { 27, 107, 1 };
    byte[] printerFontTypeBrougham = new byte[] { 27, 107, 5 };
    byte[] printerFontTypeLetterGothic = new byte[] { 27, 107, 9 };
    byte[] printerCharacterCodeWesternEurope = new byte[] { 27, 116, 2 };
    byte[] printerFontSizeSmall = new byte[] { 27, 88, 0, 18, 0 };
    byte[] printerFontSizeNormal = new byte[] { 27, 88, 0, 30, 0 };
    byte[] printerFontSizeLarge = new byte[] { 27, 88, 0, 36, 0 };
    byte[] printerFontSizeLargest = new byte[] { 27, 88, 0, 48, 0 };
    byte[] printerInternationalChars = new byte[] { 27, 82, 5 };
    byte[] printerBoldStyle = new byte[] { 27, 69 };
    byte[] printerCancelBoldStyle = new byte[] { 27, 70 };
    byte[] printerPicaPitch = new byte[] { 27, 80 };
    byte[] printerElitePitch = new byte[] { 27, 77 };
    byte[] printerMicronPitch = new byte[] { 27, 103 };
    byte[] printerCancelProportional = new byte[] { 27, 112, 0 };
    byte[] printerUnderLineOn = new byte[] { 27, 45, 4 };
    byte[] printerUnderLineOff = new byte[] { 27, 45, 0 };
    byte[] printerLeftAlign = new byte[] { 27, 97, 0 };
    byte[] printerRightAlign = new byte[] { 27, 97, 2 };
    byte[] printerLeftMargin = new byte[] { 27, 108, 1 };
    byte[] printerRightMargin = new byte[] { 27, 81, 1 };
    byte[] printerRightColumn = new byte[] { 27, 68, 10, 0};
    byte[] printerNextTab = new byte[] { 9 };


    /**
     * Handles the answer to requestPermission. On a grant with a device it unregisters itself; on
     * refusal it also clears the shared instance. It is registered in the constructor only when a
     * device was found, and is unregistered there at once if permission was already held.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // The device from the broadcast replaces the field before the grant flag is
                    // checked.
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            Bugfender.d("Printer", "Permission for USB printer granted.");
                            context.unregisterReceiver(this);
                        }
                    } else {
                        // Clearing instance makes the next getInstance call build a new object,
                        // which looks the device up and asks for permission again.
                        instance = null;
                        context.unregisterReceiver(this);
                        Bugfender.w("Printer","Permission for USB printer not granted.");
                    }
                }
            }
        }
    };

    /**
     * Runs synchronously on the calling thread. A missing device leaves printerFound false and
     * shows a toast. A found device without permission opens the system permission dialog, whose
     * answer later arrives in mUsbReceiver.
     */
    public USBPrinter(Context appContext){
        printerBusy = true;
        usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        printer = new Printer();
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.printerModel = PrinterInfo.Model.RJ_4230B;
        printerInfo.port = PrinterInfo.Port.USB;
        printerInfo.paperSize = PrinterInfo.PaperSize.CUSTOM;
        printerInfo.printQuality = PrinterInfo.PrintQuality.HIGH_RESOLUTION;
        printerInfo.isLabelEndCut = true;
        printer.setPrinterInfo(printerInfo);
        checkIfTemplateExists(appContext);
        // customPaper points at the paper file that checkIfTemplateExists writes synchronously, so
        // the file is in place when these settings are applied again on the next line.
        printerInfo.customPaper = appContext.getApplicationInfo().dataDir + "/weelo/" + "RJ4030_102mm.bin";
        printer.setPrinterInfo(printerInfo);

        // The SDK picks the printer from the USB manager's device list; null means no matching
        // printer is attached.
        usbDevice = printer.getUsbDevice(usbManager);

        if(usbDevice != null) {
            Bugfender.d("Printer", "Printer found: " + usbDevice);
            // Broadcast the system sends back with the permission result; its action matches the
            // filter registered on the next line.
            permissionIntent = PendingIntent.getBroadcast(appContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
            appContext.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));

            if(!usbManager.hasPermission(usbDevice)){
                usbManager.requestPermission(usbDevice, permissionIntent);
                Bugfender.d("Printer", "No permission to use printer, asking");
            } else {
                Bugfender.d("Printer", "USB printer permission granted earlier");
                // Permission is already held, so no broadcast will come and the receiver is
                // removed straight away.
                appContext.unregisterReceiver(mUsbReceiver);
            }

            // printerFound is set even while permission is still pending, so getInstance keeps
            // this object and the job methods recheck permission before each job.
            printerFound = true;
        } else {
            Bugfender.w("Printer", "USB printer not found.");
            // Clearing the shared instance means getInstance tries the lookup again on its next
            // call instead of returning an object without a device.
            instance = null;
            printerFound = false;
            Toast.makeText(appContext,appContext.getString(R.string.printer_not_found),Toast.LENGTH_SHORT).show();
        }

        printerBusy = false;
    }

    /**
     * The first call that finds the printer creates the shared instance; later calls return it
     * without looking the device up again. Until then each call looks the device up.
     */
    public static USBPrinter getInstance(Context appContext){
        if(instance == null){
            USBPrinter usbPrinter = new USBPrinter(appContext);
            if (usbPrinter.printerFound) instance = usbPrinter;
            // An object without a printer is still returned so the caller can test isFound; it is
            // just not cached, and the next call looks again.
            return usbPrinter;
        }
        return instance;
    }

    public boolean isFound(){
        return printerFound;
    }

    /**
     * Fills the full receipt template on a background thread and returns at once. The template's
     * text objects are filled in call order, so the sequence of replaceText calls must match the
     * layout stored under PRINT_KEY. drop_off_area may be null. driver_tel_number, extra_info,
     * tel_number, orderer, driving_instruction and deliveryType are dereferenced inside the
     * thread.
     */
    public void print(final String time,
                      final String customer,
                      final String worksite_id,
                      final String worksite_name,
                      final String car,
                      final String product,
                      final String vaaka_no,
                      final String cargobook_id,
                      final String start_point,
                      final String extra_info,
                      final String tons_override,
                      final String drop_off_area,
                      final String driver_tel_number,
                      final String orderer,
                      final String tel_number,
                      final String driving_instruction,
                      final String deliveryType,
                      final Context appContext) {
        // The try covers only building and starting the thread; anything thrown later inside run
        // happens on the new thread and is not caught here.
        try {
            // With no device the call does nothing and reports nothing to the caller.
            if (usbDevice != null) {
                Runnable printTask = new Runnable() {
                    public void run() {
                        // Permission is checked inside the thread. Without it the job is dropped
                        // and only a new permission request is made, so the caller must print
                        // again once permission is granted.
                        if (usbManager.hasPermission(usbDevice)) {
                            if (printer.startCommunication()) {
                                // Busy is raised only after communication opened; a failed start
                                // leaves the flag as it was.
                                printerBusy = true;
                                Bugfender.d("Printer", "Printer communication started");
                                Bugfender.d("Printer", "Printer model: " + printer.getPrinterInfo().printerModel.name());
                                // The template key and the cp865 code page select the stored
                                // layout and the character set used for the text; the returned
                                // result is only logged.
                                Bugfender.d("Printer", "StartPTTPrint: " + printer.startPTTPrint(PRINT_KEY, "cp865"));
                                printer.replaceText(appContext.getString(R.string.weight_receipt));
                                printer.replaceText(time);
                                // These two labels are fixed literals rather than string
                                // resources, so they do not follow the app language.
                                printer.replaceText("Lähtöpiste");
                                printer.replaceText(appContext.getString(R.string.customer));
                                printer.replaceText(customer);
                                printer.replaceText(worksite_id + " " + worksite_name);
                                printer.replaceText("Lisätiedot");
                                printer.replaceText(car);
                                printer.replaceText(product);
                                printer.replaceText(appContext.getString(R.string.weight));
                                printer.replaceText(appContext.getString(R.string.customer_signing));
                                printer.replaceText(appContext.getString(R.string.vaaka) + " " + vaaka_no);
                                printer.replaceText("knro " + cargobook_id);

                                // An empty or null drop-off area still sends a dash, so this
                                // object gets a value and every later value stays in its position.
                                if(drop_off_area != null && !drop_off_area.isEmpty())
                                    printer.replaceText(drop_off_area);
                                else
                                    printer.replaceText("-");

                                printer.replaceText(start_point);

                                // A single space is sent instead of skipping the call, which keeps
                                // later values in their template objects.
                                if (!driver_tel_number.isEmpty())
                                    printer.replaceText(appContext.getString(R.string.driver) + " " + driver_tel_number);
                                else
                                    printer.replaceText(" ");

                                if (extra_info.isEmpty())
                                    printer.replaceText("-");
                                else
                                    printer.replaceText(extra_info);

                                // For example, tons_override "12.5" prints as "12.5 tn".
                                printer.replaceText(tons_override + " tn");

                                // Bottom text lines, padded to five rows
                                ArrayList<String> receiptBottomTextArray = AppData.getInstance(appContext).getReceiptBottomTextArray();
                                for (int i = 0; i < receiptBottomTextArray.size(); i++) {
                                    printer.replaceText(receiptBottomTextArray.get(i) );
                                }
                                // Pads the bottom block to five objects. With three stored lines
                                // this loop sends two spaces; with more than five lines the bound
                                // is negative, no padding is sent, and the extra lines push every
                                // later value one object further.
                                for (int i = 0; i < (5 - receiptBottomTextArray.size()); i++) {
                                    printer.replaceText(" ");
                                }

                                printer.replaceText(appContext.getString(R.string.phone_and_orderer));
                                // When both parts are present the text is "tel / orderer".
                                // Otherwise the two are joined by one space, so an empty orderer
                                // with tel "123" gives "123 " and two empty parts give a single
                                // space.
                                if(!tel_number.trim().isEmpty() && !orderer.trim().isEmpty()){
                                    printer.replaceText((String.format("%s / %s", tel_number, orderer)));
                                } else {
                                    printer.replaceText((String.format("%s %s", tel_number, orderer)));
                                }

                                printer.replaceText(appContext.getString(R.string.driving_instruction));
                                // An empty instruction becomes a single space so the object is
                                // still filled in order.
                                printer.replaceText(driving_instruction.equals("") ? " " : driving_instruction);

                                if (!deliveryType.trim().isEmpty())
                                    printer.replaceText(String.format("%s %s", appContext.getString(R.string.delivery_type), deliveryType));
                                else
                                    printer.replaceText(" ");

                                printer.replaceText(appContext.getString(R.string.cargobook_company_name));
                                // flushPTTPrint prints the filled template; only its error code is
                                // logged, and the caller is never told of a failure.
                                Bugfender.d("Printer", "FlushPTT: " + printer.flushPTTPrint().errorCode);
                                printer.endCommunication();
                                // Busy is cleared after a completed job; the failure branch below
                                // never raised it.
                                printerBusy = false;
                            } else {
                                // When communication cannot start, the SDK status error code is
                                // logged and the job is dropped.
                                Bugfender.e("Printer", "Printer communication failed: " + printer.getPrinterStatus().errorCode);
                            }
                        } else {
                            Bugfender.d("Printer", "Permission not granted earlier, reqeusting now.");
                            usbManager.requestPermission(usbDevice, permissionIntent);
                        }
                    }
                };
                // Each call gets its own thread and nothing here checks printerBusy, so callers
                // that need one job at a time must check isPrinterBusy before calling.
                Thread t = new Thread(printTask);
                t.start();
            }
        } catch (Exception ex){
            Bugfender.e("Printer", "Printing error: " + ex);
        }
    }

    // Prints the simple weight receipt template
    public void printSimple(final String time,
                      final String customer,
                      final String worksite_id,
                      final String worksite_name,
                      final String car,
                      final String product,
                      final String vaaka_no,
                      final String cargobook_id,
                      final String start_point,
                      final String extra_info,
                      final String tons_override,
                      final String drop_off_area,
                      final String driver_tel_number,
                      final String deliveryType,
                      final Context appContext) {

        // Same flow as print, but it selects the template under PRINT_SIMPLE_KEY and leaves out
        // the phone/orderer and driving instruction values. After the bottom lines it sends only
        // the delivery type and the company name, four values fewer than print.
        try {
            if (usbDevice != null) {
                Runnable printTask = new Runnable() {
                    public void run() {
                        if (usbManager.hasPermission(usbDevice)) {
                            if (printer.startCommunication()) {
                                printerBusy = true;
                                Bugfender.d("Printer", "Printer communication started");
                                Bugfender.d("Printer", "Printer model: " + printer.getPrinterInfo().printerModel.name());
                                // Everything up to the bottom lines is sent in the same order and
                                // with the same placeholders as in print.
                                Bugfender.d("Printer", "StartPTTPrint: " + printer.startPTTPrint(PRINT_SIMPLE_KEY, "cp865"));
                                printer.replaceText(appContext.getString(R.string.weight_receipt));
                                printer.replaceText(time);
                                printer.replaceText("Lähtöpiste");
                                printer.replaceText(appContext.getString(R.string.customer));
                                printer.replaceText(customer);
                                printer.replaceText(worksite_id + " " + worksite_name);
                                printer.replaceText("Lisätiedot");
                                printer.replaceText(car);
                                printer.replaceText(product);
                                printer.replaceText(appContext.getString(R.string.weight));
                                printer.replaceText(appContext.getString(R.string.customer_signing));
                                printer.replaceText(appContext.getString(R.string.vaaka) + " " + vaaka_no);
                                printer.replaceText("knro " + cargobook_id);

                                // drop_off_area may be null here too; a dash keeps the later
                                // values in place.
                                if(drop_off_area != null && !drop_off_area.isEmpty())
                                    printer.replaceText(drop_off_area);
                                else
                                    printer.replaceText("-");

                                printer.replaceText(start_point);

                                // driver_tel_number, extra_info and deliveryType must be non-null,
                                // since they are dereferenced on this thread.
                                if (!driver_tel_number.isEmpty())
                                    printer.replaceText(appContext.getString(R.string.driver) + " " + driver_tel_number);
                                else
                                    printer.replaceText(" ");

                                if (extra_info.isEmpty())
                                    printer.replaceText("-");
                                else
                                    printer.replaceText(extra_info);

                                printer.replaceText(tons_override + " tn");

                                // Bottom text lines, padded to five rows
                                ArrayList<String> receiptBottomTextArray = AppData.getInstance(appContext).getReceiptBottomTextArray();
                                for (int i = 0; i < receiptBottomTextArray.size(); i++) {
                                    printer.replaceText(receiptBottomTextArray.get(i) );
                                }
                                // Same five-row padding as in print; more than five stored lines
                                // sends no padding and shifts the values that follow.
                                for (int i = 0; i < (5 - receiptBottomTextArray.size()); i++) {
                                    printer.replaceText(" ");
                                }

                                if (!deliveryType.trim().isEmpty())
                                    printer.replaceText(String.format("%s %s", appContext.getString(R.string.delivery_type), deliveryType));
                                else
                                    printer.replaceText(" ");

                                printer.replaceText(appContext.getString(R.string.cargobook_company_name));
                                // The flush result is only logged; busy is then cleared, while a
                                // failed start below never raised it.
                                Bugfender.d("Printer", "FlushPTT: " + printer.flushPTTPrint().errorCode);
                                printer.endCommunication();
                                printerBusy = false;
                            } else {
                                Bugfender.e("Printer", "Printer communication failed: " + printer.getPrinterStatus().errorCode);
                            }
                        } else {
                            Bugfender.d("Printer", "Permission not granted earlier, reqeusting now.");
                            usbManager.requestPermission(usbDevice, permissionIntent);
                        }
                    }
                };
                Thread t = new Thread(printTask);
                t.start();
            }
        } catch (Exception ex){
            Bugfender.e("Printer", "Printing error: " + ex);
        }
    }


    /**
     * Sends a short test print straight over USB without the SDK job calls: the ESC/P mode switch,
     * init, a fixed text in bold and again without bold, then printerStartPrinting twice. Like the
     * print methods it runs on a new thread and only requests permission when it is missing.
     */
    public void printerTest(){
        try {
            if (usbDevice != null){
                Thread t1 = new Thread(new Runnable() {
                    public void run() {
                        if (usbManager.hasPermission(usbDevice)) {
                            printerBusy = true;
                            // All writes go to endpoint index 1 of interface 0, taken from a fresh
                            // SDK lookup of the device rather than from usbDevice.
                            UsbEndpoint usbEndpoint = printer.getUsbDevice(usbManager).getInterface(0).getEndpoint(1);
                            UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);

                            // Each bulkTransfer uses timeout 0, which on Android waits without a
                            // limit; return values are ignored, so a short or failed write goes
                            // unnoticed.
                            usbDeviceConnection.bulkTransfer(usbEndpoint, printerCommandModeESCP, printerCommandModeESCP.length,0);
                            usbDeviceConnection.bulkTransfer(usbEndpoint, printerInit, printerInit.length,0);
                            usbDeviceConnection.bulkTransfer(usbEndpoint, printerBoldStyle, printerBoldStyle.length,0);
                            // getBytes uses the platform default charset; the text is plain ASCII,
                            // so its bytes come out the same under common charsets.
                            usbDeviceConnection.bulkTransfer(usbEndpoint, "SWEROCK".getBytes(), "SWEROCK".getBytes().length,0);
                            usbDeviceConnection.bulkTransfer(usbEndpoint, printerCancelBoldStyle, printerCancelBoldStyle.length,0);
                            usbDeviceConnection.bulkTransfer(usbEndpoint, "SWEROCK".getBytes(), "SWEROCK".getBytes().length,0);
                            usbDeviceConnection.bulkTransfer(usbEndpoint, printerStartPrinting, printerStartPrinting.length,0);
                            usbDeviceConnection.bulkTransfer(usbEndpoint, printerStartPrinting, printerStartPrinting.length,0);
                            // The connection is closed after the last transfer and busy is cleared
                            // when all writes have returned.
                            usbDeviceConnection.close();
                            printerBusy = false;
                        } else {
                            usbManager.requestPermission(usbDevice, permissionIntent);
                        }
                    }
                });
                t1.start();
            }
        } catch (Exception ex){

        }
    }

    public boolean isPrinterBusy(){
        return printerBusy;
    }

    /**
     * Makes sure the two template files and the custom paper file exist in the weelo folder under
     * the app data directory. All three raw streams are opened up front, and each is closed either
     * at once, when its file already exists, or after its copy. A missing template is copied and
     * pushed to the printer 500 ms later on the caller's looper while the progress dialog is
     * shown. The paper file is copied right away, because the constructor points customPaper at it
     * right after this call.
     */
    public void checkIfTemplateExists(final Context appContext){
        final InputStream punnitustositetemplateresource = appContext.getResources().openRawResource(PRINT_TEMPLATE_RESOURCE);
        final InputStream punnitustositetemplateresourceSimple = appContext.getResources().openRawResource(PRINT_SIMPLE_TEMPLATE_RESOURCE);
        final InputStream paperResource = appContext.getResources().openRawResource(R.raw.rj4030_102mm);

        final String path = appContext.getApplicationInfo().dataDir + "/weelo/";
        // The listing is only logged, to show which files are present; null means the folder does
        // not exist yet.
        File rootfiles[] = (new File(path)).listFiles();

        if(rootfiles != null) {
            for (File file : rootfiles) {
                Bugfender.d("Printer", "Printer filename: " + file.getName());
            }
        }


        final File punnitustosite = new File(path + PRINT_FILENAME);
        final File punnitustositeSimple = new File(path + PRINT_SIMPLE_FILENAME);
        final File customPaper = new File(path + "RJ4030_102mm.bin");

        // Handler() binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the main thread.
        Handler copyTemplateHandler = new Handler();

        // An existing file counts as already transferred: its stream is closed and no transfer
        // happens, so a printer that has lost its templates needs the local file deleted first.
        if(punnitustositeSimple.exists()){
            Bugfender.d("Printer", "Template simple file found.");
            try { punnitustositetemplateresourceSimple.close(); } catch (IOException ignored) { }
        } else {
            // Busy and the progress dialog cover the delayed copy; each outcome inside the
            // runnable dismisses the dialog and clears busy.
            printerBusy = true;
            if(MainActivity.progressDialog != null) {
                if (!MainActivity.progressDialog.isShowing())
                    MainActivity.progressDialog.show();
            }
            // The work runs 500 ms later on this handler's thread, after the constructor has
            // returned, so the printer settings including customPaper are final by then.
            copyTemplateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bugfender.d("Printer", "Template simple file not found, trying to copy from raw resource.");

                    byte[] punnitustositeTemplateBuffer = null;

                    // mkdir returns false when the folder already exists; its result is only
                    // logged.
                    Bugfender.d("Printer", "Create dir for weelo: " + (new File(path)).mkdir());
                    try {
                        // available() is taken as the full size of the raw resource and one read
                        // fills the buffer. If reading throws, the buffer stays null and the write
                        // below fails into the outer catch.
                        punnitustositeTemplateBuffer = new byte[punnitustositetemplateresourceSimple.available()];
                        punnitustositetemplateresourceSimple.read(punnitustositeTemplateBuffer);
                        punnitustositetemplateresourceSimple.close();
                    } catch (IOException ex) {
                        Bugfender.e("Printer", "Error reading template from raw resource: " + ex);
                    }

                    try {
                        FileOutputStream fout = new FileOutputStream(path + PRINT_SIMPLE_FILENAME);
                        fout.write(punnitustositeTemplateBuffer);
                        fout.flush();
                        fout.close();
                        Bugfender.d("Printer", path + PRINT_SIMPLE_FILENAME + " written succesfully.");
                        // The template is sent over its own SDK session. On a transfer error, or
                        // when communication cannot start, the local file is deleted so the next
                        // construction copies and transfers it again.
                        if (printer.startCommunication()) {
                            PrinterInfo.ErrorCode errorCode = printer.transfer(path + PRINT_SIMPLE_FILENAME).errorCode;
                            if (errorCode == PrinterInfo.ErrorCode.ERROR_NONE)
                                Bugfender.d("Printer", "Transfer template to printer success.");
                            else {
                                Bugfender.w("Printer", "Error transferring template file: " + errorCode);
                                Bugfender.d("Printer", "Deleting template file: " + punnitustositeSimple.delete());
                            }

                            Bugfender.d("Printer", "Stop communication: " + printer.endCommunication());
                            if (MainActivity.progressDialog != null)
                                MainActivity.progressDialog.dismiss();
                            printerBusy = false;
                        } else {
                            Bugfender.w("Printer", "Start communication with printer failed.");
                            Bugfender.d("Printer", "Deleting template file: " + punnitustositeSimple.delete());
                            if (MainActivity.progressDialog != null)
                                MainActivity.progressDialog.dismiss();
                            printerBusy = false;
                        }

                    } catch (Exception ex) {
                        Bugfender.e("Printer", "Error transferring template file: " + ex);
                        if(MainActivity.progressDialog != null)
                            MainActivity.progressDialog.dismiss();
                        printerBusy = false;
                    }
                }
            },500);
        }

        // Same steps as for the simple template, using PRINT_FILENAME and its own resource stream
        // and delayed runnable on the same handler.
        if(punnitustosite.exists()){
            Bugfender.d("Printer", "Template file found.");
            try { punnitustositetemplateresource.close(); } catch (IOException ignored) { }
        } else {
            printerBusy = true;
            if(MainActivity.progressDialog != null) {
                if (!MainActivity.progressDialog.isShowing())
                    MainActivity.progressDialog.show();
            }
            copyTemplateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bugfender.d("Printer", "Template simple file not found, trying to copy from raw resource.");

                    byte[] punnitustositeTemplateBuffer = null;

                    Bugfender.d("Printer", "Create dir for weelo: " + (new File(path)).mkdir());
                    try {
                        // Same sizing through available() and a single read; a read error leaves
                        // the buffer null and the write below fails into the catch.
                        punnitustositeTemplateBuffer = new byte[punnitustositetemplateresource.available()];
                        punnitustositetemplateresource.read(punnitustositeTemplateBuffer);
                        punnitustositetemplateresource.close();
                    } catch (IOException ex) {
                        Bugfender.e("Printer", "Error reading template from raw resource: " + ex);
                    }

                    try {
                        FileOutputStream fout = new FileOutputStream(path + PRINT_FILENAME);
                        fout.write(punnitustositeTemplateBuffer);
                        fout.flush();
                        fout.close();
                        Bugfender.d("Printer", path + PRINT_FILENAME + " written succesfully.");
                        if (printer.startCommunication()) {
                            // A failed transfer deletes the local copy, so the next construction
                            // retries this template.
                            PrinterInfo.ErrorCode errorCode = printer.transfer(path + PRINT_FILENAME).errorCode;
                            if (errorCode == PrinterInfo.ErrorCode.ERROR_NONE)
                                Bugfender.d("Printer", "Transfer template to printer success.");
                            else {
                                Bugfender.w("Printer", "Error transferring template file: " + errorCode);
                                Bugfender.d("Printer", "Deleting template file: " + punnitustosite.delete());
                            }

                            Bugfender.d("Printer", "Stop communication: " + printer.endCommunication());
                            if (MainActivity.progressDialog != null)
                                MainActivity.progressDialog.dismiss();
                            printerBusy = false;
                        } else {
                            Bugfender.w("Printer", "Start communication with printer failed.");
                            Bugfender.d("Printer", "Deleting template file: " + punnitustosite.delete());
                            if (MainActivity.progressDialog != null)
                                MainActivity.progressDialog.dismiss();
                            printerBusy = false;
                        }

                    } catch (Exception ex) {
                        Bugfender.e("Printer", "Error transferring template file: " + ex);
                        if(MainActivity.progressDialog != null)
                            MainActivity.progressDialog.dismiss();
                        printerBusy = false;
                    }
                }
            },500);
        }

        // The paper file is copied synchronously and never sent to the printer here; the SDK is
        // pointed at it through printerInfo.customPaper.
        if(customPaper.exists()){
            Bugfender.d("Printer", "Paper file found.");
            try { paperResource.close(); } catch (IOException ignored) { }
        } else {
            Bugfender.d("Printer", "Paper file not found, trying to copy from raw resource.");

            byte[] paperBuffer = null;

            // The folder is created only when missing, because this step runs right away, before
            // any delayed template copy could create it.
            if(!(new File(path)).exists())
                Bugfender.d("Printer", "Create dir for weelo: " + (new File(path)).mkdir());

            try {
                // As with the templates, available() sizes the buffer; a read error leaves it
                // null, and the write then fails into the catch below.
                paperBuffer = new byte[paperResource.available()];
                paperResource.read(paperBuffer);
                paperResource.close();
            } catch (IOException ex) {
                Bugfender.e("Printer", "Error reading paper from raw resource: " + ex);
            }

            try {
                FileOutputStream fout = new FileOutputStream(path + "RJ4030_102mm.bin");
                fout.write(paperBuffer);
                fout.flush();
                fout.close();
                Bugfender.d("Printer", path + PRINT_FILENAME + " written succesfully");
            } catch (Exception ex) {
                Bugfender.e("Printer", "Error writing paper file: " + ex);
            }
        }
    }

    /**
     * Maps each char to one byte, so the output length always equals the input length. Values
     * below 127 are cast directly; the rest have 256 subtracted first, which leaves the low eight
     * bits unchanged. For example 'ä' (228) gives 228 - 256 = -28, the same byte as a plain cast,
     * and chars above 255 keep only their low byte.
     */
    public byte[] convertExtendedAscii(String input) {
        int inputLength = input.length();
        byte[] output = new byte[inputLength];

        for (int i = 0; i < inputLength; i++) {
            int charValue = input.charAt(i);
            byte outputVal = (byte) charValue;
            if (charValue < 127) {
                output[i] = outputVal;
            } else {
                outputVal = (byte) (charValue - 256);
                output[i] = outputVal;
            }
        }
        return output;
    }

    /**
     * Exposes the SDK printer object; calls made on it directly do not touch printerBusy.
     */
    public Printer getPrinter() {
        return printer;
    }
}
