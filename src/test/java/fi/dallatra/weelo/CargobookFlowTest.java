/*
 * Drives MainActivity across its pages: 0 vehicle, 1 driver, 2 orders, 3 order info, 4 weighings
 * and 5 receipt. Each test starts from AppTestBase's new activity. Data comes from host.rest, from
 * AppData.sendWeighingSession and from direct inserts, and results are read from views, toasts,
 * dialogs and SQL counts. An accepted cargobook is stored with kivipiha_kk_sent=0 and reaches 0
 * only after host.rest has received it.
 */
package fi.dallatra.weelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import fi.dallatra.openapiweelo.Order;
import fi.dallatra.weelo.stubs.AppHost;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 9: the cargobook written page by page, as a user taps through it. */
@RunWith(RobolectricTestRunner.class)
public class CargobookFlowTest extends AppTestBase {
    /**
     * Page 0: next without a vehicle stays on the page with a toast, typing filters the grid, and
     * a selection fills the plate and phone. The empty button then resets both, the phone field
     * reshapes and checks its text, and an unknown plate becomes a new vehicle.
     */
    @Test
    public void vehiclePageFiltersSelectsAndChecksThePhone() throws Exception {
        GridView grid = activity.findViewById(R.id.main_car_reg_grid);
        EditText phone = activity.findViewById(R.id.main_car_phone_edit);
        next(R.id.include_main);
        assertEquals(0, currentPage());
        assertEquals(activity.getString(R.string.no_car_selected), ShadowToast.getTextOfLatestToast());

        pickVehicle("XYZ");
        // Only one of the three vehicles matches "XYZ".
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("XYZ-789", AppData.getInstance(activity).getSelectedCar().getLicensePlate());
        assertEquals("XYZ-789", ((EditText) activity.findViewById(R.id.main_car_reg_edit)).getText().toString());
        assertEquals("XYZ-789", AppData.getInstance(activity).getCarRegText());
        // XYZ-789 leaves the phone empty while ABC-123 fills it, so the phone field follows the
        // chosen vehicle.
        assertEquals("", phone.getText().toString());
        pickVehicle("ABC");
        assertEquals("+358401234567", phone.getText().toString());
        assertNull(phone.getError());

        activity.findViewById(R.id.empty_car_reg).performClick();
        AppHost.runFor(300);
        assertNull(AppData.getInstance(activity).getSelectedCar());
        assertEquals("", phone.getText().toString());
        // All three vehicles are listed again once the plate text is cleared.
        assertEquals(3, grid.getAdapter().getCount());

        // "3" gets a leading "+", and a "0" typed right after the plus is dropped, as the next
        // asserts show.
        phone.setText("3");
        assertEquals("+3", phone.getText().toString());
        phone.setText("+0");
        assertEquals("+", phone.getText().toString());
        phone.setText("+35840");
        // "+35840" is kept but marked as an invalid number.
        assertEquals("Tarkista puhelinnumero.", phone.getError().toString());

        ((EditText) activity.findViewById(R.id.main_car_reg_edit)).setText("NEW-1");
        AppHost.runFor(300);
        next(R.id.include_main);
        // The unknown plate NEW-1 is selected as vehicle number 99 on next, and the toolbar shows
        // the plate.
        assertEquals(99, AppData.getInstance(activity).getSelectedCar().getVehicleNumber().intValue());
        assertEquals("NEW-1", ((TextView) activity.findViewById(R.id.toolbar_right_text)).getText().toString());
    }

    /**
     * The full path: a changed phone, the one order of ABC, one weighing from the scale, the
     * receipt accepted with SMS, and then the send. A second round checks that the next number,
     * 5002, is offered and that a typed weight alone reaches the receipt page.
     */
    @Test
    public void cargobookIsWrittenAcceptedAndSent() throws Exception {
        pickVehicle("ABC");
        ((EditText) activity.findViewById(R.id.main_car_phone_edit)).setText("+358409998877");
        next(R.id.include_main);
        // Next skips the driver page and lands on page 2, and the driver button already shows the
        // vehicle's default driver.
        assertEquals("7 / Matti Virtanen", ((TextView) activity.findViewById(R.id.driver_select_button)).getText().toString());
        assertEquals(2, currentPage());

        ListView orders = activity.findViewById(R.id.order_orders_list);
        assertEquals(1, orders.getAdapter().getCount());
        orders.performItemClick(null, 0, 0);
        assertEquals(101, AppData.getInstance(activity).getSelectedTilaus().getOrderId().intValue());
        next(R.id.include_order);
        assertEquals(3, currentPage());

        // Stored before page 4 opens with cargobook number 4711 and 18.5 t, so it is listed there
        // and preselected.
        AppData.sendWeighingSession("S1", 2, 18.5, new Date(), 4711, "1");
        next(R.id.include_order_info);
        assertEquals(4, currentPage());
        ListView weighings = activity.findViewById(R.id.punnitus_listview);
        assertEquals(1, weighings.getAdapter().getCount());
        assertNotNull(AppData.getInstance(activity).getSelectedPunnitus());

        next(R.id.include_weighing);
        assertEquals(5, currentPage());
        String receipt = ((TextView) activity.findViewById(R.id.tosite_text)).getText().toString();
        assertTrue(receipt, receipt.contains("ABC-123") && receipt.contains("Rakennus Oy"));

        // Accepting with SMS stores cargobook 5001 as unsent (sent=0) at once and shows the print
        // button.
        activity.findViewById(R.id.receipt_accept_button).performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        sms.findViewById(R.id.dialog_sms_yes_button).performClick();
        assertEquals(1, count("SELECT COUNT(*) FROM kivipiha_kk WHERE kivipiha_kk_sent=0 AND kivipiha_kk_nro=5001"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.receipt_print_button).getVisibility());

        // After 2500 ms of AppHost time the queue has sent the cargobook. The server got exactly
        // one with the new phone, the server's vehicle has that phone too, nothing unsent is left
        // and the badge is hidden.
        AppHost.runFor(2500);
        assertEquals("+358409998877", host.rest.data().getAsJsonArray("vehicles").get(0).getAsJsonObject().get("phoneNumber").getAsString());
        assertEquals(1, host.rest.received.size());
        assertEquals("+358409998877", host.rest.received.get(0).get("phoneNumber").getAsString());
        assertEquals(0, count("SELECT COUNT(*) FROM kivipiha_kk WHERE kivipiha_kk_sent=0"));
        assertEquals(View.GONE, activity.findViewById(R.id.unsent_icon_badge).getVisibility());

        // Home starts a new round; the weighing already used is no longer listed, and the number
        // offered has moved on to 5002.
        activity.findViewById(R.id.fab_home).performClick();
        AppHost.runFor(1500);
        toWeighingPage();
        assertEquals(0, weighings.getAdapter().getCount());
        assertEquals("5002", ((EditText) activity.findViewById(R.id.punnitus_kasisyotto_edit_kknro)).getText().toString());
        ((EditText) activity.findViewById(R.id.punnitus_kasisyotto_edit_weight)).setText("10");
        next(R.id.include_weighing);
        assertEquals(5, currentPage());
    }

    /**
     * Going back from the order page reaches the driver page at index 1; searching "laine" picks
     * driver 8 and stores that driver on the selected car.
     */
    @Test
    public void driverPageShowsTheDefaultDriverAndPicksAnother() throws Exception {
        pickVehicle("ABC");
        next(R.id.include_main);
        assertEquals(2, currentPage());
        on(R.id.include_order, R.id.arrow_left).performClick();
        AppHost.runFor(500);
        assertEquals(1, currentPage());

        TextView driverButton = activity.findViewById(R.id.driver_select_button);
        pick(driverButton, "laine");
        assertEquals(8, AppData.getInstance(activity).getSelectedCar().getDriverNumber().intValue());
        assertEquals("8 / Ville Laine", driverButton.getText().toString());
    }

    /**
     * The stored cargobook gives vehicle 1 an earlier entry. The vehicle's own list holds one
     * order, and the all-orders picker adds order 102, which becomes selected and joins the list.
     */
    @Test
    public void orderPageOffersTheVehiclesAllAndEarlierOrders() throws Exception {
        storeEarlierCargobook("Piha B");
        pickVehicle("ABC");
        next(R.id.include_main);
        ListView orders = activity.findViewById(R.id.order_orders_list);
        assertEquals(1, orders.getAdapter().getCount());
        next(R.id.include_order);
        // Next without a selected order stays on page 2 and shows a toast.
        assertEquals(activity.getString(R.string.no_order_selected), ShadowToast.getTextOfLatestToast());

        pick(activity.findViewById(R.id.order_all_orders_button), "Tie ja Maa");
        assertEquals(2, ((ListView) activity.findViewById(R.id.order_orders_list)).getAdapter().getCount());
        assertEquals(102, AppData.getInstance(activity).getSelectedTilaus().getOrderId().intValue());

        // Server data is changed before the reload: a copy of the first order becomes 103 with a
        // later updateTime, and the second vehicle gets a brand stamped with the database's last
        // update time.
        JsonObject order = host.rest.data().getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
        order.addProperty("orderId", 103);
        order.addProperty("updateTime", "2030-01-01 08:00:00");
        host.rest.data().getAsJsonArray("orders").add(order);
        JsonObject vehicle = host.rest.data().getAsJsonArray("vehicles").get(1).getAsJsonObject();
        vehicle.addProperty("brand", "MAN");
        vehicle.addProperty("updateTime", AppGlobals.Database.getLastUpdateTimestamp());
        on(R.id.include_order, R.id.reload).performClick();
        AppHost.runFor(1500);
        // Order 103 is in the database right after the reload; the vehicle brand is checked only
        // after going home, at the end of the test.
        assertEquals(1, count("SELECT COUNT(*) FROM kivipiha_tilaus WHERE kivipiha_tilaus_id=103"));

        ListView earlier = activity.findViewById(R.id.order_punnitukset_list);
        assertEquals(1, earlier.getAdapter().getCount());
        // Tapping the earlier cargobook jumps straight to page 3 and takes over its reference and
        // product.
        earlier.performItemClick(null, 0, 0);
        AppHost.runFor(400);
        assertEquals(3, currentPage());
        assertEquals("Piha B", AppData.getInstance(activity).getReferenceNumber());
        assertEquals("SR32", AppData.getInstance(activity).getSelectedTilaus().getProductNumber());

        activity.findViewById(R.id.fab_home).performClick();
        AppHost.runFor(1500);
        assertEquals(1, count("SELECT COUNT(*) FROM kivipiha_aa WHERE kivipiha_aa_merkki='MAN'"));
    }

    /**
     * An unknown plate hides the order list and shows only the earlier cargobooks. With no ready
     * order, page 3 starts empty and the worksite needs a customer first. Next stays on page 3
     * with a toast until a kohdealue and a reference are also picked.
     */
    @Test
    public void manualOrderForAnUnknownVehicleNeedsEveryValue() throws Exception {
        storeEarlierCargobook("Piha B");
        ((EditText) activity.findViewById(R.id.main_car_reg_edit)).setText("NEW-1");
        AppHost.runFor(300);
        next(R.id.include_main);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_punnitukset_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.order_orders_list).getVisibility());

        activity.findViewById(R.id.order_no_ready_order_button).performClick();
        AppHost.runFor(400);
        assertEquals(3, currentPage());
        assertEquals("", field(R.id.order_info_customer_text).getText().toString());
        field(R.id.order_info_worksite_text).performClick();
        assertEquals(activity.getString(R.string.choose_customer_first), ShadowToast.getTextOfLatestToast());

        pick(field(R.id.order_info_customer_text), "0217");
        // Picking customer 0217 turns the field text red; 5163 is then picked in its place.
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_light), field(R.id.order_info_customer_text).getCurrentTextColor());
        pick(field(R.id.order_info_customer_text), "5163");
        pick(field(R.id.order_info_worksite_text), "Keskusta");
        pick(field(R.id.order_info_product_text), "KM16");
        next(R.id.include_order_info);
        assertEquals(3, currentPage());
        assertEquals(activity.getString(R.string.fill_all_info), ShadowToast.getTextOfLatestToast());

        pick(field(R.id.order_info_kohdealue_text), "3");
        // The reference comes from the history picker, where "Piha" finds "Piha B" from the stored
        // cargobook.
        pick(activity.findViewById(R.id.order_info_references_history_button), "Piha");
        next(R.id.include_order_info);
        assertEquals(4, currentPage());
        Order order = AppData.getInstance(activity).getSelectedTilaus();
        assertEquals("001", order.getWorksiteNumber());
        assertEquals(3, AppData.getInstance(activity).getSelectedKohdealue());
        assertEquals("Piha B", AppData.getInstance(activity).getReferenceNumber());
    }

    /**
     * Two weighings, the older one dated two hours back. The newer one (4711) is preselected and
     * the number field starts read-only until a long click. Delete with yes removes the older
     * weighing, a typed weight selects the hand entry, and a number already in kivipiha_kk stops
     * next with a toast.
     */
    @Test
    public void weighingPageSelectsTakesManualValuesDeletesOldAndRefusesAUsedNumber() throws Exception {
        AppData.sendWeighingSession("S0", 1, 9.0, new Date(System.currentTimeMillis() - 2 * 3600_000L), 4700, "1");
        AppData.sendWeighingSession("S1", 2, 18.5, new Date(), 4711, "1");
        toWeighingPage();
        ListView weighings = activity.findViewById(R.id.punnitus_listview);
        assertEquals(2, weighings.getAdapter().getCount());
        assertEquals(4711, AppData.getInstance(activity).getSelectedPunnitus().getCargobookNumber());

        EditText number = activity.findViewById(R.id.punnitus_kasisyotto_edit_kknro);
        assertEquals("5001", number.getText().toString());
        // TYPE_NULL means the field takes no typing until the long click switches it to numbers.
        assertEquals(InputType.TYPE_NULL, number.getInputType());
        number.performLongClick();
        assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType());

        on(R.id.include_weighing, R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runFor(300);
        assertEquals(1, count("SELECT COUNT(*) FROM punnitukset"));
        // Only the 4711 row is left, so the delete removed the older weighing.
        assertEquals(1, count("SELECT COUNT(*) FROM punnitukset WHERE kuormakirja_nro=4711"));

        EditText weight = activity.findViewById(R.id.punnitus_kasisyotto_edit_weight);
        // The second comma is refused, and the selected weighing becomes the hand entry with id -1
        // and 12.5 t, the comma read as a decimal point.
        weight.setText("12,5,");
        assertEquals("12,5", weight.getText().toString());
        ((EditText) activity.findViewById(R.id.punnitus_kasisyotto_edit_weighing_id)).setText("77");
        assertEquals(-1, AppData.getInstance(activity).getSelectedPunnitus().getId());
        assertEquals(12.5, AppData.getInstance(activity).getSelectedPunnitus().getWeight(), 0.001);

        storeEarlierCargobook("");
        // Giving every stored cargobook the number 5001, the one offered on the page, makes next
        // refuse it.
        AppGlobals.Database.getDatabase().execSQL("UPDATE kivipiha_kk SET kivipiha_kk_nro=5001");
        next(R.id.include_weighing);
        assertEquals(4, currentPage());
        assertEquals(activity.getString(R.string.cargobook_number_already_used), ShadowToast.getTextOfLatestToast());
    }

    /**
     * host.rest fails while the cargobook is accepted and the SMS is declined, so the stored phone
     * is null and the badge and dialog report one unsent cargobook. Once failing is turned off,
     * moved clocks let the queue send it, and the badge hides.
     */
    @Test
    public void declinedSmsDropsThePhoneAndTheQueueWaitsForTheServer() throws Exception {
        AppData.sendWeighingSession("S1", 2, 18.5, new Date(), 4711, "1");
        toWeighingPage();
        next(R.id.include_weighing);
        host.rest.failing = true;
        activity.findViewById(R.id.receipt_accept_and_print_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sms_no_button).performClick();
        AppHost.runFor(2500);
        try (Cursor c = AppGlobals.Database.getDatabase().rawQuery("SELECT kivipiha_kk_puhelin FROM kivipiha_kk WHERE kivipiha_kk_sent=0", null)) {
            assertTrue(c.moveToFirst());
            assertNull(c.getString(0));
        }
        TextView badge = activity.findViewById(R.id.unsent_icon_badge);
        assertEquals("1", badge.getText().toString());
        activity.findViewById(R.id.unsent_icon).performClick();
        assertEquals("Lähettämättömiä kuormakirjoja jonossa 1 kpl.", dialogMessage());

        host.rest.failing = false;
        // The main looper clock is moved on 30 seconds and AppHost time then runs; only after both
        // is the one cargobook received.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppHost.runFor(2000);
        assertEquals(1, host.rest.received.size());
        assertEquals(View.GONE, badge.getVisibility());
        activity.findViewById(R.id.unsent_icon).performClick();
        assertEquals("Ei lähettämättömiä kuormakirjoja jonossa.", dialogMessage());
    }
}
