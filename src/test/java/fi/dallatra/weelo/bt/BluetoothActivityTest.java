/*
 * Runs BluetoothActivity in Robolectric with one shadowed bonded printer. It checks that the list
 * shows the device by its name, and that tapping the row finishes with RESULT_OK and the device's
 * MAC address.
 */
package fi.dallatra.weelo.bt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest {

    @Test
    public void bondedDevicesAreListedAndTheTappedOneIsReturned() {
        // The permission is granted before the activity is built, so the activity runs with
        // BLUETOOTH_CONNECT already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        // The adapter is shadowed as enabled, with exactly one bonded device, so that device is
        // row 0 of the list.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        ActivityController<BluetoothActivity> controller = Robolectric.buildActivity(BluetoothActivity.class);
        // The theme is set on the controller's activity before setup() runs the create, start and
        // resume steps, so it is already in place when onCreate runs.
        controller.get().setTheme(android.R.style.Theme_Material_Light_DarkActionBar);
        BluetoothActivity activity = controller.setup().get();
        // The list is looked up as the first child of the content view, since the test has no view
        // id to find it by.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Printer", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        // Clicks position 0 with no view. The result is then read from the shadow, because the
        // activity sets its result instead of starting anything.
        list.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("00:11:22:33:44:55", shadow.getResultIntent().getStringExtra(BluetoothActivity.RESULT_DEVICE_ADDRESS));
    }
}
