/*
 * Checks that the activity, started against the test host's REST server, fills the kivipiha_aa
 * vehicle table and the first page's grid. It also checks the reloads: a click fetches only what
 * changed, a long click fetches everything, and a failing server shows an error dialog and keeps
 * the stored rows.
 */
package fi.dallatra.weelo;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import fi.dallatra.openapiweelo.Vehicle;
import fi.dallatra.weelo.stubs.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the app starts against the stand-ins and loads the server's data into its tables. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest extends AppTestBase {

    @Test
    public void startLoadsTheServersVehiclesIntoPageOne() throws Exception {
        // After 1 s the three vehicles from the server are stored and shown, the toolbar shows the
        // start point and the page heading, and the next free cargobook number is 5001.
        AppHost.runFor(1000);
        assertEquals(3, count("SELECT COUNT(*) FROM kivipiha_aa"));
        GridView grid = activity.findViewById(R.id.main_car_reg_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("ABC-123", ((Vehicle) grid.getAdapter().getItem(0)).getLicensePlate());
        assertEquals("Louhos", ((TextView) activity.findViewById(R.id.toolbar_right_text)).getText().toString());
        assertEquals("Auton valinta", ((TextView) activity.findViewById(R.id.toolbar_heading)).getText().toString());
        assertEquals(5001, AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0));
        assertEquals("Kivipiha Oy\nKiitos käynnistä!", AppData.getInstance(activity).getReceiptBottomText());
    }

    @Test
    public void shortReloadFetchesWhatChangedLongReloadEverythingAndFailuresAreShown() throws Exception {
        // deepCopy lets vehicle 4 be added without altering the entry it was copied from; its
        // updateTime in 2030 makes it newer than the stored data.
        JsonObject added = host.rest.data().getAsJsonArray("vehicles").get(0).getAsJsonObject().deepCopy();
        added.addProperty("vehicleNumber", 4);
        added.addProperty("licensePlate", "NEW-404");
        added.addProperty("updateTime", "2030-01-01 08:00:00");
        host.rest.data().getAsJsonArray("vehicles").add(added);
        // Vehicle 1's brand changes but its updateTime does not, so the short reload must skip it
        // (no MAN row) and the long reload must pick it up (one MAN row).
        host.rest.data().getAsJsonArray("vehicles").get(1).getAsJsonObject().addProperty("brand", "MAN");

        on(R.id.include_main, R.id.reload).performClick();
        AppHost.runFor(1500);
        assertEquals(4, ((GridView) activity.findViewById(R.id.main_car_reg_grid)).getAdapter().getCount());
        assertEquals(0, count("SELECT COUNT(*) FROM kivipiha_aa WHERE kivipiha_aa_merkki='MAN'"));

        on(R.id.include_main, R.id.reload).performLongClick();
        AppHost.runFor(1500);
        assertEquals(1, count("SELECT COUNT(*) FROM kivipiha_aa WHERE kivipiha_aa_merkki='MAN'"));

        // With the server failing, a reload shows the error message and the four stored vehicles
        // stay.
        host.rest.failing = true;
        on(R.id.include_main, R.id.reload).performClick();
        AppHost.runFor(1500);
        assertEquals("Virhe haettaessa tietoja, verkkoyhteysvirhe?", dialogMessage());
        assertEquals(4, count("SELECT COUNT(*) FROM kivipiha_aa"));
    }
}
