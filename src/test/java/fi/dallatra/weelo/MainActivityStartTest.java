package fi.dallatra.weelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.GridView;
import android.widget.TextView;

import fi.dallatra.openapiweelo.Vehicle;
import fi.dallatra.weelo.stubs.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private AppHost host;
    private ActivityController<MainActivity> controller;

    @Before
    public void startStandIns() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopStandIns() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        host.close();
    }

    @Test
    public void startLoadsTheServersVehiclesIntoPageOne() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AppHost.runFor(4000);

        try (Cursor c = AppGlobals.Database.getDatabase().rawQuery("SELECT COUNT(*) FROM kivipiha_aa", null)) {
            c.moveToFirst();
            assertEquals(3, c.getInt(0));
        }
        GridView grid = activity.findViewById(R.id.main_car_reg_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("ABC-123", ((Vehicle) grid.getAdapter().getItem(0)).getLicensePlate());
        assertEquals("Louhos", ((TextView) activity.findViewById(R.id.toolbar_right_text)).getText().toString());
        assertEquals("Auton valinta", ((TextView) activity.findViewById(R.id.toolbar_heading)).getText().toString());
        assertTrue(AppGlobals.appPrefs.getInt("nextAvailableCargobookNumber", 0) == 5001);
    }
}
