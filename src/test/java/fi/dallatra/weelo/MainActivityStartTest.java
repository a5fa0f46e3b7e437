package fi.dallatra.weelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import fi.dallatra.openapiweelo.Vehicle;
import fi.dallatra.weelo.stubs.RestApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private RestApiServer rest;
    private ActivityController<MainActivity> controller;

    @Before
    public void startStandIns() throws Exception {
        rest = new RestApiServer(Paths.get("stubs", "server", "rest-data.json"));
        Context app = RuntimeEnvironment.getApplication();
        JSONObject conf = new JSONObject().put("apiUrl", rest.baseUrl()).put("tmcpAddress", "127.0.0.1")
                .put("tmcpPort", 1).put("tamtronAddress", "127.0.0.1");
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), AppGlobals.CONF_FILE))) {
            out.write(conf.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void stopStandIns() {
        if (controller != null) controller.pause().stop().destroy();
        rest.stop();
    }

    /** Runs the main looper while real time passes, so that server answers are delivered and ticks run. */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void startLoadsTheServersVehiclesIntoPageOne() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        runFor(4000);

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
