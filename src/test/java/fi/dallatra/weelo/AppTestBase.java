/*
 * Shared Robolectric setup for the UI tests. Each test gets a new AppHost, an optional beforeStart
 * hook, then a MainActivity brought through its lifecycle, followed by 3000 ms of AppHost.runFor.
 * The helpers act like a user across the ViewPager pages: choosing a vehicle, pressing a page's
 * right arrow, picking from a search dialog and reading dialog texts. count and
 * storeEarlierCargobook read and write AppGlobals' database directly. Each UI step is followed by
 * AppHost.runFor for some milliseconds before the next check, so queued work can show its results.
 */
package fi.dallatra.weelo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import fi.dallatra.openapiweelo.Cargobook;
import fi.dallatra.weelo.stubs.AppHost;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the stand-ins and MainActivity for each test; the steps a user takes through the pages. */
public abstract class AppTestBase {
    protected AppHost host;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        // Runs after host exists and before the activity is built, so anything a subclass stores
        // is in place when MainActivity starts.
        beforeStart();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppHost.runFor(3000);
    }

    /** Runs after the stand-ins are up and before MainActivity starts. */
    protected void beforeStart() throws Exception {
    }

    @After
    public void stop() throws Exception {
        // A test may already have destroyed the activity; only then is the pause, stop and destroy
        // sequence skipped.
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        host.close();
    }

    /**
     * Looks the id up inside one page's included layout, since ids such as R.id.arrow_right and
     * R.id.arrow_left are used on several pages.
     */
    protected <T extends View> T on(int page, int id) {
        return activity.findViewById(page).findViewById(id);
    }

    /**
     * The tests treat index 0 as the vehicle page, 2 as the order page and 4 as the weighing page.
     */
    protected int currentPage() {
        return ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem();
    }

    protected void next(int page) throws Exception {
        on(page, R.id.arrow_right).performClick();
        AppHost.runFor(400);
    }

    /**
     * The typed plate filters the grid before the first row is clicked, so the text must leave the
     * intended vehicle first.
     */
    protected void pickVehicle(String plate) throws Exception {
        ((EditText) activity.findViewById(R.id.main_car_reg_edit)).setText(plate);
        AppHost.runFor(300);
        GridView grid = activity.findViewById(R.id.main_car_reg_grid);
        // Passes a null view and the first row's id.
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
    }

    /**
     * Expects a query with one value, such as SELECT COUNT(*); try-with-resources closes the
     * cursor.
     */
    protected int count(String sql) {
        try (Cursor c = AppGlobals.Database.getDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Opens the picker behind a view, types the search text and taps the first row left. */
    protected void pick(View opener, String search) throws Exception {
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_search)).setText(search);
        AppHost.runFor(300);
        ListView list = dialog.findViewById(R.id.dialog_all_orders_listview);
        // The search must narrow the list to exactly one row, or the test fails here before any
        // click.
        assertEquals(1, list.getAdapter().getCount());
        // Builds a real row view for the click, unlike the null view used for the grid.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        AppHost.runFor(200);
    }

    protected TextView field(int layoutId) {
        return activity.findViewById(layoutId).findViewById(R.id.button_with_heading_text);
    }

    /**
     * Writes an already sent (sent=1) cargobook 4000 for vehicle 1, ABC-123, customer 5163,
     * worksite 001 and product SR32 directly into kivipiha_kk; insertOrThrow fails the test on any
     * insert error.
     */
    protected void storeEarlierCargobook(String reference) {
        Cargobook b = new Cargobook();
        b.setYardId(1);
        b.setCargobookNumber(4000);
        b.setCustomerNumber("5163");
        b.setWorkiteNumber("001");
        b.setProductNumber("SR32");
        b.setReferenceNumber(reference);
        b.setBillingTypeNumber(1);
        b.setDeliveryTypeNumber(1);
        b.setTargetAreaNumber(3);
        b.setVehicleNumber(1);
        b.setLicensePlate("ABC-123");
        b.setTime(new Date());
        b.setScaleId("V1");
        b.setStartingPointNumber(10);
        b.setDate(new Date());
        b.setNetWeight(12f);
        b.setType(0);
        b.setSent(1);
        AppGlobals.Database.getDatabase().insertOrThrow("kivipiha_kk", null, AppData.cargobookValues(b));
    }

    /**
     * Chooses vehicle ABC, takes its first order and passes the order info page, so the test must
     * end on page 4.
     */
    protected void toWeighingPage() throws Exception {
        pickVehicle("ABC");
        next(R.id.include_main);
        ListView orders = activity.findViewById(R.id.order_orders_list);
        orders.performItemClick(null, 0, 0);
        next(R.id.include_order);
        next(R.id.include_order_info);
        assertEquals(4, currentPage());
    }

    /**
     * Reads android.R.id.message, the message text of the latest AlertDialog.
     */
    protected String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
