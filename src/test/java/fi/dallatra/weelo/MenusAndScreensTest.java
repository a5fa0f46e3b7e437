/*
 * Drives the main activity's menu screens and related features: printer settings, the info dialog,
 * the version check and install, the start point picker, tap-target help, the home button and the
 * Firestore status report. Most steps trigger an action through the toolbar menu or a click,
 * advance AppHost time so that background work can finish, then read the newest dialog, the host's
 * REST data, preferences or app data. Edits to host.rest.data() change what the server returns on
 * its next request, which is how the update, error and empty cases are set up.
 */
package fi.dallatra.weelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import fi.dallatra.weelo.comm.FirestoreData;
import fi.dallatra.weelo.service.PrinterService;
import fi.dallatra.weelo.stubs.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 11 to 14 and 17 to 19: the menu's screens, the start point, help, home and the status report. */
@RunWith(RobolectricTestRunner.class)
public class MenusAndScreensTest extends AppTestBase {

    /**
     * Runs the item's action as a tap would, waits 1 s and returns the newest dialog; if the item
     * opened no dialog, this is whichever dialog was opened last.
     */
    private Dialog menu(int itemId) throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        AppHost.runFor(1000);
        return ShadowDialog.getLatestDialog();
    }

    private JsonObject version() {
        // Returns the live version object, so edits made through it change the server's next
        // answer.
        return host.rest.data().getAsJsonObject("version");
    }

    /** The title of the tap target on screen now. */
    private String tapTargetTitle() {
        // Children are walked from last to first so that the most recently added tap target is
        // found; its private target field and that field's title are read by reflection, and the
        // result is null when no target is on screen.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                Object target = ReflectionHelpers.getField(decor.getChildAt(i), "target");
                return ReflectionHelpers.getField(target, "title").toString();
            }
        }
        return null;
    }

    @Test
    public void settingsSaveThePrinterModeOnOkOnly() throws Exception {
        // With no choice made, the mode is CPCL; changing the spinner and pressing Cancel must
        // leave the stored preference as it was.
        assertEquals(PrinterService.BROTHER_PRINTER_MODE_CPCL, AppGlobals.appPrefs.getInt(PrinterService.PREFS_BROTHER_PRINTER_MODE, -1));
        Dialog d = menu(R.id.action_settings);
        Spinner mode = d.findViewById(R.id.settings_printer_mode_spinner);
        assertEquals("CPCL", mode.getSelectedItem());
        assertEquals("Brother RJ-4230B", ((Spinner) d.findViewById(R.id.settings_printer_spinner)).getSelectedItem());
        mode.setSelection(0);
        d.findViewById(R.id.settings_cancel_button).performClick();
        assertEquals(PrinterService.BROTHER_PRINTER_MODE_CPCL, AppGlobals.appPrefs.getInt(PrinterService.PREFS_BROTHER_PRINTER_MODE, -1));

        d = menu(R.id.action_settings);
        ((Spinner) d.findViewById(R.id.settings_printer_mode_spinner)).setSelection(0);
        // Spinner position 0 stands for template mode, and it is stored only when OK is pressed.
        d.findViewById(R.id.settings_ok_button).performClick();
        assertEquals(PrinterService.BROTHER_PRINTER_MODE_TEMPLATE, AppGlobals.appPrefs.getInt(PrinterService.PREFS_BROTHER_PRINTER_MODE, -1));

        // an existing install that never chose a mode keeps printing from the templates
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // A lastUpdateTime later than firstInstallTime makes the package look updated rather than
        // freshly installed.
        info.lastUpdateTime = info.firstInstallTime + 1000;
        AppGlobals.prefsEditor.remove(PrinterService.PREFS_BROTHER_PRINTER_MODE).commit();
        PrinterService.checkBrotherMode(activity);
        assertEquals(PrinterService.BROTHER_PRINTER_MODE_TEMPLATE, AppGlobals.appPrefs.getInt(PrinterService.PREFS_BROTHER_PRINTER_MODE, -1));
    }

    @Test
    public void infoShowsVersionDeviceScaleAndYard() throws Exception {
        Dialog d = menu(R.id.action_show_info);
        assertEquals("1", ((TextView) d.findViewById(R.id.info_version_number_value)).getText().toString());
        assertEquals(ProductInfo.getDeviceIMEI(activity), ((TextView) d.findViewById(R.id.info_device_id_value)).getText().toString());
        assertEquals("V1", ((TextView) d.findViewById(R.id.info_scale_id_value)).getText().toString());
        assertEquals("1", ((TextView) d.findViewById(R.id.info_yard_value)).getText().toString());

        // After a data update in which the server sends an empty scaleId, the info dialog must
        // show "Ei kytketty" in place of V1.
        host.rest.data().getAsJsonObject("scale").addProperty("scaleId", "");
        menu(R.id.action_update_data);
        AppHost.runFor(1500);
        d = menu(R.id.action_show_info);
        assertEquals("Ei kytketty", ((TextView) d.findViewById(R.id.info_scale_id_value)).getText().toString());
    }

    @Test
    public void versionCheckOffersTheUpdateAndInstallsIt() throws Exception {
        // The server offers version 2 with a download link on the test host. Decline must close
        // the dialog. Accept must download the APK into the cache as weelo.apk and start an
        // ACTION_VIEW intent with the APK MIME type.
        version().addProperty("currentVersion", 2);
        version().addProperty("downloadUrl", host.rest.baseUrl() + "/download/weelo-2.apk");
        Dialog d = menu(R.id.action_check_version);
        d.findViewById(R.id.dialog_update_app_decline).performClick();
        assertFalse(d.isShowing());

        d = menu(R.id.action_check_version);
        d.findViewById(R.id.dialog_update_app_accept).performClick();
        AppHost.runFor(1500);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK weelo-2.apk", new String(Files.readAllBytes(new File(activity.getCacheDir(), "weelo.apk").toPath())));

        // A criticalVersion of 1 must make the check show the forced-update dialog with its OK
        // button.
        version().addProperty("criticalVersion", 1);
        d = menu(R.id.action_check_version);
        assertNotNull(d.findViewById(R.id.dialog_force_update_ok));
    }

    @Test
    public void versionCheckSaysUpToDateOrError() throws Exception {
        Dialog d = menu(R.id.action_check_version);
        // With the default version data, the message is not the error text; a null version object
        // gives the error.
        assertNotEquals("Virhe version haussa.", ((TextView) d.findViewById(R.id.update_dialog_message)).getText().toString());

        host.rest.data().add("version", JsonNull.INSTANCE);
        d = menu(R.id.action_check_version);
        assertEquals("Virhe version haussa.", ((TextView) d.findViewById(R.id.update_dialog_message)).getText().toString());

        host.rest.failing = true;
        // The old dialog is dismissed first, so the isShowing check can only pass if the check
        // opened a new dialog.
        d.dismiss();
        d = menu(R.id.action_check_version);
        assertTrue(d.isShowing());
        assertEquals("Virhe version haussa.", ((TextView) d.findViewById(R.id.update_dialog_message)).getText().toString());
    }

    @Test
    public void startPointChangesLocallyAndOnTheServer() throws Exception {
        TextView startPoint = activity.findViewById(R.id.toolbar_right_text);
        startPoint.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_search)).setText("louh");
        AppHost.runFor(300);
        ListView list = d.findViewById(R.id.dialog_all_orders_listview);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        AppHost.runFor(1000);
        assertEquals(10, host.rest.data().getAsJsonObject("scale").get("startingPointNumber").getAsInt());

        startPoint.performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_search)).setText("murs");
        AppHost.runFor(300);
        list = d.findViewById(R.id.dialog_all_orders_listview);
        list.performItemClick(null, 0, 0);
        // The toolbar text changes at once, before any run; the server and the local Vaaka get 20
        // only after the run.
        assertEquals("Murskaamo", startPoint.getText().toString());
        AppHost.runFor(2000);
        assertEquals(20, host.rest.data().getAsJsonObject("scale").get("startingPointNumber").getAsInt());
        assertEquals(20, AppData.getInstance(activity).getVaaka().getStartingPointNumber().intValue());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_update_data, 0);
        startPoint.performClick();
        assertEquals("Päivitysprosessi kesken!", ShadowToast.getTextOfLatestToast());
        AppHost.runFor(1500);
        assertEquals(20, AppData.getInstance(activity).getVaaka().getStartingPointNumber().intValue());
    }

    @Test
    public void helpShowsThePagesTutorialAndTheFirstOneOnlyOnce() throws Exception {
        // The first-launch tutorial ran at start and shows "Ohjeet"; the fab click must then show
        // the page's own first target.
        assertTrue(AppGlobals.appPrefs.getBoolean("firstLaunchTutorial", false));
        assertEquals("Ohjeet", tapTargetTitle());
        activity.findViewById(R.id.fab).performClick();
        AppHost.runFor(500);
        assertEquals("Hae uudet tiedot", tapTargetTitle());
    }

    @Test
    public void homeGoesBackToTheFirstPageAndReloads() throws Exception {
        pickVehicle("ABC");
        next(R.id.include_main);
        assertEquals(2, currentPage());
        Date loaded = AppData.getInstance(activity).getLastDataUpdateTime();
        // A real pause of over a second, because after() is strict: the reload's update time has
        // to end up later than the earlier one.
        Thread.sleep(1100);
        activity.findViewById(R.id.fab_home).performClick();
        AppHost.runFor(2000);
        assertEquals(0, currentPage());
        assertEquals("Louhos", ((TextView) activity.findViewById(R.id.toolbar_right_text)).getText().toString());
        assertEquals("Auton valinta", ((TextView) activity.findViewById(R.id.toolbar_heading)).getText().toString());
        assertTrue(AppData.getInstance(activity).getLastDataUpdateTime().after(loaded));

        pickVehicle("ABC");
        next(R.id.include_main);
        // Even with no starting point set, home must return to page 0 at once.
        AppData.getInstance(activity).getVaaka().setStartingPointNumber(null);
        activity.findViewById(R.id.fab_home).performClick();
        assertEquals(0, currentPage());
    }

    @Test
    public void statusReportStoresTheLocationInFirestore() throws Exception {
        // The activity asks for fine location when it starts; granting it and delivering the
        // result lets the simulated GPS fix be used.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(61.5);
        fix.setLongitude(23.75);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Sixty seconds of main-looper time let the status report run before the devices/IMEI
        // document is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        FirestoreData data = (FirestoreData) FirebaseFirestore.getInstance().collection("devices")
                .document(ProductInfo.getDeviceIMEI(activity)).get();
        assertEquals("V1", data.scaleId);
        assertEquals(1, data.yardId);
        assertEquals("Louhos", data.startingPoint);
        assertEquals(61.5, data.location.getLatitude(), 1e-9);
        assertEquals(0, data.cargobookQueue);
    }
}
