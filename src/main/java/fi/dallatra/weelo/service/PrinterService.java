/*
 * Sends a cargobook to one of two printer backends, chosen by a mode stored in shared preferences.
 * checkBrotherMode writes that mode once, and getSelectedMode reads it with template as the
 * default. Both printers live in static fields shared by all callers. initPrinter creates only the
 * backend for the current mode, and print creates it on demand if it is still null. The status
 * queries look only at the backend for the current mode, so after a mode change they report on a
 * field that may still be null.
 */
package fi.dallatra.weelo.service;

import android.content.Context;

import com.bugfender.sdk.Bugfender;

import fi.dallatra.openapiweelo.Cargobook;
import fi.dallatra.openapiweelo.Customer;
import fi.dallatra.weelo.AppData;
import fi.dallatra.weelo.AppGlobals;
import fi.dallatra.weelo.ProductInfo;
import fi.dallatra.weelo.R;
import fi.dallatra.weelo.printer.CPCLPrinter;
import fi.dallatra.weelo.printer.USBPrinter;
import fi.dallatra.weelo.util.ApeFormat;

public class PrinterService {

    /**
     * Used only in template mode, and null until initPrinter or print creates it.
     */
    private static USBPrinter usbPrinter;
    private static CPCLPrinter cpclPrinter;

    /**
     * The preference key read by getSelectedMode, holding one of the two mode constants below.
     */
    public static final String PREFS_BROTHER_PRINTER_MODE = "brotherPrinterMode";
    public static final int BROTHER_PRINTER_MODE_TEMPLATE = 0;
    public static final int BROTHER_PRINTER_MODE_CPCL = 1;

    /**
     * Creates only the current mode's backend and leaves the other field untouched. Calling it
     * again replaces the existing instance.
     */
    public static void initPrinter(Context context) {
        if (getSelectedMode() == BROTHER_PRINTER_MODE_TEMPLATE) {
            usbPrinter = new USBPrinter(context);
        } else {
            cpclPrinter = new CPCLPrinter(context, CPCLPrinter.PrinterType.BROTHER_RJ_4230B);
        }
    }

    /**
     * Tests only the field for the current mode, so a printer built under the other mode does not
     * count.
     */
    public static boolean isPrinterNull() {
        return getSelectedMode() == BROTHER_PRINTER_MODE_TEMPLATE ? usbPrinter == null : cpclPrinter == null;
    }

    /**
     * Acts only when the key is absent, so a mode already saved is never overwritten. commit
     * writes the preference synchronously before returning.
     */
    public static void checkBrotherMode(Context context) {
        if (!AppGlobals.appPrefs.contains(PREFS_BROTHER_PRINTER_MODE)) {
            if (ProductInfo.isFirstInstall(context)) {
                AppGlobals.prefsEditor.putInt(PREFS_BROTHER_PRINTER_MODE, BROTHER_PRINTER_MODE_CPCL);
                Bugfender.d("Printer", "Fresh install of the app, set prionter mode to CPCL.");
            } else {
                AppGlobals.prefsEditor.putInt(PREFS_BROTHER_PRINTER_MODE, BROTHER_PRINTER_MODE_TEMPLATE);
            }
            AppGlobals.prefsEditor.commit();
        }
    }

    public static int getSelectedMode() {
        return AppGlobals.appPrefs.getInt(PREFS_BROTHER_PRINTER_MODE, BROTHER_PRINTER_MODE_TEMPLATE);
    }

    /**
     * A backend that was never created is reported as busy here and as not found in
     * isPrinterFound.
     */
    public static boolean isPrinterBusy() {
        if (getSelectedMode() == BROTHER_PRINTER_MODE_TEMPLATE) {
            return null == usbPrinter ? true : usbPrinter.isPrinterBusy();
        } else {
            return null == cpclPrinter ? true : cpclPrinter.isPrinterBusy();
        }
    }

    public static boolean isPrinterFound() {
        if (getSelectedMode() == BROTHER_PRINTER_MODE_TEMPLATE) {
            return null == usbPrinter ? false : usbPrinter.isFound();
        } else {
            return null == cpclPrinter ? false : cpclPrinter.isFound();
        }
    }

    /**
     * Reads the preference directly, with the same template default as getSelectedMode. In
     * template mode, customer and worksite are dereferenced, so they must be non-null.
     */
    public static void print(Context context, Cargobook cargobook, boolean isAlreadySigned, Customer customer, Customer worksite, String signature) {
        if (AppGlobals.appPrefs.getInt(PREFS_BROTHER_PRINTER_MODE, BROTHER_PRINTER_MODE_TEMPLATE) == BROTHER_PRINTER_MODE_TEMPLATE) {
            if (usbPrinter == null) {
                usbPrinter = new USBPrinter(context);
            }

            // The unsigned branch calls printSimple and takes the plate from the cargobook. The
            // signed branch calls print, takes the plate from the selected car, and adds the
            // caller, phone and driving instruction from the selected order.
            if (!isAlreadySigned) {

                // Weight uses two decimals in the default locale, so 12.5 becomes "12.50". A
                // target area of 3 prints the destination_area string followed by " 3", while null
                // or 0 prints a single space. The delivery type follows the same rule.
                usbPrinter.printSimple(ApeFormat.clockFormat().format(cargobook.getTime()) + " " + ApeFormat.dateFormat().format(cargobook.getTime()),
                        customer.getCustomerNumber() + " " + customer.getName1(),
                        worksite.getWorksiteNumber(), worksite.getWorkDescription1(),
                        cargobook.getLicensePlate() + " (" + cargobook.getVehicleNumber() + ")",
                        cargobook.getProductNumber() + " " + AppData.getInstance(context).getMyynti(cargobook.getProductNumber()).getName(),
                        cargobook.getScaleId(), String.valueOf(cargobook.getCargobookNumber()),
                        AppData.getInstance(context).getLahtopiste(cargobook.getStartingPointNumber()).getName() + " (" + cargobook.getStartingPointNumber() + ")",
                        cargobook.getReferenceNumber(), String.format("%.2f", cargobook.getNetWeight()),
                        ((cargobook.getTargetAreaNumber() != null) && (cargobook.getTargetAreaNumber() > 0) ? context.getString(R.string.destination_area) + " " + cargobook.getTargetAreaNumber() : " "),
                        signature,
                        ((cargobook.getDeliveryTypeNumber()!=null) && (cargobook.getDeliveryTypeNumber() > 0)) ? String.valueOf(cargobook.getDeliveryTypeNumber()) : " ",
                        context
                );
            } else {
                // Each optional field from the selected order falls back to a single space when it
                // is null, which keeps every argument non-null.
                usbPrinter.print(ApeFormat.clockFormat().format(cargobook.getTime()) + " " + ApeFormat.dateFormat().format(cargobook.getTime()),
                        customer.getCustomerNumber() + " " + customer.getName1(),
                        worksite.getWorksiteNumber(), worksite.getWorkDescription1(),
                        AppData.getInstance(context).getSelectedCar().getLicensePlate() + " (" + cargobook.getVehicleNumber() + ")",
                        cargobook.getProductNumber() + " " + AppData.getInstance(context).getMyynti(cargobook.getProductNumber()).getName(),
                        cargobook.getScaleId(), String.valueOf(cargobook.getCargobookNumber()),
                        AppData.getInstance(context).getLahtopiste(cargobook.getStartingPointNumber()).getName() + " (" + cargobook.getStartingPointNumber() + ")",
                        cargobook.getReferenceNumber(), String.format("%.2f", cargobook.getNetWeight()),
                        (cargobook.getTargetAreaNumber() != null && cargobook.getTargetAreaNumber() > 0 ? context.getString(R.string.destination_area) + " " + cargobook.getTargetAreaNumber() : " "),
                        signature,
                        (AppData.getInstance(context).getSelectedTilaus().getCaller() != null ? AppData.getInstance(context).getSelectedTilaus().getCaller() : " "),
                        (AppData.getInstance(context).getSelectedTilaus().getPhoneNumber() != null ? AppData.getInstance(context).getSelectedTilaus().getPhoneNumber() : " "),
                        (AppData.getInstance(context).getSelectedTilaus().getDrivingInstruction() != null ? AppData.getInstance(context).getSelectedTilaus().getDrivingInstruction() : " "),
                        (cargobook.getDeliveryTypeNumber() != null && cargobook.getDeliveryTypeNumber() > 0 ? String.valueOf(cargobook.getDeliveryTypeNumber()) : " "),
                        context
                );
            }
        } else {
            // The CPCL backend receives the whole cargobook and formats the output itself.
            // Customer, worksite and signature are not passed to it.
            if (cpclPrinter==null) {
                cpclPrinter = new CPCLPrinter(context, CPCLPrinter.PrinterType.BROTHER_RJ_4230B);
            }
            cpclPrinter.print(context, cargobook, isAlreadySigned);
        }
    }
}
