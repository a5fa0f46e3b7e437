/*
 * Stores an accepted cargobook and switches the receipt page from accepting to printing.
 * acceptCargobook stamps and inserts the cargobook, marks the selected punnitus handled, advances
 * the stored next number and raises two flags before changing the controls. Printing, if asked,
 * runs last through printCargobook, which also works on its own.
 */
package fi.dallatra.weelo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.bugfender.sdk.Bugfender;

import fi.dallatra.openapiweelo.Cargobook;
import fi.dallatra.weelo.service.PrinterService;

import java.util.Date;

/**
 * Accepting the cargobook on page 6: it is stored unsent in kivipiha_kk for the background tick to
 * send, optionally printed, and the page then offers only the print button.
 */
public class CargobookSend {
    private final Context context;
    private final View view;
    private final Cargobook cargobook;

    public CargobookSend(Context context, View view, Cargobook cargobook) {
        this.context = context;
        this.view = view;
        this.cargobook = cargobook;
    }

    public void acceptCargobook(boolean print, String phone) {
        AppData data = AppData.getInstance(context);
        cargobook.setPhoneNumber(phone);
        // The row starts unsent, stamped with the moment of acceptance.
        cargobook.setSent(0);
        cargobook.setCreationTime(new Date());
        // CONFLICT_ABORT fails the insert on a constraint clash rather than replacing the stored
        // row.
        AppGlobals.Database.getDatabase().insertWithOnConflict("kivipiha_kk", null, AppData.cargobookValues(cargobook), SQLiteDatabase.CONFLICT_ABORT);
        // Only a punnitus with a positive id is marked; none selected or id 0 leaves the table
        // alone.
        if (data.getSelectedPunnitus() != null && data.getSelectedPunnitus().getId() > 0) {
            AppGlobals.Database.getDatabase().execSQL("UPDATE punnitukset SET handled=1 WHERE id=?", new Object[]{data.getSelectedPunnitus().getId()});
        }
        // The next number the server gave is now used: the next cargobook takes the one after it.
        int next = AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0);
        // Example: a stored 1500 and this cargobook's 1500 store 1501; any other number, or no
        // stored value (0), leaves it unchanged. commit writes at once.
        if (next > 0 && next == cargobook.getCargobookNumber()) {
            AppGlobals.prefsEditor.putInt("nextAvailableCargobookNumber", next + 1).commit();
        }
        data.readyToSendCargobook = true;
        MainActivity.reset = true;
        Bugfender.d("Cargobook", "Cargobook " + cargobook.getCargobookNumber() + " accepted.");

        // Hiding both accept controls stops a second insert of the same cargobook from this page.
        view.findViewById(R.id.receipt_accept_button).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.receipt_accept_text).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.receipt_accept_and_print_button).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.receipt_accept_and_print_text).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.receipt_print_button).setVisibility(View.VISIBLE);
        view.findViewById(R.id.receipt_print_text).setVisibility(View.VISIBLE);
        if (print) {
            printCargobook();
        }
    }

    public void printCargobook() {
        AppData data = AppData.getInstance(context);
        Integer driver = cargobook.getDriverNumber();
        // Driver 12 on vehicle 5 gives "12"; a null or non-positive driver, or vehicle 99, gives
        // an empty field.
        String driverNumber = driver != null && driver > 0 && cargobook.getVehicleNumber() != 99 ? String.valueOf(driver) : "";
        // While the printer is busy the request is dropped, not queued.
        if (!PrinterService.isPrinterBusy()) {
            PrinterService.print(context, cargobook, true, data.getAsiakas(cargobook.getCustomerNumber()),
                    data.getTyomaa(cargobook.getCustomerNumber(), cargobook.getWorkiteNumber()), driverNumber);
        }
    }
}
